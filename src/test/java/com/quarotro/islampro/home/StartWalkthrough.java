/*
 * Prints a text dump of each screen of the first run instead of asserting, from the EULA slide
 * through the database copy to the home tabs and a second launch. Each step follows the activity
 * the previous one started, grants whatever permission it asked for, and prints the visible views
 * of its window. A Cairo fix is fed into MainActivity's location callback. Once the resulting
 * place is saved, the walkthrough prints quibla_degree and shows the second tab.
 */
package com.quarotro.islampro.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.tabs.TabLayout;
import com.quarotro.islampro.R;
import com.quarotro.islampro.ui.activity.MainActivity;
import com.quarotro.islampro.ui.activity.SplashActivity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.Collections;

import unnamed.SavedLocation;

/** The start, screen by screen; runs only when asked: mvn -B test -Dtest=StartWalkthrough -Dwalkthrough=true */
@RunWith(RobolectricTestRunner.class)
public class StartWalkthrough {

    @Test
    public void walkThroughTheStart() throws Exception {
        // Without -Dwalkthrough=true the assumption fails and JUnit reports the test as skipped,
        // so ordinary runs print nothing.
        Assume.assumeTrue(Boolean.getBoolean("walkthrough"));
        HomeTestSupport.initWorkManager();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        print("SplashActivity (EULA slide)", splash);
        splash.findViewById(R.id.done_button).performClick();
        say("Done without accepting: toast \"" + ShadowToast.getTextOfLatestToast() + "\", the slide stays");
        splash.findViewById(R.id.eula_checkbox).performClick();
        splash.findViewById(R.id.done_button).performClick();
        // The done click, now with the checkbox ticked, has requested a permission, and granting
        // it lets the splash move on.
        grant(splash, "accepted; ");
        Activity data = follow(splash);
        print("DataActivity (copying the database)", data);
        // DataActivity finishes itself once the copy is over and MainActivity has been started.
        HomeTestSupport.await(data::isFinishing);

        MainActivity main = (MainActivity) follow(data);
        print("MainActivity (home, first tab)", main);
        // Grants whatever MainActivity asked for when it started; the empty prefix leaves the
        // printed line bare.
        grant(main, "");
        Location cairo = new Location("fused");
        cairo.setLatitude(30.0444);
        cairo.setLongitude(31.2357);
        say("the device reports Cairo (30.0444, 31.2357)");
        // Delivers the fix by calling the helper's callback directly, as the fused provider would.
        main.locationHelper.callback.onLocationResult(LocationResult.create(Collections.singletonList(cairo)));
        // Polls, draining the looper, until a location has been saved.
        HomeTestSupport.await(() -> SavedLocation.loadLocation(main) != null);
        say("saved; quibla_degree " + main.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1));
        showTab(main, 1);

        // The accepted EULA and the copied database are still present, so the splash's next
        // started activity is MainActivity.
        MainActivity again = (MainActivity) follow(Robolectric.setupActivity(SplashActivity.class));
        say("second launch: SplashActivity opens MainActivity");
        print("MainActivity (home, first tab)", again);
        showTab(again, 1);
    }

    private static void say(String line) {
        System.out.println("> " + line);
    }

    private static void grant(Activity activity, String prefix) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        say(prefix + "the system asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    private static Activity follow(Activity from) throws Exception {
        Intent next;
        // Skips started intents that name no component, such as the settings action, and takes the
        // first one that names an activity class; if the queue runs out first, next is null and
        // this throws NullPointerException.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next.getComponent() == null);
        // Builds the named activity with the same intent, so its extras reach it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static void showTab(MainActivity main, int position) throws InterruptedException {
        ((ViewPager2) main.findViewById(R.id.mainContainer)).setCurrentItem(position, false);
        print("MainActivity (home, tab " + (position + 1) + ")", main);
    }

    private static void print(String title, Activity activity) throws InterruptedException {
        // An always-true condition drains the main looper once, letting pending layout and posted
        // work land before the dump.
        HomeTestSupport.await(() -> true);
        System.out.println("\n=== " + title + " ===");
        dump(activity.getWindow().getDecorView());
    }

    private static void dump(View view) {
        // Invisible and gone views are skipped along with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above 0xffffff are looked up by resource name; smaller ones, such as
        // View.NO_ID, print without a name.
        String id = view.getId() > 0xffffff ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println((i == tabs.getSelectedTabPosition() ? "tab (selected): " : "tab: ") + tabs.getTabAt(i).getText());
            }
        } else if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0; only the current
            // page is dumped, and nothing is printed when that page has no view holder yet.
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
            if (page != null) {
                dump(page.itemView);
            }
        } else if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((id.isEmpty() ? "" : id + ": ") + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            // A visible ProgressBar prints only its id name.
            System.out.println(id + " (running)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
