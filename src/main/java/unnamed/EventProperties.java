/*
 * A mutable, unordered map that callers fill in place; HashMap also accepts a null key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one analytics event; a null value is allowed. */
public class EventProperties {
    public final Map<String, Object> values = new HashMap<>();
}
