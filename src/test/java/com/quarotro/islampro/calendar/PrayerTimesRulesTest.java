/*
 * Computes the times for 15 January 2024 at Makkah through PrayerTimesHelper.forDate, which reads
 * the method and madhab from the default shared preferences. The six returned Dates are compared
 * as Makkah minutes of the day, within one or two minutes.
 */
package com.quarotro.islampro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.quarotro.islampro.model.LocationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.PrayerTimesHelper;

/** The calculation through the settings' wrapper: known times, and what method and madhab change. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesRulesTest {
    /**
     * Also used by PrayShowActivityTest as the saved place.
     */
    static final LocationInfo MAKKAH = new LocationInfo(21.4225f, 39.8262f, "Saudi Arabia", "Makkah");
    final Context context = RuntimeEnvironment.getApplication();

    /** Minutes after midnight, Makkah time (UTC+3). */
    static double makkahMinutes(Date date) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT+3"));
        c.setTime(date);
        // Seconds become a fraction of a minute, so 05:40:30 gives 300 + 40 + 0.5 = 340.5.
        return c.get(GregorianCalendar.HOUR_OF_DAY) * 60 + c.get(GregorianCalendar.MINUTE) + c.get(GregorianCalendar.SECOND) / 60.0;
    }

    Date[] times(String method, String madhab) {
        // commit() writes synchronously, so the next forDate call sees the new method and madhab.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("calculations_preference", method).putString("mazhab_preference", madhab).commit();
        return PrayerTimesHelper.forDate(context, MAKKAH, 15, 0, 2024).getDates(); // 15 January 2024
    }

    @Test
    public void makkahTimesWithinTwoMinutes() {
        // Clearing the preferences makes forDate use its defaults, which the expected Umm al-Qura
        // times assume.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        Date[] dates = PrayerTimesHelper.forDate(context, MAKKAH, 15, 0, 2024).getDates();
        // Umm al-Qura, standard Asr: 05:40, 07:01, 12:30, 15:37, 17:59, 19:29
        double[] expected = {5 * 60 + 40.5, 7 * 60 + 1, 12 * 60 + 30, 15 * 60 + 37.3, 17 * 60 + 59, 19 * 60 + 29};
        assertEquals(6, dates.length);
        for (int i = 0; i < 6; i++) {
            // The third argument is the allowed difference in minutes.
            assertEquals("prayer " + i, expected[i], makkahMinutes(dates[i]), 2);
        }
    }

    @Test
    public void methodChangesOnlyFajrAndIsha() {
        Date[] ummAlQura = times("0", "0");
        Date[] mwl = times("1", "0");
        Date[] isna = times("4", "0");
        assertEquals(5 * 60 + 42.8, makkahMinutes(mwl[0]), 2); // MWL: fajr at 18 degrees
        assertEquals(19 * 60 + 12.7, makkahMinutes(mwl[5]), 2); // isha at 17 degrees, not 90 minutes
        // With a delta, assertNotEquals fails when the two values lie within 5 minutes of each
        // other, so ISNA's Fajr must differ from MWL's by more than that.
        assertNotEquals(makkahMinutes(mwl[0]), makkahMinutes(isna[0]), 5); // ISNA: 15 degrees
        // Indices 1 to 4 are Sunrise, Zuhr, Asr and Maghrib, in the Prayer enum's order.
        for (int i = 1; i <= 4; i++) {
            assertEquals(makkahMinutes(ummAlQura[i]), makkahMinutes(mwl[i]), 1.01);
        }
    }

    @Test
    public void hanafiMadhabMovesOnlyAsr() {
        Date[] standard = times("0", "0");
        Date[] hanafi = times("0", "1");
        // Hanafi Asr comes later than the standard one, about 16:23 against 15:37.
        assertEquals(16 * 60 + 23.2, makkahMinutes(hanafi[3]), 2);
        for (int i = 0; i < 6; i++) {
            if (i != 3) {
                assertEquals(makkahMinutes(standard[i]), makkahMinutes(hanafi[i]), 0.5);
            }
        }
    }

    @Test
    public void noLocationGivesNoTimes() {
        // A null place yields an empty array rather than throwing.
        assertEquals(0, PrayerTimesHelper.forDate(context, null, 15, 0, 2024).getDates().length);
    }
}
