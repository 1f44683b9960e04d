/*
 * Lets the user pick a location, either from a map page or from search suggestions in the action
 * bar. onCreate reads from the intent extras which caller launched the screen and creates a
 * suggestions view model and a place-details view model, both scoped to this activity. Only when
 * the active network has internet does it add a map page, which observes the place-details
 * results. The tab strip is filled by hand with one text tab per page, and selecting a tab moves
 * the ViewPager. onCreateOptionsMenu repeats the internet check and wires the search view: query
 * text goes to one listener, view-model results feed the suggestion list, and a picked suggestion
 * goes to PlaceSuggestionListener.
 */
package com.quarotro.islampro.ui.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.viewpager.widget.ViewPager;

import at.markushi.ui.RevealColorView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.quarotro.islampro.R;
import com.quarotro.islampro.model.FragsInfo;
import com.quarotro.islampro.ui.fragments.MapFragment;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.LinkedList;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BottomInsetListener;
import unnamed.PlaceSuggestionListener;
import unnamed.ClickListener;
import unnamed.EventProperties;
import unnamed.FieldTaskList;
import unnamed.LiveDataObserver;
import unnamed.PlaceDetailsViewModel;
import unnamed.PlaceDetailsRepository;
import unnamed.SuggestionsViewModel;
import unnamed.TabsPagerAdapter;
import unnamed.PlaceSearchRepository;
import unnamed.ViewModelFactory;

/**
 * 视图 Activity 类
 *
 * 选择地理位置窗口
 *
 */
public class SelectLocationTabsActivity extends AppCompatActivity implements MaterialTabListener {

    /**
     * Set to this at the start of onCreate; showLoadingDialog and the menu code use it as their
     * context, so neither may run before onCreate.
     */
    public SelectLocationTabsActivity activity;
    public LatLng selectedLatLng;
    public String selectedPlaceName;

    /**
     * Launch-mode flags. They stay false when the intent carries neither extra, and prayerKey and
     * prayerValue are filled only in the settings mode.
     */
    public boolean isFromLocationButton = false;
    public boolean invokeFromSettings = false;
    public String prayerKey;
    public Integer prayerValue;

    public SuggestionsViewModel suggestionsViewModel;
    public PlaceDetailsViewModel placeDetailsViewModel;
    public ProgressDialog progressDialog;
    public static final int defaultIndex = 0;

    public ViewPager viewPager;

