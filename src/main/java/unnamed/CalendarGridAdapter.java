/*
 * Fills each grid cell view from a CalendarCell and inflates calendar_cell only when no recycled
 * view is given. calendarType picks which system's day number is shown large, and a change to the
 * field affects the next views built.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalendarCell;

import java.text.NumberFormat;

/** The calendar tab's month grid: the day in the active system, the other system's day small, a mark per logged prayer. */
public class CalendarGridAdapter extends ArrayAdapter<CalendarCell> {
    public CalendarSystem calendarType;

    public CalendarGridAdapter(Context context, CalendarSystem calendarType) {
        super(context, R.layout.calendar_cell);
        this.calendarType = calendarType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell, parent, false);
        CalendarCell cell = getItem(position);
        TextView day = view.findViewById(R.id.cell_day);
        TextView otherDay = view.findViewById(R.id.cell_other_day);
        TextView events = view.findViewById(R.id.cell_events);
        // Recycled views keep their old text, so blank cells (no item, or Gregorian day -1) must
        // clear all three fields.
        if (cell == null || cell.getGregorianDay() == -1) {
            day.setText("");
            otherDay.setText("");
            events.setText("");
            return view;
        }
        // Uses the default-locale formatter, so digits follow the device language.
        NumberFormat format = NumberFormat.getInstance();
        boolean gregorian = calendarType == CalendarSystem.GREGORIAN;
        day.setText(format.format(gregorian ? cell.getGregorianDay() : cell.getHijriDay()));
        // The two systems swap places: for GREGORIAN the Gregorian day is large and the Hijri day
        // small, and for any other type the reverse.
        otherDay.setText(format.format(gregorian ? cell.getHijriDay() : cell.getGregorianDay()));
        StringBuilder marks = new StringBuilder();
        // One bullet per event, so three events show as three bullets.
        for (int i = 0; i < cell.getEvents().size(); i++) {
            marks.append('•');
        }
        events.setText(marks);
        return view;
    }
}
