/*
 * Gates the first launch. When "accepted_eula" is set in "eula_prefs", onCreate routes on at once;
 * otherwise it shows the EulaFragment slide and waits for the done button. onDonePressed holds the
 * user on the slide until its policy is met, then asks for POST_NOTIFICATIONS on Android 13 and
 * later if it is missing. Every later path, granted or refused, ends in route().
 */
package com.quarotro.islampro.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quarotro.islampro.R;

import kotlin.Unit;
import unnamed.AppSetup;
import unnamed.DataCopyTask;
import unnamed.EulaFragment;
import unnamed.OpenAppSettingsListener;

/**
 * The launcher: shows the EULA as the one intro slide and honours its SlidePolicy, asks for the
 * notification permission, then opens DataActivity while the azkar database is not yet copied,
 * else MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult uses to tell this request apart from others.
     */
    static final int NOTIFICATION_PERMISSION_REQUEST = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs before either branch, so it also runs when the EULA screen is skipped.
        AppSetup.setup(this);
        if (getSharedPreferences("eula_prefs", Context.MODE_PRIVATE).getBoolean("accepted_eula", false)) {
            route();
            return;
        }
        setContentView(R.layout.activity_splash);
        // The slide is added only on a fresh start; after recreation the fragment manager restores
        // it, and adding it again would stack a second slide. commitNow makes it findable by id
        // immediately.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.slide_container, new EulaFragment()).commitNow();
        }
        findViewById(R.id.done_button).setOnClickListener(view -> onDonePressed());
    }

    void onDonePressed() {
        // The cast relies on the container holding the EulaFragment added in onCreate.
        EulaFragment slide = (EulaFragment) getSupportFragmentManager().findFragmentById(R.id.slide_container);
        if (!slide.isPolicyRespected()) {
            // While the policy is unmet, the slide is told so and the screen stays.
            slide.onUserIllegallyRequestedNextPage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST);
        } else {
            route();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != NOTIFICATION_PERMISSION_REQUEST) {
            return;
        }
        // An empty result array means the request was interrupted, and it counts as not granted.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Continues when the permission is granted, or denied in a way that still lets the app ask
        // again; otherwise the settings dialog follows.
        if (granted || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            route();
        } else {
            // Refused for good: only the system's app details page can grant it now.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.notification_permission_refused)
                    .setPositiveButton(R.string.open_settings, new OpenAppSettingsListener(() -> {
                        // The dialog cannot be cancelled and both of its buttons lead to route(),
                        // so the app never stalls here; this callback is a Kotlin function and
                        // must return Unit.INSTANCE.
                        route();
                        return Unit.INSTANCE;
                    }, this))
                    .setNegativeButton(R.string.not_now, (dialog, which) -> route())
                    .setCancelable(false)
                    .show();
        }
    }

    /** Copies the database first when it is not yet in the data folder. */
    void route() {
        boolean copied = DataCopyTask.databaseFile(this).exists();
        startActivity(new Intent(this, copied ? MainActivity.class : DataActivity.class));
        // finish() removes the splash from the back stack, so pressing Back on the next screen
        // does not return here.
        finish();
    }
}
