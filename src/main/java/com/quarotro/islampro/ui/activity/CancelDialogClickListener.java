/*
 * Cancels the dialog when one of its buttons is clicked, swallowing any exception that cancel
 * throws.
 */
package com.quarotro.islampro.ui.activity;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            // Ignored
        }
    }
}
