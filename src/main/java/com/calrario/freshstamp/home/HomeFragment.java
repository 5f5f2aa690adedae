/*
 * Builds a page of images stacked vertically from a JSON asset. newInstance packs two string
 * arguments, and onCreate reads the first one back as an integer. onCreateView uses that integer
 * to format the asset name, parses the JSON into a HomeEntity and adds one ImageView per listed
 * path to the lLayHome layout. Each image is decoded from the app's assets, so the listed paths
 * are asset paths.
 */
package com.calrario.freshstamp.home;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrario.freshstamp.R;
import com.calrario.freshstamp.utilities.Utilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the images listed in the home feature asset, one under the other.
 */
public class HomeFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // integer value used to format the name of the feature asset to load
    private int mParam1;
    private String mParam2;

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // param1 must hold decimal digits, for example "2" becomes 2. A null or non-numeric
            // value makes parseInt throw NumberFormatException, so the fragment fails during
            // creation.
            mParam1 = Integer.parseInt(getArguments().getString(ARG_PARAM1));
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout lLayHome = (LinearLayout) rootView.findViewById(R.id.lLayHome);

        // The asset name is the str_app_feature format string filled with mParam1. When no
        // arguments were set, mParam1 stays 0 and that number is used.
        HomeEntity home = HomeEntity.objectFromData(
                Utilities.loadJSONFromAsset(getContext(), getResources().getString(R.string.str_app_feature, mParam1)));
        for (String image : home.getHome().getImages()) {
            ImageView imgHome = new ImageView(getContext());
            // try-with-resources closes each asset stream even when decoding fails. A missing
            // asset aborts the whole view with a RuntimeException naming the path.
            try (InputStream is = getContext().getAssets().open(image)) {
                imgHome.setImageBitmap(BitmapFactory.decodeStream(is));
            } catch (IOException ex) {
                throw new RuntimeException("Problem loading image file:" + image);
            }
            // Lets the ImageView resize its bounds to keep the bitmap's aspect ratio, so each
            // stacked image takes only the height it needs.
            imgHome.setAdjustViewBounds(true);
            lLayHome.addView(imgHome);
        }
        return rootView;
    }

    /**
     * Interface for the hosting activity to interact with this fragment
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
