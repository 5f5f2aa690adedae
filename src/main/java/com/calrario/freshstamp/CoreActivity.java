/*
 * Runs the app's main tabbed screen: a fixed toolbar, a tab strip and a ViewPager whose pages are
 * built from the features array. onCreate loads the settings asset, sets the layout and starts the
 * Geowave calls, then builds the pager before linking the tab layout to it. Only after that does
 * it swap each tab for a custom icon-and-label view, because getTabAt needs the tabs that
 * setupWithViewPager creates from the adapter. Any tab change hides an open soft keyboard, and the
 * activity is registered with Geowave on each resume and released on destroy.
 */
package com.calrario.freshstamp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calrario.freshstamp.home.HomeFragment;
import com.calrario.freshstamp.html.HtmlFragment;
import com.calrario.freshstamp.loyalty.LoyaltyCoreFragment;
import com.calrario.freshstamp.map.MapFragment;
import com.calrario.freshstamp.pdfreader.PdfReader;
import com.calrario.freshstamp.pinpoint.PinpointFragment;
import com.calrario.freshstamp.utilities.Utilities;
import com.calrario.geowavesdk.Geowave;

import java.util.ArrayList;
import java.util.List;

public class CoreActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener,
                                                               MapFragment.OnFragmentInteractionListener,
                                                               HtmlFragment.OnFragmentInteractionListener,
                                                               LoyaltyCoreFragment.OnFragmentInteractionListener,
                                                               PinpointFragment.OnFragmentInteractionListener,
                                                               PdfReader.OnFragmentInteractionListener {

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Reused for every custom tab view inflated in setupTabIcons, so after the loop it holds only
     * the last one.
     */
    private TextView tab;

    /**
     * Array order sets page and tab order, and each position is also the idx given to
     * validateIcons and the first newInstance argument; "Loyalty" is position 1. Each entry must
     * match a case in setupViewPager so that the pager has one page per entry, which setupTabIcons
     * relies on.
     */
    String features[] = new String[] {"Home", "Loyalty", "Map"};

    /**
     * Keeps fragments and titles in two parallel lists, so one position gives both the page and
     * its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position; a position past the list end throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists in one call so their positions never drift apart; all calls happen
         * before setAdapter in setupViewPager.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These are the lowercase tags such as "home"; the text shown on the tab comes from
            // the custom view set in setupTabIcons instead.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs after the call in onCreate, so the activity is registered
        // twice.
        Geowave.initWithActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Geowave.destroyActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the asset named by the str_app_settings string before any view or fragment is
        // created.
        Utilities.loadJSONFromAsset(getApplicationContext(), getResources().getString(R.string.str_app_settings));
        setContentView(R.layout.activity_core);
        Geowave.initWithActivity(this);
        // Push and location services are started only after initWithActivity has been given this
        // activity.
        Geowave.startUsingPushNotifications();
        Geowave.startUsingLocationServices();
        // Portrait keeps the screen in portrait, so it does not rotate with the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.interface_text_color));
        setSupportActionBar(toolbar);
        // Scroll flags of 0 pin the toolbar so it does not scroll out of view with page content.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which creates one tab per page using
        // getPageTitle.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Must follow setupWithViewPager, since it fetches each tab by index.
        setupTabIcons();
        
        // Hide an open keyboard whenever the tab selection changes
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCurrentFocus is null when nothing has focus; the check keeps hideKeyboard
                // from calling getWindowToken on null.
                View view = getCurrentFocus();
                if (view != null) {
                    hideKeyboard(view);
                }
                // The pager follows the tab position here, so tab 2 shows the third fragment.
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = getCurrentFocus();
                if (view != null) {
                    hideKeyboard(view);
                }
                // onTabSelected for the new tab sets the page.
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View view = getCurrentFocus();
                if (view != null) {
                    hideKeyboard(view);
                }
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; flag 0 requests no special
     * hide behaviour.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * For each feature, resolves its icon, tints it, and sets a custom tab view showing the icon
     * above the capitalised name.
     */
    private void setupTabIcons() {
        for (int x = 0; x < features.length; x++) {
            int resourceID = validateIcons(x);
            Drawable icon = ContextCompat.getDrawable(getApplicationContext(),resourceID);

            // mutate gives this tab its own drawable state, so the tint does not spread to other
            // users of the same icon resource.
            icon.mutate().setColorFilter(getResources().getColor(R.color.tabbar_icon_color), PorterDuff.Mode.SRC_IN);
            // Inflated with no parent because TabLayout attaches it through setCustomView.
            tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

            // The icon goes in the top slot, so it sits above the label.
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

            // [START] Uppercase the first character
            String cap = features[x];
            // "loyalty" becomes "Loyalty"; an empty entry would make substring(0, 1) throw, so
            // entries must be non-empty.
            cap = cap.substring(0, 1).toUpperCase() + cap.substring(1);
            tab.setText(cap);
            tab.setTextColor(getResources().getColor(R.color.tabbar_icon_color));

            // [END] Uppercase the first character

            tabLayout.getTabAt(x).setCustomView(tab);


        }
    }

    /**
     * Maps each feature name, compared in lowercase, to a fragment; each fragment gets its array
     * position as a string and its lowercase name. The default array gives Home("0","home"),
     * Loyalty("1","loyalty") and Map("2","map").
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        int index = 0;
        for (String setting : features) {
            switch (setting.toLowerCase()) {
                case "home":
                    adapter.addFrag(HomeFragment.newInstance(String.valueOf(index), setting.toLowerCase()), "home");
                    break;
                case "map":
                    adapter.addFrag(MapFragment.newInstance(String.valueOf(index), setting.toLowerCase()), "map");
                    break;
                case "html":
                    adapter.addFrag(HtmlFragment.newInstance(String.valueOf(index), setting.toLowerCase()), "html");
                    break;
                case "loyalty":
                    adapter.addFrag(LoyaltyCoreFragment.newInstance(String.valueOf(index), setting.toLowerCase()), "loyalty");
                    break;
                case "pdf":
                    adapter.addFrag(PdfReader.newInstance(String.valueOf(index), setting.toLowerCase()), "pdf");
                    break;
                case "pinpoint":
                    adapter.addFrag(PinpointFragment.newInstance(String.valueOf(index), setting.toLowerCase()), "pinpoint");
                    break;
            }
            // Incremented even when no case matched, so index always equals the array position.
            index++;
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Empty handler, so interactions reported through it are ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {}

    /**
     * Builds a drawable name from the str_app_feature_ico format and idx, then looks up its id; 0
     * means no such drawable, and the RuntimeException, with its message from str_err_icon_file,
     * stops startup. When found, the lookup is repeated and its id returned.
     */
    private int validateIcons(int idx) {
        if (getResources().getIdentifier(
                       getResources().getString(R.string.str_app_feature_ico, idx), "drawable", getPackageName()) == 0)
           throw new RuntimeException(getResources().getString(R.string.str_err_icon_file, idx));

        else return getResources().getIdentifier(
                   getResources().getString(R.string.str_app_feature_ico, idx), "drawable", getPackageName());

    }

}
