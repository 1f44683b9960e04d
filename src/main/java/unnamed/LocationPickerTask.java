/*
 * Only kind 19 does anything: it opens SelectLocationTabsActivity with IsFromLocationBtn set and
 * finishes the caller, so pressing back does not return to it. Every other kind does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quarotro.islampro.ui.activity.SelectLocationTabsActivity;

/** Opens the location picker by hand, told apart by kind. */
public final class LocationPickerTask implements Runnable {
    private final int kind;
    private final Object target;

    public LocationPickerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 19: // MainActivity, location permission refused: let the user pick the place by hand
                // The target must be an Activity for this kind.
                Activity activity = (Activity) target;
                Intent intent = new Intent(activity, SelectLocationTabsActivity.class);
                intent.putExtra("IsFromLocationBtn", true);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
