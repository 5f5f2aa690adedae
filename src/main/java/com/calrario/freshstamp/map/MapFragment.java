/*
 * Shows the places of a JSON asset as a two-line list and acts on taps. onCreate turns the first
 * argument into the number that picks the asset. onCreateView parses that asset through MapEntity
 * and binds each MapStore to a row with a custom ArrayAdapter. A tap goes through openLink, which
 * classifies the link with Utilities.verifyURLTypeIsValidOne and then dials, opens FullWebView or
 * shows a toast.
 */
package com.calrario.freshstamp.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrario.freshstamp.R;
import com.calrario.freshstamp.utilities.Utilities;
import com.calrario.freshstamp.webview.FullWebView;

import java.util.List;

/**
 * Lists the places of the map feature asset; a tap on a place dials its number or opens its web page.
 */
public class MapFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // integer value used to format the name of the feature asset to load
    private int mParam1;
    private String mParam2;

    public static MapFragment newInstance(String param1, String param2) {
        MapFragment fragment = new MapFragment();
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
            // Same contract as the home page: param1 must parse as an integer or creation fails.
            mParam1 = Integer.parseInt(getArguments().getString(ARG_PARAM1));
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ListView lvMap = (ListView) inflater.inflate(R.layout.fragment_map, container, false);
        // The list is final so the click listener below can index it by the tapped position. That
        // position matches the adapter's order because both use this same list.
        final List<MapEntity.MapStore> places = MapEntity.objectFromData(
                Utilities.loadJSONFromAsset(getContext(), getResources().getString(R.string.str_app_feature, mParam1))).getMap();

        lvMap.setAdapter(new ArrayAdapter<MapEntity.MapStore>(getContext(), R.layout.two_row_text_items, places) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the ListView offers one and inflates the two-line
                // layout otherwise. Overriding getView replaces ArrayAdapter's default, which
                // fills a single TextView.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.two_row_text_items, parent, false);
                MapEntity.MapStore place = getItem(position);
                ImageView imgURL = (ImageView) row.findViewById(R.id.imgViewURL);
                imgURL.setBackgroundResource(R.drawable.globe);
                // Every place needs a non-null link, since isEmpty is called on it. An empty link
                // hides the globe icon with INVISIBLE rather than GONE, so all rows keep the same
                // layout.
                imgURL.setVisibility(place.getLink().isEmpty() ? View.INVISIBLE : View.VISIBLE);
                ((TextView) row.findViewById(R.id.firstRow)).setText(place.getName());
                ((TextView) row.findViewById(R.id.secondRow)).setText(place.getLink());
                return row;
            }
        });
        lvMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openLink(places.get(position).getLink());
            }
        });
        return lvMap;
    }

    /**
     * Dials a phone number, opens a web URL in FullWebView, and tells the user of any other link.
     */
    private void openLink(String url) {
        // The classifier is called with true as its second argument. The returned label picks the
        // branch, and any label other than the two matched here lands in default.
        switch (Utilities.verifyURLTypeIsValidOne(url, true)) {
            case "PhoneNumber":
                // Whitespace is stripped before building the tel: URI, so a number written with
                // spaces dials as one run of digits. ACTION_DIAL only opens the dialer and places
                // no call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.replaceAll("\\s+", ""))));
                break;
            case "WebURL":
                Intent webView = new Intent(getContext(), FullWebView.class);
                // The address travels in the appSplashUrl extra, the same key StartApp sets when
                // it launches an activity by name.
                webView.putExtra("appSplashUrl", url);
                startActivity(webView);
                break;
            default:
                Toast.makeText(getContext(), getString(R.string.str_map_invalid_link), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Interface for the hosting activity to interact with this fragment
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
