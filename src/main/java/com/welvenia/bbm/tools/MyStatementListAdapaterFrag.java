/*
 * Binds BbmStatement rows in a RecyclerView and opens a quick add-statement screen when a row is
 * tapped. onBindViewHolder fills the row text and stores the statement id in the holder. The
 * holder's onClick passes that id, the debit label and the current time to
 * AddStatementQuickFragment.newInstance and swaps the result into my_main_containt. The
 * FragmentManager sits in a static field because the static holder class has no adapter instance
 * through which to reach it.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenia.bbm.AddStatementQuickFragment;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyStatementListAdapaterFrag extends RecyclerView.Adapter<MyStatementListAdapaterFrag.BbmStatementViewHolder>{
    private List<BbmStatement> itemList;
    /**
     * Static so that the static holder can read it; each new adapter replaces it for all holders.
     */
    private static FragmentManager fragManager;
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat hourFor = new SimpleDateFormat("HH:mm");
    NumberFormat numFor = NumberFormat.getCurrencyInstance();

    public MyStatementListAdapaterFrag(FragmentManager fragmentManager, List<BbmStatement> itemList) {

        // Stores the caller's list reference, so later changes need an adapter notify call.
        this.itemList = itemList;
        this.fragManager = fragmentManager;
     }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(BbmStatementViewHolder contactViewHolder, int i) {
        BbmStatement buf=itemList.get(i);
        contactViewHolder.name.setText(buf.getNom());
        // Kept so a tap can hand this statement's id to the quick-add fragment; a rebind replaces
        // it on a reused holder.
        contactViewHolder.idStat=buf.getId();
        // Reads the same item as buf through a second get call.
        contactViewHolder.montant.setText(numFor.format(itemList.get(i).getMontant()));
        contactViewHolder.descrip.setText(buf.getDescrip());
        contactViewHolder.dateStart.setText(datFor.format(new Date(buf.getTimestart())));
        contactViewHolder.timeStart.setText(hourFor.format(new Date(buf.getTimestart())));
        // A statement named Gym at 18:05 gets the title "Gym 18:05".
        contactViewHolder.title.setText(buf.getNom()+" "+hourFor.format(new Date(buf.getTimestart())));

    }

    @Override
    public BbmStatementViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.bbm_statement_row, viewGroup, false);

        return new BbmStatementViewHolder(itemView);
    }

    public static class BbmStatementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        protected TextView  title;
        protected TextView  name;
        protected TextView  descrip;
        protected TextView  dateStart;
        protected TextView  timeStart;
        protected TextView  montant;
        /**
         * Set on each bind; onClick reads it as the only row-specific argument.
         */
        public long  idStat;
        Context context;


        @Override
        public void onClick(View v) {

            Fragment newFragment = AddStatementQuickFragment.newInstance(true,context.getString(R.string.sens_debit),
                    ""+System.currentTimeMillis(),
                    0L,
                    idStat,
                    System.currentTimeMillis(),
                    0);
            // Both branches perform the same replace, so the container gets the new fragment
            // whether or not one is already there.
            Fragment articleFrag =  fragManager.findFragmentById(R.id.my_main_containt);
            if (articleFrag != null) {
                FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.replace(R.id.my_main_containt, newFragment);
                // There is no back stack entry, so Back does not undo this replace. commit runs
                // later and throws if the activity's state has already been saved.
                transaction.commit();
            }else{
                FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.replace(R.id.my_main_containt, newFragment);
                transaction.commit();
            }
        }



        /**
         * The context comes from the row view and supplies the debit label in onClick; the whole
         * row is clickable.
         */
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
