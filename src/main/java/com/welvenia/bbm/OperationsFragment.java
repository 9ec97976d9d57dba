/*
 * Fragment without views or state; it only carries a nested callback that passes one Uri to its
 * implementer.
 */
package com.welvenia.bbm;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Only the listener interface of this fragment is used: Accueil2Activity implements it.
 */
public class OperationsFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
