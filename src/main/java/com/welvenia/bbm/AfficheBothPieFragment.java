/*
 * Shows two pie charts for one filter: a category, a status and a date range that defaults to the
 * current year. Each chart is a child MyDetailChartFragment, one built with the sens_credit string
 * and one with sens_debit. onCreateView sets the filter fields and builds both charts once. The
 * filter icon opens an OptionFilterSelector dialog, whose myFilter callback stores the chosen
 * values and calls addData3, which relabels the period and rebuilds the charts. The charts are
 * stacked in two table rows when vertical alignment is requested or the layout is neither large
 * nor landscape; otherwise they sit side by side in one row.
 */
package com.welvenia.bbm;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.welvenia.bbm.data.generated.model.Category;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AfficheBothPieFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AfficheBothPieFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AfficheBothPieFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle keys read back in onCreate; both boolean arguments default to false when absent.
     */
    private static final String ARG_IS_VERTICAL = "isAlignVertical";
    private static final String ARG_HIDE_OPTIONS = "hideOptions";

    /**
     * These four flags are static, so all instances share them and each new instance overwrites
     * them: the first two in onCreateView from the inflated layout, the last two in onCreate from
     * its arguments.
     */
    private static boolean isLansdcape = false;
    private static boolean isLargeScreen = false;
    private static boolean isAlignVertical = false;
    private static boolean hideOptions;

    RelativeLayout lytOptions;
    private String mParam1;
    private String mParam2;
    PieChart chart;
    private OnFragmentInteractionListener mListener;
    private TableLayout tblContainer;
    ImageView imgFilter;
    List<Category> catList;
    // period selected
    long date1;
    long date2;
    /**
     * Taken from Calendar.MONTH, so month is zero-based (January is 0).
     */
    int year;
    int month;
    /**
     * Null means no category filter, and updateChart then receives an empty id.
     */
    Category catcour = null;
    /**
     * Both start empty in onCreateView; status goes to both charts, while sens is only handed to
     * the filter dialog because the charts get fixed credit and debit strings.
     */
    String status;
    String sens;
    ArrayList<Integer> arrayPeriod;

    TextView txtPeriod;
    String titleChart;

    public AfficheBothPieFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AfficheBothPieFragment.
     */
    public static AfficheBothPieFragment newInstance(String param1, String param2, boolean fisAlignVertical, boolean fhideOptions) {
        AfficheBothPieFragment fragment = new AfficheBothPieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_IS_VERTICAL, fisAlignVertical);
        args.putBoolean(ARG_HIDE_OPTIONS, fhideOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor, and the fields
        // keep their defaults.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            isAlignVertical = getArguments().getBoolean(ARG_IS_VERTICAL, false);
            hideOptions = getArguments().getBoolean(ARG_HIDE_OPTIONS, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_affiche_both_pie, container, false);

        lytOptions = (RelativeLayout) root.findViewById(R.id.lyt_criteres);
        // GONE rather than INVISIBLE, so the hidden options take no space in the layout.
        if (hideOptions) {
            lytOptions.setVisibility(View.GONE);
        }

        // The marker views exist only in some layout variants, so their presence in the inflated
        // tree is what marks the screen as landscape or large.
        TextView tv = (TextView) root.findViewById(R.id.txtIsLand);
        isLansdcape = tv != null;

        tv = (TextView) root.findViewById(R.id.txtIsLarge);
        isLargeScreen = tv != null;

        imgFilter = (ImageView) root.findViewById(R.id.imgFilter);
        imgFilter.setOnClickListener(this);

        // Starts from the current time: year and month are read from it, and the period runs from
        // getFirstDayYear to getLastDayYear of that moment.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        date1 = MyBbmApplication.getFirstDayYear(cal.getTimeInMillis());
        date2 = MyBbmApplication.getLastDayYear(cal.getTimeInMillis());
        catcour = null;
        status = "";
        sens = "";

        txtPeriod = (TextView) root.findViewById(R.id.txt_period);
        // The date pattern comes from resources; the formatter uses the default locale.
        SimpleDateFormat datf = new SimpleDateFormat(getString(R.string.date_pattern));
        String periode = String.format(getString(R.string.period_from), datf.format(new Date(date1)), datf.format(new Date(date2)));
        txtPeriod.setText(periode);

        tblContainer = (TableLayout) root.findViewById(R.id.tbl_alarm_center);

        // First build: isSecondLaunch is false because the table has just been inflated and holds
        // no rows or child charts yet.
        updateChart("", false);

        return root;
    }

    private void removeAllFragment() {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();
        // Removes every child fragment in a single transaction, skipping null entries in the
        // manager's list.
        for (Fragment f : childFragMan.getFragments()) {
            if (f != null) childFragTrans.remove(f);
        }

        childFragTrans.commit();
    }

    private void removeAllDataInTable() {
        // Clears the table rows and makes all columns stretch and shrink to share the width
        // evenly.
        tblContainer.removeAllViewsInLayout();
        tblContainer.setStretchAllColumns(true);
        tblContainer.setShrinkAllColumns(true);
    }

    /**
     * An empty idCat means all categories. With isSecondLaunch true, old charts and rows go first;
     * removeAllFragment commits its own transaction before this one, and commits run in order, so
     * the removal runs before the new replaces.
     */
    public void updateChart(String idCat, boolean isSecondLaunch) {
        // Both charts get the same category, status and period; they differ only in the sens
        // string and the last flag.
        Fragment pieIn = MyDetailChartFragment.newInstance(idCat, getString(R.string.sens_credit), status, date1, date2, false, false);
        Fragment pieOut = MyDetailChartFragment.newInstance(idCat, getString(R.string.sens_debit), status, date1, date2, false, true);

        FrameLayout fl = new FrameLayout(getContext());
        // Each container needs an id that the child transaction can find in this view tree. The
        // same two fixed ids are reused on every call, so a chart restored after a recreation is
        // found and replaced.
        fl.setId(R.id.alarm_center_cel11);

        FrameLayout fl2 = new FrameLayout(getContext());
        fl2.setId(R.id.alarm_center_cel12);
        FragmentTransaction childFragTrans = getChildFragmentManager().beginTransaction();
        if (isSecondLaunch) {
            removeAllFragment();
            removeAllDataInTable();
        }

        // Example: a phone in portrait has both flags false, so the charts stack; a large
        // landscape layout without isAlignVertical puts them side by side.
        if (isAlignVertical || (!isLargeScreen && !isLansdcape)) {
            // Each cell's height comes from getDimRationScreen with factor 2.4, and its width
            // fills the row.
            int height = MyBbmApplication.getDimRationScreen(getContext(), 2.4f, false, true);

            TableRow.LayoutParams p = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1f);
            int left = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
            int right = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
            p.setMargins(left, top, right, bottom);

            fl.removeAllViews();
            fl2.removeAllViews();

            // The commit runs later, so the frames are added to the table below first, and their
            // ids can be found when the transaction executes.
            childFragTrans.replace(fl.getId(), pieIn, "frag1");
            childFragTrans.replace(fl2.getId(), pieOut, "frag2");

            // One row per chart, so each frame takes a full row.
            TableRow tr = new TableRow(getContext());
            TableRow tr2 = new TableRow(getContext());
            fl.setLayoutParams(p);
            fl2.setLayoutParams(p);

            tr.addView(fl);
            tr2.addView(fl2);
            tblContainer.addView(tr);
            tblContainer.addView(tr2);
        } else {
            // Side-by-side case: both frames share one row, each with a width from
            // getDimRationScreen with factor 2.0 and the row's full height.
            int width = MyBbmApplication.getDimRationScreen(getContext(), 2.0f, true, true);

            TableRow.LayoutParams p = new TableRow.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            int left = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
            int right = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
            p.setMargins(left, top, right, bottom);

            fl.removeAllViews();
            fl2.removeAllViews();

            childFragTrans.replace(fl.getId(), pieIn, "frag1");
            childFragTrans.replace(fl2.getId(), pieOut, "frag2");

            TableRow tr = new TableRow(getContext());
            fl.setLayoutParams(p);
            fl2.setLayoutParams(p);

            tr.addView(fl);
            tr.addView(fl2);

            tblContainer.addView(tr);
        }

        childFragTrans.commit();
    }

    /**
     * Forwards the Uri only while a host is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once.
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
        // Cleared so the null check in onButtonPressed skips calls made after detach.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFilter:
                // The dialog gets null when no category is chosen, unlike updateChart, which gets
                // an empty string.
                String idCat = null;
                if (catcour != null) {
                    idCat = "" + catcour.getId();
                }
                String title = getString(R.string.option_filter);
                // The dialog reports the user's choice through myFilter; the period it opens with
                // is the current date1 and date2.
                Dialog dialog = new OptionFilterSelector(getActivity(), year, month, idCat, sens, status, date1, date2, title, true, false, true, myFilter, false, false, true, false);
                dialog.show();
                break;
        }
    }

    /**
     * Overwrites every filter field with the dialog's values before rebuilding, so the next dialog
     * opens with the same choices.
     */
    OptionFilterSelector.OnOptionSelected myFilter = new OptionFilterSelector.OnOptionSelected() {
        @Override
        public void optionSelected(int fyear,
                                   int fmonth,
                                   Category fcat,
                                   String fsens,
                                   String fstatus,
                                   long fdate1,
                                   long fdate2) {
            catcour = fcat;
            sens = fsens;
            status = fstatus;
            date1 = fdate1;
            date2 = fdate2;
            year = fyear;
            month = fmonth;
            addData3();
        }
    };

    /**
     * Refreshes the period label, then rebuilds both charts with isSecondLaunch true so the
     * previous charts and rows are removed first.
     */
    private void addData3() {
        SimpleDateFormat datf = new SimpleDateFormat(getString(R.string.date_pattern));
        String periode = String.format(getString(R.string.period_from), datf.format(new Date(date1)), datf.format(new Date(date2)));
        txtPeriod.setText(periode);

        if (catcour == null) {
            updateChart("", true);
        } else {
            updateChart("" + catcour.getId(), true);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
