/*
 * Hosts a CalendarFragment in a bare AppCompatActivity and drives it through its view model's date
 * and through clicks, then reads the adapter's cells and the header texts. Month grids are checked
 * in both calendars, including their leading blank cells. The tests also check that the calendar
 * choice survives a new fragment and that the arrows wrap across years and swap under a
 * right-to-left locale. A day's cell must carry its logged prayers, and tapping it must open
 * PrayShowActivity for that day.
 */
package com.quarotro.islampro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalDateType;
import com.quarotro.islampro.model.CalendarCell;
import com.quarotro.islampro.ui.activity.PrayShowActivity;
import com.quarotro.islampro.ui.widget.CalendarWidgetKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import unnamed.CalendarFragment;
import unnamed.CalendarSystem;

/** The calendar tab: month grids in both calendars, the switch, the arrows, the logged prayers and a day tap. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    AppCompatActivity activity;
    CalendarFragment fragment;

    /**
     * Each call builds a new activity and fragment, so a second call shows what a fresh tab reads
     * from the stored settings.
     */
    CalendarFragment start() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CalendarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @After
    public void tearDown() {
        // One test switches the default locale to Arabic; resetting it keeps later tests in a
        // left-to-right English locale.
        Locale.setDefault(Locale.US);
    }

    String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    void show(int month, int year, CalendarSystem type) {
        // Months are 0-based: 0 is January, and 8 with ISLAMIC is Ramadan, as the header check
        // shows.
        fragment.viewModel.setDate(new CalDateType(month, year, type));
    }

    CalDateType shown() {
        return fragment.viewModel.activeDate.getValue();
    }

    @Test
    public void monthGridsInBothCalendars() {
        start();
        // month, year, system, blanks (weekday number of the 1st), days, header, other calendar's months
        Object[][] months = {
                {0, 2024, CalendarSystem.GREGORIAN, 2, 31, "January", "Jumada al-Thani - Rajab", 1},
                {1, 2024, CalendarSystem.GREGORIAN, 5, 29, "February", "Rajab - Sha'ban", 1},
                {8, 1445, CalendarSystem.ISLAMIC, 2, 30, "Ramadan", "March - April", 11},
                {0, 1446, CalendarSystem.ISLAMIC, 1, 29, "Muharram", "July - August", 7},
        };
        for (Object[] m : months) {
            show((int) m[0], (int) m[1], (CalendarSystem) m[2]);
            int blanks = (int) m[3];
            // The grid holds the blanks before the 1st, then one cell per day, so January 2024 has
            // 2 + 31 = 33 cells.
            assertEquals(blanks + (int) m[4], fragment.calendarAdapter.getCount());
            CalendarCell first = fragment.calendarAdapter.getItem(blanks);
            // The cell just before the 1st is a blank, marked by a Gregorian day of -1.
            assertEquals(-1, fragment.calendarAdapter.getItem(blanks - 1).getGregorianDay());
            assertEquals(1, m[2] == CalendarSystem.GREGORIAN ? first.getGregorianDay() : first.getHijriDay());
            // The last column is the Gregorian day of the month's first cell, so 1 Ramadan 1445
            // falls on the 11th and 1 Muharram 1446 on the 7th.
            assertEquals((int) m[7], first.getGregorianDay());
            assertEquals(m[5], text(R.id.curr_month_txt));
            assertEquals(m[6], text(R.id.curr_month_txt_other));
            assertEquals(String.valueOf(m[1]), text(R.id.calendarYear));
            assertEquals(m[2] == CalendarSystem.GREGORIAN ? "Gregorian" : "Hijri", text(R.id.calendarVersion));
        }
        // Changing the month broadcasts calendar.change.action addressed to the calendar widget's
        // class, and the last broadcast sent must be that one.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("calendar.change.action", last.getAction());
        assertEquals(CalendarWidgetKt.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void switchIsKeptAndArrowsWrapTheYear() {
        start();
        CalendarSystem before = shown().getType();
        fragment.getView().findViewById(R.id.switch_button).performClick();
        CalendarSystem after = shown().getType();
        assertTrue(before != after);
        start(); // a new tab reads the kept choice
        assertEquals(after, shown().getType());

        show(11, 2024, CalendarSystem.GREGORIAN);
        // From December, the next arrow moves to January of the following year and the previous
        // arrow moves back, in both calendars.
        fragment.nextMonthButton.performClick();
        assertEquals(Arrays.asList(0, 2025), Arrays.asList(shown().getMonth(), shown().getYear()));
        fragment.previousMonthButton.performClick();
        assertEquals(Arrays.asList(11, 2024), Arrays.asList(shown().getMonth(), shown().getYear()));
        show(11, 1445, CalendarSystem.ISLAMIC);
        fragment.nextMonthButton.performClick();
        assertEquals(Arrays.asList(0, 1446), Arrays.asList(shown().getMonth(), shown().getYear()));
        fragment.previousMonthButton.performClick();
        assertEquals(Arrays.asList(11, 1445), Arrays.asList(shown().getMonth(), shown().getYear()));

        Locale.setDefault(new Locale("ar")); // right to left: the arrows are mirrored
        // In Arabic the next button steps back, from month 11 of 1445 to month 10.
        fragment.nextMonthButton.performClick();
        assertEquals(10, shown().getMonth());
    }

    @Test
    public void dayCarriesLoggedPrayersAndTapOpensItsDay() {
        // The log is keyed by the date as year-month-day and holds the logged prayers as strings
        // of their ordinals.
        RuntimeEnvironment.getApplication().getSharedPreferences("prayer_log", 0).edit()
                .putStringSet("2024-01-15", new HashSet<>(Arrays.asList("0", "2"))).commit();
        start();
        show(0, 2024, CalendarSystem.GREGORIAN);
        int position = 2 + 14; // two blanks, then the 15th
        assertEquals(2, fragment.calendarAdapter.getItem(position).getEvents().size());
        GridView grid = fragment.getView().findViewById(R.id.calendar_pager);
        // performItemClick with a null view still runs the grid's item click listener for that
        // position.
        grid.performItemClick(null, position, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrayShowActivity.class.getName(), started.getComponent().getClassName());
        // The day travels as JSON with a 0-based month, so 15 January is sent as month 0.
        assertEquals("{\"day\":15,\"month\":0,\"year\":2024}", started.getStringExtra("date"));

        show(8, 1445, CalendarSystem.ISLAMIC);
        // For a Hijri month the date is sent as Hijri values. Ramadan 1445 starts after two
        // blanks, at position 2.
        grid.performItemClick(null, 2, 0); // 1 Ramadan
        assertEquals("{\"day\":1,\"month\":8,\"year\":1445}", shadowOf(activity).getNextStartedActivity().getStringExtra("date"));
    }
}
