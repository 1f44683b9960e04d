/*
 * Binds a list of day forecasts to rows inflated from item_weather_day. Each holder finds its four
 * views once, and binding fills them from the forecast at that position. Both temperatures are
 * formatted through the same string resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarotro.islampro.R;

import java.util.List;

/** The weather tab's day rows: day name, minimum and maximum, icon. */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.DayHolder> {
    /**
     * May stay null until it is set, and getItemCount then reports zero rows.
     */
    public List<DayForecast> items;

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        DayForecast day = items.get(position);
        holder.dayName.setText(day.dayNameRes);
        // The temperature is passed as text into the weather_today_temp format, so 18 becomes
        // "18".
        holder.minTemp.setText(holder.itemView.getContext().getString(R.string.weather_today_temp, String.valueOf(day.minTemp)));
        holder.maxTemp.setText(holder.itemView.getContext().getString(R.string.weather_today_temp, String.valueOf(day.maxTemp)));
        holder.icon.setImageResource(day.imageRes);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the row's views so that binding does no view lookup.
     */
    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayName;
        final TextView minTemp;
        final TextView maxTemp;
        final ImageView icon;

        DayHolder(View view) {
            super(view);
            dayName = view.findViewById(R.id.dayName);
            minTemp = view.findViewById(R.id.minTemp);
            maxTemp = view.findViewById(R.id.maxTemp);
            icon = view.findViewById(R.id.dayWeatherImage);
        }
    }
}
