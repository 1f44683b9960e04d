/*
 * Creates the feedback AlertDialog and takes over its Send button once the dialog is shown, so
 * that ClickActionListener with kind 1 decides whether it closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.quarotro.islampro.R;

/** The feedback form; its Send button (ClickActionListener) closes it only when every field is filled. */
public final class FeedbackDialogFragment extends DialogFragment {
    /**
     * Set in onAttach and then kept, for ClickActionListener to reach through this fragment.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.feedback_title)
                .setView(view)
                .setPositiveButton(R.string.fb_send, null)
                .setNegativeButton(R.string.fb_cancel, null)
                .create();
        // A listener set directly on the button bypasses AlertDialog's automatic dismiss, so the
        // dialog stays open unless ClickActionListener closes it.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new ClickActionListener(dialog, this, 1)));
        return dialog;
    }
}
