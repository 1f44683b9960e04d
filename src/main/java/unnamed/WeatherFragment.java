/*
 * Shows the weather screen: today's temperature, description, icon, humidity and wind speed above
 * a forecast list with one row per day. onCreateView binds the views and reads the saved location
 * once, and that result decides whether the list, the refresh button or the no-location message
 * shows. onResume shows a valid WeatherCache or starts a FetchWeatherTask, and the refresh button
 * also starts one. showForecast folds the flat list of timed Weather entries into per-day
 * DayForecast rows, keeping first-seen day order, and fills the today views from the first entry.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;
import com.quarotro.islampro.model.Weather;
import com.quarotro.islampro.model.WeatherCache;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

public class WeatherFragment extends Fragment {

    public TextView todayTemperatureView;
    public TextView todayDescriptionView;
    public ImageView todayImageView;
    public TextView humidityView;
    public TextView windSpeedView;
    public ProgressBar loadingProgressBar;
    public ImageView refreshButton;
    /**
     * Created only when a location exists at view creation, so otherwise it stays null;
     * showForecast needs it whenever it gets a non-empty list.
     */
    public WeatherAdapter forecastAdapter;

    /**
     * Fixed at view creation: a location saved later does not change it until the view is created
     * again, so until then onResume keeps skipping fetches.
     */
    public boolean hasLocation = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        todayTemperatureView = view.findViewById(R.id.todayTemperature);
        todayDescriptionView = view.findViewById(R.id.todayDescription);
        todayImageView = view.findViewById(R.id.todayWeatherImage);
        humidityView = view.findViewById(R.id.humidity);
        windSpeedView = view.findViewById(R.id.windSpeed);
        loadingProgressBar = view.findViewById(R.id.seeking);
        refreshButton = view.findViewById(R.id.refresh);

        TextView locationName = view.findViewById(R.id.tv_city_name);

        LocationInfo locationInfo = SavedLocation.loadLocation(requireContext());
        hasLocation = locationInfo != null;
        if (hasLocation) {
            // A location without a city shows the unknown string in the name placeholder.
            locationName.setText(getString(R.string.near_location,
                    (locationInfo.getCity() == null) ? getString(R.string.unknown) : locationInfo.getCity()));
        }

        RecyclerView forecastRecyclerView = view.findViewById(R.id.weatherRecyclerView);
        TextView noLocationTextView = view.findViewById(R.id.noLocationTextView);

        if (hasLocation) {
            forecastAdapter = new WeatherAdapter();
            forecastAdapter.items = new ArrayList<>();
            forecastRecyclerView.setItemAnimator(new DefaultItemAnimator());
            forecastRecyclerView.setAdapter(forecastAdapter);
        }

        forecastRecyclerView.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        // Exactly one of the list and the no-location message is visible.
        noLocationTextView.setVisibility(hasLocation ? View.GONE : View.VISIBLE);

        RecyclerViewHelper.configureScrolling(forecastRecyclerView);

        refreshButton.setOnClickListener(v -> {
            // Reads the saved location again at click time, so a fetch starts only if one exists
            // now.
            LocationInfo currentLocation = SavedLocation.loadLocation(requireContext());
            if (currentLocation != null) {
                // Show loading indicators
                loadingProgressBar.setVisibility(View.VISIBLE);

                // Re-fetch the weather
                new FetchWeatherTask(this).execute();
            }
        });
        // INVISIBLE, unlike GONE, keeps the button's layout space when there is no location.
        refreshButton.setVisibility(hasLocation ? View.VISIBLE : View.INVISIBLE);


        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reuses a still-valid cache instead of
        // fetching again.
        WeatherCache weatherCache = WeatherCache.restore(requireContext());
        // Only with a location known at view creation: a valid cache is shown without any network
        // fetch, otherwise a fetch runs.
        if (hasLocation && weatherCache != null && weatherCache.isCacheValid()) {
            showForecast(weatherCache.getWeatherList());
        } else if (hasLocation) {
            new FetchWeatherTask(this).execute();
        }
    }

    /**
     * Each Weather.dayName is split on spaces. The first piece is the date key and the last piece
     * is the time of day, in the shape yyyy-MM-dd HH:mm:ss.
     */
    public final void showForecast(ArrayList<Weather> forecast) {
        List<DayForecast> dayForecasts;

        // A null list yields no rows, so none of the views change.
        if (forecast == null) {
            dayForecasts = new ArrayList<>();
        } else {
            // LinkedHashMap keeps days in first-seen order, so the first row is the day of the
            // first entry.
            Map<String, DayForecast> tmpDayWeathers = new LinkedHashMap<>();

            for (int index = 0; index < forecast.size(); index++) {
                int currentDayIndex = index;
                Weather weatherData = forecast.get(index);

                String dayDate = weatherData.dayName;
                List<String> listDateAndHour = kotlin.text.StringsKt.split(dayDate,
                        new String[] {" "},
                        false,
                        0);

                if (listDateAndHour.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                } else {
                    dayDate = kotlin.text.StringsKt.trim(listDateAndHour.get(0)).toString();
                    String hourPart;
                    if (listDateAndHour.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    } else {
                        hourPart = kotlin.text.StringsKt.trim(listDateAndHour.get(listDateAndHour.size() - 1)).toString();
                        // parseInt needs a whole number; a value such as 21.5 throws
                        // NumberFormatException and stops the whole update.
                        int forecastTemperature = Integer.parseInt(weatherData.temp);
                        // The first entry of a day sets min and max to its temperature, and later
                        // entries widen them: 18, 24 and 20 give min 18 and max 24.
                        DayForecast dayForecast = tmpDayWeathers.get(dayDate);
                        if (dayForecast == null) {
                            String name = weatherData.dayName;
                            // parse reads the date from the start of dayName and ignores the
                            // trailing time; an unreadable date is rethrown as an unchecked
                            // ParseException.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            String dayOfWeek;
                            try {
                                // Locale.US makes the weekday English, so it matches the switch
                                // labels whatever the device language.
                                dayOfWeek = new SimpleDateFormat("EEEE", Locale.US).format(format.parse(name));
                            } catch (ParseException e) {
                                throw rethrow(e);
                            }
                            int dayNameResponse;
                            if(dayOfWeek == null)
                                dayNameResponse = R.string.empty;
                            else {
                                switch (dayOfWeek) {
                                    case "Saturday":
                                        dayNameResponse = R.string.saturday;
                                        break;
                                    case "Sunday":
                                        dayNameResponse = R.string.sunday;
                                        break;
                                    case "Monday":
                                        dayNameResponse = R.string.monday;
                                        break;
                                    case "Tuesday":
                                        dayNameResponse = R.string.tuesday;
                                        break;
                                    case "Wednesday":
                                        dayNameResponse = R.string.wednesday;
                                        break;
                                    case "Thursday":
                                        dayNameResponse = R.string.thursday;
                                        break;
                                    case "Friday":
                                        dayNameResponse = R.string.friday;
                                        break;
                                    default:
                                        dayNameResponse = R.string.empty;
                                        break;
                                }
                            }

                            // The day's icon starts as that of its first entry.
                            int imageRes = Checks.weatherIconRes(weatherData.image);
                            dayForecast = new DayForecast(dayNameResponse, forecastTemperature, forecastTemperature, imageRes);
                            // Only the first entry of the whole list supplies the current
                            // humidity, wind speed and description, parsed with parseFloat.
                            if (currentDayIndex == 0) {
                                float forecastHumidity = Float.parseFloat(weatherData.humidity);
                                float forecastWindSpeed = Float.parseFloat(weatherData.windSpeed);
                                String forecastDescription = weatherData.desc;
                                CurrentWeather current = new CurrentWeather();
                                current.temperature = forecastTemperature;
                                current.humidity = forecastHumidity;
                                current.windSpeed = forecastWindSpeed;
                                current.description = forecastDescription;
                                dayForecast.current = current;
                            }
                        } else {
                            dayForecast.minTemp = Integer.min(dayForecast.minTemp, forecastTemperature);
                            dayForecast.maxTemp = Integer.max(dayForecast.maxTemp, forecastTemperature);
                        }

                        // An entry at 15:00:00 replaces the day's icon, so when present the
                        // afternoon icon represents the day.
                        if("15:00:00".equals(hourPart)) {
                            dayForecast.imageRes = Checks.weatherIconRes(weatherData.image);
                        }

                        // Putting an existing key again keeps its original position in the
                        // LinkedHashMap.
                        tmpDayWeathers.put(dayDate, dayForecast);
                    }
                }
            }

            dayForecasts = new ArrayList<>(tmpDayWeathers.values());
        }

        // An empty result leaves the today views and the list as they were.
        if(dayForecasts.size() > 0){
            // Set today's weather
            DayForecast today = dayForecasts.get(0);
            if (today.current != null) {
                // The shown temperature is the first entry's, not the day's maximum.
                todayTemperatureView.setText(getString(R.string.weather_today_temp,
                        NumberFormat.getInstance(Locale.getDefault()).format(today.current.temperature)));
                // Humidity goes in as a double, with the percent sign as a separate format
                // argument.
                humidityView.setText(getString(R.string.weather_today_humidity, (double) today.current.humidity, "%"));
                windSpeedView.setText(getString(R.string.two_directional_strings,
                        NumberFormat.getInstance(Locale.getDefault()).format(today.current.windSpeed),
                        getString(R.string.weather_today_windspeed)));
                todayDescriptionView.setText(today.current.description);
                // Uses the day's icon, which may be the 15:00 one rather than the first entry's.
                todayImageView.setImageResource(today.imageRes);
            }
            // The adapter's list is replaced wholesale and every row is rebound.
            forecastAdapter.items = dayForecasts;
            forecastAdapter.notifyDataSetChanged();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, and
        // the erased cast throws the original exception unchanged; the return type lets callers
        // write throw rethrow(e).
        throw (T) thrown;
    }
}
