/*
 * Dialog whose buttons share one click handler. BUTTON_IDS and KEY_IDS run in parallel, so the
 * index of the tapped button picks both the key string and the typeSort number passed to the
 * listener.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 * Sort dialog: one button per sort key (the sort_by_* strings). A tap hands the key and its
 * position to OnSortSelected and closes the dialog.
 */
public class OptionSortSelector extends AlertDialog implements View.OnClickListener {

    /**
     * Keep both arrays the same length and order: index 0 is date, 1 is amount, 2 is name, and
     * that index is the typeSort value.
     */
    private static final int[] BUTTON_IDS = {R.id.btn_sort_date, R.id.btn_sort_amount, R.id.btn_sort_name};
    private static final int[] KEY_IDS = {R.string.sort_by_date, R.string.sort_by_amount, R.string.sort_by_name};

    private OnSortSelected mListener;

    public OptionSortSelector(Context context, OnSortSelected listener) {
        super(context);
        mListener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.option_sort_selector, null);
        for (int id : BUTTON_IDS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        setTitle(context.getString(R.string.option_sort));
        setView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses the dialog, even one from a view that matches no button or made
        // while the listener is null.
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            if (v.getId() == BUTTON_IDS[i] && mListener != null)
                mListener.sortSelected(getContext().getString(KEY_IDS[i]), i);
        }
        dismiss();
    }

    public interface OnSortSelected {
        void sortSelected(String sortChoise, int typeSort);
    }
}
