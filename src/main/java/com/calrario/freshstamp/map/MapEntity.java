/*
 * Gson model for the map feature asset. A top-level "Map" array holds objects whose name and link
 * fields fill MapStore, and objectFromData parses a JSON string into this shape.
 */
package com.calrario.freshstamp.map;

import com.google.gson.Gson;

import java.util.List;

public class MapEntity {

    private List<MapStore> Map;

    public static MapEntity objectFromData(String str) {

        return new Gson().fromJson(str, MapEntity.class);
    }

    public List<MapStore> getMap() {
        return Map;
    }

    public static class MapStore {

        private String name;
        private String link;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
