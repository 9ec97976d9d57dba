/*
 * Shows the shared calculator keypad layout in a dialog with no title bar and wires it through
 * CalcoKeypad. The keypad's result callback passes the value to the listener given at construction
 * and then closes the dialog.
 */
package com.welvenia.mycalcolibrary;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.welvenia.bbm.R;

/**
 * Calculator dialog: the four operations with a decimal point and clear. OK hands the result to
 * the listener and closes the dialog.
 */
public class SimpleCalco2 extends Dialog {

    private OnCalcListener listener;

    public SimpleCalco2(Context context, OnCalcListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request made before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calco_keypad);
        // The keypad views live in the dialog's window, so CalcoKeypad looks them up from the
        // decor view.
        new CalcoKeypad(getWindow().getDecorView(), new CalcoKeypad.OnResult() {
            @Override
            public void result(double value) {
                // A null listener is allowed: the dialog still closes and the value is dropped.
                if (listener != null) {
                    listener.onCalcClose(value);
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the result when the calculator is closed with OK.
     */
    public interface OnCalcListener {
        public void onCalcClose(double result);
    }
}
