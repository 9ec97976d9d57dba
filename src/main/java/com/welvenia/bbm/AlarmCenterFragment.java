/*
 * Builds a dashboard of child fragments inside a TableLayout, so each cell of the grid hosts its
 * own summary, budget or chart fragment. onCreateView picks one of three grids from marker views
 * in the inflated layout: two columns by three rows when neither marker is present, three columns
 * by two rows when only the landscape marker is present, and three by three on large screens. Each
 * grid sizes its cells with shared layout params, colours them as a checkerboard and records which
 * two cells hold the pie charts. A click on either pie cell asks the host activity to navigate to
 * the detail chart report. The host must implement OnFragmentInteractionListener, which onAttach
 * checks, and must be an Accueil2Activity, which callMenuFromFragment casts to.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class AlarmCenterFragment extends Fragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle and onCreate
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when the fragment has no arguments
     * bundle.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Static, so every instance shares them; each onCreateView overwrites both from the layout it
     * has just inflated.
     */
    private static boolean isLansdcape = false;
    private static boolean isLargeScreen = false;

    /**
     * Ids of the two cells whose clicks open the chart report; they hold -1 until onCreateView
     * assigns the cells of the chosen grid.
     */
    private int idPieChartIn = -1;
    private int idPieChartOut = -1;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private TableLayout tblContainer;

    /**
     * The framework recreates fragments through this constructor, which is why the parameters
     * travel in the arguments bundle rather than as constructor arguments.
     */
    public AlarmCenterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AlarmCenterFragment.
     */
    public static AlarmCenterFragment newInstance(String param1, String param2) {
        AlarmCenterFragment fragment = new AlarmCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The framework saves the arguments bundle with the fragment, so onCreate reads the same
        // values back after a recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the bare constructor there is no bundle, and both fields are left null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_alarm_center, container, false);
        // The flag is set on the host activity's window, so it affects the whole activity, not
        // only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView tv = (TextView) root.findViewById(R.id.txtIsLand);
        // Only the presence of a view with this id is checked; its text is never read.
        isLansdcape = tv != null;

        tv = (TextView) root.findViewById(R.id.txtIsLarge);
        isLargeScreen = tv != null;

        tblContainer = (TableLayout) root.findViewById(R.id.tbl_alarm_center);
        FragmentTransaction childFragTrans;
        // All candidate child fragments are built before the grid is chosen; fragToday and
        // fragUnbudgeted are placed only in the large-screen grid.
        Fragment fragMissed = AfficheShortInfosFragment.newInstance("","",0, AfficheShortInfosFragment.ACTION_TARGET_MISSED, true);
        long date1 = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
        // date2 is derived from date1, so the budget fragment and both pie charts receive the same
        // pair of bounds.
        long date2 = MyBbmApplication.getLastDayMonth(date1);
        Fragment fragBudget = BudgetFragment.newInstance(date1, date2, true, true);
        Fragment fragUnbudgeted = AfficheShortInfosFragment.newInstance("","",0, AfficheShortInfosFragment.ACTION_TARGET_NO_BUDGET, true);
        Fragment fragExceedBudget = AfficheShortInfosFragment.newInstance("","",0, AfficheShortInfosFragment.ACTION_TARGET_OVER_BUDGET, true);

        Fragment fragToday = AfficheShortInfosFragment.newInstance("", "", 0, AfficheShortInfosFragment.ACTION_TARGET_TODAY, true);
        Fragment fragMonth = AfficheShortInfosFragment.newInstance("", "", 0, AfficheShortInfosFragment.ACTION_TARGET_MONTH, true);

        // The two pies differ only in the direction string, sens_credit for the incoming chart and
        // sens_debit for the outgoing one.
        Fragment fragPieIn = MyDetailChartFragment.newInstance(null, getString(R.string.sens_credit), "", date1, date2, true, false);
        Fragment fragPieOut = MyDetailChartFragment.newInstance(null, getString(R.string.sens_debit), "", date1, date2, true, false);

        FrameLayout fl = new FrameLayout(getContext());
        // Each container needs its own id, because the child fragment manager places fragments by
        // container id. The ids are fixed resources, so child fragments restored after a
        // recreation find their cells again.
        fl.setId(R.id.alarm_center_cel11);
        FrameLayout fl2 = new FrameLayout(getContext());
        fl2.setId(R.id.alarm_center_cel12);
        FrameLayout fl3 = new FrameLayout(getContext());
        fl3.setId(R.id.alarm_center_cel21);
        FrameLayout fl4 = new FrameLayout(getContext());
        fl4.setId(R.id.alarm_center_cel22);
        FrameLayout fl5 = new FrameLayout(getContext());
        fl5.setId(R.id.alarm_center_cel31);
        FrameLayout fl6 = new FrameLayout(getContext());
        fl6.setId(R.id.alarm_center_cel32);

        // A single transaction collects every add and is committed at most once, after all
        // containers have been placed in the table.
        childFragTrans = getChildFragmentManager().beginTransaction();

        // The else branch covers landscape and large screens; when the large-screen marker is
        // present, its grid wins regardless of the landscape marker.
        if ((!isLansdcape) && (!isLargeScreen)) {
            // Largeur cellule = 1/2 ecran, hauteur cellule = 1/3 ecran

            // Cellule taille portrait
            int height = MyBbmApplication.getDimRationScreen(getContext(), 3.07f, false, true);
            int width = MyBbmApplication.getDimRationScreen(getContext(), 2, true, true);
            // Fixed width and height with weight 1.0f, so a row can spread leftover width over its
            // cells.
            TableRow.LayoutParams p = new TableRow.LayoutParams(width, height, 1.0f);
            int left = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
            int right = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
            p.setMargins(left, top, right, bottom);

            // From API 23 the theme-aware Resources.getColor is called with a null theme; older
            // versions go through ContextCompat. Here the colours alternate 1,3 / 3,1 / 1,3 over
            // the three rows, giving a checkerboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fl.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl2.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
                fl3.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
                fl4.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl5.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl6.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
            }
            else {
                fl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
                fl3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
                fl4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl6.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
            }
            // All six cells share one LayoutParams instance, so they get identical size and
            // margins.
            fl.setLayoutParams(p);
            fl2.setLayoutParams(p);
            fl3.setLayoutParams(p);
            fl4.setLayoutParams(p);
            fl5.setLayoutParams(p);
            fl6.setLayoutParams(p);

            // In this grid the pies sit in the bottom row, so those two cells are the ones that
            // react to clicks.
            idPieChartIn = fl5.getId();
            idPieChartOut = fl6.getId();
            fl5.setOnClickListener(this);
            fl6.setOnClickListener(this);

            // Tags run frag1 to frag6; frag1 is checked before commit to tell whether the children
            // already exist.
            childFragTrans.add(fl.getId(), fragMissed, "frag1");
            childFragTrans.add(fl2.getId(), fragMonth, "frag2");
            childFragTrans.add(fl3.getId(), fragBudget, "frag3");
            childFragTrans.add(fl4.getId(), fragExceedBudget, "frag4");
            childFragTrans.add(fl5.getId(), fragPieIn, "frag5");
            childFragTrans.add(fl6.getId(), fragPieOut, "frag6");

            // Three rows of two cells: missed and month, budget and over-budget, then incoming and
            // outgoing pies.
            TableRow tr = new TableRow(getContext());
            TableRow tr2 = new TableRow(getContext());
            TableRow tr3 = new TableRow(getContext());
            tr.addView(fl);
            tr.addView(fl2);
            tr2.addView(fl3);
            tr2.addView(fl4);
            tr3.addView(fl5);
            tr3.addView(fl6);
            tblContainer.addView(tr);
            tblContainer.addView(tr2);
            tblContainer.addView(tr3);
        } else {
            // smartphone paysage et Grand écran
            //Cellule taille paysage
            int height = MyBbmApplication.getDimRationScreen(getContext(), 2.2f, false, true);
            int width = MyBbmApplication.getDimRationScreen(getContext(), 3, true, true);
            TableRow.LayoutParams p = new TableRow.LayoutParams(width, height, 1.0f);
            int left = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
            int right = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom = getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
            p.setMargins(left, top, right, bottom);

            // A new LayoutParams object is needed for the new size, so the margins have to be
            // applied to it again.
            if (isLargeScreen) {
                // SI Grand écran
                //Cellule taille paysage Grand écran
                height = MyBbmApplication.getDimRationScreen(getContext(), 3.2f, false, true);
                width = MyBbmApplication.getDimRationScreen(getContext(), 3, true, true);
                p = new TableRow.LayoutParams(width, height, 1.0f);
                p.setMargins(left, top, right, bottom);

                // Graphes occupent plus de place
                fragPieOut = MyDetailChartFragment.newInstance(null, getString(R.string.sens_debit), "", date1, date2, true, true);
            }

            // The rows are created here because both sub-branches use them; tr3 receives cells
            // only on large screens.
            TableRow tr = new TableRow(getContext());
            TableRow tr2 = new TableRow(getContext());
            TableRow tr3 = new TableRow(getContext());

            // With three columns the colours run 1,3,1 in the first row and 3,1,3 in the second,
            // which keeps the checkerboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fl.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl2.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
                fl3.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl4.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
                fl5.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                fl6.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
            }
            else {
                fl.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
                fl3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
                fl5.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                fl6.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
            }

            fl.setLayoutParams(p);
            fl2.setLayoutParams(p);
            fl3.setLayoutParams(p);
            fl4.setLayoutParams(p);
            fl5.setLayoutParams(p);
            fl6.setLayoutParams(p);

            if (isLargeScreen) {
                // Both dates passed are the current time, unlike the pies, which use the date1 to
                // date2 bounds.
                final boolean BY_DAY = false;
                Fragment fragLineChart = MyLineChartFragment.newInstance("", "", "", System.currentTimeMillis(), System.currentTimeMillis(), true, BY_DAY);

                FrameLayout fl7 = new FrameLayout(getContext());
                fl7.setId(R.id.alarm_center_cel41);
                FrameLayout fl8 = new FrameLayout(getContext());
                fl8.setId(R.id.alarm_center_cel42);
                FrameLayout fl9 = new FrameLayout(getContext());
                fl9.setId(R.id.alarm_center_cel43);

                // The pies take the outer cells of the bottom row; fl8, which holds the line chart
                // between them, gets no click listener.
                idPieChartIn = fl7.getId();
                idPieChartOut = fl9.getId();
                fl7.setOnClickListener(this);
                fl9.setOnClickListener(this);

                // frag1 is the missed fragment in every grid, so the single check before commit
                // works for all three layouts.
                childFragTrans.add(fl.getId(), fragMissed, "frag1");
                childFragTrans.add(fl2.getId(), fragToday, "frag2");
                childFragTrans.add(fl3.getId(), fragMonth, "frag3");
                childFragTrans.add(fl4.getId(), fragUnbudgeted, "frag4");
                childFragTrans.add(fl5.getId(), fragBudget, "frag5");
                childFragTrans.add(fl6.getId(), fragExceedBudget, "frag6");
                childFragTrans.add(fl7.getId(), fragPieIn, "frag7");
                childFragTrans.add(fl8.getId(), fragLineChart, "frag8");
                childFragTrans.add(fl9.getId(), fragPieOut, "frag9");

                // Row three continues the checkerboard as 1,3,1 below the 3,1,3 of row two.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fl7.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                    fl8.setBackgroundColor(getResources().getColor(R.color.effet_damier3, null));
                    fl9.setBackgroundColor(getResources().getColor(R.color.effet_damier1, null));
                }
                else {
                    fl7.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                    fl8.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier3));
                    fl9.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.effet_damier1));
                }

                fl7.setLayoutParams(p);
                fl8.setLayoutParams(p);
                fl9.setLayoutParams(p);

                // Three rows of three: missed, today, month; unbudgeted, budget, over-budget;
                // incoming pie, line chart, outgoing pie.
                tr.addView(fl);
                tr.addView(fl2);
                tr.addView(fl3);
                tr2.addView(fl4);
                tr2.addView(fl5);
                tr2.addView(fl6);
                tr3.addView(fl7);
                tr3.addView(fl8);
                tr3.addView(fl9);
                tblContainer.addView(tr);
                tblContainer.addView(tr2);
                tblContainer.addView(tr3);
            }
            else {
                // In the two-row landscape grid the pies occupy the last two cells of the second
                // row.
                idPieChartIn = fl5.getId();
                idPieChartOut = fl6.getId();
                fl5.setOnClickListener(this);
                fl6.setOnClickListener(this);

                // Same six fragments and tags as the portrait grid, with the cells arranged three
                // per row.
                childFragTrans.add(fl.getId(), fragMissed, "frag1");
                childFragTrans.add(fl2.getId(), fragMonth, "frag2");
                childFragTrans.add(fl3.getId(), fragBudget, "frag3");
                childFragTrans.add(fl4.getId(), fragExceedBudget, "frag4");
                childFragTrans.add(fl5.getId(), fragPieIn, "frag5");
                childFragTrans.add(fl6.getId(), fragPieOut, "frag6");

                tr.addView(fl);
                tr.addView(fl2);
                tr.addView(fl3);
                tr2.addView(fl4);
                tr2.addView(fl5);
                tr2.addView(fl6);
                tblContainer.addView(tr);
                tblContainer.addView(tr2);
            }
        }
        // Commit runs asynchronously. The containers live in root, which is returned just below,
        // so they are in the hierarchy when the transaction executes. Child fragments kept or
        // restored from an earlier view go back into their cells, so they are not added twice.
        if (getChildFragmentManager().findFragmentByTag("frag1") == null) childFragTrans.commit();

        return root;
    }

    /**
     * Forwards the uri to the host; it does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface fails at once with a RuntimeException rather
        // than at the first forwarded event.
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
        // Clearing the reference keeps the fragment from calling into an activity it is no longer
        // attached to.
        mListener = null;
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

    @Override
    public void onClick(View v) {
        // Both pie cells lead to the same navigation; clicks from any other view are ignored.
        if ((v.getId() == idPieChartIn) || (v.getId() == idPieChartOut)) {
            callMenuFromFragment();
        }
    }

    /**
     * The host must be an Accueil2Activity as well as the listener checked in onAttach; any other
     * host throws a ClassCastException here.
     */
    public void callMenuFromFragment() {
        // Open the detail chart report
        ((Accueil2Activity)getActivity()).callNavigationFromFragment(R.id.nav_draw_detail_chart_report);
    }
}
