/*
 * The constructor builds the dialog, fills the pickers and shows it, so creating an instance is
 * enough to open it. The radio group decides which calendar the three pickers describe. Switching
 * calendars resets every picker to today in that calendar, and changing the year or month
 * recomputes the day picker's upper bound. ClickActionListener holds this object and reads the
 * picked values from its public pickers.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The menu's date converter: day, month and year pickers for a Gregorian or a Hijri date; its
 * button (ClickActionListener kind 0) opens the prayer times of the picked day.
 */
public final class DateConverterDialog implements NumberPicker.OnValueChangeListener, RadioGroup.OnCheckedChangeListener {
    /** The years UmmalquraCalendar covers, and the Gregorian years they span. */
    static final int HIJRI_FIRST_YEAR = 1356;
    static final int HIJRI_LAST_YEAR = 1500;
    static final int GREGORIAN_FIRST_YEAR = 1937;
    static final int GREGORIAN_LAST_YEAR = 2076;

    public final Context context;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final RadioGroup calendarChoice;
    public final Dialog dialog;

    public DateConverterDialog(Context context) {
        this.context = context;
        // Inflating with a null root is needed because the AlertDialog supplies the view's parent
        // later.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_converter, null);
        yearPicker = view.findViewById(R.id.yearPicker);
        monthPicker = view.findViewById(R.id.monthPicker);
        dayPicker = view.findViewById(R.id.dayPicker);
        calendarChoice = view.findViewById(R.id.calendarChoice);
        dialog = new AlertDialog.Builder(context).setTitle(R.string.date_converter_title).setView(view).create();
        // Called by hand before the listeners are attached, because no change event arrives for
        // the button checked in the layout; this gives the pickers their ranges and today's date.
        onCheckedChanged(calendarChoice, calendarChoice.getCheckedRadioButtonId());
        // Only the year and the month change a month's length, so the day picker needs no
        // listener.
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        calendarChoice.setOnCheckedChangeListener(this);
        // Kind 0 tells ClickActionListener to open the prayer times for the picked date.
        view.findViewById(R.id.convertButton).setOnClickListener(new ClickActionListener(this, dialog, 0));
        dialog.show();
    }

    boolean isHijri() {
        return calendarChoice.getCheckedRadioButtonId() == R.id.hijriChoice;
    }

    /** Today in the chosen calendar, with that calendar's years and month names. */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean hijri = isHijri();
        Calendar today = hijri ? new UmmalquraCalendar() : new GregorianCalendar();
        // The ranges are swapped before today's year is set; NumberPicker clamps a value outside
        // its range to the nearest bound.
        yearPicker.setMinValue(hijri ? HIJRI_FIRST_YEAR : GREGORIAN_FIRST_YEAR);
        yearPicker.setMaxValue(hijri ? HIJRI_LAST_YEAR : GREGORIAN_LAST_YEAR);
        yearPicker.setValue(today.get(Calendar.YEAR));
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        // Month values are 0-based like Calendar.MONTH, so each array must hold at least 12 names
        // for the 0 to 11 range.
        monthPicker.setDisplayedValues(context.getResources()
                .getStringArray(hijri ? R.array.hijri_months : R.array.gregorian_months));
        monthPicker.setValue(today.get(Calendar.MONTH));
        dayPicker.setMinValue(1);
        // The day range is fixed before today's day is set. Otherwise a 31st would be clamped to
        // the previous calendar's maximum, for example 30 after switching from Hijri. The old
        // value passed is ignored.
        onValueChange(monthPicker, 0, monthPicker.getValue());
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
    }

    /** The day picker ends at the length of the picked month. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Example: Gregorian year 2024 with month 1 (February) gives 29. If the current day is
        // above the new maximum, NumberPicker lowers it to that maximum.
        dayPicker.setMaxValue(isHijri()
                ? UmmalquraCalendar.lengthOfMonth(yearPicker.getValue(), monthPicker.getValue())
                : new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue(), 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
