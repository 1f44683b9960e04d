/*
 * Reads which prayers were logged on a day from a private SharedPreferences file, keyed by the
 * date formatted in a fixed pattern.
 */
package unnamed;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.text.SimpleDateFormat;

import android.content.Context;

/** The prayers logged as done on a day: prefs "prayer_log", keyed by the day as yyyy-MM-dd (COMPLETED_DATE). */
public final class DayEvents {
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private DayEvents() {
    }

    public static String key(Date date) {
        // Locale.US keeps the key in ASCII digits whatever the device language. A new formatter is
        // made per call because SimpleDateFormat is not thread-safe. The default time zone decides
        // the day.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** The logged prayers' ordinals as strings; empty when none. */
    public static Set<String> forDate(Context context, Date date) {
        // SharedPreferences hands back its own set instance, which callers must not modify.
        return context.getSharedPreferences("prayer_log", Context.MODE_PRIVATE).getStringSet(key(date), new HashSet<String>());
    }
}
