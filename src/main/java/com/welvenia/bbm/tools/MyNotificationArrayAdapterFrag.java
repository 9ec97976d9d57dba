/*
 * Binds a list of OnTimeNotification items to list rows, showing each item's statement name,
 * amount, start date and start time. A view holder attached to each row's tag lets recycled rows
 * skip the view lookups. The amount's background colour comes from the statement direction. Each
 * bound row also shows income, expense and balance totals computed over the whole list.
 */
package com.welvenia.bbm.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyNotificationArrayAdapterFrag extends ArrayAdapter<OnTimeNotification> {

    private double solde;
    private double totalCredit;
    private double totalDebit;
    public long idStat;

    OnTimeNotification[] data = null;
    /**
     * Both patterns and the currency format use the device's default locale. The date shows an
     * abbreviated month, a dot, a two-digit day, a comma and the year.
     */
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat hourFor = new SimpleDateFormat("HH:mm");
    NumberFormat numFor = NumberFormat.getCurrencyInstance();

        int layoutResourceId;
        Context context;
        ArrayList<OnTimeNotification> dataList;

        /**
         * getView reads items from the dataList reference kept here rather than through
         * ArrayAdapter's getItem.
         */
        public MyNotificationArrayAdapterFrag(Context context,
                                              int layoutResourceId, ArrayList<OnTimeNotification> dataList) {
            super(context, layoutResourceId, dataList);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.dataList = dataList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MyViewHolder holder = null;

            if (row == null) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context throws ClassCastException.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);

                // A holder is made only when a row is freshly inflated. Recycled rows get it back
                // from the tag, so each row view runs findViewById once.
                holder = new MyViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (MyViewHolder) row.getTag();
            }

            OnTimeNotification buf = dataList.get(position);

            holder.name.setText(buf.getBbmStatement().getNom());
            // Overwritten on every bind, so it matches the item the recycled row currently shows.
            holder.idStat = buf.getId();
            holder.montant.setText(numFor.format(buf.getBbmStatement().getMontant()));
            holder.montant.setTextColor(Color.WHITE);
            // Only a direction equal to "credit", ignoring case, gives green; any other value
            // gives red. getSens must not be null.
            if(buf.getBbmStatement().getSens().equalsIgnoreCase("credit")) {
                holder.montant.setBackgroundColor(Color.GREEN);
            }else{
                holder.montant.setBackgroundColor(Color.RED);
            }

            // The totals run over the whole list, so every row shows the list's income and expenses.
            totalCredit = 0;
            totalDebit = 0;
            // Example: credits of 100 and 30 and one debit of 50 give "Income : 130.0 Expenses :
            // 50.0 Solde : 80.0".
            for (OnTimeNotification n : dataList) {
                if (n.getBbmStatement().getSens().equalsIgnoreCase("credit")) totalCredit += n.getBbmStatement().getMontant();
                else totalDebit += n.getBbmStatement().getMontant();
            }
            double solde = totalCredit - totalDebit;
            holder.descrip.setText("Income : " + totalCredit + " Expenses : " + totalDebit + " Solde : " + solde);

            // getTimestart is treated as milliseconds for Date, and the same instant feeds the
            // date, the time and the title.
            holder.dateStart.setText(datFor.format(new Date(buf.getTimestart())));
            holder.timeStart.setText(hourFor.format(new Date(buf.getTimestart())));
            holder.title.setText(buf.getBbmStatement().getNom() +" "+ hourFor.format(new Date(buf.getTimestart())));

            return row;
        }

        public static class MyViewHolder implements View.OnClickListener{
            protected TextView name;
            protected TextView descrip;
            protected TextView dateStart;
            protected TextView timeStart;
            protected TextView montant;
            public long idStat;
            protected TextView title;
            Context context;
            protected TextView solde;

            /**
             * All child views are looked up once here, and the holder keeps them for later binds.
             */
            public MyViewHolder(View itemView) {
                    context = itemView.getContext();

                    title = (TextView) itemView.findViewById(R.id.txtTitle);
                    name = (TextView) itemView.findViewById(R.id.txtName);
                    descrip = (TextView) itemView.findViewById(R.id.txtDescrip);
                    dateStart = (TextView) itemView.findViewById(R.id.txtDateStart);
                    timeStart = (TextView) itemView.findViewById(R.id.txtTimeStart);
                    montant = (TextView) itemView.findViewById(R.id.txtMontant);

                    // The whole row, not a single child view, is registered as the click target.
                    itemView.setOnClickListener(this);

            }



            @Override
            public void onClick(View v) {

            }
    }

}
