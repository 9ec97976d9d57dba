/*
 * Supplies one list row per BbmStatement, showing its name, amount, description, start date, start
 * time, and a title built from the name plus the time. getView reuses the convertView it receives
 * when there is one, inflates a row only when it is null, and then overwrites every field. The
 * nested holder class finds the same row views and registers itself as the click listener, but its
 * onClick is empty.
 */
package com.welvenia.bbm.tools;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyStatementBaseAdapter extends BaseAdapter {

    /**
     * Used only to reach the layout inflater service.
     */
    private Activity mainActivity;
    private List<BbmStatement> itemList;
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat hourFor = new SimpleDateFormat("HH:mm");
    /**
     * Formats in the default locale's currency; nothing here sets another currency.
     */
    NumberFormat numFor = NumberFormat.getCurrencyInstance();

    public MyStatementBaseAdapter(Activity activity, List<BbmStatement> items) {
        itemList = items;
        mainActivity = activity;
    }
    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Returns the statement's own id, so item ids follow records rather than positions.
        return itemList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps its old text until the assignments below overwrite all six
        // fields.
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout params of the row's root element are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.bbm_statement_row, null);
        }

        // The views are looked up on every call, because no holder is stored on the row.
        TextView title = (TextView)convertView.findViewById(R.id.txtTitle);
        TextView name = (TextView)convertView.findViewById(R.id.txtName);
        TextView descrip = (TextView)convertView.findViewById(R.id.txtDescrip);
        TextView dateStart = (TextView)convertView.findViewById(R.id.txtDateStart);
        TextView timeStart = (TextView)convertView.findViewById(R.id.txtTimeStart);
        TextView montant = (TextView)convertView.findViewById(R.id.txtMontant);


        BbmStatement buf = itemList.get(position);

        name.setText(buf.getNom());
        montant.setText(numFor.format(buf.getMontant()));
        descrip.setText(buf.getDescrip());
        dateStart.setText(datFor.format(new Date(buf.getTimestart())));
        timeStart.setText(hourFor.format(new Date(buf.getTimestart())));
        // The name and time are joined by one space; a statement named Rent at 09:30 shows "Rent
        // 09:30".
        title.setText(buf.getNom()+" "+hourFor.format(new Date(buf.getTimestart())));

        return convertView;
    }


    /**
     * Looks up the same ids as getView and makes itself the row's click listener; a click has no
     * effect.
     */
    public static class BbmStatementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected TextView  title;
        protected TextView  name;
        protected TextView  descrip;
        protected TextView  dateStart;
        protected TextView  timeStart;
        protected TextView  montant;
        public long  idStat;
        Context context;


        @Override
        public void onClick(View v) {}



        public BbmStatementViewHolder(View v) {
            super(v);
            this.context=v.getContext();
            title = (TextView) v.findViewById(R.id.txtTitle);
            name = (TextView) v.findViewById(R.id.txtName);
            descrip = (TextView) v.findViewById(R.id.txtDescrip);
            dateStart = (TextView) v.findViewById(R.id.txtDateStart);
            timeStart = (TextView) v.findViewById(R.id.txtTimeStart);
            montant = (TextView) v.findViewById(R.id.txtMontant);

            v.setOnClickListener(this);
        }


    }



}
