/*
 * One class serves three screens, and which methods apply depends on the constructor and kind
 * used. The Activity and RecyclerView form lists the prayer times through the nested adapter. Kind
 * 21 passes each search text to SelectLocationTabsActivity's view model, and kind 13 turns the
 * saved location into a map point. Each method must be used only with its own form, since the
 * others cast target or need recyclerView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarotro.islampro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Several screens' helpers, told apart by kind: 21 is SelectLocationTabsActivity's search text
 * listener, 13 NearbyPlacesActivity's search point for PlacesViewModel; the (Activity,
 * RecyclerView) form lists PrayShowActivity's prayer times.
 */
public final class FieldTaskList implements SearchView.OnQueryTextListener {
    private final int kind;
    private final Object target;
    /**
     * Set only by the two-argument constructor; it stays null for the kind forms.
     */
    private RecyclerView recyclerView;

    public FieldTaskList(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public FieldTaskList(Activity activity, RecyclerView recyclerView) {
        this(0, activity);
        this.recyclerView = recyclerView;
    }

    // --- kind 0: PrayShowActivity's prayer list ---

    /** Lists the six prayers with their times; zuhr is Jummah when the day is a Friday. */
    public void showPrayerTimes(Context context, Date[] dates, Calendar day) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The Friday test uses the day passed in, not today.
        recyclerView.setAdapter(new PrayerTimesAdapter(context, dates, day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY));
    }

    /**
     * Row i shows dates[i] under Prayer.values()[i], so dates must follow Prayer's declaration
     * order and hold no more entries than Prayer has.
     */
    static final class PrayerTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final Date[] dates;
        private final boolean friday;

        PrayerTimesAdapter(Context context, Date[] dates, boolean friday) {
            this.context = context;
            this.dates = dates;
            this.friday = friday;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.prayer_time_row, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Prayer prayer = Prayer.values()[position];
            // Example: on a Friday the zuhr row reads the Jummah string; every other prayer takes
            // its name from PrayerTimesHelper.
            String name = prayer == Prayer.ZUHR
                    ? context.getString(friday ? R.string.jummah_prayer : R.string.zuhr)
                    : PrayerTimesHelper.getPrayerName(context, prayer);
            ((TextView) holder.itemView.findViewById(R.id.prayer_name)).setText(name);
            ((TextView) holder.itemView.findViewById(R.id.prayer_time))
                    .setText(new SimpleDateFormat("h:mm aa", Locale.getDefault()).format(dates[position]));
        }

        @Override
        public int getItemCount() {
            return dates.length;
        }
    }

    // --- kind 21: place search ---

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting searches the same way as typing does.
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        com.quarotro.islampro.ui.activity.SelectLocationTabsActivity activity =
                (com.quarotro.islampro.ui.activity.SelectLocationTabsActivity) target;
        // Every keystroke starts a search; returning true marks the event as handled.
        activity.suggestionsViewModel.search(activity, newText);
        return true;
    }

    // --- kind 13: nearby places' search point ---

    /** The starting search point: the saved location, or null when none is saved. */
    public com.google.android.gms.maps.model.LatLng getSearchPoint() {
        // The target must be a Context for this kind.
        com.quarotro.islampro.model.LocationInfo info = SavedLocation.loadLocation((android.content.Context) target);
        return info == null ? null : new com.google.android.gms.maps.model.LatLng(info.getLatitude(), info.getLongitude());
    }

}
