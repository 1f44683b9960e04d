/*
 * Home-screen widget provider showing today's Umm al-Qura (Hijri) date. The weekday, day, month
 * names and year are set as plain text, while the month grid is filled by a remote adapter backed
 * by CalendarWidgetService. onUpdate rebuilds every requested widget from one calendar object and
 * then logs a single analytics event. onReceive listens for the app's own "calendar.change.action"
 * broadcast and asks each placed widget's grid adapter to reload. It then hands the intent to the
 * base class for the standard widget broadcasts.
 */
package com.quarotro.islampro.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.service.CalendarWidgetService;
import com.quarotro.islampro.ui.activity.MainActivity;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.Checks;

/**
 * Implementation of App Widget functionality.
 */
public final class CalendarWidgetKt extends AppWidgetProvider {
    public static final int initialValue = 0;
    
    public CalendarWidgetKt() {
        super();
    }
    
    @java.lang.Override()
    public final void onUpdate(@org.jetbrains.annotations.Nullable()
    Context context, @org.jetbrains.annotations.Nullable()
    AppWidgetManager appWidgetManager, @org.jetbrains.annotations.Nullable()
    int[] appWidgetIds) {
        // Shared by every widget in this pass, so they all show the same date.
        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                // A fresh RemoteViews per widget; each one is pushed whole, so every text view
                // must be set here.
                RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_calendar);
                widgetView.setTextViewText(R.id.calendarDayOfWeek, ummalquraCalendar.getDisplayName(
                        Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                // The Hijri day of month goes into the view with id upcomingPrayerNameAndTime in
                // this layout, formatted with the default locale's digits.
                widgetView.setTextViewText(R.id.upcomingPrayerNameAndTime,
                        NumberFormat.getInstance(Locale.getDefault()).format(ummalquraCalendar.get(Calendar.DATE)));
                widgetView.setTextViewText(R.id.calendarYear,
                        NumberFormat.getInstance(Locale.getDefault()).format(ummalquraCalendar.get(Calendar.YEAR)));
                widgetView.setTextViewText(R.id.curr_month_txt, Checks.formatMonthName(context, ummalquraCalendar));
                widgetView.setTextViewText(R.id.curr_month_txt_other,
                        Checks.formatAlternateMonthName(context, ummalquraCalendar));

                // Adapter that fills the calendar grid
                Intent serviceIntent = new Intent(context, CalendarWidgetService.class);
                // The widget id travels as an extra so the service can tell which widget's grid it
                // is filling.
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Extras are ignored when Intents are compared, so the intent's own URI form is
                // copied into its data. This makes the adapter intent differ per widget id and
                // keeps one widget's adapter from being reused for another.
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                widgetView.setRemoteAdapter(R.id.calendar_grid, serviceIntent);
                // While the adapter reports no items, the empty_calendar view is shown in place of
                // the grid.
                widgetView.setEmptyView(R.id.calendar_grid, R.id.empty_calendar);
                // Both pushes are skipped when no manager is given, leaving the widget as it was.
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, widgetView);
                }

                Intent startActivityIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means every widget shares one
                // PendingIntent that opens MainActivity. FLAG_IMMUTABLE supplies the mutability
                // flag that newer Android versions require. The second push below repeats the
                // first with this click handler added.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        startActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                widgetView.setOnClickPendingIntent(R.id.calendarWidget, pendingIntent);
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(appWidgetId, widgetView);
                }
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Logged once per onUpdate call, not once per widget.
        Analytics.getInstance(context).logEvent("calendarWidgetUpdate");
    }
    
    @java.lang.Override()
    public final void onReceive(@org.jetbrains.annotations.Nullable()
    Context context, @org.jetbrains.annotations.Nullable()
    Intent intent) {
        // A null intent is compared as a null action. The custom action refreshes only the grid
        // contents through the remote adapters; the header text is not rebuilt here.
        if (Checks.areEqual(intent != null ? intent.getAction() : null, "calendar.change.action")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidgetKt.class));
            for (int appWidgetId : appWidgetIds) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.calendar_grid);
            }
        }
        // Called for every intent, including the custom one, so the standard widget broadcasts
        // still reach onUpdate.
        super.onReceive(context, intent);
    }
}
