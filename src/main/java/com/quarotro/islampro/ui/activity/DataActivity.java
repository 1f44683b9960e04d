/*
 * Shows a tinted progress spinner while DataCopyTask runs, and moves on to MainActivity from
 * onResume once dataCopied is true. isResumed tracks whether the screen is in the foreground; this
 * class only writes that flag and only reads dataCopied.
 */
package com.quarotro.islampro.ui.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.quarotro.islampro.R;

import unnamed.DataCopyTask;
import androidx.appcompat.app.AppCompatActivity;

public class DataActivity extends AppCompatActivity
{
    public ProgressBar copyProgressBar;
    public boolean dataCopied = false;
    public boolean isResumed = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        copyProgressBar = (ProgressBar) findViewById(R.id.dbCopyingProgressBar);
        ProgressBar progressBar = copyProgressBar;
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        int color = -16711936;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        // The same filter goes on both the indeterminate and the progress drawable, so either mode
        // draws in one color.
        indeterminateDrawable.setColorFilter(color, mode);
        progressBar.getProgressDrawable().setColorFilter(color, mode);
        DataCopyTask copyTask = new DataCopyTask(this);
        copyTask.execute(new Void[0]);
    }

    @Override
    public final void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;
        // Finishing after starting MainActivity removes this screen from the back stack, so back
        // does not return to it.
        if (dataCopied) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
