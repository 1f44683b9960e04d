/*
 * Holds the month the calendar tab shows as LiveData, starting from the saved calendar system, and
 * writes every change of system back to the preferences.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.quarotro.islampro.model.CalDateType;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The calendar tab's month: date is what navigation writes, activeDate what the grid shows (the
 * same value). The calendar system is kept in the given preferences.
 */
public class CalendarViewModel extends ViewModel {
    static final String TYPE_KEY = "calendar_type";

    private final SharedPreferences preferences;
    public final MutableLiveData<CalDateType> date = new MutableLiveData<>();
    /**
     * Same object as date, so observers of activeDate receive every setDate.
     */
    public final LiveData<CalDateType> activeDate = date;

    public CalendarViewModel(SharedPreferences preferences) {
        this.preferences = preferences;
        // Falls back to ISLAMIC when nothing is saved; valueOf throws IllegalArgumentException if
        // the stored text is not a constant name.
        setType(CalendarSystem.valueOf(preferences.getString(TYPE_KEY, CalendarSystem.ISLAMIC.name())));
    }

    public void setDate(CalDateType value) {
        // setValue must be called on the main thread.
        date.setValue(value);
    }

    /** Keeps the system and shows its current month. */
    public void setType(CalendarSystem type) {
        preferences.edit().putString(TYPE_KEY, type.name()).apply();
        // Today in the chosen system; MONTH is zero-based and is passed on exactly as the calendar
        // gives it.
        Calendar today = type == CalendarSystem.GREGORIAN ? new GregorianCalendar() : new UmmalquraCalendar();
        setDate(new CalDateType(today.get(Calendar.MONTH), today.get(Calendar.YEAR), type));
    }
}
