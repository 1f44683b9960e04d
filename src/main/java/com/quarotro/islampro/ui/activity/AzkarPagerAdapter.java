/*
 * Loads every azkar row of one TypeID from the app's SQLite file into memory when it is
 * constructed, then serves the rows to a ViewPager2 as one AzkarFragment page each. The list is
 * fixed after construction, so getItemCount and createFragment read the same snapshot. Each page
 * receives its text, fadl, repeat count, 1-based page number and the activity's azkarType through
 * a Bundle.
 */
package com.quarotro.islampro.ui.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quarotro.islampro.model.Zeker;

import java.util.ArrayList;

public final class AzkarPagerAdapter extends FragmentStateAdapter {

    public final AzkarActivity activity;
    public final ArrayList<Zeker> zekers;

    /**
     * activity supplies the package name and azkarType; host supplies the fragment manager and
     * lifecycle that host the pages.
     */
    public AzkarPagerAdapter(AzkarActivity activity, AzkarActivity host, int typeId){

        super(host.getSupportFragmentManager(), host.getLifecycle());
        this.activity = activity;

        String filePath = activity.getApplicationInfo().dataDir + "/muslim_organizer.sqlite";
        ArrayList<Zeker> zekers = new ArrayList<>();
        // Opening throws if the file is not in the data directory; the cursor and database are
        // closed once the rows have been copied into the list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE);
        Cursor c = db.rawQuery("select ZekrContent , ZekrNoOfRep , Fadl from azkar where TypeID = " + typeId + "  ;", null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and the pager shows zero pages.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            zekers.add(new Zeker(
                    c.getString(0),
                    c.getString(2),
                    c.getInt(1)
                    )
            );
            c.moveToNext();
        }
        c.close();
        db.close();
        this.zekers = zekers;
    }

    @Override
    public final int getItemCount() {
        return this.zekers.size();
    }

    @Override
    public final Fragment createFragment(int position) {

        // Pages run in reverse row order: with 5 rows, position 0 shows row 4 and position 4 shows
        // row 0, while the "position" argument is 1 and 5.
        Zeker zekr = zekers.get(this.zekers.size() - 1 - position);

        String content = zekr.content;
        String fadl =  zekr.fadl;
        int numberOfRepeat = zekr.numberOfRepeat;
        String type = activity.azkarType;

        Fragment fragment = new AzkarActivity.AzkarFragment();
        Bundle args = new Bundle();

        args.putInt("repeat", numberOfRepeat);
        args.putString("fadl", fadl);
        args.putString("content", content);
        args.putInt("position", position + 1);
        args.putString("type", type);

        fragment.setArguments(args);
        return fragment;
    }
}
