/*
 * Forwards each non-null CalDateType from a LiveData to CalendarFragment.updateCalendar.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.quarotro.islampro.model.CalDateType;

/** Rebuilds the calendar tab's grid when its month changes (kind 0). */
public final class DateTypeObserver implements Observer<CalDateType> {
    private final int kind;
    private final Object target;

    public DateTypeObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(CalDateType value) {
        // Null values are skipped, so the grid keeps its last month; the target must be a
        // CalendarFragment or the cast throws.
        if (value != null) {
            ((CalendarFragment) target).updateCalendar(value);
        }
    }
}
