/*
 * A small state machine over three fields. Digits build the entry text. An operation key folds the
 * entry into the accumulator with the previous operation and then stores itself as pending; equals
 * and OK fold without storing. There is no precedence: 2 + 3 × 4 gives 20. The view given to the
 * constructor must hold every key id, since all are bound at once.
 */
package com.welvenia.mycalcolibrary;

import android.view.View;
import android.widget.TextView;

import com.welvenia.bbm.R;

import java.math.BigDecimal;

/**
 * The calculator behind SimpleCalco2 and SimpleCalcoFragment: binds the keys of calco_keypad,
 * computes the four operations from left to right and hands the result over when OK is pressed.
 */
class CalcoKeypad implements View.OnClickListener {

    /**
     * Called only from the OK key, with the accumulator after the last fold.
     */
    interface OnResult {
        void result(double value);
    }

    /**
     * The index in this array is the digit itself, so onClick appends i directly.
     */
    private static final int[] DIGIT_IDS = {R.id.calco_btn_0, R.id.calco_btn_1, R.id.calco_btn_2,
            R.id.calco_btn_3, R.id.calco_btn_4, R.id.calco_btn_5, R.id.calco_btn_6,
            R.id.calco_btn_7, R.id.calco_btn_8, R.id.calco_btn_9};
    private static final int[] KEY_IDS = {R.id.calco_btn_point, R.id.calco_btn_add,
            R.id.calco_btn_sub, R.id.calco_btn_mul, R.id.calco_btn_div, R.id.calco_btn_equal,
            R.id.calco_btn_clear, R.id.calco_btn_ok};

    private final TextView display;
    private final OnResult onResult;
    /** The value computed so far. */
    private double accumulator = 0;
    /** The operation waiting for its second operand: one of the operation key ids, or 0. */
    private int pendingOp = 0;
    /** The number being typed; empty when none is. */
    private final StringBuilder entry = new StringBuilder();

    CalcoKeypad(View root, OnResult onResult) {
        this.onResult = onResult;
        display = (TextView) root.findViewById(R.id.calco_display);
        for (int id : DIGIT_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        for (int id : KEY_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        display.setText("0");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < DIGIT_IDS.length; i++) {
            if (id == DIGIT_IDS[i]) {
                // A lone "0" is replaced, so typing 0 then 5 shows 5, not 05. "0." is not
                // replaced.
                if (entry.toString().equals("0")) {
                    entry.setLength(0);
                }
                entry.append(i);
                display.setText(entry);
                return;
            }
        }
        if (id == R.id.calco_btn_point) {
            // A point with no entry starts "0.". A second point in the same number is ignored.
            if (entry.length() == 0) {
                entry.append('0');
            }
            if (entry.indexOf(".") < 0) {
                entry.append('.');
            }
            display.setText(entry);
        } else if (id == R.id.calco_btn_clear) {
            accumulator = 0;
            pendingOp = 0;
            entry.setLength(0);
            display.setText("0");
        } else if (id == R.id.calco_btn_equal) {
            compute();
            // Clearing pendingOp means the next number typed replaces the accumulator instead of
            // extending it, while an operation key pressed next continues from the result.
            pendingOp = 0;
        } else if (id == R.id.calco_btn_ok) {
            compute();
            pendingOp = 0;
            onResult.result(accumulator);
        } else {
            // Any other key is an operation. The pending one is applied first, then this key's id
            // waits. Two operation keys in a row just swap the pending one, because the entry is
            // empty.
            compute();
            pendingOp = id;
        }
    }

    /** Applies the pending operation to the number typed, if any, and shows the value. */
    private void compute() {
        // With no entry nothing is folded and only the display is refreshed, so pressing equals
        // again does not repeat the last operation.
        if (entry.length() > 0) {
            double value = Double.parseDouble(entry.toString());
            entry.setLength(0);
            if (pendingOp == R.id.calco_btn_add) {
                accumulator += value;
            } else if (pendingOp == R.id.calco_btn_sub) {
                accumulator -= value;
            } else if (pendingOp == R.id.calco_btn_mul) {
                accumulator *= value;
            } else if (pendingOp == R.id.calco_btn_div) {
                // Division by zero resets everything and shows the error text; the return skips
                // the value display below.
                if (value == 0) {
                    accumulator = 0;
                    pendingOp = 0;
                    display.setText(R.string.calco_error);
                    return;
                }
                accumulator /= value;
            } else {
                // With no pending operation the entry becomes the value, as for the first number
                // typed.
                accumulator = value;
            }
        }
        // Shown with at most 8 decimals, rounded half up, with trailing zeros removed: 1 / 3 shows
        // 0.33333333 and 2.50 shows 2.5.
        display.setText(new BigDecimal(accumulator).setScale(8, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString());
    }
}
