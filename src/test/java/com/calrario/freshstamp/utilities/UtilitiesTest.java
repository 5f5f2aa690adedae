/*
 * Checks, under Robolectric, the Utilities helpers against the app's real assets and resources.
 * The bundled settings and feature JSON files are loaded and parsed. Their feature order, theme
 * colours and loyalty values are compared with the compiled colour, string and integer resources,
 * so each pair must be changed together. The other tests fix the message thrown for an absent
 * asset, how verifyURLTypeIsValidOne sorts text in its two forms, and what saveToPreferences
 * writes.
 */
package com.calrario.freshstamp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.calrario.freshstamp.R;
import com.calrario.freshstamp.SettingsEntity;
import com.calrario.freshstamp.home.HomeEntity;
import com.calrario.freshstamp.loyalty.LoyaltyEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Robolectric builds a fresh application for each test, so preferences written in one test do
     * not reach another.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both sides become packed ARGB ints. For example, "#FF0000" parses to 0xFFFF0000, which a red
     * colour resource also resolves to.
     */
    private void assertColor(int resource, String value) {
        assertEquals(context.getColor(resource), Color.parseColor(value));
    }

    @Test
    public void shippedAssetsParseAndAgreeWithTheApp() {
        // The asset's file name comes from a string resource, so renaming the file means changing
        // that resource as well.
        SettingsEntity settings = SettingsEntity.objectFromData(
                Utilities.loadJSONFromAsset(context, context.getString(R.string.str_app_settings)));
        // The order matters: index 0 must be Home and index 1 Loyalty, because those indices pick
        // the feature files loaded below.
        assertEquals(3, settings.getFeatures().size());
        assertEquals("Home", settings.getFeatures().get(0).getName());
        assertEquals("Loyalty", settings.getFeatures().get(1).getName());
        assertEquals("Map", settings.getFeatures().get(2).getName());
        SettingsEntity.ThemeStore theme = settings.getTheme();
        assertColor(R.color.interface_color, theme.getInterfaceColor());
        assertColor(R.color.interface_text_color, theme.getInterfaceTextColor());
        assertColor(R.color.tabbar_icon_color, theme.getTabBarIconColor());
        assertColor(R.color.home_background_color, theme.getHomeBackgroundColor());
        assertColor(R.color.loyalty_background_color, theme.getLoyaltyBackgroundColor());
        assertColor(R.color.loyalty_text_color, theme.getLoyaltyTextColor());
        assertColor(R.color.loyalty_button_color, theme.getLoyaltyButtonColor());
        assertColor(R.color.loyalty_button_text_color, theme.getLoyaltyButtonTextColor());

        HomeEntity home = HomeEntity.objectFromData(
                Utilities.loadJSONFromAsset(context, context.getString(R.string.str_app_feature, 0)));
        assertEquals(2, home.getHome().getImages().size());

        LoyaltyEntity.LoyaltyStore loyalty = LoyaltyEntity.objectFromData(
                Utilities.loadJSONFromAsset(context, context.getString(R.string.str_app_feature, 1))).getLoyalty().get(0);
        assertEquals(context.getString(R.string.loyalty_qrcode), loyalty.getQr_code_key());
        assertEquals(context.getResources().getInteger(R.integer.no_of_stamps), loyalty.getStamps_number());
        assertEquals(context.getResources().getInteger(R.integer.loyaly_min_time_checkins), loyalty.getTime_between_check_in());
    }

    @Test
    public void missingAssetThrowsItsName() {
        // fail() throws AssertionError, which is not a RuntimeException. It escapes the catch, so
        // the test fails if no exception was thrown.
        try {
            Utilities.loadJSONFromAsset(context, "missing.json");
            fail();
        } catch (RuntimeException e) {
            // The file name is appended straight after the colon, with no space.
            assertEquals("Problem loading json file:missing.json", e.getMessage());
        }
    }

    @Test
    public void linksAreClassified() {
        // The boolean form accepts a phone number or a web address and rejects free text such as
        // opening hours. Passing true instead returns the kind as a string.
        assertTrue(Utilities.verifyURLTypeIsValidOne("+44 20 7946 0000"));
        assertTrue(Utilities.verifyURLTypeIsValidOne("https://freshstamp.example.com"));
        assertFalse(Utilities.verifyURLTypeIsValidOne("Mon-Fri 8-18"));
        assertEquals("PhoneNumber", Utilities.verifyURLTypeIsValidOne("+44 20 7946 0000", true));
        assertEquals("WebURL", Utilities.verifyURLTypeIsValidOne("https://freshstamp.example.com", true));
        assertEquals("Wrong URL type", Utilities.verifyURLTypeIsValidOne("Mon-Fri 8-18", true));
    }

    @Test
    public void saveToPreferencesStoresEmailAndOptIn() {
        Utilities.saveToPreferences(context, "settings", "email", "ann@example.com", "optin", 1);
        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        assertEquals("ann@example.com", preferences.getString("email", null));
        // The read default is 0, so storing 1 proves the opt-in value was actually written.
        assertEquals(1, preferences.getInt("optin", 0));
    }
}
