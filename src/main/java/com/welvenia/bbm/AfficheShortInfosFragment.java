/*
 * Builds a small tile with a title, a detail line and a tappable icon. In auto-pilot mode, which
 * is the default, the action code picks the text and icon, and counts for most codes come from
 * MyReccurentDBrequest queries over periods built from the current time. Otherwise the tile shows
 * the title, detail and image resource passed to newInstance. Tapping the icon hands the host
 * either a navigation item id or a fragment to launch, depending on the action. The host activity
 * must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AfficheShortInfosFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AfficheShortInfosFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AfficheShortInfosFragment extends Fragment implements View.OnClickListener {
    /**
     * Action codes passed through the arguments. onCreateView has no case for UPCOMING, BUDGET or
     * CHART_PIE_EXPENSE, so they show the default today tile. onClick has no case for TODAY,
     * NO_BUDGET or BUDGET, so those open the calendar.
     */
    public static final int ACTION_TARGET_TODAY = 0;
    public static final int ACTION_TARGET_MONTH = 1;
    public static final int ACTION_TARGET_MISSED = 2;
    public static final int ACTION_TARGET_UPCOMING = 3;
    public static final int ACTION_TARGET_NO_BUDGET = 4;
    public static final int ACTION_TARGET_OVER_BUDGET = 5;
    public static final int ACTION_TARGET_BUDGET = 6;
    public static final int ACTION_TARGET_OVERVIEW = 7;
    public static final int ACTION_TARGET_CHART = 8;
    public static final int ACTION_TARGET_CHART_PIE_INCOME = 9;
    public static final int ACTION_TARGET_CHART_PIE_EXPENSE = 10;

    // the fragment initialization parameters
    private static final String ARG_TITLE = "title";
    private static final String ARG_DETAIL = "detail";
    private static final String ARG_IMG_RESOURCE = "imgResId";
    private static final String ARG_ACTION = "action";
    private static final String ARG_AUTO_PILOT = "autoPilot";
    private String title;
    private String detail;
    private int imgResId;
    private int action;
    /**
     * Auto-pilot stays true both by default and when the argument is absent.
     */
    private boolean autoPilot = true;
    private OnFragmentInteractionListener mListener;

    TextView txtTitle;
    TextView txtDetail;
    ImageView imgIcon;
    private MyReccurentDBrequest db;
    private GregorianCalendar cal;
    private SimpleDateFormat datFor;

    public AfficheShortInfosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param title     Parameter 1.
     * @param detail    Parameter 2.
     * @return A new instance of fragment AfficheShortInfosFragment.
     */
    public static AfficheShortInfosFragment newInstance(String title, String detail, int imgResId, int action, boolean autoPilot) {
        AfficheShortInfosFragment fragment = new AfficheShortInfosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DETAIL, detail);
        args.putInt(ARG_IMG_RESOURCE, imgResId);
        args.putInt(ARG_ACTION, action);
        args.putBoolean(ARG_AUTO_PILOT, autoPilot);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing action reads as 0, which is ACTION_TARGET_TODAY; a missing image resource
        // reads as 0.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            detail = getArguments().getString(ARG_DETAIL);
            imgResId = getArguments().getInt(ARG_IMG_RESOURCE, 0);
            action = getArguments().getInt(ARG_ACTION, 0);
            autoPilot = getArguments().getBoolean(ARG_AUTO_PILOT, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_affiche_short_infos, container, false);

        txtTitle = (TextView) root.findViewById(R.id.txt_title);
        txtDetail = (TextView) root.findViewById(R.id.txt_detail);
        imgIcon = (ImageView) root.findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(this);

        // Holds the current moment; the switch below changes its time fields in place.
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Pattern from resources, used only by the default case of the switch.
        datFor = new SimpleDateFormat(getString(R.string.date_pattern));

        // Query helper for every count shown below; created on each view inflation.
        db = new MyReccurentDBrequest(getContext());

        if (autoPilot) {
            switch (action) {
                case ACTION_TARGET_TODAY:
                    txtTitle.setText(getString(R.string.today_sub_title));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_alarm_black_24dp_big, 100, 100));
                    // Only hours, minutes and seconds are reset, so milliseconds keep their
                    // current value: at 14:05:30.250, date1 becomes 00:00:00.250 and date2 becomes
                    // 23:59:59.250.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    // These locals are declared in the first case but are in scope for the whole
                    // switch, so the later cases assign them without declaring them again.
                    long date1 = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    long date2 = cal.getTimeInMillis();
                    int todayEvt = db.getNombreNotif(null, null, date1, date2, "", "", "", "", false, false);
                    txtDetail.setText(getString(R.string.total_evt) + " " + todayEvt);
                    break;
                case ACTION_TARGET_MONTH:
                    // Month abbreviation and year, formatted in the default locale.
                    SimpleDateFormat sim = new SimpleDateFormat("MMM. yyyy");
                    txtTitle.setText(sim.format(cal.getTime()));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_date_range_black_24dp_big, 100, 100));
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    // The month bounds come from getFirstDayMonth and getLastDayMonth, each given
                    // the time after the field resets above.
                    date1 = MyBbmApplication.getFirstDayMonth(cal.getTimeInMillis());
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    date2 = MyBbmApplication.getLastDayMonth(cal.getTimeInMillis());
                    todayEvt = db.getNombreNotif(null, null, date1, date2, "", "", "", "", false, false);
                    txtDetail.setText(getString(R.string.total_evt) + " " + todayEvt);
                    break;
                case ACTION_TARGET_MISSED:
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_alarm_off_black_24dp_big, 100, 100));
                    // Missed period: from the first day of this month up to now.
                    date1 = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
                    date2 = System.currentTimeMillis();
                    sim = new SimpleDateFormat("MMM. yyyy");
                    txtTitle.setText(sim.format(new Date(date2)));
                    // Same query as the today and month tiles, except that the first boolean flag
                    // is true.
                    int nbre = db.getNombreNotif(null, null, date1, date2, "", "", "", "", true, false);
                    txtDetail.setText(getString(R.string.nbre_notif_missed) + " " + nbre);
                    break;
                case ACTION_TARGET_NO_BUDGET:
                    txtTitle.setText(getString(R.string.unbudgeted));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_assignment_late_black_24dp_big, 100, 100));
                    // Count of unbudgeted categories; no period is involved.
                    nbre = db.getNumberCategoryUnbudgeted(true);
                    txtDetail.setText(getString(R.string.nbre_unbudgeted) + " " + nbre);
                    break;
                case ACTION_TARGET_OVER_BUDGET:
                    txtTitle.setText(getString(R.string.exceed_budget));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_error_black_24dp_big, 100, 100));
                    // Budget check over this month: fin is derived from debut, so both bounds fall
                    // in the same month.
                    long debut = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
                    long fin = MyBbmApplication.getLastDayMonth(debut);
                    nbre = db.getNumberCategoryExceedBudget(debut, fin, false);
                    txtDetail.setText(getString(R.string.nbre_exceed_budget) + " " + nbre);
                    break;
                case ACTION_TARGET_OVERVIEW:
                    // This tile and the next two show fixed strings only and run no query.
                    txtTitle.setText(getString(R.string.overview_summary));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_trending_up_black_24dp_big, 100, 100));
                    txtDetail.setText(getString(R.string.annual_overview));
                    break;
                case ACTION_TARGET_CHART:
                    txtTitle.setText(getString(R.string.overview_summary));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_trending_up_black_24dp_big, 100, 100));
                    txtDetail.setText(getString(R.string.bar_trends));
                    break;
                case ACTION_TARGET_CHART_PIE_INCOME:
                    txtTitle.setText(getString(R.string.overview_summary));
                    imgIcon.setImageBitmap(MyBbmApplication.decodeSampledBitmapFromResource(getResources(), R.drawable.ic_pie_chart_outlined_black_24dp_big, 100, 100));
                    txtDetail.setText(getString(R.string.chart_report));
                    break;
                default:
                    // Fallback tile: today's date, the next icon and today's event count, built
                    // the same way as the TODAY case.
                    txtTitle.setText(datFor.format(cal.getTime()));
                    imgIcon.setImageResource(R.drawable.next);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    date1 = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    date2 = cal.getTimeInMillis();
                    todayEvt = db.getNombreNotif(null, null, date1, date2, "", "", "", "", false, false);
                    txtDetail.setText(getString(R.string.total_evt) + " " + todayEvt);
            }
        } else {
            // Manual mode: shows the arguments as given, with no query and no time calculation.
            txtTitle.setText(title);
            txtDetail.setText(detail);
            imgIcon.setImageResource(imgResId);
        }

        return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    @Override
    public void onClick(View v) {
        // Only the icon's id is handled; clicks from other views do nothing.
        switch (v.getId()) {
            case R.id.imgIcon:
                long date1;
                long date2;
                Fragment fragment = null;
                int id = 0;
                boolean callMenu = true;

                // Default range: from the first day of the year to the end of today, kept by any
                // case that does not set its own.
                date2 = MyBbmApplication.getLastHourDay(System.currentTimeMillis());
                date1 = MyBbmApplication.getFirstDayYear(date2);
                switch (action) {
                    // Month listing: from the first to the last day of the current month, opened
                    // directly as a fragment.
                    case ACTION_TARGET_MONTH:
                        callMenu = false;
                        date1 = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
                        date2 = MyBbmApplication.getLastDayMonth(date1);
                        fragment = AllListingFragment.newInstance("typeListing", "", "", date1, date2, "", "", false, false);
                        break;
                    // Missed listing: from the first day of the month to the end of today, with
                    // the same true flag as the upcoming listing.
                    case ACTION_TARGET_MISSED:
                        callMenu = false;
                        date2 = MyBbmApplication.getLastHourDay(System.currentTimeMillis());
                        date1 = MyBbmApplication.getFirstDayMonth(date2);
                        fragment = AllListingFragment.newInstance("typeListing", "", "", date1, date2, "", "", true, false);
                        break;
                    // Upcoming listing: from the start of today to the last day of the month.
                    case ACTION_TARGET_UPCOMING:
                        callMenu = false;
                        date1 = MyBbmApplication.getFirstHourDay(System.currentTimeMillis());
                        date2 = MyBbmApplication.getLastDayMonth(date1);
                        fragment = AllListingFragment.newInstance("typeListing", "", "", date1, date2, "", "", true, false);
                        break;
                    // Budget tiles only ask the host to select a drawer item, so no fragment is
                    // built.
                    case ACTION_TARGET_OVER_BUDGET:
                        callMenu = true;
                        id = R.id.nav_draw_budget;
                        break;
                    case ACTION_TARGET_OVERVIEW:
                        // As callMenu is true, only id reaches the host and the fragment built in
                        // this case is not passed on.
                        callMenu = true;
                        id = R.id.nav_draw_year_overview;
                        date1 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

                        fragment = AnnualOverviewFragment.newInstance((new GregorianCalendar()).get(Calendar.YEAR));
                        break;
                    case ACTION_TARGET_CHART:
                        callMenu = true;
                        id = R.id.nav_draw_chart_report;
                        date1 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

                        fragment = AnnualOverviewFragment.newInstance((new GregorianCalendar()).get(Calendar.YEAR));
                        break;
                    // Both pie actions select the same drawer item.
                    case ACTION_TARGET_CHART_PIE_INCOME:
                        callMenu = true;
                        id = R.id.nav_draw_detail_chart_report;
                        date1 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

                        fragment = AnnualOverviewFragment.newInstance((new GregorianCalendar()).get(Calendar.YEAR));
                        break;
                    case ACTION_TARGET_CHART_PIE_EXPENSE:
                        callMenu = true;
                        id = R.id.nav_draw_detail_chart_report;
                        date1 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

                        fragment = AnnualOverviewFragment.newInstance((new GregorianCalendar()).get(Calendar.YEAR));
                        break;
                    // Actions without a case here, including TODAY, open the calendar.
                    default:
                        callMenu = false;
                        fragment = MyCustomCalendarFragment.newInstance("", "");
                }

                // callMenu decides whether the host gets a drawer id or the fragment;
                // launchFragment is called with true for addOn.
                if (callMenu) {
                    mListener.callNavigationFromFragment(id);
                } else {
                    mListener.launchFragment(fragment, true);
                }
                break;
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
         * Receives a navigation drawer item id, as used for the budget, overview and chart tiles.
         */
        void callNavigationFromFragment(int id);
        /**
         * Receives a fragment to show, as used for the listing and calendar tiles.
         */
        void launchFragment (Fragment fragment, boolean addOn);
    }
}
