/*
 * An AlertDialog whose content is a custom layout with one EditText and two buttons, both routed
 * to onClick. The caller passes the starting text, the callback and one of the two input-type
 * constants, then shows the dialog; the callback runs only for OK.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Small input dialog: one field, OK hands its text to OnInputCompleted, Cancel closes.
 */
public class EasyCustomInputText extends AlertDialog implements View.OnClickListener {

    /**
     * Text keyboard that capitalises the first letter of each sentence; INPUT_TYPE_DECIMAL gives a
     * numeric keyboard that also accepts a decimal separator.
     */
    public static final int INPUT_TYPE_TEXT = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
    public static final int INPUT_TYPE_DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    private OnInputCompleted mListener;
    private EditText edtInput;

    public EasyCustomInputText(Context context, String initialText, OnInputCompleted listener, int inputType) {
        super(context);
        mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.easy_custom_input_text, null);
        edtInput = (EditText) rootView.findViewById(R.id.edt_input);
        edtInput.setInputType(inputType);
        edtInput.setText(initialText);
        ((Button) rootView.findViewById(R.id.btn_input_ok)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.btn_input_cancel)).setOnClickListener(this);
        setView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Any other button, here Cancel, skips the callback, and a null listener only closes the
        // dialog; both paths end in dismiss.
        if (v.getId() == R.id.btn_input_ok && mListener != null)
            mListener.inputCompleted(edtInput.getText().toString());
        dismiss();
    }

    public interface OnInputCompleted {
        void inputCompleted(String input);
    }
}
