/*
 * A Fragment subclass whose factory stores two strings under param1 and param2 in its arguments
 * bundle; with no onCreateView override, Fragment's default supplies no view.
 */
package com.welvenia.bbm;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Created by Accueil2Activity.loadFragmentLayout (case 9) with its two parameters; it shows no
 * view of its own.
 */
public class ImageCropFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public ImageCropFragment() {
        // Required empty public constructor
    }

    public static ImageCropFragment newInstance(String param1, String param2) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callback contract carrying one Uri; this class keeps no reference to an implementer.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
