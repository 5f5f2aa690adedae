/*
 * Static helpers that read a text asset into a string and classify a link as a phone number or a
 * web URL after stripping its whitespace. They also store an email and an opt-in number under the
 * given keys in a private preferences file.
 */
package com.calrario.freshstamp.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.InputStream;

public class Utilities {
    // load JSON from an asset
    public static String loadJSONFromAsset(Context context, String stringForAssetFile) {
        String json = null;
        try {

            InputStream is = context.getAssets().open(stringForAssetFile);
            // The buffer is sized by available() and filled by a single read before UTF-8
            // decoding; any IOException becomes an unchecked exception naming the asset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            throw new RuntimeException("Problem loading json file:" + stringForAssetFile);
        }
        return json;
    }

    public static boolean verifyURLTypeIsValidOne(String urlFromJsonMapFile) {
        //Remove all spaces from link
        String aux = urlFromJsonMapFile.replaceAll("\\s+","");

        return PhoneNumberUtils.isGlobalPhoneNumber(aux) || URLUtil.isValidUrl(aux);
    }

    //Overload method and return url type
    public static String verifyURLTypeIsValidOne(String urlFromJsonMapFile, boolean overload) {

        // Whitespace is stripped first, so "12 34" is checked as "1234"; the phone test runs
        // first, so a string passing both tests is reported as "PhoneNumber".
        String aux = urlFromJsonMapFile.replaceAll("\\s+","");

        if (verifyURLTypeIsValidOne(aux)) {
            if (PhoneNumberUtils.isGlobalPhoneNumber(aux)) return "PhoneNumber";
            else if (URLUtil.isValidUrl(aux)) return "WebURL";
        }
        return "Wrong URL type";
    }

    public static void saveToPreferences(Context context, String settings, String emailKey, String email,
                                          String optInKey, int num) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(settings,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(emailKey, email);
        editor.putInt(optInKey, num);
        // commit writes both values together, synchronously on the calling thread; its boolean
        // result is not checked.
        editor.commit();
    }
}
