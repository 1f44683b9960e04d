/*
 * Holds a Hijri (Umm al-Qura) date in three public fields and converts it in place. convert()
 * overwrites those same fields, so after it runs, day, month and year hold a Gregorian date with a
 * 1-based month.
 */
package com.quarotro.islampro.helper.calendar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A Hijri date (Umm al-Qura) as day, month and year, the month 1-based. setToday() holds today's
 * Hijri date; after setDate(y, m, d) with a Hijri date, convert() turns it into its Gregorian date.
 */
public class HijriCalendar {
    public int day;
    public int month;
    public int year;

    public void setToday() {
        UmmalquraCalendar today = new UmmalquraCalendar();
        // Calendar months are 0-based, so adding 1 stores a 1-based month in the field.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void convert() {
        GregorianCalendar gregorian = new GregorianCalendar();
        // Subtracting 1 turns the stored 1-based month back into the 0-based month the calendar
        // constructor takes; for example, Ramadan 1 is stored as month 9 and passed as 8.
        gregorian.setTime(new UmmalquraCalendar(year, month - 1, day).getTime());
        setDate(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1, gregorian.get(Calendar.DATE));
    }
}
