/*
 * Builds the repeat editor view once in the constructor from the stored settings, and saveState
 * turns the widgets back into the same settings for MyRepeatDialogListener. Spinner positions
 * index the value arrays repeat_units_val2 and reminder_units_val, which run parallel to the
 * display arrays repeat_units2 and reminder_units. timeStart, timeEnd, dayOfWeekOrMonth and
 * dayWeekInMonth are fields shared by the constructor, the end-date picker in onClick and
 * saveState. saveState recomputes the monthly fields only for week and month units, so any other
 * unit hands back the values it received.
 */
package com.welvenia.bbm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Repeat editor of a statement: the unit (none, day, week, month, year) every N units, the week
 * days of a weekly repeat, the day of month or the nth week day of a monthly one, the end (never,
 * after N occurrences, at a date) and up to three reminders before each occurrence, written as
 * "calendarField-count#" entries. The view is built in the constructor, so saveState() also works
 * on a dialog that is never shown.
 */
public class MyRepeatDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Widget ids in display order. Index i of DAY_IDS is Calendar week day i + 1, and index i of
     * the reminder arrays is the i-th reminder entry.
     */
    private static final int[] DAY_IDS = {R.id.chk_day_1, R.id.chk_day_2, R.id.chk_day_3, R.id.chk_day_4,
            R.id.chk_day_5, R.id.chk_day_6, R.id.chk_day_7};
    private static final int[] REMINDER_COUNT_IDS = {R.id.edt_reminder_1, R.id.edt_reminder_2, R.id.edt_reminder_3};
    private static final int[] REMINDER_UNIT_IDS = {R.id.cmb_reminder_1, R.id.cmb_reminder_2, R.id.cmb_reminder_3};

    private MyRepeatDialogListener mListener;
    private long timeStart;
    private long timeEnd;
    /**
     * Holds Calendar.DAY_OF_WEEK or DAY_OF_MONTH as received; saveState replaces it only for week
     * and month units.
     */
    private int dayOfWeekOrMonth;
    /**
     * Holds the occurrence of the week day within the month (Calendar.DAY_OF_WEEK_IN_MONTH), or 0
     * in day-of-month mode; saveState changes it only for the month unit.
     */
    private int dayWeekInMonth;

    /**
     * Value arrays that match the spinners' display arrays position by position.
     */
    private List<String> unitVal;
    private List<String> reminderVal;
    private Spinner cmbUnit;
    private EditText edtFreq, edtOccu;
    private TextView txtEndDate;
    private RadioButton rdbDayOfMonth, rdbEndNever, rdbEndOccu, rdbEndDate;
    private CheckBox[] chkDays = new CheckBox[7];
    private EditText[] edtReminders = new EditText[3];
    private Spinner[] cmbReminders = new Spinner[3];
    private SimpleDateFormat datFor;

    public MyRepeatDialog(Context context, MyRepeatDialogListener listener, String repeatUnit, String typeend,
                          String repeatOn, int dayOfMonthOrWeek, int dayOfWeekOrMonth, int dayWeekInMonth,
                          int freqRepeat, int nbreRepeat, int unlimited, long timeStart, long timeEnd,
                          String reminderConf) {
        super(context);
        mListener = listener;
        this.timeStart = timeStart;
        // The end is never earlier than the start; for example, a stored end of 0 shows the start
        // date.
        this.timeEnd = timeEnd > timeStart ? timeEnd : timeStart;
        this.dayOfWeekOrMonth = dayOfWeekOrMonth;
        this.dayWeekInMonth = dayWeekInMonth;
        datFor = new SimpleDateFormat(context.getString(R.string.date_pattern_short));

        View rootView = LayoutInflater.from(context).inflate(R.layout.my_repeat_dialog, null);
        unitVal = Arrays.asList(context.getResources().getStringArray(R.array.repeat_units_val2));
        reminderVal = Arrays.asList(context.getResources().getStringArray(R.array.reminder_units_val));

        cmbUnit = (Spinner) rootView.findViewById(R.id.cmb_repeat_unit);
        ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(context,
                R.array.repeat_units2, android.R.layout.simple_spinner_item);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbUnit.setAdapter(unitAdapter);
        // An unknown or null unit gives indexOf -1, so the spinner falls back to its first entry.
        cmbUnit.setSelection(Math.max(0, unitVal.indexOf(repeatUnit)));

        edtFreq = (EditText) rootView.findViewById(R.id.edt_repeat_freq);
        // The frequency and the occurrence count below are shown as at least 1, so a stored 0 or
        // negative value appears as 1.
        edtFreq.setText("" + Math.max(1, freqRepeat));

        // Week days, from Calendar.SUNDAY (1) to Calendar.SATURDAY (7). repeatOn lists the checked
        // ones as "2-4-" (or "2_4_").
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        // A null or empty repeatOn checks no day; "2-4-" yields the days 2 and 4.
        ArrayList<Integer> days = new ArrayList<>();
        if (repeatOn != null) {
            StringTokenizer tok = new StringTokenizer(repeatOn, "-_");
            while (tok.hasMoreTokens()) {
                days.add(Integer.parseInt(tok.nextToken()));
            }
        }
        for (int i = 0; i < 7; i++) {
            chkDays[i] = (CheckBox) rootView.findViewById(DAY_IDS[i]);
            // getShortWeekdays leaves index 0 unused, so entry i + 1 names checkbox i.
            chkDays[i].setText(dayNames[i + 1]);
            chkDays[i].setChecked(days.contains(i + 1));
        }

        rdbDayOfMonth = (RadioButton) rootView.findViewById(R.id.rdb_day_of_month);
        RadioButton rdbDayOfWeek = (RadioButton) rootView.findViewById(R.id.rdb_day_of_week);
        // A stored monthly mode (Calendar.DAY_OF_MONTH or DAY_OF_WEEK) wins over the 1/0 flag.
        boolean byDayOfMonth = dayOfWeekOrMonth == Calendar.DAY_OF_MONTH
                || (dayOfWeekOrMonth != Calendar.DAY_OF_WEEK && dayOfMonthOrWeek == 1);
        // With no stored mode (dayOfWeekOrMonth 0, for example), the flag decides: 1 checks day of
        // month, and any other value checks nth week day.
        rdbDayOfMonth.setChecked(byDayOfMonth);
        rdbDayOfWeek.setChecked(!byDayOfMonth);

        rdbEndNever = (RadioButton) rootView.findViewById(R.id.rdb_end_never);
        rdbEndOccu = (RadioButton) rootView.findViewById(R.id.rdb_end_occu);
        rdbEndDate = (RadioButton) rootView.findViewById(R.id.rdb_end_date);
        edtOccu = (EditText) rootView.findViewById(R.id.edt_end_occu);
        edtOccu.setText("" + Math.max(1, nbreRepeat));
        txtEndDate = (TextView) rootView.findViewById(R.id.txt_end_date);
        // Shows the clamped end date; picking a date in onClick replaces it.
        txtEndDate.setText(datFor.format(this.timeEnd));
        txtEndDate.setOnClickListener(this);
        // The unlimited flag wins over typeend. Any typeend other than unli or date, null
        // included, selects the occurrence count.
        if (unlimited == 1 || "unli".equalsIgnoreCase(typeend)) {
            rdbEndNever.setChecked(true);
        } else if ("date".equalsIgnoreCase(typeend)) {
            rdbEndDate.setChecked(true);
        } else {
            rdbEndOccu.setChecked(true);
        }

        // Reminders: "field-count" entries, e.g. "12-30#6-1#" is 30 minutes and 1 day before.
        String[] conf = reminderConf == null ? new String[0] : reminderConf.split("#");
        for (int i = 0; i < 3; i++) {
            edtReminders[i] = (EditText) rootView.findViewById(REMINDER_COUNT_IDS[i]);
            cmbReminders[i] = (Spinner) rootView.findViewById(REMINDER_UNIT_IDS[i]);
            ArrayAdapter<CharSequence> remAdapter = ArrayAdapter.createFromResource(context,
                    R.array.reminder_units, android.R.layout.simple_spinner_item);
            remAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbReminders[i].setAdapter(remAdapter);
            // An entry without a dash, and any slot past the stored entries, keeps an empty count
            // and the first unit. An unknown field also falls back to the first unit.
            if (i < conf.length && conf[i].contains("-")) {
                String[] fieldCount = conf[i].split("-");
                cmbReminders[i].setSelection(Math.max(0, reminderVal.indexOf(fieldCount[0])));
                edtReminders[i].setText(fieldCount[1]);
            }
        }

        ((Button) rootView.findViewById(R.id.btn_repeat_ok)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_repeat_cancel)).setOnClickListener(this);
        setTitle(context.getString(R.string.repeat_title));
        setView(rootView);
    }

    /**
     * Reads the choices and hands them to the listener; the dialog closes if it is shown.
     */
    public void saveState() {
        // Maps the spinner position to its stored value; position 2, for example, gives the third
        // entry of repeat_units_val2.
        String repeatUnit = unitVal.get(cmbUnit.getSelectedItemPosition());
        // Blank or non-numeric text falls back to 1, but any parsed number, even 0, is kept.
        int freqRepeat = readInt(edtFreq, 1);
        int nbreRepeat = readInt(edtOccu, 1);
        // The start time supplies the default week day and the week-in-month used below.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStart);

        ArrayList<Integer> dayOfWeek = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (chkDays[i].isChecked())
                dayOfWeek.add(i + 1);
        }
        boolean dayOfMonthOrWeek = rdbDayOfMonth.isChecked();
        // The unit codes wk and mt come from repeat_units_val2. Other units leave the day list as
        // checked and the monthly fields as received.
        if ("wk".equalsIgnoreCase(repeatUnit)) {
            // A weekly repeat without a chosen day falls on the start's week day.
            if (dayOfWeek.isEmpty())
                dayOfWeek.add(cal.get(Calendar.DAY_OF_WEEK));
            dayOfWeekOrMonth = Calendar.DAY_OF_WEEK;
        } else if ("mt".equalsIgnoreCase(repeatUnit)) {
            dayOfWeekOrMonth = dayOfMonthOrWeek ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_WEEK;
            // A start on the third Tuesday of its month gives 3 in nth-week-day mode and 0 in
            // day-of-month mode.
            dayWeekInMonth = dayOfMonthOrWeek ? 0 : cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        }
        Collections.sort(dayOfWeek);

        // The occurrence type comes from a string resource, while never and date use the literal
        // codes the constructor recognises.
        String typeend = getContext().getString(R.string.type_end_occu);
        if (rdbEndNever.isChecked())
            typeend = "unli";
        else if (rdbEndDate.isChecked())
            typeend = "date";

        // Only reminders with a positive count are written, each ending in #. For example, count
        // 30 with unit value u and 0 in the other slots gives "u-30#", and no reminder at all
        // gives an empty string.
        StringBuilder reminderConf = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            int count = readInt(edtReminders[i], 0);
            if (count > 0)
                reminderConf.append(reminderVal.get(cmbReminders[i].getSelectedItemPosition())).append("-").append(count).append("#");
        }

        // unlimited is derived from the end type, so it is 1 only when Never is checked. timeEnd
        // is the clamped value or the date picked in onClick.
        if (mListener != null)
            mListener.onRepeatEdited(repeatUnit, typeend, dayOfWeek, dayOfMonthOrWeek, dayOfWeekOrMonth, dayWeekInMonth,
                    freqRepeat, nbreRepeat, "unli".equals(typeend) ? 1 : 0, timeStart, timeEnd, reminderConf.toString());
        // The check lets saveState also run on a dialog that was never shown.
        if (isShowing())
            dismiss();
    }

    /**
     * Returns the trimmed text as an int, or defaultVal when the text is empty, not a number or
     * too large for an int.
     */
    private int readInt(EditText edt, int defaultVal) {
        try {
            return Integer.parseInt(edt.getText().toString().trim());
        } catch (Exception e) {
            return defaultVal;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repeat_ok:
                saveState();
                break;
            case R.id.btn_repeat_cancel:
                dismiss();
                break;
            // Opens a date picker on the current end date.
            case R.id.txt_end_date:
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(timeEnd);
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(timeStart);
                        // set(year, month, day) changes only the date fields, so the end keeps the
                        // time of day of timeStart.
                        c.set(year, month, day);
                        timeEnd = c.getTimeInMillis();
                        txtEndDate.setText(datFor.format(timeEnd));
                        // Picking a date also selects the date end type, so saveState reports
                        // "date".
                        rdbEndDate.setChecked(true);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }

    /**
     * Receives the settings in the constructor's parameter order, except that repeatOn becomes a
     * list of week days and dayOfMonthOrWeek becomes a boolean.
     */
    public interface MyRepeatDialogListener {
        void onRepeatEdited(String repeatUnit, String typeend, ArrayList<Integer> dayOfWeek, boolean dayOfMonthOrWeek,
                            int dayOfWeekOrMonth, int dayWeekInMonth, int freqRepeat, int nbreRepeat, int unlimited,
                            long timeStart, long dateEnd, String reminderConf);
    }
}
