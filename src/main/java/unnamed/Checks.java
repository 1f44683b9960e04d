package unnamed;

import android.content.Context;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalendarCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/** Static helpers the screens, widgets and services share. */
public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void checkNotNull(String message, Object value) {
        Objects.requireNonNull(value, message);
    }

    // --- month names and month cells (calendar) ---

    /** The name of the calendar's month in its own system: Hijri for an UmmalquraCalendar, else Gregorian. */
    public static String formatMonthName(Context context, GregorianCalendar calendar) {
        int names = calendar instanceof UmmalquraCalendar ? R.array.hijri_months : R.array.gregorian_months;
        return context.getResources().getStringArray(names)[calendar.get(Calendar.MONTH)];
    }

    /** The other system's months that the calendar's month spans: "A" or "A - B". */
    public static String formatAlternateMonthName(Context context, GregorianCalendar calendar) {
        boolean hijri = calendar instanceof UmmalquraCalendar;
        GregorianCalendar first = hijri
                ? new UmmalquraCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1)
                : new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        int length = hijri ? ((UmmalquraCalendar) first).lengthOfMonth() : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        GregorianCalendar other = hijri ? new GregorianCalendar() : new UmmalquraCalendar();
        other.setTime(first.getTime());
        String start = formatMonthName(context, other);
        GregorianCalendar last = new GregorianCalendar();
        last.setTime(first.getTime());
        last.add(Calendar.DATE, length - 1);
        other.setTime(last.getTime());
        String end = formatMonthName(context, other);
        return start.equals(end) ? start : start + " - " + end;
    }

    /** A Hijri month's grid cells: one blank per weekday number of its first day, then each day with both dates. */
    public static ArrayList<CalendarCell> hijriMonthCells(Context context, int year, int month) {
        ArrayList<CalendarCell> cells = new ArrayList<>();
        UmmalquraCalendar hcal = new UmmalquraCalendar(year, month, 1);
        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(hcal.getTime());
        for (int i = 0; i < hcal.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add(new CalendarCell());
        }
        int length = hcal.lengthOfMonth();
        for (int d = 0; d < length; d++) {
            cells.add(new CalendarCell(gcal, hcal, DayEvents.forDate(context, gcal.getTime())));
            gcal.add(Calendar.DATE, 1);
            hcal.setTime(gcal.getTime());
        }
        return cells;
    }

    // --- weather icons ---

    // --- notification scheduling ---

}
