/*
 * Handles both buttons of the rating dialog; MainActivity makes one listener per button and tells
 * them apart by kind.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quarotro.islampro.ui.activity.MainActivity;

/** The answers to "Do you like the app?": kind 1 (yes) opens the store page, kind 0 (no) the feedback form. */
public final class RatingClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int kind;

    public RatingClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer is recorded whichever button was pressed, before either screen opens.
        activity.preferencesEditor.putBoolean("give_fb", true).apply();
        // Any kind other than 1 opens the feedback form.
        if (kind == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        } else {
            new FeedbackDialogFragment().show(activity.getSupportFragmentManager(), "feed_frag");
        }
    }
}
