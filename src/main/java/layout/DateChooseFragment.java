/*
 * Builds an alert dialog with two date pickers, both set to today, and reports the chosen period
 * when OK is pressed. Each picker's change listener only sets a flag, and the OK handler reads
 * those flags, so a date counts as chosen only if the user moved that picker. The start becomes
 * local midnight of its day and the end the last second of its day, so the period covers both days
 * whole. Cancel reports nothing.
 */
package layout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import com.welvenia.bbm.R;

import java.util.GregorianCalendar;

/**
 * Lets the user choose the start and end dates of a period. A date left untouched is sent as 0,
 * and atLeastOne tells whether any date was chosen.
 */
public class DateChooseFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    private boolean startChanged, endChanged;

    public DateChooseFragment() {
        // Required empty public constructor
    }

    public static DateChooseFragment newInstance(String param1, String param2) {
        DateChooseFragment fragment = new DateChooseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The hosting activity must implement the interface below, or this cast throws
        // ClassCastException when the dialog is created.
        mListener = (OnFragmentInteractionListener) getActivity();
        // The parent is null because AlertDialog supplies the container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_date_choose, null);
        final DatePicker dateStart = (DatePicker) view.findViewById(R.id.date_start);
        final DatePicker dateEnd = (DatePicker) view.findViewById(R.id.date_end);
        // Uses the default time zone, both here for the initial dates and below when picker dates
        // are turned into milliseconds.
        GregorianCalendar cal = new GregorianCalendar();
        // init sets the starting date without calling the listener, so the flag stays false until
        // the user changes the date.
        dateStart.init(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                startChanged = true;
            }
        });
        dateEnd.init(cal.get(GregorianCalendar.YEAR), cal.get(GregorianCalendar.MONTH), cal.get(GregorianCalendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                endChanged = true;
            }
        });
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.date_choose_title).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based like GregorianCalendar's, so they pass
                        // straight through. For example, choosing 5 March gives the millis of 5
                        // March at 00:00:00.000 local time.
                        long start = startChanged ? new GregorianCalendar(dateStart.getYear(), dateStart.getMonth(), dateStart.getDayOfMonth()).getTimeInMillis() : 0;
                        // Ending at 23:59:59 makes a period of 5 to 7 March include events at any
                        // time on 7 March. The milliseconds stay at 0.
                        long end = endChanged ? new GregorianCalendar(dateEnd.getYear(), dateEnd.getMonth(), dateEnd.getDayOfMonth(), 23, 59, 59).getTimeInMillis() : 0;
                        // atLeastOne is false only when neither picker was touched, and then both
                        // dates are 0.
                        mListener.onDateSelected(start, end, startChanged || endChanged);
                    }
                }).setNegativeButton(R.string.onback_no, null).create();
    }

    public interface OnFragmentInteractionListener {
        void onDateSelected(long date1, long date2, boolean atLeastOne);
    }
}
