package com.welvenia.bbm;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CustomDayInCalendarFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CustomDayInCalendarFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomDayInCalendarFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_CENTER_INFOS = "centerInfos";
    /**
     * The key keeps this spelling; it only has to match between newInstance and onCreate.
     */
    private static final String ARG_TOP_LEFT = "topTeft";
    private static final String ARG_TOP_RIGHT = "topRight";
    private static final String ARG_BOTTOM_LEFT = "bottomLeft";
    private static final String ARG_BOTTOM_RIGHT = "bottomRight";

    private String centerInfos;
    private String topLeft;
    private String topRight;
    private String bottomLeft;
    private String bottomRight;
    private long dateInfos;

    SimpleDateFormat datFor;

    private OnFragmentInteractionListener mListener;

    private TextView txtCenterInfos;
    private TextView txtTopLeft;
    private TextView txtTopRight;
    private TextView txtBottomLeft;
    private TextView txtBottomRight;
    private RelativeLayout lytCustomDay;

    public CustomDayInCalendarFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param centerInfos date of the day, in milliseconds, as a string.
     * @param topLeft     text shown at the top left.
     * @return A new instance of fragment CustomDayInCalendarFragment.
     */
    public static CustomDayInCalendarFragment newInstance(String centerInfos, String topLeft, String topRight, String bottomLeft, String bottomRight) {
        CustomDayInCalendarFragment fragment = new CustomDayInCalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CENTER_INFOS, centerInfos);
        args.putString(ARG_TOP_LEFT, topLeft);
        args.putString(ARG_TOP_RIGHT, topRight);
        args.putString(ARG_BOTTOM_LEFT, bottomLeft);
        args.putString(ARG_BOTTOM_RIGHT, bottomRight);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all corner texts stay null, datFor stays null and dateInfos stays 0.
        if (getArguments() != null) {
            centerInfos = getArguments().getString(ARG_CENTER_INFOS);
            topLeft = getArguments().getString(ARG_TOP_LEFT);
            topRight = getArguments().getString(ARG_TOP_RIGHT);
            bottomLeft = getArguments().getString(ARG_BOTTOM_LEFT);
            bottomRight = getArguments().getString(ARG_BOTTOM_RIGHT);

            datFor = new SimpleDateFormat(getString(R.string.date_pattern));
            try{
                // centerInfos is expected to hold epoch milliseconds. Null or non-numeric text
                // gives 0, so the cell shows the epoch's day of month in the default time zone: 1,
                // or 31 in zones behind UTC.
                dateInfos = Long.parseLong(centerInfos);
            }catch(Exception ex){
                dateInfos = 0;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_custom_day_in_calendar, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));

        // The calendar uses the default time zone. A timestamp close to midnight can show a
        // different day number on devices set to other zones.
        GregorianCalendar cal =new GregorianCalendar();
        cal.setTimeInMillis(dateInfos);
        String dayStr = ""+cal.get(GregorianCalendar.DAY_OF_MONTH);

        txtTopLeft = rootView.findViewById(R.id.topLeft);
        txtTopRight = rootView.findViewById(R.id.topRight);
        txtCenterInfos = rootView.findViewById(R.id.centerInfos);
        txtBottomLeft = rootView.findViewById(R.id.bottomLeft);
        txtBottomRight = rootView.findViewById(R.id.bottomRight);

        lytCustomDay = rootView.findViewById(R.id.lytCustomDay);

        lytCustomDay.setOnClickListener(this);

        txtTopLeft.setText(topLeft);
        txtTopRight.setText(topRight);
        // The center cell shows only the day of month derived from centerInfos, not the argument
        // text itself.
        txtCenterInfos.setText(dayStr);
        txtBottomRight.setText(bottomRight);
        txtBottomLeft.setText(bottomLeft);


        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener. Otherwise the cast fails and is
            // rethrown with the host's name in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
