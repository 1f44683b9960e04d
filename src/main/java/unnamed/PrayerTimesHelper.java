/*
 * Computes prayer times through PrayerTimesCalculator, reading the calculation method and madhab
 * from the default shared preferences. forDate does the computing, and getSchedule picks the day
 * as an offset from today and uses the saved location. getNextPrayer scans that schedule for the
 * first time after now, and getPrayerName gives the shown name of a Prayer.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.prayer.calculation.PrayerTimesCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Prayer times for a place and day with the method and madhab chosen in the settings. */
public final class PrayerTimesHelper {
    private PrayerTimesHelper() {
    }

    /** @param month 0-based, as Calendar's; a null location gives no times */
    public static PrayerSchedule forDate(Context context, LocationInfo location, int day, int month, int year) {
        if (location == null) {
            return new PrayerSchedule(new Date[0]);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both settings are stored as numeric strings, so a value that is not a number throws
        // NumberFormatException.
        int way = Integer.parseInt(preferences.getString(context.getString(R.string.calculations_preference),
                context.getString(R.string.calculations_default)));
        int mazhab = Integer.parseInt(preferences.getString(context.getString(R.string.mazhab_preference),
                context.getString(R.string.mazhab_default)));
        PrayerTimesCalculator.CalculationMethod[] methods = PrayerTimesCalculator.CalculationMethod.values();
        // Index 0 and any index outside the enum fall back to DEFAULT, so methods[0] is never
        // chosen from the setting.
        PrayerTimesCalculator.CalculationMethod method = way >= 1 && way < methods.length
                ? methods[way] : PrayerTimesCalculator.CalculationMethod.DEFAULT;
        TimeZone zone = TimeZone.getDefault();
        Calendar day0 = Calendar.getInstance();
        day0.set(year, month, day);
        // The raw offset leaves out daylight saving, which is passed separately and checked at the
        // current time of day on the chosen date. A zone at +05:30 gives 19,800,000 / 3,600,000 =
        // 5.5 hours. The calculator takes a 1-based month, hence month + 1.
        return new PrayerSchedule(new PrayerTimesCalculator(day, month + 1, year,
                location.getLatitude(), location.getLongitude(), zone.getRawOffset() / 3600000.0,
                zone.inDaylightTime(day0.getTime()),
                mazhab != 0 ? PrayerTimesCalculator.Madhab.HANAFI : PrayerTimesCalculator.Madhab.STANDARD,
                method).calculate());
    }

    /** The times of today plus dayOffset at the saved location, or null without one. */
    public static PrayerSchedule getSchedule(Context context, int dayOffset) {
        LocationInfo location = SavedLocation.loadLocation(context);
        if (location == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        // Adding to DATE rolls over the month and year: on 31 December an offset of 1 gives 1
        // January of the next year.
        day.add(Calendar.DATE, dayOffset);
        return forDate(context, location, day.get(Calendar.DATE), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
    }

    /** The first prayer of today plus dayOffset that is still ahead, or null. */
    public static NextPrayer getNextPrayer(Context context, int dayOffset) {
        PrayerSchedule schedule = getSchedule(context, dayOffset);
        if (schedule == null) {
            return null;
        }
        Date now = new Date();
        Date[] dates = schedule.getDates();
        // Times are matched to Prayer by index, so SUNRISE can also be returned as the next
        // prayer. After the day's last time the method returns null. With a future dayOffset, the
        // first time that lies after now is returned.
        for (int i = 0; i < dates.length; i++) {
            if (dates[i].after(now)) {
                return new NextPrayer(Prayer.values()[i], dates[i]);
            }
        }
        return null;
    }

    /** The prayer's name; zuhr is Jummah on a Friday. */
    public static String getPrayerName(Context context, Prayer prayer) {
        switch (prayer) {
            case FAJR:
                return context.getString(R.string.fajr);
            case SUNRISE:
                return context.getString(R.string.sunrize_prayer);
            case ZUHR:
                // Friday is judged by the device's current date, not by the date of any schedule.
                return context.getString(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
                        ? R.string.jummah_prayer : R.string.zuhr);
            case ASR:
                return context.getString(R.string.asr);
            case MAGHRIB:
                return context.getString(R.string.magrib);
            default:
                return context.getString(R.string.isha);
        }
    }
}
