/*
 * Immutable value that keeps a month, a year and a calendar system together, read only through
 * getters.
 */
package com.quarotro.islampro.model;

import unnamed.CalendarSystem;

/** A month (0-based) and year in one calendar system: what the calendar tab shows. */
public class CalDateType {
    /**
     * 0-based like Calendar.MONTH, so the first month of either calendar is 0.
     */
    private final int month;
    private final int year;
    private final CalendarSystem type;

    public CalDateType(int month, int year, CalendarSystem type) {
        this.month = month;
        this.year = year;
        this.type = type;
    }

    public int getMonth() { return month; }

    public int getYear() { return year; }

    public CalendarSystem getType() { return type; }
}
