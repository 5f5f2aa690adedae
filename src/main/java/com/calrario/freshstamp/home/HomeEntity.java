/*
 * Turns JSON text into a HomeEntity holding one HomeStore, whose only data is a list of image
 * strings. Each static factory creates a new Gson, which binds JSON keys to fields by name.
 */
package com.calrario.freshstamp.home;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeEntity {

    /**
     * Gson fills this from the JSON key "Home", with the capital letter as written; when that key
     * is absent the field stays null.
     */
    private HomeStore Home;

    public static HomeEntity objectFromData(String str) {

        return new Gson().fromJson(str, HomeEntity.class);
    }

    public static List<HomeEntity> arrayHomeEntityFromData(String str) {

        // The anonymous subclass keeps the list's element type past erasure, so Gson builds
        // HomeEntity items rather than generic maps.
        Type listType = new TypeToken<ArrayList<HomeEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public void setHome(HomeStore Home) {
        this.Home = Home;
    }

    public HomeStore getHome() {
        return Home;
    }

    public static class HomeStore {

        private List<String> Images;

        public static HomeStore objectFromData(String str) {

            return new Gson().fromJson(str, HomeStore.class);
        }

        public static List<HomeStore> arrayHomeStoreFromData(String str) {

            Type listType = new TypeToken<ArrayList<HomeStore>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public void setImages(List<String> Images) {
            this.Images = Images;
        }

        public List<String> getImages() {
            return Images;
        }

    }
}
