package com.calrario.freshstamp.pinpoint;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page that CoreActivity can add for the "pinpoint" feature; no entry of its feature list names it.
 */
public class PinpointFragment extends Fragment {

    /**
     * Uses the same "param1"/"param2" argument keys as the other feature fragments, so
     * CoreActivity can create every page the same way.
     */
    public static PinpointFragment newInstance(String param1, String param2) {
        PinpointFragment fragment = new PinpointFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Interface for the hosting activity to interact with this fragment
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
