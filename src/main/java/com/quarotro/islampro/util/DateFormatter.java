/*
 * Formats dates for display. Today's date uses the JDK's locale-dependent long style, and a month
 * name is found by building a calendar on the first day of the requested 0-based month and handing
 * it to Checks.formatMonthName.
 */
package com.quarotro.islampro.util;

import android.content.Context;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.Checks;

/** Today's date and month names (0-based month), with the month names of Checks.formatMonthName. */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** Today's Gregorian date in the default locale's long form. */
    public static String getTodayDate() {
        return DateFormat.getDateInstance(DateFormat.LONG).format(new Date());
    }

    /** The Hijri month's name. */
    public static String getMonthName(Context context, int month) {
        // Only the month argument varies and the year and day are fixed; month is 0-based, so 0 is
        // the first Hijri month.
        return Checks.formatMonthName(context, new UmmalquraCalendar(1445, month, 1));
    }

    /** The Gregorian month's name. */
    public static String getOtherMonthName(Context context, int month) {
        // Uses the same pattern on a Gregorian calendar; for example, month 11 builds 1 December
        // 2000.
        return Checks.formatMonthName(context, new GregorianCalendar(2000, month, 1));
    }
}
