/*
 * Builds a titled list dialog from three string resources and forwards the tapped row to the
 * activity it is attached to. onAttach stores the host as the listener before the dialog can be
 * shown, and onDetach clears it, so a tap that arrives after detachment is dropped by the null
 * check instead of reaching a stale activity.
 */
package com.welvenia.bbm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * The sort dialog: offers the sort keys (date, amount, name) and reports the chosen key and its
 * position to the host activity's onSortSelected.
 */
public class ChooseSortFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;

    public ChooseSortFragment() {
    }

    public static ChooseSortFragment newInstance(String param1, String param2) {
        ChooseSortFragment fragment = new ChooseSortFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the anonymous click listener can index it; a row's position in this
        // array is the value of which, so 0 is date, 1 amount and 2 name.
        final String[] keys = {getString(R.string.sort_by_date), getString(R.string.sort_by_amount),
                getString(R.string.sort_by_name)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.sort_choose))
                .setItems(keys, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The host receives both the label and the index, so reordering the
                            // array above changes the meaning of typeSort for every host.
                            mListener.onSortSelected(keys[which], which);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails here with a RuntimeException when the dialog is
        // attached, not later when a row is tapped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onSortSelected(String sortChoise, int typeSort);
    }
}