    /**
     * Shows an indeterminate dialog that back and outside touches cannot dismiss. Each call
     * replaces the progressDialog reference, so only the latest dialog is reachable through it.
     */
    public final void showLoadingDialog(){
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Both view models come from a provider bound to this activity, so the search menu and the
        // map page observe the same instances.
        suggestionsViewModel = (SuggestionsViewModel) AppUtils.createViewModelProvider(this, new ViewModelFactory(1, new PlaceSearchRepository(16))).get(SuggestionsViewModel.class);
        placeDetailsViewModel = (PlaceDetailsViewModel) AppUtils.createViewModelProvider(this, new ViewModelFactory(0, new PlaceDetailsRepository(5))).get(PlaceDetailsViewModel.class);

        // check if this called from button
        if (getIntent().hasExtra("IsFromLocationBtn")){
            // The extras are checked in order, so if both are present only IsFromLocationBtn is
            // used. With neither, an analytics error event is logged and the screen still opens.
            Bundle extras = getIntent().getExtras();
            this.isFromLocationButton = extras.getBoolean("IsFromLocationBtn", false);
        } else if (getIntent().hasExtra("InvokeFromSettings")) {
            this.invokeFromSettings = getIntent().getExtras().getBoolean("InvokeFromSettings", false);
            this.prayerKey = getIntent().getExtras().getString("PRAYING_KEY");
            // getInt returns 0 when PRAYING_VALUE is absent.
            this.prayerValue = getIntent().getExtras().getInt("PRAYING_VALUE");
        } else {
            Analytics tracker = Analytics.getInstance(activity);
            EventProperties event = new EventProperties();
            event.values.put("error", "cannot find IsFromLocationBtn value");
            tracker.logEvent( "prayerLocationError", event);
        }

        setContentView(R.layout.activity_select_location_tabs);

        ((Button)findViewById(R.id.select_place_btn)).setOnClickListener(new ClickListener(4, this));

        // Set ToolBar
        Toolbar toolbar = findViewById(R.id.selectLocationToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // add fragments
        LinkedList<FragsInfo> fragments = new LinkedList<>();
        // No active network gives null capabilities, which counts as offline. Then no map page is
        // added, the pager has zero pages and the tab loop below does nothing.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capability = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capability != null ? capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) : false){
            MapFragment mapFragment = new MapFragment();
            // The map fragment holds this activity directly. Its observer is tied to this
            // activity's lifecycle, so LiveData stops delivering once the activity is destroyed.
            mapFragment.hostActivity = this;

            fragments.add(new FragsInfo("Map", mapFragment));

            placeDetailsViewModel.results.observe(this, new LiveDataObserver(1, mapFragment));
        }

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(activity.getSupportFragmentManager(), 0);
        // The page list is assigned before the adapter is attached, and the tab loop walks the
        // same list, so tab i and page i always match.
        pagerAdapter.fragments = fragments;
        it.neokree.materialtabs.MaterialTabHost tabHost = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.selectLocationContainer);
        viewPager.setAdapter(pagerAdapter);
        viewPager.beginFakeDrag();
        for (int i = 0; i < pagerAdapter.fragments.size(); i++) {
            // 创建标签
            Context context = tabHost.getContext();
            // Each tab is built field by field: the host's icon flag chooses the layout, and the
            // tab listens to touches on its own view.
            MaterialTab tab = new MaterialTab();
            boolean hasIcons = tabHost.j;
            tab.hasIcon = hasIcons;
            tab.density = context.getResources().getDisplayMetrics().density;
            tab.resources = context.getResources();
            if (!hasIcons) {
                tab.completeView = LayoutInflater.from(context).inflate(R.layout.material_tab, null);
                tab.text = (TextView) tab.completeView.findViewById(R.id.materialTabText);
            } else {
                tab.completeView = LayoutInflater.from(context).inflate(R.layout.material_tab_icon, null);
                tab.icon = (ImageView) tab.completeView.findViewById(R.id.materialTabIcon);
            }
            tab.background = (RevealColorView) tab.completeView.findViewById(R.id.reveal);
            tab.selector = (ImageView) tab.completeView.findViewById(R.id.materialTabSelector);
            tab.completeView.setOnTouchListener(tab);
            tab.active = false;
            tab.textColor = -1;

            // 设置标签文字
            String name = fragments.get(i).getName();
            if (hasIcons) {
                // Icon mode is rejected only after the icon layout has been inflated, so with
                // icons enabled onCreate throws on the first tab whenever the map page exists.
                throw new RuntimeException("You had setted tabs with icons, uses icons instead text");
            }
            // Locale.US keeps upper-casing independent of the device language: "Map" becomes "MAP"
            // in every locale.
            tab.text.setText(name.toUpperCase(Locale.US));
            // The activity receives tab events, and onTabSelected turns them into page changes.
            tab.listener = this;

            // 将标签加入标签栏并设置颜色
            tab.textColor = tab.accentColor = tabHost.f;
            int primaryColor = tab.primaryColor = tabHost.e;
            tab.background.setBackgroundColor(primaryColor);
            // This replaces the textColor assigned from the accent colour two lines up, and only
            // this later value reaches the text view.
            int textColor = tab.textColor = tabHost.g;
            TextView textView = tab.text;
            if (textView != null) {
                textView.setTextColor(textColor);
            }
            int iconColor = tabHost.h;
            ImageView iconView = tab.icon;
            if (iconView != null) {
                iconView.setColorFilter(iconColor);
            }
            LinkedList tabs = tabHost.i;
            // position is the list size before adding, so tabs are numbered 0, 1, 2 in insertion
            // order, the same indices the pager uses.
            tab.position = tabs.size();
            tabs.add(tab);
            if (tabs.size() == 4 && !hasIcons) {
                tabHost.m = true;
            }
            if (tabs.size() == 6 && hasIcons) {
                tabHost.m = true;
            }
        }

        if(invokeFromSettings) {
            // A duration of 0 is Snackbar.LENGTH_LONG.
            Snackbar.make(findViewById(R.id.tabs), getResources().getText(R.string.select_location_prompt), 0).show();
        }

        final View selectPlaceButton = findViewById(R.id.select_place_btn);

        // Store the initial margin values
        final ViewGroup.LayoutParams lp = selectPlaceButton.getLayoutParams();
        // The layout's bottom margin is read once, before any insets arrive, and handed to
        // BottomInsetListener as its base value; non-margin layout params count as 0.
        final int initialMarginBottom = lp instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) lp).bottomMargin : 0;

        BottomInsetListener listener = new BottomInsetListener(initialMarginBottom);
        ViewCompat.setOnApplyWindowInsetsListener(selectPlaceButton, listener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The check runs again each time the menu is created. When offline, no search item is
        // inflated and only the parent's menu handling runs.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capability = cm.getNetworkCapabilities(cm.getActiveNetwork());

        if (capability != null ? capability.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) : false){
            getMenuInflater().inflate(R.menu.menu_search, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();

            // Assumes current activity is the searchable activity
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            String[] from = new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1};
            int[] to = new int[]{R.id.search_suggestion};
            // The adapter starts with no cursor and maps the first suggestion text column onto
            // R.id.search_suggestion, so it shows no rows until it is given a cursor.
            SimpleCursorAdapter suggestionsAdapter = new SimpleCursorAdapter(activity, R.layout.search_suggestion, null, from, to,
                    CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            searchView.setSuggestionsAdapter(suggestionsAdapter);

            searchView.setOnQueryTextListener(new FieldTaskList(21, this));

            // Suggestion results are observed with this activity as the lifecycle owner, feeding
            // the adapter built above.
            suggestionsViewModel.results.observe(this, new LiveDataObserver(2, suggestionsAdapter));

            searchView.setOnSuggestionListener(new PlaceSuggestionListener(this, searchView, 2, false));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow finishes here; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // The tab's position equals its page index, as set while the tabs were built.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }
}
