/*
 * Shows one azkar type in a ViewPager2. The activity reads the type name and id from its intent,
 * uses the name as its title and hands the id to AzkarPagerAdapter. Each AzkarFragment page reads
 * its texts and repeat count from its arguments, keeps an in-memory countdown that stops at zero,
 * and can share its card as a PNG through a FileProvider.
 */
package com.quarotro.islampro.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.quarotro.islampro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The azkar of one type (extras: int "typeId", the table's TypeID; String "azkarType", its name),
 * one page per zekr.
 */
public class AzkarActivity extends AppCompatActivity {

    public String azkarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azkar);
        azkarType = getIntent().getStringExtra("azkarType");
        setTitle(azkarType);
        ViewPager2 pager = findViewById(R.id.azkarPager);
        // Without the extra, the type id falls back to 1.
        pager.setAdapter(new AzkarPagerAdapter(this, this, getIntent().getIntExtra("typeId", 1)));
    }

    /** A zekr with its virtue, page number and a counter that counts down on each tap; share sends it as an image. */
    public static class AzkarFragment extends Fragment {
        /**
         * Taps left on the current view. It is reset from the "repeat" argument each time the view
         * is created, so a recreated page starts counting again.
         */
        int remaining;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_azkar, container, false);
            // requireArguments() throws when the fragment was created without a bundle, so every
            // page must be given one.
            Bundle args = requireArguments();
            remaining = args.getInt("repeat");
            ((TextView) view.findViewById(R.id.azkarType)).setText(args.getString("type"));
            ((TextView) view.findViewById(R.id.azkarContent)).setText(args.getString("content"));
            ((TextView) view.findViewById(R.id.azkarFadl)).setText(args.getString("fadl"));
            ((TextView) view.findViewById(R.id.azkarPosition)).setText(String.valueOf(args.getInt("position")));
            TextView counter = view.findViewById(R.id.azkarCounter);
            counter.setText(String.valueOf(remaining));
            counter.setOnClickListener(v -> {
                // The guard stops the count at zero, so further taps do nothing; for example, a
                // repeat of 3 shows 3, 2, 1 and 0 over three taps.
                if (remaining > 0) {
                    remaining--;
                    counter.setText(String.valueOf(remaining));
                }
            });
            // Only the card view is drawn for sharing, not the whole page.
            view.findViewById(R.id.azkarShare).setOnClickListener(v -> share(view.findViewById(R.id.azkarCard)));
            return view;
        }

        /** Draws the card, writes it as a PNG in the cache off the UI thread, then opens the chooser. */
        void share(View card) {
            // Drawing stays on the UI thread because views may only be touched there; only
            // compressing and writing move to the background thread.
            Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painted white first because an ARGB_8888 bitmap starts transparent, and any area the
            // card leaves undrawn would stay transparent in the PNG.
            canvas.drawColor(Color.WHITE);
            card.draw(canvas);
            // The activity is captured on the UI thread; the background thread then uses it for
            // the URI and for runOnUiThread.
            FragmentActivity activity = requireActivity();
            // Every share overwrites the same file, zekr.png, in the cache's azkar folder.
            File file = new File(new File(activity.getCacheDir(), "azkar"), "zekr.png");
            new Thread(() -> {
                // Creates the folder on first use and leaves an existing folder as it is.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // When writing fails, the share is dropped after logging and no chooser opens.
                    Log.w("AzkarFragment", "image not written", e);
                    return;
                }
                // The authority, the package name plus ".azkarprovider", must match a declared
                // FileProvider whose paths cover this cache folder, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".azkarprovider", file);
                // The chooser must be started on the UI thread, so the runnable is posted back
                // there with the fragment and the URI.
                activity.runOnUiThread(new ShareImageRunnable(this, uri));
            }).start();
        }
    }
}
