/*
 * Tests the weather tab while nothing answers on the service port. openTab and waitFor come from
 * WeatherTabTest, and entry builds forecast rows with fixed humidity and wind. The cases are: no
 * saved place, a place saved after the tab opened, a failing refresh, how showForecast groups rows
 * into days and picks icons, and when a cached forecast counts as valid.
 */
package com.quarotro.islampro.weather;

import static com.quarotro.islampro.weather.WeatherTabTest.openTab;
import static com.quarotro.islampro.weather.WeatherTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.model.Weather;
import com.quarotro.islampro.model.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.DayForecast;
import unnamed.SavedLocation;
import unnamed.WeatherFragment;

/** The weather tab without the service (nothing answers on its port): its branches and rules. */
@RunWith(RobolectricTestRunner.class)
public class WeatherForecastRulesTest {
    /**
     * A shared place used both as the saved location and as the place a cache is keyed to.
     */
    static final LocationInfo MAKKAH = new LocationInfo(21.42f, 39.83f, "Saudi Arabia", "Makkah");
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Each description is built from the row's time, so an assertion can tell which row supplied
     * today's text.
     */
    static Weather entry(String time, String temp, String icon) {
        Weather weather = new Weather();
        weather.dayName = time;
        weather.temp = temp;
        weather.humidity = "40";
        weather.windSpeed = "3.5";
        weather.desc = "desc " + time;
        weather.image = icon;
        return weather;
    }

    @Test
    public void noLocationShowsTheNotice() {
        View view = openTab(null).requireView();

        assertEquals(View.GONE, view.findViewById(R.id.weatherRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noLocationTextView).getVisibility());
        // The refresh button is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void aPlaceAndForecastSavedAfterTheTabOpenedWithoutOneAreNotShownOnResume() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        WeatherFragment fragment = new WeatherFragment();
        // The fragment is attached to a plain activity before any place is saved. commitNow makes
        // its view exist at once.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SavedLocation.saveLocation(context, MAKKAH);
        ArrayList<Weather> list = new ArrayList<>();
        list.add(entry("2026-12-18 09:00:00", "18", "02d"));
        new WeatherCache(list, MAKKAH).save(context);

        // The notice stays after pause and resume, so a place saved later is not picked up on
        // resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.noLocationTextView).getVisibility());
    }

    @Test
    public void serviceDownHidesTheProgressAndTheTabStaysUsable() throws Exception {
        WeatherFragment fragment = openTab(MAKKAH);
        // Two rounds show that the button still works after a failure. The progress bar appears on
        // each click and is gone once the load ends.
        for (int attempt = 0; attempt < 2; attempt++) {
            fragment.refreshButton.performClick();
            assertEquals(View.VISIBLE, fragment.loadingProgressBar.getVisibility());
            waitFor(() -> fragment.loadingProgressBar.getVisibility() == View.GONE);
        }
        assertTrue(fragment.forecastAdapter.items.isEmpty());
        // A failed load writes no cache.
        assertNull(WeatherCache.restore(context));
    }

    @Test
    public void showForecastGroupsDaysWithMinMaxAndThe1500Icon() {
        WeatherFragment fragment = openTab(MAKKAH);
        ArrayList<Weather> list = new ArrayList<>();
        list.add(entry("2026-12-18 09:00:00", "18", "02d"));
        list.add(entry("2026-12-18 15:00:00", "24", "10d"));
        list.add(entry("2026-12-18 21:00:00", "15", "01n"));
        list.add(entry("2026-12-19 12:00:00", "20", "13d"));
        list.add(entry("2026-12-19 18:00:00", "22", "01n"));
        // The five rows fall into two calendar days. The first day has temperatures 18, 24 and 15,
        // so its minimum is 15 and its maximum is 24.
        fragment.showForecast(list);

        DayForecast first = fragment.forecastAdapter.items.get(0);
        DayForecast second = fragment.forecastAdapter.items.get(1);
        assertEquals(2, fragment.forecastAdapter.items.size());
        assertEquals(R.string.friday, first.dayNameRes);
        assertEquals(15, first.minTemp);
        assertEquals(24, first.maxTemp);
        // The first day takes the icon of its 15:00 row, the rain drawable. Its 09:00 and 21:00
        // rows do not decide it.
        assertEquals(R.drawable.weather_rain, first.imageRes);
        // The second day has no 15:00 row and ends with the snow drawable that its 12:00 row
        // carries.
        assertEquals(R.drawable.weather_snow, second.imageRes);
        // Only the first day carries a current reading.
        assertNull(second.current);
        assertEquals("18°", fragment.todayTemperatureView.getText().toString());
        assertEquals("desc 2026-12-18 09:00:00", fragment.todayDescriptionView.getText().toString());
        // Today's temperature and description come from the first row, but today's image is the
        // day's chosen icon, not the first row's own.
        assertEquals(R.drawable.weather_rain, shadowOf(fragment.todayImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheIsValidWhenFreshAndForTheSavedLocation() {
        SavedLocation.saveLocation(context, MAKKAH);
        ArrayList<Weather> list = new ArrayList<>();
        list.add(entry("2026-12-18 09:00:00", "18", "02d"));
        WeatherCache cache = new WeatherCache(list, MAKKAH);
        cache.save(context);
        // A fresh cache saved for the place that is currently saved counts as valid.
        assertTrue(WeatherCache.restore(context).isCacheValid());

        // a valid cache is shown on resume, without a fetch
        WeatherFragment fragment = openTab(MAKKAH);
        // Nothing answers on the port, so the one item shown must have come from the cache.
        assertEquals(1, fragment.forecastAdapter.items.size());

        SavedLocation.saveLocation(context, new LocationInfo(51.5f, -0.12f, "United Kingdom", "London"));
        // Saving a different place makes the same cache invalid.
        assertFalse(WeatherCache.restore(context).isCacheValid());

        SavedLocation.saveLocation(context, MAKKAH);
        // A cache saved 3 h plus 1 ms ago, that is 10,800,001 ms before now, is no longer valid.
        cache.savedAt = System.currentTimeMillis() - 3 * 60 * 60 * 1000L - 1;
        cache.save(context);
        assertFalse(WeatherCache.restore(context).isCacheValid());
    }
}
