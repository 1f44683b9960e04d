/*
 * Holds a constant zero and builds an empty Locale once, during class initialisation.
 */
package unnamed;

import java.util.Locale;

public abstract class LocaleDefaults
{
    public final static int defaultValue;
    static {
        defaultValue = 0;
        new Locale("", "");
    }
}
