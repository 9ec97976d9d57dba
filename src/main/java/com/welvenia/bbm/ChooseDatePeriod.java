/*
 * Lets the user pick a start and an end date in an alert dialog and reports both as epoch
 * milliseconds. Each date has a label showing the formatted date and a companion value view
 * holding the raw millisecond string. Touching a label opens DatePickerPro, whose callback
 * rewrites both views. A button click parses the value views back into dat1 and dat2, and OK
 * passes them to periodSelected. One GregorianCalendar, cal, serves as scratch space for
 * initialisation, the pickers and their callbacks.
 */
package com.welvenia.bbm;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvenia.gmbdatepickerpro.DatePickerPro;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class ChooseDatePeriod extends AlertDialog implements View.OnClickListener, View.OnTouchListener{
    /**
     * The period bounds in epoch milliseconds; getFilters refreshes them from the value views on
     * every button click.
     */
    long dat1, dat2;
    OnPeriodeSelected mListener;
    SimpleDateFormat datFor;
    TextView txtDat1;
    TextView txtDat1Val;
    TextView txtDat2;
    TextView txtDat2Val;
    /**
     * Scratch calendar that is replaced each time a picker opens and reused by whichever callback
     * fires.
     */
    GregorianCalendar cal;
    ImageView cmdCancel, cmdOk;

    /**
     * Writes the raw milliseconds, which getFilters later parses, and the formatted date, which
     * the user sees.
     */
    private DatePickerPro.OnDatePickedListener dateStartPickerListener = new DatePickerPro.OnDatePickedListener() {
        @Override
        public void datePicked(long datePicked) {
            cal.setTimeInMillis(datePicked);
            txtDat1Val.setText(""+cal.getTimeInMillis());
            txtDat1.setText(datFor.format(cal.getTime()));
        }
    };
    private DatePickerPro.OnDatePickedListener dateEndPickerListener = new DatePickerPro.OnDatePickedListener() {
        @Override
        public void datePicked(long datePicked) {
            cal.setTimeInMillis(datePicked);
            txtDat2Val.setText(""+cal.getTimeInMillis());
            txtDat2.setText(datFor.format(cal.getTime()));
        }
    };

    public ChooseDatePeriod(Context context, long dat1, long dat2, OnPeriodeSelected mListener) {
        super(context);
        // With a null listener nothing is stored and no view is set, so the dialog has no content.
        if (mListener!=null) {
            cal = new GregorianCalendar();
            cal.setTimeInMillis(dat1);
            this.dat1=dat1;
            this.dat2=dat2;
            this.mListener=mListener;
            // The view is built last because initView reads dat1 and dat2.
            setView(initView());
        }
    }
    public View initView(){
        Context context = getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.fragment_choose_period, null);
        TextView textView = view.findViewById(R.id.txt_dimen);
        try {
            // The date format comes from the string resources, and the picker callbacks reuse it.
            datFor = new SimpleDateFormat(getContext().getString(R.string.date_pattern));
            cal = new GregorianCalendar();
            cal.setTimeInMillis(System.currentTimeMillis());

            txtDat1 = view.findViewById(R.id.txt_datestart);
            txtDat1Val = view.findViewById(R.id.txt_datestart_val);
            txtDat2 = view.findViewById(R.id.txt_dateend);
            txtDat2Val = view.findViewById(R.id.txt_dateend_val);

            // Each bound is written twice, once as the raw value and once as the formatted label.
            cal.setTimeInMillis(dat1);
            txtDat1Val.setText(""+dat1);
            txtDat1.setText(datFor.format(cal.getTime()));
            cal.setTimeInMillis(dat2);
            txtDat2Val.setText(""+dat2);
            txtDat2.setText(datFor.format(cal.getTime()));

            cmdOk = view.findViewById(R.id.btn_valide);
            cmdCancel = view.findViewById(R.id.btn_cancel);
            cmdOk.setOnClickListener(this);
            cmdCancel.setOnClickListener(this);
            // The labels react to touch rather than click, and onTouch opens the pickers.
            txtDat1.setOnTouchListener(this);
            txtDat2.setOnTouchListener(this);
        } catch (Exception e) {
        }

        return view;
    }

    private void getFilters(){
        // Both value views hold Long strings written by initView or the picker callbacks.
        dat1=Long.parseLong(txtDat1Val.getText().toString());
        dat2=Long.parseLong(txtDat2Val.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // The values are read before the switch, so Cancel also updates dat1 and dat2, but only OK
        // reports them.
        getFilters();
        switch (v.getId()){
            case R.id.btn_valide:
                mListener.periodSelected(dat1,dat2);
                closeDialog();
                break;
            case R.id.btn_cancel:
                closeDialog();
                break;
        }
    }
    public void closeDialog() {
        dismiss();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retour=false;
        switch (event.getAction()){
            // Only ACTION_UP opens a picker, so one tap opens one picker; returning true consumes
            // that event.
            case MotionEvent.ACTION_UP:
                switch (v.getId()){
                    case R.id.txt_datestart:
                        popUpCalendarDate1();
                        retour=true;
                        break;
                    case R.id.txt_dateend:
                        popUpCalendarDate2();
                        retour=true;
                        break;
                }
                break;
        }
        return retour;
    }
    public void popUpCalendarDate1() {
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Zero is treated as unset: for example, a dat1 of 0 opens the picker at the current time.
        if (dat1!=0)
            cal.setTimeInMillis(dat1);
        Dialog dialog = new DatePickerPro(getContext(), dateStartPickerListener, cal.getTimeInMillis(), true);
        dialog.show();
    }
    public void popUpCalendarDate2() {
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The same rule applies to the end date: a dat2 of 0 falls back to now.
        if (dat2!=0)
            cal.setTimeInMillis(dat2);
        Dialog dialog = new DatePickerPro(getContext(), dateEndPickerListener, cal.getTimeInMillis(), true);
        dialog.show();
    }

    /**
     * Receives the start and end in milliseconds when OK is clicked.
     */
    public interface OnPeriodeSelected{
        void periodSelected(long dat1, long dat2);
    }
}
