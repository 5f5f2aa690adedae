/*
 * Robolectric tests of the main activity's tab screen. Each test builds a fully set-up
 * CoreActivity, switches tabs by clicking children of the tabs container and idling the main
 * looper, then checks what is shown. They cover the three labelled tabs and their pages, the home
 * images, the map list's link actions and the fixed portrait orientation. The expected counts
 * depend on the bundled assets: two home images and three map places.
 */
package com.calrario.freshstamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.freshstamp.webview.FullWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {

    private CoreActivity activity;

    @Before
    public void start() {
        // setup() drives the activity through its lifecycle until it is visible, so the first page
        // is in the view tree before any test runs.
        activity = Robolectric.buildActivity(CoreActivity.class).setup().get();
    }

    private void selectTab(int index) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(index).performClick();
        // Idling runs work the click posted to the main looper, such as the page change, before
        // the assertions inspect the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenHasThreeTabsThatSwitchThePage() {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tabs);
        String[] labels = {"Home", "Loyalty", "Map"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each tab is a group whose first child is the label TextView. Its top compound
            // drawable, index 1, is the tab icon.
            TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            assertEquals(labels[i], tab.getText().toString());
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        assertTrue(activity.findViewById(R.id.lLayHome).isShown());

        selectTab(2);
        assertTrue(activity.findViewById(R.id.lvMap).isShown());
        assertFalse(activity.findViewById(R.id.lLayHome).isShown());
        View map = activity.findViewById(R.id.lvMap);
        // Focuses the map list and opens the soft keyboard on it, so the switch back to Home can
        // be checked to hide the keyboard.
        shadowOf(activity).setCurrentFocus(map);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(map, 0);
        selectTab(0);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(activity.findViewById(R.id.lLayHome).isShown());
        assertFalse(activity.findViewById(R.id.lvMap).isShown());
    }

    @Test
    public void homeShowsTheImagesOfItsAsset() {
        ViewGroup images = (ViewGroup) activity.findViewById(R.id.lLayHome);
        assertEquals(2, images.getChildCount());
        assertNotNull(((ImageView) images.getChildAt(0)).getDrawable());
        // The background of the home layout's parent must be a ColorDrawable of
        // home_background_color. The cast fails if it is any other drawable type.
        assertEquals(activity.getColor(R.color.home_background_color),
                ((ColorDrawable) ((View) images.getParent()).getBackground()).getColor());
    }

    @Test
    public void mapPlacesOpenTheirLinks() {
        selectTab(2);
        ListView places = (ListView) activity.findViewById(R.id.lvMap);
        assertEquals(3, places.getAdapter().getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertEquals("Call the shop", ((TextView) row.findViewById(R.id.firstRow)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgViewURL).getVisibility());

        // The first place's link is a phone number, so the tap starts a dial intent whose tel: URI
        // carries the number without whitespace.
        places.performItemClick(null, 0, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+442079460000", dial.getDataString());

        // The second link is a web address, opened in FullWebView with the address in the
        // appSplashUrl extra.
        places.performItemClick(null, 1, 1);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://freshstamp.example.com", web.getStringExtra("appSplashUrl"));

        // The third link is neither kind, so nothing starts and the invalid-link toast appears
        // instead.
        places.performItemClick(null, 2, 2);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.str_map_invalid_link), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The land qualifier starts the configuration in landscape, yet the activity still requests
     * portrait.
     */
    @Test
    @Config(qualifiers = "land")
    public void staysInPortraitWhenStartedInLandscape() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
