/*
 * Fragment without views or state; it only carries the nested callback isAlreadyRegister, which
 * answers for two id strings.
 */
package com.welvenia.bbm;

import android.support.v4.app.Fragment;

/**
 * Only the listener interface of this fragment is used: Accueil2Activity implements it.
 */
public class NotificationFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        boolean isAlreadyRegister(String broacastId, String myId);
    }
}
