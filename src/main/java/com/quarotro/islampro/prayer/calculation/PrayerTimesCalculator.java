/*
 * Computes one day's prayer instants. It maps the app's method and madhab enums onto Adhan library
 * parameters, builds PrayerTimes for the stored coordinates and date, and returns the six times as
 * an array in a fixed order. The constructor only stores values and all work happens in
 * calculate(), which builds its parameters anew on every call.
 */
package com.quarotro.islampro.prayer.calculation;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.util.Date;

/**
 * The six prayer times of one day at one place: fajr, sunrise, zuhr, asr, maghrib and isha.
 * The sun's positions come from the Adhan library. The times are instants, so the place's time
 * zone and daylight-saving flag only matter to whoever shows them.
 */
public class PrayerTimesCalculator {

    /**
     * DEFAULT, and any constant not named in parameters(), falls through to Umm al-Qura.
     */
    public enum CalculationMethod { DEFAULT, OPTION_1, OPTION_2, OPTION_3, OPTION_4 }

    /**
     * STANDARD maps to Adhan's SHAFI madhab and HANAFI to HANAFI, which gives a later asr.
     */
    public enum Madhab { STANDARD, HANAFI }

    private final int day;
    private final int month;
    private final int year;
    private final double latitude;
    private final double longitude;
    private final double timeZone;
    private final boolean dst;
    private final Madhab madhab;
    private final CalculationMethod method;

    /** @param month 1-based */
    public PrayerTimesCalculator(int day, int month, int year, double latitude, double longitude,
                                 double timeZone, boolean dst, Madhab madhab, CalculationMethod method) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        this.dst = dst;
        this.madhab = madhab;
        this.method = method;
    }

    public Date[] calculate() {
        CalculationParameters parameters = parameters(method);
        // The madhab is set after the method's parameters are chosen, so it applies whichever
        // method is selected.
        parameters.madhab = madhab == Madhab.HANAFI ? com.batoulapps.adhan.Madhab.HANAFI : com.batoulapps.adhan.Madhab.SHAFI;
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude),
                new DateComponents(year, month, day), parameters);
        // The array order is the result's contract: index 0 is fajr, 1 sunrise, 2 dhuhr, 3 asr, 4
        // maghrib and 5 isha.
        return new Date[]{times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.isha};
    }

    /** DEFAULT is Umm al-Qura; the options are the Muslim World League, Egyptian, Karachi and North American methods. */
    private static CalculationParameters parameters(CalculationMethod method) {
        switch (method) {
            case OPTION_1:
                return com.batoulapps.adhan.CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
            case OPTION_2:
                return com.batoulapps.adhan.CalculationMethod.EGYPTIAN.getParameters();
            case OPTION_3:
                return com.batoulapps.adhan.CalculationMethod.KARACHI.getParameters();
            case OPTION_4:
                return com.batoulapps.adhan.CalculationMethod.NORTH_AMERICA.getParameters();
            default:
                return com.batoulapps.adhan.CalculationMethod.UMM_AL_QURA.getParameters();
        }
    }
}
