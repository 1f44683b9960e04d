/*
 * On a background thread it reads the saved location, requests the forecast JSON and maps each
 * entry to a Weather object. It stores the list together with the location in WeatherCache. Any
 * failure yields null. Back on the main thread it hides the fragment's progress bar and shows the
 * list, but only while the fragment still has a view.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.model.Weather;
import com.quarotro.islampro.model.WeatherCache;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the 3-hourly forecast for the saved location from the weather service
 * ({@code weather_base_url}), saves it as the WeatherCache and hands it to the fragment.
 */
public class FetchWeatherTask extends AsyncTask<Void, Void, ArrayList<Weather>> {
    private final WeatherFragment fragment;
    private final Context context;

    public FetchWeatherTask(WeatherFragment fragment) {
        this.fragment = fragment;
        // Only the application context is used off the main thread, so the network work does not
        // depend on the activity's context.
        this.context = fragment.requireContext().getApplicationContext();
    }

    @Override
    protected ArrayList<Weather> doInBackground(Void... voids) {
        LocationInfo location = SavedLocation.loadLocation(context);
        // With no saved location no request is made; onPostExecute then only hides the progress
        // bar.
        if (location == null) {
            return null;
        }
        try {
            // weather_base_url is joined straight to "forecast", so it must end with its own
            // separator. Double concatenation always writes a '.' decimal point, whatever the
            // locale.
            URL url = new URL(context.getString(R.string.weather_base_url) + "forecast?lat=" + location.getLatitude()
                    + "&lon=" + location.getLongitude());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Ten-second limits on connecting and reading turn a stalled server into an exception
            // in the catch below instead of a hung task.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            JsonObject json;
            // An HTTP error status makes getInputStream throw, which also lands in the catch
            // below.
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                // disconnect runs even when reading or parsing fails, so the connection is always
                // released.
                connection.disconnect();
            }
            ArrayList<Weather> list = new ArrayList<>();
            // A response without a "list" array leads to an exception that the broad catch turns
            // into null, as does any missing field below.
            for (JsonElement element : json.getAsJsonArray("list")) {
                JsonObject entry = element.getAsJsonObject();
                JsonObject main = entry.getAsJsonObject("main");
                // Only the first condition of each entry supplies the description and icon.
                JsonObject condition = entry.getAsJsonArray("weather").get(0).getAsJsonObject();
                Weather weather = new Weather();
                weather.dayName = entry.get("dt_txt").getAsString();
                // Temperatures are rounded to whole numbers: 21.6 becomes "22" and 21.4 becomes
                // "21".
                weather.temp = String.valueOf(Math.round(main.get("temp").getAsDouble()));
                weather.humidity = main.get("humidity").getAsString();
                weather.windSpeed = entry.getAsJsonObject("wind").get("speed").getAsString();
                weather.desc = condition.get("description").getAsString();
                weather.image = condition.get("icon").getAsString();
                list.add(weather);
            }
            // The cache is written only after every entry has parsed, so a partial list is never
            // saved.
            new WeatherCache(list, location).save(context);
            return list;
        } catch (Exception e) {
            Log.w("FetchWeatherTask", "forecast not fetched", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Weather> forecast) {
        // The task can finish after the fragment has left the screen; touching its views then
        // would fail.
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        fragment.loadingProgressBar.setVisibility(View.GONE);
        // On failure the progress bar is still hidden and whatever was shown before stays.
        if (forecast != null) {
            fragment.showForecast(forecast);
        }
    }
}
