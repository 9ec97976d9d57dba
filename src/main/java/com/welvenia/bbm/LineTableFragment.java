/*
 * Displays one four-column table row, either as a bold white header or as a data line whose
 * background alternates with the parity of its rank. The factory packs the four cell strings, the
 * header flag and the rank into the fragment's argument bundle. onCreate reads them back into
 * fields, and onCreateView binds them to the inflated row's text views and picks the styling. The
 * host context must implement the nested listener interface: onAttach rejects any other host, and
 * onDetach clears the reference.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

public class LineTableFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; both methods must use the same key for each
     * value, or the row shows a null cell.
     */
    private static final String ARG_PARAM1 = "col1";
    private static final String ARG_PARAM2 = "col2";
    private static final String ARG_PARAM3 = "col3";
    private static final String ARG_PARAM4 = "col4";
    private static final String ARG_IS_TITLE = "isTitle";
    private static final String ARG_RANK = "rank";

    private String col1;
    private String col2;
    private String col3;
    private String col4;
    private String rank;
    /**
     * Defaults to false, so a fragment without arguments is styled as a data row, and data rows
     * need a numeric rank.
     */
    private boolean isTitle=false;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

     private TextView txtCol1;
     private TextView txtCol2;
     private TextView txtCol3;
     private TextView txtCol4;

    private TableRow lytTable;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param col1 Parameter 1.
     * @param col2 Parameter 2.
     * @return A new instance of fragment LineTableFragment.
     */
    public static LineTableFragment newInstance(String col1, String col2, String col3, String col4, boolean isTitle, String rank) {
        LineTableFragment fragment = new LineTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, col1);
        args.putString(ARG_PARAM2, col2);
        args.putString(ARG_PARAM3, col3);
        args.putString(ARG_PARAM4, col4);
        args.putBoolean(ARG_IS_TITLE, isTitle);
        args.putString(ARG_RANK, rank);
        // The values travel in the arguments bundle because the framework re-creates fragments
        // through the empty constructor and then restores only the saved arguments.
        fragment.setArguments(args);
        return fragment;
    }

    public LineTableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and isTitle false.
        if (getArguments() != null) {
            col1 = getArguments().getString(ARG_PARAM1);
            col2 = getArguments().getString(ARG_PARAM2);
            col3 = getArguments().getString(ARG_PARAM3);
            col4 = getArguments().getString(ARG_PARAM4);
            rank = getArguments().getString(ARG_RANK);
            // The explicit false default covers a bundle that lacks the flag.
            isTitle =  getArguments().getBoolean(ARG_IS_TITLE,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_line_table, container, false);

        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));
        txtCol1 = (TextView) rootView.findViewById(R.id.txtCol1);
        txtCol2 = (TextView) rootView.findViewById(R.id.txtCol2);
        txtCol3 = (TextView) rootView.findViewById(R.id.txtCol3);
        txtCol4= (TextView) rootView.findViewById(R.id.txtCol4);

        lytTable = (TableRow) rootView.findViewById(R.id.lyt_table_row);
        txtCol1.setText(col1);
        txtCol2.setText(col2);
        txtCol3.setText(col3);
        txtCol4.setText(col4);

        // The title branch is tested first, so rank is never parsed for a header, and a header may
        // pass any rank, even null.
        if (isTitle){
            lytTable.setBackgroundResource(R.drawable.background_line_title);
            txtCol1.setTextColor(Color.WHITE);
            txtCol2.setTextColor(Color.WHITE);
            txtCol3.setTextColor(Color.WHITE);
            txtCol4.setTextColor(Color.WHITE);

            txtCol1.setTypeface(null, Typeface.BOLD);
            txtCol2.setTypeface(null, Typeface.BOLD);
            txtCol3.setTypeface(null, Typeface.BOLD);
            txtCol4.setTypeface(null, Typeface.BOLD);
        } else if (Integer.parseInt(rank) % 2 == 0) {
            lytTable.setBackgroundResource(R.drawable.background_line_0);
        } else {
            lytTable.setBackgroundResource(R.drawable.background_line_1);
        }



        return rootView;
    }

    /**
     * Forwards the URI to the host only while attached; before onAttach or after onDetach the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here makes a host without the interface fail at attach time, not at the first
        // callback.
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
        // Dropping the reference keeps the fragment from holding on to a host it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
