/*
 * Home-screen widget that shows today's Hijri and Gregorian dates, the saved city and country, and
 * the next prayer of the day with its time. Every received broadcast runs onUpdate over all placed
 * instances. onUpdate computes today's prayer times from the saved location, finds the first one
 * still ahead of the current time and writes its name and time through setUpcomingPrayerText. If
 * the required permissions are missing, a message replaces the content and nothing else is
 * computed. Tapping the widget opens MainActivity.
 */
package com.quarotro.islampro.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.RemoteViews;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.MainActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.Checks;
import unnamed.PermissionUtils;
import unnamed.PrayerTimesHelper;
import unnamed.SavedLocation;

public class PrayerWidget extends AppWidgetProvider {

    public static final int initialValue = 0;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Widget ids are looked up from the system on each broadcast rather than taken from the
        // intent, so every placed instance is refreshed.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, PrayerWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        String action = intent.getAction();
        // The app's prayer change action and a date change redraw all widgets without passing the
        // intent to the base class. Any other action redraws them too and then lets
        // AppWidgetProvider dispatch it, which for ACTION_APPWIDGET_UPDATE calls onUpdate again.
        if (action.equals("prayer.change.action")
                || action.equals(Intent.ACTION_DATE_CHANGED)) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            onUpdate(context, appWidgetManager, appWidgetIds);
            super.onReceive(context, intent);
        }
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {
        // In case we removed the needed permissions, then this can't function..
        if (!PermissionUtils.hasRequiredPermissions(context)) {
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_prayer);
            widgetView.setTextViewText(R.id.upcomingPrayerNameAndTime,
                    context.getString(R.string.widget_needs_permissions));
            // Only the first id in the array receives the permission message; an empty array means
            // nothing is pushed.
            if (appWidgetIds.length > 0 ) {
                appWidgetManager.updateAppWidget(appWidgetIds[0], widgetView);
            }
            return;
        }

        // Forces the app resources to the current default locale, so the getString calls below
        // return text in that language.
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());

        // current date
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        UmmalquraCalendar ummalQuraCalendar = new UmmalquraCalendar();
        // Both calendars now describe the same instant, so the Hijri and Gregorian fields below
        // refer to the same moment.
        ummalQuraCalendar.setTime(gregorianCalendar.getTime());

        int day = gregorianCalendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based (January is 0) and is passed to forDate unchanged.
        int month = gregorianCalendar.get(Calendar.MONTH);
        int year = gregorianCalendar.get(Calendar.YEAR);

        LocationInfo savedLocation = null;
        try {
            // A failed load is swallowed and leaves savedLocation null, which is then handed to
            // forDate as is.
            savedLocation = SavedLocation.loadLocation(context);
        } catch (Exception e) {
        }
        Date[] dates = PrayerTimesHelper.forDate(context, savedLocation, day, month, year).getDates();
        Calendar prayerTime = Calendar.getInstance();
        // Copies the current date and time, down to the second, into a fresh Calendar; the
        // milliseconds stay as Calendar.getInstance set them. currTime is the moment each prayer
        // time is compared against.
        prayerTime.set(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH),
                gregorianCalendar.get(Calendar.DATE), gregorianCalendar.get(Calendar.HOUR_OF_DAY),
                gregorianCalendar.get(Calendar.MINUTE), gregorianCalendar.get(Calendar.SECOND));
        Date currTime = prayerTime.getTime();

        // Gives a 12-hour time with an AM/PM marker, for example 3:45 PM, using the default
        // locale's marker text.
        SimpleDateFormat displayTimeFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        // City and country are set only when this returns a location; otherwise the layout's own
        // text stays.
        LocationInfo cityInfo = SavedLocation.loadLocation(context);


        // Each widget gets identical content built from the values computed once above.
        for (int i = 0; i < appWidgetIds.length; ++i) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_prayer);
            widgetView.setTextViewText(R.id.prayerIslamicDayOfMonth,
                    NumberFormat.getInstance(Locale.getDefault()).format(ummalQuraCalendar.get(Calendar.DATE)));
            String hijriMonth = Checks.formatMonthName(context, ummalQuraCalendar);
            widgetView.setTextViewText(R.id.prayerIslamicMonth, hijriMonth);
            widgetView.setTextViewText(R.id.prayerGregorianDayOfMonth,
                    NumberFormat.getInstance(Locale.getDefault()).format(gregorianCalendar.get(Calendar.DATE)));
            String gregorianMonth = Checks.formatMonthName(context, gregorianCalendar);
            widgetView.setTextViewText(R.id.prayerGregorianMonth, gregorianMonth);
            widgetView.setTextViewText(R.id.prayerDayOfWeek, ummalQuraCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
                    Calendar.LONG, Locale.getDefault()));

            if (cityInfo != null) {
                widgetView.setTextViewText(R.id.countryTextView, cityInfo.getCountry());
                widgetView.setTextViewText(R.id.locationNearTextView,
                        context.getString(R.string.near_location, cityInfo.getCity()));
            }
            // Index order follows the switch: 0 fajr, 1 sunrise, 2 zuhr or Friday prayer, 3 asr, 4
            // maghrib, 5 isha. The first time still ahead of currTime wins; at 13:00 with zuhr at
            // 12:30 and asr at 15:45, j becomes 3 and asr is shown. After the day's last time, no
            // index matches and the upcoming-prayer view keeps its layout text.
            for (int j = 0; j < dates.length; j++) {
                if (currTime.before(dates[j])) {
                    switch (j){
                        case 0:
                            setUpcomingPrayerText(widgetView, R.string.fajr, 0, context,
                                    displayTimeFormat, dates);

                            break;
                        case 1:
                            setUpcomingPrayerText(widgetView, R.string.sunrize_prayer, 1, context,
                                    displayTimeFormat, dates);
                            break;
                        case 2:
                            // Special case for Friday prayer
                            int prayerNameRes;
                            // The weekday is read from the Gregorian calendar, so the Friday name
                            // appears in the midday slot on Fridays by the device clock.
                            if (gregorianCalendar.get(Calendar.DAY_OF_WEEK) ==  Calendar.FRIDAY) {
                                prayerNameRes = R.string.jummah_prayer;
                            } else {
                                prayerNameRes = R.string.zuhr;
                            }
                            setUpcomingPrayerText(widgetView, prayerNameRes, 2, context,
                                    displayTimeFormat, dates);
                            break;
                        case 3:
                            setUpcomingPrayerText(widgetView, R.string.asr, 3, context,
                                    displayTimeFormat, dates);
                            break;
                        case 4:
                            setUpcomingPrayerText(widgetView, R.string.magrib, 4, context,
                                    displayTimeFormat, dates);
                            break;
                        case 5:
                            setUpcomingPrayerText(widgetView, R.string.isha, 5, context,
                                    displayTimeFormat, dates);
                            break;
                        // Indexes above 5 set no text, but the outer break below still ends the
                        // search.
                        default:
                            break;
                        }
                    // Stops at the first upcoming prayer so that later ones cannot overwrite its
                    // text.
                    break;
                }
            }
            Intent startActivityIntent = new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share one PendingIntent
            // opening MainActivity. FLAG_IMMUTABLE supplies the mutability flag that newer Android
            // versions require.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    startActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            widgetView.setOnClickPendingIntent(R.id.prayerWidget, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
        }
    }

    /**
     * Builds the prayer name with the prayer_format_suffix format string, then joins it with the
     * formatted time through two_spaced_strings. prayerOrder indexes prayerTimes directly, so it
     * must be below the array's length. getTime passes milliseconds, which DateFormat.format
     * accepts as a Number.
     */
    public static void setUpcomingPrayerText(RemoteViews widgetView, int prayerNameResId,
                                              int prayerOrder, Context context,
                                              SimpleDateFormat displayTimeFormat, Date[] prayerTimes) {
        widgetView.setTextViewText(
                R.id.upcomingPrayerNameAndTime,
                context.getString(R.string.two_spaced_strings,
                        String.format(context.getString(R.string.prayer_format_suffix),
                                context.getString(prayerNameResId)),
                        displayTimeFormat.format(prayerTimes[prayerOrder].getTime()))
        );
    }
}
