/*
 * Draws a six-week grid of day cells for the month holding datCour, each cell a child fragment
 * inside a generated FrameLayout. showMonth runs once the view exists and again after every arrow
 * tap: it computes the day boundaries, reads the grid's credit and debit notifications in two
 * queries, buckets them per day, then removes all child fragments and rebuilds the rows in one
 * transaction. datCour is kept across re-creation through the saved state bundle.
 */
package com.welvenia.bbm;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The home screen: the month calendar, six weeks of CustomDayInCalendarFragment cells. Each cell
 * shows its day with the day's number of incomes (top left) and expenses (top right) and their
 * projected totals (bottom left, bottom right). Previous and next move by one month.
 */
public class MyCustomCalendarFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Six weeks of seven days are enough for any month: a 31-day month starting on the last
     * weekday needs 1 + 30 days over six rows.
     */
    private static final int NBRE_DAYS = 42;

    private long datCour;
    private TextView txtCurrentMonth;
    private LinearLayout lytMonth;

    public MyCustomCalendarFragment() {
        // Required empty public constructor
    }

    public static MyCustomCalendarFragment newInstance(String param1, String param2) {
        MyCustomCalendarFragment fragment = new MyCustomCalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_custom_calendar, container, false);
        // Restored before showMonth runs in onViewCreated, so a re-created screen shows the month
        // it showed before.
        datCour = savedInstanceState != null ? savedInstanceState.getLong("datCour") : System.currentTimeMillis();
        txtCurrentMonth = (TextView) rootView.findViewById(R.id.txtCurrentMonth);
        lytMonth = (LinearLayout) rootView.findViewById(R.id.lyt_month);
        rootView.findViewById(R.id.imgPrevious).setOnClickListener(this);
        rootView.findViewById(R.id.imgNext).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMonth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("datCour", datCour);
    }

    @Override
    public void onClick(View v) {
        // Any click other than imgNext goes back; the result is always the 1st at midnight, so
        // repeated taps step exactly one month each.
        datCour = v.getId() == R.id.imgNext ? MyBbmApplication.getFirstDayNextMonth(datCour)
                : MyBbmApplication.getFirstDayPreviousMonth(datCour);
        showMonth();
    }

    private void showMonth() {
        // SimpleDateFormat uses the default locale, so the month name follows the device language.
        txtCurrentMonth.setText(new SimpleDateFormat("MMMM yyyy").format(datCour));
        // The grid starts on the first day of the week holding the 1st of the month.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(MyBbmApplication.getFirstDayMonth(datCour));
        // Steps back to the first weekday of the locale's week. Example with Monday first (value
        // 2): a 1st on Thursday (value 5) gives (5 - 2 + 7) % 7 = 3, so the grid starts three days
        // earlier; the + 7 keeps the result non-negative.
        cal.add(GregorianCalendar.DAY_OF_MONTH, -((cal.get(GregorianCalendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        // One more boundary than days: dayStart[NBRE_DAYS] is the start of the day after the grid,
        // used as the exclusive end of the query and as the stop of the bucket search; stepping
        // the calendar by days keeps each boundary at local midnight.
        long[] dayStart = new long[NBRE_DAYS + 1];
        for (int i = 0; i <= NBRE_DAYS; i++) {
            dayStart[i] = cal.getTimeInMillis();
            cal.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        int[][] nbre = new int[2][NBRE_DAYS];
        double[][] total = new double[2][NBRE_DAYS];
        String[] sens = {getString(R.string.sens_credit), getString(R.string.sens_debit)};
        MyReccurentDBrequest db = new MyReccurentDBrequest(getActivity().getApplicationContext());
        for (int s = 0; s < 2; s++) {
            // Ends 1 ms before the day after the grid, so every returned notification lies inside
            // one of the 42 days.
            List<OnTimeNotification> lst = db.getNotificationBetweenDatePlusSens(dayStart[0], dayStart[NBRE_DAYS] - 1, sens[s]);
            for (OnTimeNotification notif : lst) {
                int i = 0;
                // Finds the last boundary not after timestart; since the query keeps all times
                // below dayStart[NBRE_DAYS], the loop stops by i = 41.
                while (notif.getTimestart() >= dayStart[i + 1]) {
                    i++;
                }
                nbre[s][i]++;
                // A notification with no projected amount still counts in nbre but adds 0 to the
                // day's total.
                total[s][i] += notif.getMontantprojecte() != null ? notif.getMontantprojecte() : 0;
            }
        }

        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTrans = fragMan.beginTransaction();
        // Every existing child is removed in the same transaction that adds the new cells, so
        // cells of the previous month, or those restored after a re-creation, do not accumulate;
        // getFragments may hold null entries, hence the check.
        List<Fragment> old = fragMan.getFragments();
        if (old != null) {
            for (Fragment f : old) {
                if (f != null) {
                    fragTrans.remove(f);
                }
            }
        }
        // Views are cleared at once while fragment changes wait for the committed transaction, so
        // the new containers exist by the time the cells are added to them.
        lytMonth.removeAllViews();
        for (int w = 0; w < NBRE_DAYS / 7; w++) {
            LinearLayout row = new LinearLayout(getActivity());
            // Height 0 with weight 1 shares the grid's height equally among the six rows; cells do
            // the same for width.
            lytMonth.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            for (int d = 0; d < 7; d++) {
                int i = w * 7 + d;
                FrameLayout cell = new FrameLayout(getActivity());
                // Ids 1 to 42, never 0, are the container ids passed to fragTrans.add for this
                // cell.
                cell.setId(i + 1);
                cell.setPadding(1, 1, 1, 1);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Zero counts and their totals become empty strings, so days without notifications
                // show blank corners; totals print with no decimals in the default locale, for
                // example 1234.56 as "1235".
                fragTrans.add(cell.getId(), CustomDayInCalendarFragment.newInstance("" + dayStart[i],
                        nbre[0][i] > 0 ? "" + nbre[0][i] : "", nbre[1][i] > 0 ? "" + nbre[1][i] : "",
                        nbre[0][i] > 0 ? String.format("%.0f", total[0][i]) : "",
                        nbre[1][i] > 0 ? String.format("%.0f", total[1][i]) : ""));
            }
        }
        fragTrans.commit();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
