/*
 * Wraps the platform DatePicker in a dialog. onCreate sets the lower bound and the day shown. OK
 * builds the result from initialMillis, replacing only the year, month and day. Cancel, or OK with
 * no listener, only closes the dialog.
 */
package com.welvenia.gmbdatepickerpro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.welvenia.bbm.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker dialog. It opens on initialMillis and hands the chosen day to the listener, keeping
 * the time of day of initialMillis. When allowPast is false, days before today cannot be chosen.
 */
public class DatePickerPro extends Dialog implements View.OnClickListener {

    private OnDatePickedListener listener;
    private long initialMillis;
    private boolean allowPast;
    private DatePicker datePicker;

    public DatePickerPro(Context context, OnDatePickedListener listener, long initialMillis, boolean allowPast) {
        super(context);
        this.listener = listener;
        this.initialMillis = initialMillis;
        this.allowPast = allowPast;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gmb_date_picker_dialog);

        datePicker = (DatePicker) findViewById(R.id.gmb_date_picker_picker);
        Calendar cal = new GregorianCalendar();
        // The minimum is local midnight of today, so today stays selectable while earlier days are
        // blocked.
        if (!allowPast) {
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            datePicker.setMinDate(cal.getTimeInMillis());
        }
        // Reuses the same calendar; setTimeInMillis fully replaces the midnight value set above.
        cal.setTimeInMillis(initialMillis);
        // updateDate takes the same 0-based month as Calendar, so cal's month passes through
        // unchanged.
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        ((Button) findViewById(R.id.gmb_date_picker_ok)).setOnClickListener(this);
        ((Button) findViewById(R.id.gmb_date_picker_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gmb_date_picker_ok && listener != null) {
            Calendar cal = new GregorianCalendar();
            cal.setTimeInMillis(initialMillis);
            // set(year, month, day) leaves the hour, minute, second and millisecond from
            // initialMillis, so 14:30 on the old day stays 14:30 on the picked day.
            cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.datePicked(cal.getTimeInMillis());
        }
        dismiss();
    }

    /**
     * Receives the chosen day in milliseconds.
     */
    public interface OnDatePickedListener {
        public void datePicked(long datePicked);
    }
}
