package com.quarotro.islampro.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.service.CalendarWidgetService;
import com.quarotro.islampro.service.CalenderRemoteViewsService;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.widget.CalendarWidgetKt;
import com.quarotro.islampro.ui.widget.CalenderWidget;
import com.quarotro.islampro.ui.widget.PrayerWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.Checks;
import unnamed.SavedLocation;

/**
 * The widgets draw "now". The test sets the clock's zone so that it is about 09:30 there, and saves a
 * place on that zone's meridian, so zuhr (Jummah on Friday) near noon is the next prayer.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Locale savedLocale = Locale.getDefault();
    private Application app;
    private ShadowAppWidgetManager widgets;
    private LocationInfo place;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Locale.setDefault(Locale.US);
        long utcMinutes = System.currentTimeMillis() / 60000 % (24 * 60);
        long offset = Math.floorMod(9 * 60 + 30 - utcMinutes, 24 * 60);
        if (offset > 12 * 60) {
            offset -= 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        place = new LocationInfo(21.4f, offset / 4f, "Saudi Arabia", "Makkah");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    private String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void prayerWidgetShowsTodayThePlaceAndTheNextPrayer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SavedLocation.saveLocation(app, place);
        View widget = widgets.getViewFor(widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer));

        GregorianCalendar today = new GregorianCalendar();
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        assertEquals(String.valueOf(today.get(Calendar.DATE)), text(widget, R.id.prayerGregorianDayOfMonth));
        assertEquals(new DateFormatSymbols(Locale.US).getMonths()[today.get(Calendar.MONTH)],
                text(widget, R.id.prayerGregorianMonth));
        assertEquals(String.valueOf(hijri.get(Calendar.DATE)), text(widget, R.id.prayerIslamicDayOfMonth));
        assertEquals(Checks.formatMonthName(app, hijri), text(widget, R.id.prayerIslamicMonth));
        assertEquals("Saudi Arabia", text(widget, R.id.countryTextView));
        assertEquals("Near Makkah", text(widget, R.id.locationNearTextView));
        String zuhr = today.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? "Jummah" : "Zuhr";
        String upcoming = text(widget, R.id.upcomingPrayerNameAndTime);
        assertTrue(upcoming, upcoming.matches(zuhr + " prayer  1[12]:\\d\\d [AP]M"));
    }

    @Test
    public void prayerWidgetWithoutPermissionAsksForIt() {
        View widget = widgets.getViewFor(widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer));
        assertEquals(app.getString(R.string.widget_needs_permissions), text(widget, R.id.upcomingPrayerNameAndTime));
    }

    @Test
    public void savingTheLocationRedrawsThePrayerWidget() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int id = widgets.createWidget(PrayerWidget.class, R.layout.widget_prayer);
        assertEquals("", text(widgets.getViewFor(id), R.id.countryTextView));
        SavedLocation.saveLocation(app, place);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saudi Arabia", text(widgets.getViewFor(id), R.id.countryTextView));
    }

    @Test
    public void calendarWidgetShowsTheHijriDate() {
        View widget = widgets.getViewFor(widgets.createWidget(CalendarWidgetKt.class, R.layout.widget_calendar));
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        assertEquals(String.valueOf(hijri.get(Calendar.DATE)), text(widget, R.id.upcomingPrayerNameAndTime));
        assertEquals(String.format(Locale.US, "%,d", hijri.get(Calendar.YEAR)), text(widget, R.id.calendarYear));
        assertEquals(hijri.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US), text(widget, R.id.calendarDayOfWeek));
        assertEquals(Checks.formatMonthName(app, hijri), text(widget, R.id.curr_month_txt));
        widget.findViewById(R.id.calendarWidget).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderCalenderWidgetShowsTheHijriDate() {
        View widget = widgets.getViewFor(widgets.createWidget(CalenderWidget.class, R.layout.widget_calender));
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        assertEquals(String.valueOf(hijri.get(Calendar.DATE)), text(widget, R.id.textView7));
        assertEquals(String.valueOf(hijri.get(Calendar.YEAR)), text(widget, R.id.textView24));
        assertEquals(Checks.formatMonthName(app, hijri), text(widget, R.id.curr_month_txt));
        assertEquals(Checks.formatAlternateMonthName(app, hijri), text(widget, R.id.curr_month_txt_other));

        ((TextView) widget.findViewById(R.id.textView7)).setText("");
        app.sendBroadcast(new Intent(app, CalenderWidget.class).setAction("prayer.language.change"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(hijri.get(Calendar.DATE)), text(widget, R.id.textView7));
    }

    private void assertMonthCells(RemoteViewsService.RemoteViewsFactory factory) {
        factory.onDataSetChanged();
        UmmalquraCalendar first = new UmmalquraCalendar();
        first.set(Calendar.DATE, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK);
        int length = first.lengthOfMonth();
        assertEquals(blanks + length, factory.getCount());
        FrameLayout parent = new FrameLayout(app);
        assertEquals("", ((TextView) factory.getViewAt(0).apply(app, parent)).getText().toString());
        assertEquals("1", ((TextView) factory.getViewAt(blanks).apply(app, parent)).getText().toString());
        assertEquals(String.valueOf(length),
                ((TextView) factory.getViewAt(blanks + length - 1).apply(app, parent)).getText().toString());
    }

    @Test
    public void calendarWidgetGridHoldsTheMonthsDays() {
        assertMonthCells(Robolectric.setupService(CalendarWidgetService.class).onGetViewFactory(new Intent()));
    }

    @Test
    public void olderWidgetPagesHoldTheMonthsDays() {
        assertMonthCells(Robolectric.setupService(CalenderRemoteViewsService.class).onGetViewFactory(new Intent()));
    }
}
