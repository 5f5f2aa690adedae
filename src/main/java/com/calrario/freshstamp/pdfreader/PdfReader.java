package com.calrario.freshstamp.pdfreader;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page that CoreActivity can add for the "pdfreader" feature; no entry of its feature list names it.
 */
public class PdfReader extends Fragment {

    public static PdfReader newInstance(String param1, String param2) {
        PdfReader fragment = new PdfReader();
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
