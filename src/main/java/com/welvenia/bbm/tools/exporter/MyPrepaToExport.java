/*
 * Turns one of four sources into a row of CSV titles and values for the exporter: a timed
 * notification, a category total between two dates, a statement total, or labels and values given
 * directly. The constructor used decides which fields are set. getFieldTitle and getFieldValue
 * test onT first, then cat, then stat, and fall back to the direct arrays, so both return matching
 * columns for the same source.
 */
package com.welvenia.bbm.tools.exporter;

import android.content.Context;

import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.gmbcsvexporter.entityToExport;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class will be used to prepare data to export as csv file
 */
public class MyPrepaToExport implements entityToExport {
    /**
     * Each constructor sets at most one of onT, cat and stat; the other two stay null, and that
     * choice selects the mode.
     */
    OnTimeNotification onT = null;
    Category cat = null;
    BbmStatement stat = null;
    Context context;
    long date1,date2;
    boolean paidMatters,paid;
    String sens;
    String[] title, vals;

    public MyPrepaToExport(Context con, OnTimeNotification on){
        this.context = con;
        this.onT = on;
    }
    /**
     * sens, both dates and both paid flags are stored only to be passed unchanged to the period
     * sum query.
     */
    public MyPrepaToExport(Context con, Category category, String sens, long dat1, long dat2, boolean paidMatter,boolean paid){
        this.context = con;
        this.cat = category;
        this.sens = sens;
        this.date1 = dat1;
        this.date2 = dat2;
        this.paidMatters = paidMatter;
        this.paid = paid;
    }
    public MyPrepaToExport(Context con, BbmStatement statement){
        this.context = con;
        this.stat = statement;
    }
    public MyPrepaToExport(Context con, String[] labels,String[] values){
        this.context = con;
        this.vals = values;
        this.title = labels;
    }
    @Override
    public String[] getFieldTitle() {
        String[] res;
        // Each title set is built as one "_#"-joined string and then split. Split drops the
        // trailing empty piece, so the event mode gives three titles and each total mode gives
        // two.
        if( onT != null ) {
            // Events
            res = (context.getString(R.string.expo_date_label)+"_#"+context.getString(R.string.name_aff)+"_#"+context.getString(R.string.amount_aff)+"_#").split("_#");
        }else if( cat != null ){
            // Situation of a category between two dates.
            res = (context.getString(R.string.name_aff)+"_#"+context.getString(R.string.amount_aff)+"_#").split("_#");
        }else if( stat != null ){
            // Situation of a statement.
            res = (context.getString(R.string.name_aff)+"_#"+context.getString(R.string.amount_aff)+"_#").split("_#");
        }else{
            // Labels given directly.
            res = title;
        }


        return res;
    }

    @Override
    public String[] getFieldValue() {
        String res[];

        if( onT != null ){
            SimpleDateFormat dateF = new SimpleDateFormat(context.getString(R.string.date_pattern) +" HH:mm");
            StringBuilder strB = new StringBuilder();
            // The start timestamp uses the resource date pattern followed by 24-hour hours and
            // minutes. The statement's name and amount come next; the amount is written in its
            // plain string form, not as currency.
            strB.append(dateF.format(new Date(onT.getTimestart()))).append("_#");
            strB.append(onT.getBbmStatement().getNom()).append("_#");
            strB.append(onT.getBbmStatement().getMontant()).append("_#");
            // The value count matches the titles only as long as no value itself contains "_#".
            res = strB.toString().split("_#");
        }else if( cat != null ){
            StringBuilder strB = new StringBuilder();
            // The total is formatted as currency in the device's default locale, so the same
            // amount can print differently on different devices.
            NumberFormat numFor = NumberFormat.getCurrencyInstance();
            MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(context);
            // In this mode stat is null, so the query receives the category alone together with
            // the stored dates, sens and paid flags.
            double total = dBrequest.getSommePeriode(cat,stat, date1, date2, "", sens ,"","",paidMatters,paid);
            strB.append(cat.getNom()).append("_#");
            strB.append(numFor.format(total)).append("_#");
            res = strB.toString().split("_#");
        }else if( stat != null ){
            StringBuilder strB = new StringBuilder();
            NumberFormat numFor = NumberFormat.getCurrencyInstance();
            MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(context);
            // In statement mode the statement constructor never set date1, date2, sens,
            // paidMatters or paid, so they reach the query as 0, 0, null, false and false.
            double total = dBrequest.getSommePeriode(cat,stat, date1, date2, "", sens ,"","",paidMatters,paid);
            strB.append(stat.getNom()).append("_#");
            strB.append(numFor.format(total)).append("_#");
            res = strB.toString().split("_#");
        }else{
            // Returns the given array itself, which is null if the constructor received null.
            res = vals;
        }

        return res;
    }
}
