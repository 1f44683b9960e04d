/*
 * Shows one month of either the Gregorian or the Umm al-Qura Hijri calendar as a grid, driven by
 * the activeDate LiveData of a CalendarViewModel built from the app's default preferences.
 * onCreateView binds the header views and grid adapter, registers an observer on activeDate and
 * fills the header; onResume and updateCalendar rebuild the cells, refresh the header and send a
 * broadcast to the calendar widget. The arrow buttons move one month through viewModel.setDate,
 * swapping direction in right-to-left locales, and tapping a day opens PrayShowActivity with that
 * day as JSON.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.CalDateType;
import com.quarotro.islampro.model.CalendarCell;
import com.quarotro.islampro.ui.activity.PrayShowActivity;
import com.quarotro.islampro.ui.widget.CalendarWidgetKt;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Set;

public final class CalendarFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Assigned only in onCreateView when preferences are found; every other method dereferences it
     * without a check, so onCreateView must run first.
     */
    public CalendarViewModel viewModel;
    public TextView monthText;
    public TextView otherMonthText;
    public ImageView nextMonthButton;
    public ImageView previousMonthButton;
    public CalendarGridAdapter calendarAdapter;
    public TextView dayNumberText;
    public TextView weekdayText;
    public TextView versionText;
    public TextView yearText;
    public ImageView calendarImage;

    /**
     * Pads years to four digits, e.g. 623 becomes "0623" while 1446 stays "1446".
     */
    public final DecimalFormat yearFormat = new DecimalFormat("0000");

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        Context context = requireContext();
        // This is the default shared-preferences file name, so values written through the default
        // preferences are read here.
        String prefsName = context.getPackageName() + "_preferences";
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            viewModel = new CalendarViewModel(prefs);
        }

        // Registered against the view's lifecycle owner, so the observer stops receiving
        // activeDate changes once the fragment's view is destroyed.
        DateTypeObserver observer = new DateTypeObserver(0, this);
        viewModel.activeDate.observe(getViewLifecycleOwner(), observer);

        View root = inflater.inflate(R.layout.fragment_calendar, container, false);

        calendarImage = root.findViewById(R.id.calendar_image);
        monthText = root.findViewById(R.id.curr_month_txt);
        otherMonthText = root.findViewById(R.id.curr_month_txt_other);
        previousMonthButton = root.findViewById(R.id.currentMonthLeft);
        nextMonthButton = root.findViewById(R.id.currentMonthRight);
        dayNumberText = root.findViewById(R.id.upcomingPrayerNameAndTime);
        weekdayText = root.findViewById(R.id.calendarDayOfWeek);
        versionText = root.findViewById(R.id.calendarVersion);
        yearText = root.findViewById(R.id.calendarYear);

        nextMonthButton.setOnClickListener(this);
        previousMonthButton.setOnClickListener(this);

        CalDateType dateType = viewModel.activeDate.getValue();
        // The adapter starts with the calendar system of the current active date, or null when
        // none is set yet.
        calendarAdapter = new CalendarGridAdapter(getContext(), dateType != null ? dateType.getType() : null);

        GridView gridView = root.findViewById(R.id.calendar_pager);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(calendarAdapter);

        root.findViewById(R.id.switch_button).setOnClickListener(new ClickListener(0, this));

        // The header is filled with today's date in the active system; with no active date it is
        // left for updateCalendar to fill.
        CalDateType currentType = viewModel.activeDate.getValue();
        if (currentType != null) {
            if (currentType.getType() == CalendarSystem.ISLAMIC) {
                // UmmalquraCalendar is a GregorianCalendar subclass, which is why both branches
                // fit updateHeader's parameter.
                updateHeader(new UmmalquraCalendar());
            } else {
                updateHeader(new GregorianCalendar());
            }
        }

        return root;
    }

    /**
     * Rebuilds the grid for the month in dateType. The branch follows the view model's active
     * system, while the adapter is given dateType's own type.
     */
    public final void updateCalendar(CalDateType dateType) {
        ArrayList<CalendarCell> cells;
        GregorianCalendar baseCalendar;

        CalDateType current = viewModel.activeDate.getValue();
        CalendarSystem type = current != null ? current.getType() : null;

        if (type == CalendarSystem.GREGORIAN) {
            baseCalendar = new GregorianCalendar(dateType.getYear(), dateType.getMonth(), 1);
            Context ctx = requireContext();
            int year = dateType.getYear();
            int month = dateType.getMonth();
            cells = new ArrayList();

            // hcal is kept at the same instant as gcal, so each cell carries both the Gregorian
            // and the Hijri date of its day.
            GregorianCalendar gcal = new GregorianCalendar(year, month, 1);
            UmmalquraCalendar hcal = new UmmalquraCalendar();
            hcal.setTime(gcal.getTime());

            // The weekday number (1 = Sunday) is how many blank cells lead the grid, e.g. 3 for
            // a month starting on Tuesday.
            int daysOfWeek = gcal.get(Calendar.DAY_OF_WEEK);
            // add(i, ...) on a list of size i appends, so this is the same as adding at the end.
            for (int i = 0; i < daysOfWeek; i++) {
                cells.add(i, new CalendarCell());
            }

            // One cell per day, e.g. 30 cells for April, 29 for February in a leap year.
            int maxDays = gcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 0; d < maxDays; d++) {
                Set<String> events = DayEvents.forDate(ctx, gcal.getTime());
                cells.add(new CalendarCell(gcal, hcal, events));
                // Advance only while still inside the month; after the last day, e.g. 30 April,
                // gcal stays on that day instead of rolling into the next month.
                if (gcal.get(Calendar.DAY_OF_MONTH) < maxDays) {
                    gcal.set(Calendar.DAY_OF_MONTH, gcal.get(Calendar.DAY_OF_MONTH) + 1);
                    hcal.setTime(gcal.getTime());
                }
            }
        } else {
            // On the Hijri path baseCalendar is an Umm al-Qura date, so the header shows the Hijri
            // month and year, and Checks.hijriMonthCells supplies the cells.
            baseCalendar = new UmmalquraCalendar(dateType.getYear(), dateType.getMonth(), 1);
            cells = Checks.hijriMonthCells(requireContext(), dateType.getYear(), dateType.getMonth());
        }

        updateHeader(baseCalendar);

        // Clearing first drops the previous month's cells; calendarType is switched before the new
        // cells are added so they are shown under the new system.
        calendarAdapter.clear();
        calendarAdapter.calendarType = dateType.getType();
        calendarAdapter.notifyDataSetChanged();
        calendarAdapter.addAll(cells);
        calendarAdapter.notifyDataSetChanged();

        Context ctx2 = requireContext();
        // Explicit broadcast to CalendarWidgetKt with the calendar.change.action action, sent
        // after every rebuild.
        Intent intent = new Intent(ctx2, CalendarWidgetKt.class).setAction("calendar.change.action");
        ctx2.sendBroadcast(intent);
    }

    /**
     * Months are 0-based (0 to 11). The rollover test reads activeDate's month, but the new values
     * are built from viewModel.date.
     */
    public final void nextMonth() {
        CalDateType current = viewModel.activeDate.getValue();

        if (current != null) {
            int month = current.getMonth();
            // December rolls over in two writes: the year goes up with the month kept, then the
            // month is set to 0 from the re-read value, e.g. (11, 2024) becomes (11, 2025) and
            // then (0, 2025).
            if (month == 11) {
                CalDateType monthDate = viewModel.date.getValue();
                if (monthDate != null) {
                    viewModel.setDate(new CalDateType(monthDate.getMonth(), monthDate.getYear() + 1, monthDate.getType()));
                }
                CalDateType yearDate = viewModel.date.getValue();
                if (yearDate != null) {
                    viewModel.setDate(new CalDateType(0, yearDate.getYear(), yearDate.getType()));
                }
                return;
            }
        }

        // Any other month, and the case where activeDate is null, adds one to the month in the
        // same year, e.g. 4 becomes 5.
        CalDateType yearDate3 = viewModel.date.getValue();
        if (yearDate3 != null) {
            viewModel.setDate(new CalDateType(yearDate3.getMonth() + 1, yearDate3.getYear(), yearDate3.getType()));
        }
    }

    public final void previousMonth() {
        CalDateType current = viewModel.activeDate.getValue();

        // January rolls back in the opposite order, month first and then year, e.g. (0, 2025)
        // becomes (11, 2025) and then (11, 2024).
        if (current != null && current.getMonth() == 0) {
            CalDateType yearDate = viewModel.date.getValue();
            if (yearDate != null) {
                viewModel.setDate(new CalDateType(11, yearDate.getYear(), yearDate.getType()));
            }
            CalDateType monthDate = viewModel.date.getValue();
            if (monthDate != null) {
                viewModel.setDate(new CalDateType(monthDate.getMonth(), monthDate.getYear() - 1, monthDate.getType()));
            }
        } else {
            // Other months subtract one in the same year, e.g. 5 becomes 4.
            CalDateType yearDate3 = viewModel.date.getValue();
            if (yearDate3 != null) {
                viewModel.setDate(new CalDateType(yearDate3.getMonth() - 1, yearDate3.getYear(), yearDate3.getType()));
            }
        }
    }

    /**
     * Year and month names come from the given calendar, but the day number and weekday always
     * show today in the active system, not a day of the displayed month.
     */
    public final void updateHeader(GregorianCalendar calendar) {
        yearText.setText(yearFormat.format(Integer.valueOf(calendar.get(Calendar.YEAR))));
        monthText.setText(Checks.formatMonthName(requireContext(), calendar));
        otherMonthText.setText(Checks.formatAlternateMonthName(requireContext(), calendar));

        CalDateType dateType = viewModel.activeDate.getValue();
        CalendarSystem type = dateType != null ? dateType.getType() : null;

        // Any type other than GREGORIAN, including null, takes the Hijri branch.
        if (type == CalendarSystem.GREGORIAN) {
            versionText
                    .setText(getString(R.string.gregorian));
            dayNumberText.setText(String.valueOf(new GregorianCalendar().get(Calendar.DAY_OF_MONTH)));
            weekdayText
                    .setText(new GregorianCalendar()
                            .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
            calendarImage
                    .setImageResource(R.drawable.mos);
        } else {
            versionText
                    .setText(getString(R.string.hijri));
            dayNumberText.setText(String.valueOf(new UmmalquraCalendar().get(Calendar.DAY_OF_MONTH)));
            weekdayText
                    .setText(new UmmalquraCalendar()
                            .getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
            calendarImage
                    .setImageResource(R.drawable.slider_background);
        }
    }

    @Override
    public final void onClick(View v) {
        Locale locale = Locale.getDefault();
        // getLayoutDirectionFromLocale returns 1 for right-to-left; in such locales the two arrows
        // trade roles, so the next button goes back a month.
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(locale) == 1;

        if (v == nextMonthButton) {
            if (rtl) {
                previousMonth();
            } else {
                nextMonth();
            }
            return;
        }

        if (v == previousMonthButton) {
            if (rtl) {
                nextMonth();
            } else {
                previousMonth();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the grid is rebuilt from the current active date each time the
        // fragment returns.
        CalDateType dateType = viewModel.activeDate.getValue();
        if (dateType != null) {
            updateCalendar(dateType);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarCell cell = calendarAdapter.getItem(position);

        if (cell != null) {
            int dayNumber;
            int monthNumber;
            // Cells whose Gregorian day is -1 are skipped, so tapping them does nothing.
            if (cell.getGregorianDay() == -1) return;

            CalDateType cur = viewModel.activeDate.getValue();
            CalendarSystem type = cur != null ? cur.getType() : null;

            // Day and month come from the system being shown, while the year always comes from
            // activeDate.
            if (type == CalendarSystem.GREGORIAN) {
                dayNumber = cell.getGregorianDay();
                monthNumber = cell.getGregorianMonth();
            } else {
                dayNumber = cell.getHijriDay();
                monthNumber = cell.getHijriMonth();
            }

            Context ctx = getContext();
            Intent intent = new Intent(ctx, PrayShowActivity.class);

            CalDateType yearT = viewModel.activeDate.getValue();
            // The year is turned into a string here and parsed back into the int that SimpleDate
            // takes.
            String strYear = String.valueOf(yearT != null ? Integer.valueOf(yearT.getYear()) : null);

            SimpleDate chosen = new SimpleDate(
                    dayNumber,
                    monthNumber,
                    Integer.parseInt(strYear));

            // PrayShowActivity receives the chosen day as a Gson JSON string under the "date"
            // extra.
            startActivity(intent.putExtra("date",
                    new Gson().toJson(chosen)));
        }
    }
}
