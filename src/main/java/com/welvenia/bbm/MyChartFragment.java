/*
 * A container fragment that, on first creation only, adds two child fragments into two frame ids
 * of its layout, both given the same date range for the current calendar year. The direction
 * string read in onCreate is passed unchanged to the pie child, so the pie follows whatever value
 * the host supplies in newInstance.
 */
package com.welvenia.bbm;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The chart report (drawer "chart report"): for the current year, the income / expense / balance
 * trend month by month, and the pie of the direction given as first parameter (sens_debit or
 * sens_credit) by category.
 */
public class MyChartFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Null when the fragment was created without arguments; forwarded as it stands.
     */
    private String sens;

    public MyChartFragment() {
    }

    public static MyChartFragment newInstance(String sens, String param2) {
        MyChartFragment fragment = new MyChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sens);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sens = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_chart, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.opaque));
        // The child fragments are added once; after a re-creation the child manager restores them.
        if (savedInstanceState == null) {
            // date1 is 1 January 00:00 of the current year; date2, computed from a date in that
            // same year, is 31 December 23:59:59.999.
            long date1 = MyBbmApplication.getFirstDayYear(System.currentTimeMillis());
            long date2 = MyBbmApplication.getLastDayYear(date1);
            // Both children receive the same range; their tags let them be looked up through the
            // child manager after a re-creation.
            Fragment fragLineChart = MyLineChartFragment.newInstance(null, "", "", date1, date2, false, true);
            Fragment fragPie = MyDetailChartFragment.newInstance(null, sens, "", date1, date2, false, true);
            FragmentTransaction childFragTrans = getChildFragmentManager().beginTransaction();
            childFragTrans.add(R.id.custom_infos_part_1, fragLineChart, "fragChartLine");
            childFragTrans.add(R.id.custom_infos_part_2, fragPie, "fragChartPie");
            childFragTrans.commit();
        }
        return view;
    }

    /**
     * Implemented by the host activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
