/*
 * Gson-backed model of the app settings JSON: app details, theme colours, an info URL and a list
 * of features. Every type offers objectFromData, which parses a JSON string into that type with a
 * new default Gson. Default Gson fills private fields by their own names, so JSON keys must match
 * names such as interface_color, not the camel-case setter names. Keys missing from the JSON leave
 * their fields null.
 */
package com.calrario.freshstamp;

import com.google.gson.Gson;

import java.util.List;

public class SettingsEntity {

    /**
     * Name and image of the app, both stored as plain strings with no checks.
     */
    public static class AppStore {

        private String name;

        private String image;

        /**
         * Parses only an object of this shape; malformed JSON makes Gson throw
         * JsonSyntaxException.
         */
        public static AppStore objectFromData(String str) {
            return new Gson().fromJson(str, AppStore.class);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

    }

    /**
     * Theme colours for the toolbar, tab bar, home and loyalty screens, kept as strings with no
     * format check here.
     */
    public static class ThemeStore {

        /**
         * Filled from the JSON key interface_color; each setter below differs from its key only in
         * naming.
         */
        private String interface_color;

        private String interface_text_color;

        private String tabbar_icon_color;

        private String tabbar_icon_selected_color;

        private String home_background_color;

        private String loyalty_background_color;

        private String loyalty_text_color;

        private String loyalty_button_color;

        private String loyalty_button_text_color;

        /**
         * Creates a new Gson on each call, so parsing keeps no state between calls.
         */
        public static ThemeStore objectFromData(String str) {
            return new Gson().fromJson(str, ThemeStore.class);
        }

        public void setInterfaceColor(String interface_color) {
            this.interface_color = interface_color;
        }

        public void setInterfaceTextColor(String interface_text_color) {
            this.interface_text_color = interface_text_color;
        }

        public void setTabBarIconColor(String tabbar_icon_color) {
            this.tabbar_icon_color = tabbar_icon_color;
        }

        public void setTabBarIconSelectedColor(String tabbar_icon_selected_color) {
            this.tabbar_icon_selected_color = tabbar_icon_selected_color;
        }

        public void setHomeBackgroundColor(String home_background_color) {
            this.home_background_color = home_background_color;
        }

        public void setLoyaltyBackgroundColor(String loyalty_background_color) {
            this.loyalty_background_color = loyalty_background_color;
        }

        public void setLoyaltyTextColor(String loyalty_text_color) {
            this.loyalty_text_color = loyalty_text_color;
        }

        public void setLoyaltyButtonColor(String loyalty_button_color) {
            this.loyalty_button_color = loyalty_button_color;
        }

        public void setLoyaltyButtonTextColor(String loyalty_button_text_color) {
            this.loyalty_button_text_color = loyalty_button_text_color;
        }

        public String getInterfaceColor() {
            return interface_color;
        }

        public String getInterfaceTextColor() {
            return interface_text_color;
        }

        public String getTabBarIconColor() {
            return tabbar_icon_color;
        }

        public String getTabBarIconSelectedColor() {
            return tabbar_icon_selected_color;
        }

        public String getHomeBackgroundColor() {
            return home_background_color;
        }

        public String getLoyaltyBackgroundColor() {
            return loyalty_background_color;
        }

        public String getLoyaltyTextColor() {
            return loyalty_text_color;
        }

        public String getLoyaltyButtonColor() {
            return loyalty_button_color;
        }

        public String getLoyaltyButtonTextColor() {
            return loyalty_button_text_color;
        }

    }

    /**
     * One feature entry, with a name and a type string.
     */
    public static class FeatureStore {

        private String name;

        private String type;

        public static FeatureStore objectFromData(String str) {
            return new Gson().fromJson(str, FeatureStore.class);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

    }

    /**
     * Filled by Gson from a nested "app" object during the same parse as the outer settings.
     */
    private AppStore app;

    private ThemeStore theme;

    /**
     * Kept as a raw string; nothing here checks that it is a valid URL.
     */
    private String infoURL;

    /**
     * Gson builds this list from a JSON array of feature objects; it stays null if the key is
     * absent.
     */
    private List<FeatureStore> features;



    /**
     * Parses the whole settings document in one pass, nested app, theme and feature objects
     * included.
     */
    public static SettingsEntity objectFromData(String str) {
        return new Gson().fromJson(str, SettingsEntity.class);
    }

    public void setApp(AppStore app) {
        this.app = app;
    }

    public void setTheme(ThemeStore theme) {
        this.theme = theme;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getFeatures.
     */
    public void setFeatures(List<FeatureStore> features) {
        this.features = features;
    }

    public AppStore getApp() {
        return app;
    }

    public ThemeStore getTheme() {
        return theme;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public List<FeatureStore> getFeatures() {
        return features;
    }

}
