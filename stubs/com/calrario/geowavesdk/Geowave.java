// Stand-in for the Geowave SDK (push, location and message-centre service), which cannot be had
// here. It holds the activity given to it; the message centre's campaigns are read anew on each call
// from the JSON file named by the system property "geowave.campaigns", none when it is unset.
package com.calrario.geowavesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.GsonBuilder;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Geowave {

    private static Activity activity;

    public static void initWithActivity(Activity current) {
        activity = current;
    }

    public static void destroyActivity(Activity destroyed) {
        if (activity == destroyed) activity = null;
    }

    public static void startUsingPushNotifications() {
    }

    public static void startUsingLocationServices() {
    }

    public static MessageCentre getMessageCentre(boolean fromCache) {
        return new MessageCentre();
    }

    public static class MessageCentre {

        public List<Campaign> getCampaigns() {
            String file = System.getProperty("geowave.campaigns");
            if (file == null) return new ArrayList<>();
            try (Reader reader = new FileReader(file)) {
                Campaign[] campaigns = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create()
                        .fromJson(reader, Campaign[].class);
                return new ArrayList<>(Arrays.asList(campaigns));
            } catch (IOException e) {
                throw new RuntimeException("Cannot read campaigns: " + file, e);
            }
        }

        public static class Campaign {

            private String message = "";

            private String url = "";

            private Date date = new Date();

            private boolean opened;

            public String getMessage() {
                return message;
            }

            public String getUrl() {
                return url;
            }

            public Date getDate() {
                return date;
            }

            public boolean isOpen() {
                return opened;
            }

            /** Marks the campaign opened and views its URL, where it has one. */
            public void open() {
                opened = true;
                if (!url.isEmpty() && activity != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }
    }
}
