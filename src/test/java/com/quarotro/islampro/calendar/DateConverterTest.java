/*
 * Opens DateConverterDialog over a bare activity, sets its calendar choice and its three number
 * pickers, presses convert, and reads the intent it starts for PrayShowActivity. The dialog must
 * close on convert. The Hijri case also starts the day view from that intent to check that it
 * shows the matching Gregorian day.
 */
package com.quarotro.islampro.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.PrayShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DateConverterDialog;

/** The menu's date converter: a picked Gregorian or Hijri day opens that day's prayer times. */
@RunWith(RobolectricTestRunner.class)
public class DateConverterTest {

    Intent pick(boolean hijri, int day, int month, int year) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DateConverterDialog converter = new DateConverterDialog(activity);
        if (hijri) {
            converter.calendarChoice.check(R.id.hijriChoice);
        }
        // The month picker is 0-based, so 1 here is February, as the expected JSON shows.
        converter.yearPicker.setValue(year);
        converter.monthPicker.setValue(month);
        converter.dayPicker.setValue(day);
        converter.dialog.findViewById(R.id.convertButton).performClick();
        // A successful convert dismisses the dialog.
        assertFalse(converter.dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gregorianPickOpensThatDay() {
        Intent intent = pick(false, 15, 1, 2024);
        assertEquals(PrayShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"day\":15,\"month\":1,\"year\":2024}", intent.getStringExtra("date"));
    }

    @Test
    public void hijriPickOpensTheRightGregorianDay() {
        Intent intent = pick(true, 1, 8, 1445); // 1 Ramadan 1445
        // The Hijri values are passed on unchanged; SimpleDate treats a year below 1600 as Hijri.
        assertEquals("{\"day\":1,\"month\":8,\"year\":1445}", intent.getStringExtra("date"));
        Activity day = Robolectric.buildActivity(PrayShowActivity.class, intent).setup().get();
        // The conversion happens on display, where 1 Ramadan 1445 is shown as 11 March.
        assertEquals("11", ((TextView) day.findViewById(R.id.prayerGregorianDayOfMonth)).getText().toString());
        assertEquals("March", ((TextView) day.findViewById(R.id.prayerGregorianMonth)).getText().toString());
    }
}
