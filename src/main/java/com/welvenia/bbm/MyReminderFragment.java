/*
 * Dialog fragment that collects one reminder offset, a count typed in a text field and a unit
 * picked from a spinner, and passes it to every AddStatementFragment attached to the host
 * activity. newInstance stores the start time in the arguments, and onClick sends that time along
 * with the entry. The spinner shows the display array reminder_units, while onClick maps its
 * position into the value array reminder_units_val, so the two arrays must keep the same length
 * and order.
 */
package com.welvenia.bbm;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Reminder dialog of the full form: how long before the event (count and unit). OK hands the
 * "calendarField-count" entry to the AddStatementFragment of the activity.
 */
public class MyReminderFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys; onClick reads the start time back and forwards it unchanged with the reminder
     * entry.
     */
    private static final String ARG_TIME_START = "timeStart";
    private static final String ARG_CONF = "conf";

    private EditText edtCount;
    private Spinner cmbUnit;

    public static MyReminderFragment newInstance(long timeStart, String conf) {
        MyReminderFragment fragment = new MyReminderFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TIME_START, timeStart);
        args.putString(ARG_CONF, conf);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_reminder, container, false);
        getDialog().setTitle(R.string.repeat_reminders);
        edtCount = (EditText) rootView.findViewById(R.id.edt_reminder_1);
        cmbUnit = (Spinner) rootView.findViewById(R.id.cmb_reminder_1);
        // The spinner shows reminder_units, but onClick uses its position as an index into
        // reminder_units_val.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.reminder_units, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbUnit.setAdapter(adapter);
        // Both buttons share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_input_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_input_cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        String count = edtCount.getText().toString().trim();
        // Cancel, and OK with a blank or all-space count, only dismiss. The count is not parsed,
        // so any non-blank text goes into the entry as typed.
        if (v.getId() == R.id.btn_input_ok && count.length() > 0) {
            String field = getResources().getStringArray(R.array.reminder_units_val)[cmbUnit.getSelectedItemPosition()];
            // Every matching fragment gets the same entry; for example, unit value u and count 30
            // give "u-30".
            for (Fragment f : getActivity().getSupportFragmentManager().getFragments()) {
                if (f instanceof AddStatementFragment)
                    ((AddStatementFragment) f).updateValFromReminderDiaog(getArguments().getLong(ARG_TIME_START), field + "-" + count);
            }
        }
        // Runs for every button, whether or not an entry was sent.
        dismiss();
    }
}
