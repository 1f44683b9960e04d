/*
 * The background step copies the bundled asset into a side file and renames it into place,
 * skipping the copy when a file already sits at the target. The main-thread step then flags
 * DataActivity. It opens MainActivity only while that screen is resumed; otherwise it sets only
 * the flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quarotro.islampro.ui.activity.DataActivity;
import com.quarotro.islampro.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the azkar database shipped in assets to the app's data folder, where AzkarPagerAdapter
 * opens it, unless it is already there; then lets DataActivity move on to MainActivity.
 */
public final class DataCopyTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * The same name serves as the asset name and as the file name in the data folder.
     */
    public static final String DATABASE_NAME = "muslim_organizer.sqlite";

    private final Activity activity;

    public DataCopyTask(Activity activity) {
        this.activity = activity;
    }

    /** The copy's place: {@code /data/data/<package>/muslim_organizer.sqlite} on a device. */
    public static File databaseFile(Context context) {
        return new File(context.getApplicationInfo().dataDir, DATABASE_NAME);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File target = databaseFile(activity);
        // Any existing file counts as done; its contents are not compared with the asset.
        if (target.exists()) {
            return true;
        }
        // Writing beside the target and renaming at the end means an interrupted copy never leaves
        // a half-written file under the real name, which the exists check above would then accept.
        File partial = new File(target.getPath() + ".part");
        try (InputStream in = activity.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed read or write is reported under this event name and ends the task with
            // false.
            SavedLocation.reportError(activity, "database_copy_failed", e);
            return false;
        }
        // If the rename fails the .part file stays behind; onPostExecute behaves the same whatever
        // this result is.
        return partial.renameTo(target);
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        if (activity instanceof DataActivity) {
            DataActivity dataActivity = (DataActivity) activity;
            dataActivity.dataCopied = true;
            // While the screen is paused, only the flag is set and no activity is started here.
            if (dataActivity.isResumed) {
                dataActivity.startActivity(new Intent(dataActivity, MainActivity.class));
                dataActivity.finish();
            }
        }
    }
}
