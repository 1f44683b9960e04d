/*
 * Click handler serving two dialogs, chosen by the action number given at construction. Action 0
 * reads day, month and year from a date converter dialog's pickers, serialises them to JSON with
 * Gson, and opens PrayShowActivity with that JSON as the "date" extra before cancelling the
 * dialog. Any other action checks a feedback form's username, email and comments in that order and
 * flags the first blank one on its layout. When all three are filled, it logs them as a
 * "userFeedback" analytics event, shows a success toast and dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.PrayShowActivity;

import java.util.Map;

public final class ClickActionListener implements View.OnClickListener
{
    public ClickActionListener(Object obj, View.OnCreateContextMenuListener onCreateContextMenuListener, int i)
    {
        action = i;
        owner = obj;
        listener = onCreateContextMenuListener;
    }

    public final void onClick(View view)
    {
        switch (action)
        {    
            case 0:
            {
                // With action 0, owner must be a DateConverterDialog and listener the Dialog to
                // cancel afterwards.
                DateConverterDialog dateDialog = (DateConverterDialog)owner;
                Context context = dateDialog.context;
                Intent intent = new Intent(context, PrayShowActivity.class);
                // SimpleDate is built in day, month, year order, matching the three picker reads.
                SimpleDate simpleDate = new SimpleDate(dateDialog.dayPicker.getValue(), dateDialog.monthPicker.getValue(), dateDialog.yearPicker.getValue());
                com.google.gson.Gson jsonSerializer = new com.google.gson.Gson();
                intent = intent.putExtra("date", jsonSerializer.toJson(simpleDate));
                // The activity is started from the dialog's context, and the dialog is cancelled
                // only after the launch call.
                context.startActivity(intent);
                ((Dialog)listener).cancel();
                
            } break;
            
            default:
            {
                // With any action other than 0, owner must be the feedback AlertDialog and
                // listener the FeedbackDialogFragment that supplies strings and a context.
                AlertDialog alertDialog = (AlertDialog)owner;
                TextInputEditText commentsField = (TextInputEditText)alertDialog.findViewById(R.id.fb_comments);
                TextInputEditText emailField = (TextInputEditText)alertDialog.findViewById(R.id.fb_email);
                Editable editable = ((TextInputEditText)alertDialog.findViewById(R.id.fb_username)).getText();
                FeedbackDialogFragment feedbackDialogFragment = (FeedbackDialogFragment)listener;
                // Null or whitespace-only text counts as missing. Only the first missing field is
                // flagged per click, and the dialog stays open so the user can correct it.
                if (editable == null || kotlin.text.StringsKt.isBlank(editable))
                {
                    TextInputLayout layout = (TextInputLayout)alertDialog.findViewById(R.id.fb_username_layout);
                    layout.setError(feedbackDialogFragment.getString(R.string.fb_username_warning));
                    layout.setErrorEnabled(true);
                } else
                if ((editable = emailField.getText()) == null || kotlin.text.StringsKt.isBlank(editable))
                {
                    TextInputLayout layout = (TextInputLayout)alertDialog.findViewById(R.id.fb_email_layout);
                    layout.setError(feedbackDialogFragment.getString(R.string.fb_email_warning));
                    layout.setErrorEnabled(true);
                } else
                if ((editable = commentsField.getText()) == null || kotlin.text.StringsKt.isBlank(editable))
                {
                    TextInputLayout layout = (TextInputLayout)alertDialog.findViewById(R.id.fb_comments_layout);
                    layout.setError(feedbackDialogFragment.getString(R.string.fb_comments_warning));
                    layout.setErrorEnabled(true);
                } else
                {
                    Analytics eventLogger = Analytics.getInstance(feedbackDialogFragment.getContext());
                    EventProperties eventParams = new EventProperties();
                    Map map = eventParams.values;
                    // Each field is looked up again from the dialog, and the Editable objects
                    // themselves become the map values.
                    Editable fieldText = ((TextInputEditText)alertDialog.findViewById(R.id.fb_username)).getText();
                    map.put("username", fieldText);
                    fieldText = ((TextInputEditText)alertDialog.findViewById(R.id.fb_email)).getText();
                    map.put("email", fieldText);
                    fieldText = ((TextInputEditText)alertDialog.findViewById(R.id.fb_comments)).getText();
                    map.put("comments", fieldText);
                    eventLogger.logEvent("userFeedback", eventParams);
                    Context context = feedbackDialogFragment.context;
                    // Duration 1 is Toast.LENGTH_LONG; the toast uses the application context.
                    Toast.makeText(context.getApplicationContext(), feedbackDialogFragment.getString(R.string.fb_success), 1).show();
                    // Dismissal happens only on this success path.
                    alertDialog.dismiss();
                }
            } break;
        }
    }

    public final Object owner;
    public final View.OnCreateContextMenuListener listener;
    /**
     * 0 selects the date-converter branch, and every other value selects the feedback branch.
     */
    public final int action;
}
