/*
 * Static one-line wrappers over platform calls. They read named groups from a regex Matcher, build
 * a notification channel, start a foreground service, set a configuration's color mode, and tune
 * TextView auto-sizing and font variation. Each one forwards directly, so any error from the
 * underlying call reaches the caller unchanged.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.regex.Matcher;

public abstract class CompatUtils {


    /**
     * Matcher.group(name) throws IllegalArgumentException when the pattern has no such group, and
     * returns null when the group took no part in the match.
     */
    public static String extractScheme(Matcher m) { return m.group("scheme"); }
    public static String extractParamName(Matcher m) { return m.group("paramName"); }
    public static String extractParamValue(Matcher m) { return m.group("paramValue"); }
    public static String extractToken68(Matcher m) { return m.group("token68"); }
    public static String extractSchemeOnly(Matcher m) { return m.group("schemeOnly"); }

    public static NotificationChannel createDefaultChannel(String name) {
        // The channel id is fixed, so repeated calls describe the same channel and differ only in
        // display name.
        return new NotificationChannel("default", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void noOp() {}
    public static void startForegroundService(Context ctx, Intent i) { ctx.startForegroundService(i); }

    public static void setColorMode(Configuration config, int colorMode) {
        config.colorMode = colorMode;
    }

    public static void setAutoSizeUniformConfig(TextView textView, int min, int max, int step) {
        // Minimum, maximum and step are taken as pixels, not scaled units.
        textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariation(TextView textView, String settings) {
        textView.setFontVariationSettings(settings);
    }

    public static void setAutoSizePresetSizes(TextView textView, int[] presetSizes) {
        // Preset sizes are likewise read as pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, TypedValue.COMPLEX_UNIT_PX);
    }
}
