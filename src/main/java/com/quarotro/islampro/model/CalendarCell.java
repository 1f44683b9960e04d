/*
 * Value object for one position in the month grid. It is either filled from a Gregorian and an Umm
 * al-Qura calendar set to the same day, or a blank whose numbers are all -1 and whose event set is
 * empty. The values are read from the calendars once in the constructor, so later changes to those
 * calendars do not affect the cell.
 */
package com.quarotro.islampro.model;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Set;

/** One cell of a month grid: a day in both calendars with the prayers logged for it, or a blank (day -1). */
public class CalendarCell {
    private final int gregorianDay;
    private final int gregorianMonth;
    private final int hijriDay;
    private final int hijriMonth;
    private final Set events;

    public CalendarCell() {
        this.gregorianDay = -1;
        this.gregorianMonth = -1;
        this.hijriDay = -1;
        this.hijriMonth = -1;
        // An empty set rather than null, so a blank's events can be iterated without a check.
        this.events = Collections.emptySet();
    }

    /** Copies the day and month of both calendars, which the caller moves on afterwards. */
    public CalendarCell(GregorianCalendar gregorian, UmmalquraCalendar hijri, Set events) {
        this.gregorianDay = gregorian.get(Calendar.DAY_OF_MONTH);
        // Months are kept 0-based as Calendar.MONTH returns them; days are 1-based.
        this.gregorianMonth = gregorian.get(Calendar.MONTH);
        this.hijriDay = hijri.get(Calendar.DAY_OF_MONTH);
        this.hijriMonth = hijri.get(Calendar.MONTH);
        // The set is kept by reference, not copied.
        this.events = events;
    }

    public int getGregorianDay() { return gregorianDay; }

    public int getGregorianMonth() { return gregorianMonth; }

    public int getHijriDay() { return hijriDay; }

    public int getHijriMonth() { return hijriMonth; }

    public Set getEvents() { return events; }
}
