package com.quarotro.islampro.ui.activity;

import android.content.DialogInterface;

/**
 * A [DialogInterface.OnClickListener] implementation that does nothing.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /**
     * AlertDialog buttons still close the dialog after this returns.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No-op
    }
}
