/*
 * Builds an image share intent for the stored URI and opens the system chooser from the given
 * azkar fragment.
 */
package com.quarotro.islampro.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.quarotro.islampro.R;

/**
 * 分享图片
 *
 *
 */
public final class ShareImageRunnable implements Runnable {
    public ShareImageRunnable(AzkarActivity.AzkarFragment fragment, Uri uri) {
        this.azkarActivityFragment = fragment;
        this.imageUri = uri;
    }

    @Override
    public final void run() {

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, this.imageUri);
        intentShareFile.setType("image/*");
        // Both getString calls and startActivity need the fragment to be attached to its host, so
        // this must run only while it is attached.
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT, this.azkarActivityFragment.getString(R.string.app_name));
        intentShareFile.putExtra(Intent.EXTRA_TEXT, " ");
        // The read grant lets the app the user picks open the image URI.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.azkarActivityFragment.startActivity(Intent.createChooser(intentShareFile, this.azkarActivityFragment.getString(R.string.share_via)));
    }

    public final AzkarActivity.AzkarFragment azkarActivityFragment;
    public final Uri imageUri;
}
