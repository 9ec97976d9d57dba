/*
 * Shows a list of scheduled notifications as plain rows: statement name and amount, operation date
 * and time, and a text that joins the projected date with payment details. Dates use fixed
 * patterns and amounts use the default locale's currency format. Tapping a row does nothing.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOperationsListAdapterFrag extends RecyclerView.Adapter<MyOperationsListAdapterFrag.OperationsViewHolder> {
    /**
     * Static, so it is shared by every instance and overwritten by each constructor call; nothing
     * else here reads it.
     */
    private static FragmentManager fragManager;
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    /**
     * 24-hour time, used for both the time view and the title.
     */
    SimpleDateFormat hourFor = new SimpleDateFormat("HH:mm");
    private List<OnTimeNotification> itemList;
    NumberFormat numFor = NumberFormat.getCurrencyInstance();

    public MyOperationsListAdapterFrag(FragmentManager fragmentManager, List<OnTimeNotification> list) {
        itemList = list;
        fragManager = fragmentManager;

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(OperationsViewHolder viewHolder, int position) {
        OnTimeNotification notif = itemList.get(position);
        viewHolder.name.setText(notif.getBbmStatement().getNom());
        viewHolder.idStat = notif.getId();
        // The amount comes from the linked statement, not from the notification's own paid or
        // projected amount.
        viewHolder.montant.setText(numFor.format(notif.getBbmStatement().getMontant()));
        // Joins the projected date, the paid amount, the paid flag and the state id with
        // underscores. Only the date is formatted; the other values use Java's plain string
        // conversion.
        viewHolder.descrip.setText(datFor.format(new java.util.Date(notif.getDateprojecte())) + "_" + notif.getMontantop() + "_" + notif.getPaidop() + "_" + notif.getIdstate());
        viewHolder.dateStart.setText(datFor.format(new java.util.Date(notif.getDateop())));
        viewHolder.timeStart.setText(hourFor.format(new java.util.Date(notif.getDateop())));
        // The title repeats the statement name, followed by the operation time.
        viewHolder.title.setText(notif.getBbmStatement().getNom() + " " + hourFor.format(new java.util.Date(notif.getDateop())));
    }

    @Override
    public OperationsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.bbm_statement_row, viewGroup, false);

        return new OperationsViewHolder(itemView);
    }

    // Static inner class to initialize the views of rows
    public static class OperationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public long idStat;
        protected TextView title;
        protected TextView name;
        protected TextView descrip;
        protected TextView dateStart;
        protected TextView timeStart;
        protected TextView montant;
        Context context;

        public OperationsViewHolder(View v) {
            super(v);
            context = v.getContext();
            title = (TextView) v.findViewById(R.id.txtTitle);
            name = (TextView) v.findViewById(R.id.txtName);
            descrip = (TextView) v.findViewById(R.id.txtDescrip);
            dateStart = (TextView) v.findViewById(R.id.txtDateStart);
            timeStart = (TextView) v.findViewById(R.id.txtTimeStart);
            montant = (TextView) v.findViewById(R.id.txtMontant);
            // The row is registered as clickable, but onClick has an empty body, so taps have no
            // effect.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }

    }

}
