/*
 * Mutable holder of optional keys, label and items, all null until set.
 */
package unnamed;

import java.util.List;
import java.util.Set;

public final class QueryCriteria {
    public Set keys = null;

    public String label = null;

    public List items = null;
}
