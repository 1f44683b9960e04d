/*
 * Supplies the cell views of the calendar widget's collection. onDataSetChanged rebuilds cells and
 * today from the current Hijri date, then getCount and getViewAt read that list; onDestroy empties
 * it.
 */
package unnamed;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalendarCell;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The calendar widget's grid: the current Hijri month's cells, as the calendar tab builds them
 * (leading blanks, then one cell per day), each showing its Hijri day, today highlighted.
 */
public final class CalendarWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<CalendarCell> cells = new ArrayList<>();
    /**
     * Today's Hijri day of month, set together with cells so the highlight matches the month that
     * was built.
     */
    private int today;

    public CalendarWidgetFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        UmmalquraCalendar now = new UmmalquraCalendar();
        today = now.get(Calendar.DATE);
        // Rebuilding here picks up a new month or day whenever the widget's data is refreshed.
        cells = Checks.hijriMonthCells(context, now.get(Calendar.YEAR), now.get(Calendar.MONTH));
    }

    @Override
    public void onDestroy() {
        cells.clear();
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews cellView = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_cell);
        CalendarCell cell = cells.get(position);
        // Blank leading cells, with Gregorian day -1, stay empty.
        if (cell.getGregorianDay() != -1) {
            cellView.setTextViewText(R.id.widget_cell_day,
                    NumberFormat.getInstance(Locale.getDefault()).format(cell.getHijriDay()));
            // Comparing only the day number is enough because every cell belongs to the current
            // month.
            if (cell.getHijriDay() == today) {
                // Each call builds a new RemoteViews, so no earlier highlight carries over to
                // other days.
                cellView.setInt(R.id.widget_cell_day, "setBackgroundColor",
                        ContextCompat.getColor(context, R.color.colorAccent));
            }
        }
        return cellView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, and hasStableIds reports them as fixed for an item.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
