package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each child thread its own copy of the parent's map.
 */
public final class MapInheritableThreadLocal extends InheritableThreadLocal {
    @Override
    public Object childValue(final Object parentValue) {
        // A null parent map stays null. Otherwise the child gets a shallow copy, so later puts in
        // one thread are not seen by the other.
        final Map map = (Map) parentValue;
        return map == null ? null : new HashMap(map);
    }
}
