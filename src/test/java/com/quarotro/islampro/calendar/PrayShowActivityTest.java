/*
 * Starts PrayShowActivity with a SimpleDate serialized as JSON, plus a flag that chooses between
 * the saved place and the world-prayer place; both come from the application_settings preferences.
 * The tests check the Gregorian and Hijri dates shown, the place name, and the six times in the
 * list. The zone and locale are fixed so that times and numbers render the same on every machine.
 */
package com.quarotro.islampro.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.ui.activity.PrayShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

import unnamed.SimpleDate;
import unnamed.SavedLocation;

/** The day view: both calendars' dates, the place it is for, and the six times. */
@RunWith(RobolectricTestRunner.class)
public class PrayShowActivityTest {
    final Context context = RuntimeEnvironment.getApplication();
    TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Riyadh shares Makkah's UTC+3, so the times shown are Makkah local times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        // The US locale gives "1,445" with a grouping comma and 12-hour times such as "5:41 AM".
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        // Only the zone is restored here, because the locale is set again before each test.
        TimeZone.setDefault(zone);
    }

    Activity show(SimpleDate date, boolean world) {
        // With useWorldPrayerLocation true the place comes from country_popup; otherwise it comes
        // from location_info.
        Intent intent = new Intent(context, PrayShowActivity.class).putExtra("date", new Gson().toJson(date))
                .putExtra("useWorldPrayerLocation", world);
        return Robolectric.buildActivity(PrayShowActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gregorianDayShowsBothCalendarsAndSixTimesAtSavedPlace() {
        context.getSharedPreferences("application_settings", 0).edit()
                .putString("location_info", new Gson().toJson(PrayerTimesRulesTest.MAKKAH)).commit();
        Activity activity = show(new SimpleDate(15, 0, 2024), false); // Monday 15 January 2024 = 3 Rajab 1445
        assertEquals("15", text(activity, R.id.prayerGregorianDayOfMonth));
        assertEquals("January", text(activity, R.id.prayerGregorianMonth));
        assertEquals("3", text(activity, R.id.prayerIslamicDayOfMonth));
        assertEquals("Rajab", text(activity, R.id.prayerIslamicMonth));
        // The view with this id holds the Hijri year, formatted with the locale's grouping.
        assertEquals("1,445", text(activity, R.id.calendarDayOfWeek));
        assertEquals("Monday", text(activity, R.id.prayerDayOfWeek));
        assertEquals("Saudi Arabia", text(activity, R.id.countryTextView));
        // The heading is "Near " followed by the place's city.
        assertEquals("Near Makkah", text(activity, R.id.upcomingPrayerNameAndTime));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The RecyclerView has to be measured and laid out before it creates the child rows that
        // getChildAt returns; the 2000 px height leaves room for row index 5.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(6, list.getAdapter().getItemCount());
        TextView fajr = list.getChildAt(0).findViewById(R.id.prayer_time);
        TextView isha = list.getChildAt(5).findViewById(R.id.prayer_name);
        assertEquals("5:41 AM", fajr.getText().toString());
        assertEquals("Isha", isha.getText().toString());
    }

    @Test
    public void hijriDayWithWorldPrayerPlace() {
        context.getSharedPreferences("application_settings", 0).edit()
                .putString("country_popup", new Gson().toJson(new LocationInfo(30.0444f, 31.2357f, "Egypt", "Cairo"))).commit();
        Activity activity = show(new SimpleDate(1, 8, 1445), true); // 1 Ramadan 1445 = Monday 11 March 2024
        assertEquals("11", text(activity, R.id.prayerGregorianDayOfMonth));
        assertEquals("March", text(activity, R.id.prayerGregorianMonth));
        assertEquals("Ramadan", text(activity, R.id.prayerIslamicMonth));
        assertEquals("Egypt", text(activity, R.id.countryTextView));
    }

    @Test
    public void withoutAnyPlaceShowsTheNoLocationPlaceholder() {
        // With neither key set, the place falls back to the no-location text, which also fills the
        // heading.
        Activity activity = show(new SimpleDate(15, 0, 2024), true);
        assertEquals("No location", text(activity, R.id.countryTextView));
        assertEquals("Near No location", text(activity, R.id.upcomingPrayerNameAndTime));
    }
}
