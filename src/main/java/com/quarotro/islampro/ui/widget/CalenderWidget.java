/*
 * Refreshes the home-screen calendar widgets. onReceive turns a language-change broadcast or a
 * date change into an onUpdate over every widget of this provider, and onUpdate rebuilds each
 * widget's views. For each widget it binds the pager to CalenderRemoteViewsService, asks the
 * manager to reload that collection, fills in today's Hijri day, year and month names, and makes
 * the root layout open MainActivity. The system language is applied to the context's resources
 * before any text is built.
 */
package com.quarotro.islampro.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.quarotro.islampro.R;
import com.quarotro.islampro.helper.calendar.HijriCalendar;
import com.quarotro.islampro.util.DateFormatter;
import com.quarotro.islampro.util.DigitLocalizer;
import com.quarotro.islampro.service.CalenderRemoteViewsService;
import com.quarotro.islampro.ui.activity.MainActivity;

import java.util.Locale;

/**
 * The App Widget used to display the Calender on the home screen.
 * The calendar pages are supplied by {@link CalenderRemoteViewsService}.
 */
public class CalenderWidget extends AppWidgetProvider {
    private Context appContext;
    private Intent serviceIntent;
    private static String languageChangeAction  = "prayer.language.change";
    private RemoteViews views;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions need every instance redrawn, so the ids are looked up from the manager
        // here. Any other action goes to the base class, which dispatches the standard widget
        // broadcasts to onUpdate and the other callbacks.
        if (action.equals(languageChangeAction) || action.equals(Intent.ACTION_DATE_CHANGED)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidgetComponentName = new ComponentName(context.getPackageName(), CalenderWidget.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else
            super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Only the language of the system configuration is kept, without any country. It is set as
        // the JVM default and on this context's resources, so string resources resolved here
        // follow the device language.
        Locale locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        this.appContext = context;

        for (int i = 0; i < N; i++) {
            serviceIntent = new Intent(context, CalenderRemoteViewsService.class);
            int currentAppWidget = appWidgetIds[i];
            // Construct the RemoteViews object
            views = new RemoteViews(context.getPackageName(), R.layout.widget_calender);

            // Set up the collection
            views.setRemoteAdapter(R.id.calendar_pager, serviceIntent);
            // Marks the pager's data as stale, so the collection served through
            // CalenderRemoteViewsService is reloaded, for example after a date change.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.calendar_pager);

            //Today in the hijri calendar
            HijriCalendar today = new HijriCalendar();
            today.setToday();

            views.setTextViewText(R.id.textView8,
                    DateFormatter.getTodayDate());

            //Current hijri date
            views.setTextViewText(R.id.textView7,DigitLocalizer.localize(today.day + ""));

            //Current Hijri Year
            views.setTextViewText(R.id.textView24,DigitLocalizer.localize(today.year + ""));

            //Current Hijri Month name
            views.setTextViewText(R.id.curr_month_txt,
                    DateFormatter.getMonthName(context, today.month-1));

            //Current Hijri Month name other
            HijriCalendar calendar = new HijriCalendar();
            // A Hijri month can span two months of the other calendar, so the names at day 1 and
            // day 29 are compared. They are joined only when they differ: if day 1 gives March and
            // day 29 gives April, the text is "March - April". Otherwise it is just "March".
            calendar.setDate(today.year,today.month, 1);
            calendar.convert();
            String monthTxt = DateFormatter.getOtherMonthName(appContext, calendar.month-1);
            calendar.setDate(today.year,today.month, 29);
            calendar.convert();
            monthTxt += monthTxt.equals(DateFormatter.getOtherMonthName(appContext, calendar.month-1)) ? "" : (" - "+DateFormatter.getOtherMonthName(appContext, calendar.month-1));
            views.setTextViewText(R.id.curr_month_txt_other, monthTxt);


            Intent startActivityIntent = new Intent(context, MainActivity.class);
            // With request code 0 and identical intents, every widget shares one immutable
            // PendingIntent, and tapping any of them opens MainActivity.
            PendingIntent startActivityPendingIntent = PendingIntent.getActivity(context, 0, startActivityIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.relativeLayout, startActivityPendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(currentAppWidget, views);
        }
    }
}
