/*
 * Holds every Prayer constant as a read-only set, which EnumSet iterates in ordinal order.
 */
package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The prayers a day's log can hold (the prayer_log entries are their ordinals). */
public final class EventCatalog {
    public static final Set<Prayer> entries = Collections.unmodifiableSet(EnumSet.allOf(Prayer.class));

    private EventCatalog() {
    }
}
