package com.quarotro.islampro.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import unnamed.Tasks;

/**
 * The app's start, run in Robolectric and printed screen by screen (run only when asked:
 * {@code mvn -B test -Dtest=StartWalkthrough -Dwalkthrough=true}).
 */
@RunWith(RobolectricTestRunner.class)
public class StartWalkthrough {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void walkThroughTheStart() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("walkthrough"));
        HomeTestSupport.initWorkManager();

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        print("SplashActivity (EULA slide)", splash);
        splash.findViewById(R.id.done_button).performClick();
        System.out.println("> Done without accepting -> toast \"" + ShadowToast.getTextOfLatestToast()
                + "\", still on " + (splash.isFinishing() ? "?" : "the EULA slide"));
        splash.findViewById(R.id.eula_checkbox).performClick();
        splash.findViewById(R.id.done_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("> accepted; system asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        }
        Activity data = follow(splash);
        print(data.getClass().getSimpleName() + " (copying the database)", data);
        HomeTestSupport.await(data::isFinishing);
        System.out.println("> copy done");

        MainActivity main = (MainActivity) follow(data);
        print("MainActivity (home, first tab)", main);
        ShadowActivity.PermissionsRequest location = shadowOf(main).getLastRequestedPermission();
        if (location != null && main.locationHelper == null) {
            System.out.println("> asks for the location permission: granted; the device reports Cairo (30.0444, 31.2357)");
            shadowOf(app).grantPermissions(location.requestedPermissions);
            main.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, new int[]{0, 0});
            Location here = new Location("fused");
            here.setLatitude(30.0444);
            here.setLongitude(31.2357);
            main.locationHelper.callback.onLocationResult(LocationResult.create(Collections.singletonList(here)));
            HomeTestSupport.await(() -> Tasks.getLocationInfo(app) != null);
            System.out.println("> saved location " + Tasks.getLocationInfo(app).getLatitude() + ", "
                    + Tasks.getLocationInfo(app).getLongitude() + ", quibla_degree "
                    + app.getSharedPreferences("application_settings", 0).getInt("quibla_degree", -1));
        }
        ((ViewPager2) main.findViewById(R.id.mainContainer)).setCurrentItem(1, false);
        print("MainActivity (home, second tab)", main);

        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        MainActivity home = (MainActivity) follow(again);
        System.out.println("\n> second launch: SplashActivity opens " + home.getClass().getSimpleName());
        print("MainActivity (home, first tab)", home);
        ((ViewPager2) home.findViewById(R.id.mainContainer)).setCurrentItem(1, false);
        print("MainActivity (home, second tab)", home);
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String title, Activity activity) throws InterruptedException {
        HomeTestSupport.await(() -> true);
        System.out.println("\n=== " + title + " ===");
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? safeName(view) : "";
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder(indent + "tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                line.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            System.out.println(line);
            return;
        }
        if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0))
                    .findViewHolderForAdapterPosition(pager.getCurrentItem());
            if (page != null) {
                dump(page.itemView, indent + "  ");
            }
            return;
        }
        if (view instanceof CheckBox) {
            System.out.println(indent + (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println(indent + "ProgressBar " + id + " (running)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent);
            }
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
