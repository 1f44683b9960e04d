package com.quarotro.islampro.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.testing.WebServiceRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import unnamed.SavedLocation;
import unnamed.WeatherFragment;

/** The weather tab against the local web service. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {
    @ClassRule
    public static final WebServiceRule SERVICE = new WebServiceRule();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Saves the location (if any) and opens the tab in an activity. */
    static WeatherFragment openTab(LocationInfo location) {
        if (location != null) {
            SavedLocation.saveLocation(RuntimeEnvironment.getApplication(), location);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WeatherFragment fragment = new WeatherFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    static JsonObject forecast(float lat, float lon) throws Exception {
        URL url = new URL("http://localhost:8642/forecast?lat=" + lat + "&lon=" + lon);
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    public void tabShowsTheServiceDaysForTheSavedLocation() throws Exception {
        WeatherFragment fragment = openTab(new LocationInfo(21.42f, 39.83f, "Saudi Arabia", "Makkah"));
        waitFor(() -> !fragment.forecastAdapter.items.isEmpty());

        JsonObject json = forecast(21.42f, 39.83f);
        String today = json.getAsJsonArray("list").get(0).getAsJsonObject().get("dt_txt").getAsString().substring(0, 10);
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (JsonElement entry : json.getAsJsonArray("list")) {
            if (entry.getAsJsonObject().get("dt_txt").getAsString().startsWith(today)) {
                int temp = (int) Math.round(entry.getAsJsonObject().getAsJsonObject("main").get("temp").getAsDouble());
                min = Math.min(min, temp);
                max = Math.max(max, temp);
            }
        }
        assertEquals(5, fragment.forecastAdapter.items.size());
        assertEquals(min, fragment.forecastAdapter.items.get(0).minTemp);
        assertEquals(max, fragment.forecastAdapter.items.get(0).maxTemp);
        View view = fragment.requireView();
        assertEquals("Near Makkah", ((TextView) view.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals("clear sky", fragment.todayDescriptionView.getText().toString());
        assertEquals(View.GONE, fragment.loadingProgressBar.getVisibility());
    }

    @Test
    public void anotherLocationGivesThatPlacesData() throws Exception {
        WeatherFragment fragment = openTab(new LocationInfo(51.5f, -0.12f, "United Kingdom", "London"));
        waitFor(() -> !fragment.forecastAdapter.items.isEmpty());

        assertEquals("overcast clouds", fragment.todayDescriptionView.getText().toString());
        assertEquals(R.drawable.weather_clouds, fragment.forecastAdapter.items.get(0).imageRes);
        assertEquals(R.drawable.weather_rain, fragment.forecastAdapter.items.get(1).imageRes);
    }
}
