/*
 * Holds a GMT time zone and a helper that appends an int left-padded with zeros to a given width.
 */
package unnamed;

import java.util.TimeZone;

public abstract class HttpDates {

    public static final TimeZone GMT_ZONE = TimeZone.getTimeZone("GMT");

    public static void appendPadded(StringBuilder buf, int value, int width) {
        String digits = Integer.toString(value);
        // For value 7 and width 2 this is 1, giving "07"; a value already as wide or wider is
        // appended unchanged.
        int n = width - digits.length();
        while(n > 0) {
            buf.append('0');
            --n;
        }

        buf.append(digits);
    }
}
