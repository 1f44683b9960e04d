/*
 * Runs the azkar reader against a copy of the shipped SQLite asset. Before each test the database
 * is copied into the app's data directory; each test then starts AzkarActivity with a type id and
 * reads pages out of its ViewPager2. The first test compares every type's database rows with the
 * pages shown, the second taps the counter, and the third follows the share button to a chooser
 * and the PNG it writes.
 */
package com.quarotro.islampro.azkar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.AzkarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The azkar reader over the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class AzkarActivityTest {
    Application app;
    File database;

    @Before
    public void copyDatabase() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // REPLACE_EXISTING lets each test start from a fresh copy even when the file is already
        // there.
        database = new File(app.getApplicationInfo().dataDir, "muslim_organizer.sqlite");
        try (InputStream in = app.getAssets().open("muslim_organizer.sqlite")) {
            Files.copy(in, database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The azkarType extra is "type " plus the id, so the page's type label can be checked against
     * it. setup() runs the activity up to resumed.
     */
    static AzkarActivity start(int typeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AzkarActivity.class)
                .putExtra("typeId", typeId).putExtra("azkarType", "type " + typeId);
        return Robolectric.buildActivity(AzkarActivity.class, intent).setup().get();
    }

    /**
     * Calling setCurrentItem without smooth scrolling and then idling the main looper makes the
     * pager create that page. FragmentStateAdapter tags its fragments "f" plus the item id, which
     * by default equals the position.
     */
    static Fragment page(AzkarActivity activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.azkarPager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowEachTypesAzkarInTheAdaptersOrder() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor types = db.rawQuery("select distinct TypeID from azkar", null);
        while (types.moveToNext()) {
            int typeId = types.getInt(0);
            List<String[]> rows = new ArrayList<>();
            Cursor c = db.rawQuery("select ZekrContent, Fadl from azkar where TypeID = ? order by _id",
                    new String[] {String.valueOf(typeId)});
            while (c.moveToNext()) {
                // Inserting at index 0 reverses the rows, so the expected list runs from the
                // highest _id down. For example, ids 4, 7 and 9 give pages 0, 1 and 2 showing 9, 7
                // and 4.
                rows.add(0, new String[] {c.getString(0), c.getString(1)});
            }
            c.close();

            AzkarActivity activity = start(typeId);
            // There is one page for each row of the type.
            assertEquals(rows.size(), ((ViewPager2) activity.findViewById(R.id.azkarPager)).getAdapter().getItemCount());
            for (int position = 0; position < rows.size(); position++) {
                Fragment page = page(activity, position);
                assertArrayEquals(rows.get(position),
                        new String[] {text(page, R.id.azkarContent), text(page, R.id.azkarFadl)});
                // The position label counts from 1, so page 0 shows "1".
                assertEquals(String.valueOf(position + 1), text(page, R.id.azkarPosition));
                assertEquals("type " + typeId, text(page, R.id.azkarType));
            }
        }
        db.close();
    }

    @Test
    public void counterCountsDownOnEachTap() {
        Fragment page = page(start(1), 0);
        TextView counter = page.requireView().findViewById(R.id.azkarCounter);
        // The counter starts at the page's "repeat" argument and each click lowers it by one, so 3
        // becomes 1 after two clicks.
        int repeat = page.requireArguments().getInt("repeat");
        assertEquals(String.valueOf(repeat), counter.getText().toString());

        counter.performClick();
        counter.performClick();
        assertEquals(String.valueOf(repeat - 2), counter.getText().toString());
    }

    @Test
    public void shareSendsThePageAsPngThroughTheProvider() throws Exception {
        AzkarActivity activity = start(2);
        page(activity, 0).requireView().findViewById(R.id.azkarShare).performClick();
        Intent chooser = null;
        // The chooser may not start at once. The loop idles the main looper and polls every 50 ms,
        // and fails once 20 seconds have passed.
        for (long deadline = System.currentTimeMillis() + 20_000; chooser == null; Thread.sleep(50)) {
            assertTrue("no chooser", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.quarotro.islampro.azkarprovider", uri.getAuthority());
        // The image is written to azkar/zekr.png in the cache directory. The provider's query has
        // to report that file's name and its exact byte count.
        byte[] written = Files.readAllBytes(new File(app.getCacheDir(), "azkar/zekr.png").toPath());
        try (Cursor resolved = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(resolved.moveToFirst());
            assertEquals("zekr.png", resolved.getString(resolved.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(written.length, resolved.getLong(resolved.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The first four bytes must be the start of the PNG signature: 0x89, then the ASCII
        // letters "PNG".
        assertEquals((byte) 0x89, written[0]);
        assertEquals("PNG", new String(written, 1, 3, "US-ASCII"));
    }
}
