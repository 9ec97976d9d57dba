/*
 * Inflates the same keypad layout as SimpleCalco2 inside a fragment and routes CalcoKeypad's
 * result to the hosting activity, which onAttach takes as the listener. Unlike the dialog, the
 * fragment does not remove itself after a result, so the activity decides what happens next. The
 * listener is held only between onAttach and onDetach.
 */
package com.welvenia.mycalcolibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvenia.bbm.R;

/**
 * The calculator of SimpleCalco2 as a screen. Its activity must implement
 * OnFragmentInteractionListener, which receives the result when OK is pressed.
 */
public class SimpleCalcoFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public SimpleCalcoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.calco_keypad, container, false);
        new CalcoKeypad(view, new CalcoKeypad.OnResult() {
            @Override
            public void result(double value) {
                // A result that arrives after onDetach finds a null listener and is ignored.
                if (mListener != null) {
                    mListener.onCalcClose(value);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time shows at once that the host activity lacks the interface,
            // instead of failing on the first OK.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to a detached activity.
        mListener = null;
    }

    /**
     * Implemented by the activity that shows the calculator.
     */
    public interface OnFragmentInteractionListener {
        void onCalcClose(double result);
    }
}
