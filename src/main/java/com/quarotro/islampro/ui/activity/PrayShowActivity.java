/*
 * Shows one day in both Gregorian and UmmalquraCalendar form, together with that day's prayer
 * times for a location. onCreate resolves the location in this order: the world-prayer JSON
 * setting when the intent asks for it, then the saved location, then a placeholder. The day comes
 * from a SimpleDate JSON extra, and both calendars are derived from it before the text views are
 * filled. The Gregorian day, month and year feed PrayerTimesHelper, and the resulting dates go to
 * FieldTaskList to fill the list.
 */
package com.quarotro.islampro.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.gson.Gson;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.LocationInfo;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.Checks;
import unnamed.ViewUtil;
import unnamed.FieldTaskList;
import unnamed.GeocoderHelper;
import unnamed.PrayerTimesHelper;
import unnamed.SimpleDate;
import unnamed.SavedLocation;

/**
 * 视图 Activity 类
 *
 * 显示祈祷界面
 *
 */
public class PrayShowActivity extends AppCompatActivity {

    public LocationInfo location;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praying);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);        // 设置toolbar为ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);    //在toolbar显示返回箭头

        // 时间信息
        TextView gregorianDayOfMonth = findViewById(R.id.prayerGregorianDayOfMonth);    // 公历天数
        TextView gregorianMonth = findViewById(R.id.prayerGregorianMonth);              // 公历月
        TextView dayOfWeek = findViewById(R.id.prayerDayOfWeek);                        // 周
        TextView islamicDayOfMonth = findViewById(R.id.prayerIslamicDayOfMonth);        // 教历天数
        TextView islamicMonth = findViewById(R.id.prayerIslamicMonth);                  // 教历月
        TextView country = findViewById(R.id.countryTextView);                          // 国家
        TextView city = findViewById(R.id.upcomingPrayerNameAndTime);                   // 城市
        TextView calendarDayOfWeek = findViewById(R.id.calendarDayOfWeek);              // 教历年
        TextView nearTextView = findViewById(R.id.locationNearTextView);                // 靠近
        nearTextView.setVisibility(View.INVISIBLE);

        // Any failure while reading a stored location is swallowed here and leaves location null,
        // so the placeholder below takes over.
        try {
            // 获取当前位置信息
            if (getIntent().getBooleanExtra("useWorldPrayerLocation", false)) {
                try {
                    SharedPreferences preferences = getSharedPreferences("application_settings", Context.MODE_PRIVATE);
                    Gson gson = new Gson();
                    // A missing key yields an empty string, which Gson turns into null, so
                    // SavedLocation is tried next; a parse error is caught and has the same
                    // effect.
                    this.location = (LocationInfo) gson.fromJson(preferences.getString("country_popup", ""), LocationInfo.class);
                } catch (Throwable t) {
                    this.location = null;
                }
            }

            if (this.location == null) {
                this.location = SavedLocation.loadLocation(this);
            }
        } catch (Exception ignored) {
        }

        // 如果位置为空，则使用无位置初始化位置信息
        if (this.location == null) {
            // The placeholder sits at 0,0 and uses the no-location text for both country and city,
            // so the code below can read location without null checks.
            this.location = new LocationInfo(0F, 0F, getResources().getString(R.string.no_location), getResources().getString(R.string.no_location));
        }

        new GeocoderHelper(this).setLocation(this.location.getLatitude(), this.location.getLongitude());

        // 设置城市、国家
        if (this.location != null) {
            city.setText(getString(R.string.near_location, this.location.getCity()));
            country.setText(this.location.getCountry());
        }

        // 获取传入用户时间
        String dateInfo = getIntent().getStringExtra("date");
        // The caller must pass a "date" extra holding SimpleDate JSON; without it, date is null
        // and the year check below throws.
        SimpleDate date = (SimpleDate) new Gson().fromJson(dateInfo, SimpleDate.class);
        GregorianCalendar gregorianCalendar;
        UmmalquraCalendar ummalquraCalendar;

        // 小于1600的年份按教历处理，否则按公历处理
        if (date.year < 1600) {
            // Year 1599 builds the UmmalquraCalendar first and converts its instant to Gregorian,
            // while 1600 does the reverse. date.month is passed straight through, and
            // GregorianCalendar counts months from 0.
            ummalquraCalendar = new UmmalquraCalendar(date.year, date.month, date.day);
            gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.setTime(ummalquraCalendar.getTime());
        } else {
            gregorianCalendar = new GregorianCalendar(date.year, date.month, date.day);
            ummalquraCalendar = new UmmalquraCalendar();
            ummalquraCalendar.setTime(gregorianCalendar.getTime());
        }

        // 设置公历日
        gregorianDayOfMonth.setText(NumberFormat.getInstance().format(gregorianCalendar.get(Calendar.DAY_OF_MONTH)));
        // 设置公历月
        gregorianMonth.setText(Checks.formatMonthName(this, gregorianCalendar));
        // 设置教历日
        islamicDayOfMonth.setText(NumberFormat.getInstance().format(ummalquraCalendar.get(Calendar.DAY_OF_MONTH)));
        // 设置教历月
        islamicMonth.setText(Checks.formatMonthName(this, ummalquraCalendar));
        // 设置教历年
        calendarDayOfWeek.setText(NumberFormat.getInstance().format(ummalquraCalendar.get(Calendar.YEAR)));
        // 记录今天周几
        dayOfWeek.setText(ummalquraCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

        // Day, month and year are passed in that order, and the month is still 0-based as
        // Calendar.MONTH returns it.
        Date[] dates = PrayerTimesHelper.forDate(
                getApplicationContext(),
                this.location,
                gregorianCalendar.get(Calendar.DAY_OF_MONTH),
                gregorianCalendar.get(Calendar.MONTH),
                gregorianCalendar.get(Calendar.YEAR)
        ).getDates();

        // The adapter is bound to the recycler view before showPrayerTimes fills it from the
        // computed dates and the UmmalquraCalendar.
        FieldTaskList adapter = new FieldTaskList(this, (RecyclerView) findViewById(R.id.recycler_view));
        adapter.showPrayerTimes(this, dates, ummalquraCalendar);

        ViewUtil.applyInsets(findViewById(R.id.recycler_view));
    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, just closes the screen.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return true;
    }
}
