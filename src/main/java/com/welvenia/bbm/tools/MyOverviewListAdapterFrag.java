/*
 * Shows one collapsible card per HoldOverviewData item in a RecyclerView, labelled with the month
 * of the item's first timestamp and listing its in and out totals, the balance, and the target
 * against actual figures for each direction. onBindViewHolder fills that summary and copies the
 * item's two timestamps into the holder. Tapping the expand icon calls getDetailPeriode, which
 * queries a MyReccurentDBrequest once per category and direction between those timestamps and
 * builds a table with a header row, one row per active category, and a totals row. Collapsing
 * clears the table and removes the adapter's listFragment entries through the host fragment's
 * child FragmentManager. The holder's dataShowed flag tracks whether the card is open, and
 * rebinding resets it.
 */
package com.welvenia.bbm.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.Category;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the item list and the host fragment. Both are handed to every holder it creates, so each
 * holder can reach the context, the child FragmentManager and listFragment.
 */
public class MyOverviewListAdapterFrag extends RecyclerView.Adapter<MyOverviewListAdapterFrag.OverviewViewHolder>{
    public List<HoldOverviewData> itemList;
    /**
     * Static, so all instances share whichever manager the most recent constructor received.
     */
    private static FragmentManager fragManager;
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat datFor1 = new SimpleDateFormat("MMMM");
    SimpleDateFormat datFor2 = new SimpleDateFormat("dd");
    SimpleDateFormat hourFor;
    /**
     * Shared currency formatter. Each bind resets its currency from the app's local currency, so a
     * change to that setting shows on the next bind.
     */
    NumberFormat numFor = NumberFormat.getCurrencyInstance();
    private double totalCredit;
    private double totalDebit;
    private double solde;
    private int position;
    private Context context;
    Fragment fragment;
    ArrayList<Fragment> listFragment;
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // Constructor
    public MyOverviewListAdapterFrag(FragmentManager fragmentManager, List<HoldOverviewData> itemList,Fragment frag) {
        // The context is read from the fragment once, here, so frag is expected to be attached
        // already; the getString calls made during binding depend on it.
        this.fragManager = fragmentManager;
        this.fragment=frag;
        this.context=frag.getContext();
        // Stores the caller's list reference. Any later change to that list must be followed by an
        // adapter notify call.
        this.itemList = itemList;
        // Starts empty; removeAllFragment in each holder walks this list when a card collapses.
        this.listFragment=new ArrayList<Fragment>();
     }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Fills the card for item i: the month name, the in and out totals in the local currency, and
     * the balance with a background chosen by its sign. For each direction it also shows the
     * target, the actual amount with its share of the target, and what remains.
     */
    @Override
    public void onBindViewHolder(OverviewViewHolder viewHolder, final int i) {

        HoldOverviewData buf=itemList.get(i);
        viewHolder.myData=buf;
        // The holder keeps these timestamps so that a later tap on the expand icon queries exactly
        // this item's period.
        viewHolder.date1=buf.getDate1();
        viewHolder.date2=buf.getDate2();
        // A recycled card may still be open on an earlier month's table, so it starts closed.
        if(viewHolder.dataShowed){
            viewHolder.removeAllDataInTable();
            viewHolder.dataPart.setVisibility(LinearLayout.GONE);viewHolder.dataShowed=false;
        }
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(context));

       /* Display month:  JANUARY*/
        viewHolder.txtMonth.setText(datFor1.format(new Date(buf.getDate1())));
        /* Display in-out-balance*/
        NumberFormat nPcent = NumberFormat.getPercentInstance();
        // Grouped number with exactly two decimals, used by the target and actual lines instead of
        // the currency format; 1234.5 shows as 1,234.50 in an English locale.
        NumberFormat nIn = NumberFormat.getInstance();
        nIn.setGroupingUsed(true);
        nIn.setMaximumFractionDigits(2);
        nIn.setMinimumFractionDigits(2);
        // txtIn shows the in total and txtIn2 the out total, so the field names do not match these
        // roles; follow the string resources.
        viewHolder.txtIn.setText(String.format(context.getString(R.string.overview_in),numFor.format(buf.getTotalIn()) ));
        viewHolder.txtIn2.setText(String.format(context.getString(R.string.overview_out),numFor.format(buf.getTotalOut()) ));
        // Example: in 500 and out 650 give a balance of -150, which picks the expense background.
        // A balance of exactly 0 counts as income.
        double bal=buf.getTotalIn()-buf.getTotalOut();
        viewHolder.txtRestIn.setText(String.format(context.getString(R.string.overview_bal),numFor.format(bal) ));
        if(bal>=0){
            viewHolder.txtRestIn.setBackgroundResource(R.drawable.back_notif_income2);
        }else{
            viewHolder.txtRestIn.setBackgroundResource(R.drawable.back_notif_expense2);
        }
        /* Display Planned - reel- balance In + Out */
        viewHolder.txtOut.setText(String.format(context.getString(R.string.overview_in_target),nIn.format(buf.getTotalIn()) ));
        // Guarded so that a zero target gives 0% instead of dividing by zero. Example: target 200
        // and actual 150 give 0.75, which the percent format shows as 75%.
        double ratio= buf.getTotalIn()!= 0.0 ? buf.getTotalIn2() / buf.getTotalIn() : 0.0;
        viewHolder.txtOut2.setText(String.format(context.getString(R.string.overview_in_actual),nIn.format(buf.getTotalIn2()),nPcent.format(ratio) ));
        // Remaining equals target minus actual, which turns negative when the actual amount
        // exceeds the target; 200 - 250 shows as -50.00.
        viewHolder.txtRestOut.setText(String.format(context.getString(R.string.overview_in_bal),nIn.format(buf.getTotalIn()-buf.getTotalIn2()) ));
        /* Display Planned - reel - balance Out */
        viewHolder.txtBal1.setText(String.format(context.getString(R.string.overview_out_target),nIn.format(buf.getTotalOut()) ));
        // Same zero guard as the in ratio, applied to the out side shown in the txtBal views.
        double ratio2= buf.getTotalOut()!= 0.0 ? buf.getTotalOut2() / buf.getTotalOut() : 0.0;
        viewHolder.txtBal2.setText(String.format(context.getString(R.string.overview_out_actual),nIn.format(buf.getTotalOut2()),nPcent.format(ratio2) ));
        viewHolder.txtBal3.setText(String.format(context.getString(R.string.overview_out_bal),nIn.format(buf.getTotalOut()-buf.getTotalOut2()) ));

    }


    /**
     * Drops any long-click listener before the view is reused; the expand-icon click listener set
     * in the holder constructor stays.
     */
    @Override
    public void onViewRecycled(OverviewViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    /**
     * Each holder gets the host fragment and this adapter, so it can reach the child
     * FragmentManager and listFragment when collapsing.
     */
    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.my_custom_expandable_view, viewGroup, false);

        return new OverviewViewHolder(itemView,fragment,this);
    }

    /**
     * Holds one card's views and its open state. It is its own click listener for the expand icon
     * and its own animation listener for the icon rotations.
     */
    public static class OverviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,Animation.AnimationListener{
        RelativeLayout titlePart;
        LinearLayout dataPart;
        ImageView imgExpand;
        protected TableLayout table;
        protected TextView  txtMonth;
        protected TextView  txtIn;
        protected TextView  txtOut;
        protected TextView  txtRestIn;
        protected TextView  txtRestOut;
        protected TextView  txtIn2;
        protected TextView  txtOut2;
        protected TextView  txtBal1;
        protected TextView  txtBal2;
        protected TextView  txtBal3;
        /**
         * Set to the current month's bounds by the constructor until onBindViewHolder overwrites
         * them with the item's period.
         */
        public long date1;
        public long date2;
        Fragment fragment;
        HoldOverviewData myData;
        /**
         * True while the detail table is visible. It picks the collapse or expand branch in
         * onClick and which arrow icon the rotate methods set.
         */
        boolean dataShowed =false;
        Context context;
        /**
         * Separate from the adapter's formatter; getDetailPeriode resets its currency before each
         * table build.
         */
        NumberFormat numFor = NumberFormat.getCurrencyInstance();
        MyOverviewListAdapterFrag myAdapter;


        public OverviewViewHolder(View v,Fragment f,MyOverviewListAdapterFrag adapterFrag) {
            super(v);
            fragment=f;
            this.context=v.getContext();
            myAdapter=adapterFrag;
            date1 = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
            date2 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());
            txtMonth=(TextView) v.findViewById(R.id.txtMonth);
            txtIn=(TextView) v.findViewById(R.id.txtIn1);
            txtOut=(TextView) v.findViewById(R.id.txtOut1);
            txtRestIn=(TextView) v.findViewById(R.id.txtBalIn);
            txtRestOut=(TextView) v.findViewById(R.id.txtBalOut);
            txtIn2=(TextView) v.findViewById(R.id.txtIn2);
            txtOut2=(TextView) v.findViewById(R.id.txtOut2);
            txtBal1=(TextView) v.findViewById(R.id.txtBal1);
            txtBal2=(TextView) v.findViewById(R.id.txtBal2);
            txtBal3=(TextView) v.findViewById(R.id.txtBal3);
            titlePart=(RelativeLayout) v.findViewById(R.id.lyt_custom_view_title);
            dataPart=(LinearLayout) v.findViewById(R.id.lyt_custom_view_data);
            imgExpand=(ImageView) v.findViewById(R.id.img_custom_view_expand);
            table=(TableLayout) v.findViewById(R.id.lyt_overview_frag);
            // Every card starts collapsed, which matches dataShowed starting false.
            dataPart.setVisibility(LinearLayout.GONE);
            // Only the icon toggles the card; a tap elsewhere on the item does nothing here.
            imgExpand.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Collapsing removes the fragments, clears the table, animates, then hides the data
            // part. Expanding builds the table first so that the slide-down shows filled rows,
            // then makes it visible.
            switch (v.getId()){
                case R.id.img_custom_view_expand:
                    if(dataShowed==true){
                        removeAllFragment();
                        removeAllDataInTable();
                        // Animations run only on Lollipop and later; older devices just hide the
                        // part. rotate_left runs while dataShowed is still true, so it sets the
                        // expand_less icon.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){slide_up(context,dataPart);rotate_left(context,imgExpand);}
                        dataPart.setVisibility(LinearLayout.GONE);dataShowed=false;

                    }else{
                        getDetailPeriode(date1, date2);
                        // rotate_right runs while dataShowed is still false, so it sets the
                        // expand_more icon.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){rotate_right(context,imgExpand);slide_down(context,dataPart);}
                        dataPart.setVisibility(LinearLayout.VISIBLE);dataShowed=true;
                    }
                    break;
            }
        }
        //Appel première fois du click
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static void  slide_down(Context ctx, View v){
            // Loads a fresh animation, clears any animation still running on the view, and starts
            // the new one; a null animation or view leaves everything unchanged.
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
            if(a != null){
                a.reset();
                if(v != null){
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public static void  slide_up(Context ctx, View v){
            // Same steps as slide_down, using the slide_up resource.
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
            if(a != null){
                a.reset();
                if(v != null){
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void rotate_left(Context ctx, View v){
            // Also registers this holder as the animation listener, then swaps the icon according
            // to dataShowed at call time, right after starting the rotation.
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_left);
            if(a != null){
                a.setAnimationListener(this);
                a.reset();
                if(v != null){
                    v.clearAnimation();
                    v.startAnimation(a);
                }
                if(dataShowed==true){
                    imgExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
                }else{
                    imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            }
        }
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void rotate_right(Context ctx, View v){
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_right);
            if(a != null){
                a.setAnimationListener(this);
                a.reset();
                if(v != null){
                    v.clearAnimation();
                    v.startAnimation(a);
                }
                if(dataShowed==true){
                    imgExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
                }else{
                    imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            }
        }
        /**
         * All three callbacks are empty, so nothing happens when a rotation starts, repeats or
         * ends.
         */
        @Override
        public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {}
        @Override
        public void onAnimationRepeat(Animation animation) {}

        /**
         * Rebuilds the table from scratch for the period from date1 to date2. A null or empty
         * category list leaves the table cleared and adds no rows at all, not even the header.
         */
        public void getDetailPeriode(long date1,long date2){
            removeAllDataInTable();
            // A new request object is made on each expansion, and every query below runs directly
            // inside the click handler.
            MyReccurentDBrequest db=new MyReccurentDBrequest(context);
            List<Category> listCat=db.getCatList();
            if(listCat!=null && listCat.size()>0){
                int  no=0;
                double credit=0;
                double debit=0;
                // Direction labels passed as filters to getSommePeriode to separate credit sums
                // from debit sums.
                String strDebit=context.getString(R.string.sens_debit);
                String strCredit=context.getString(R.string.sens_credit);
                numFor.setCurrency(MyBbmApplication.getLocalCurrency(context));
                int padLefTitle;
                TableRow row1=new TableRow(context);
                TableRow row2=new TableRow(context);
                row1.setGravity(Gravity.CENTER_HORIZONTAL);
                TableRow.LayoutParams params=new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,1.0f);
                int left = context.getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
                int top = context.getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
                int right = context.getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
                int bottom = context.getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
                params.setMargins(left,top,right,bottom);
                params.span=6;

                TextView txtH1=new TextView(context);
                txtH1.setText(context.getString(R.string.category_simple));
                txtH1.setTypeface(Typeface.SERIF, Typeface.BOLD);


                TextView txtH2=new TextView(context);
                txtH2.setText(context.getString(R.string.income_affiche));//RECU
                txtH2.setTypeface(Typeface.SERIF, Typeface.BOLD);

                TextView txtH3=new TextView(context);
                txtH3.setText(context.getString(R.string.depense_affiche));
                txtH3.setTypeface(Typeface.SERIF, Typeface.BOLD);

                TextView txtH4=new TextView(context);
                txtH4.setText(context.getString(R.string.balance_affiche));
                txtH4.setTypeface(Typeface.SERIF, Typeface.BOLD);

                txtH1.setTextAppearance(context,R.style.myTextApparence_third);
                txtH2.setTextAppearance(context,R.style.myTextApparence_third);
                txtH3.setTextAppearance(context,R.style.myTextApparence_third);
                txtH4.setTextAppearance(context,R.style.myTextApparence_third);

                row2.addView(txtH1);
                row2.addView(txtH2);
                row2.addView(txtH3);
                row2.addView(txtH4);
                row2.setBackgroundResource(R.drawable.background_line_title);
                // The header is added first so that the category rows follow it.
                table.addView(row2);
                double creditMonth=0;
                double debitMonth=0;
                // no counts only the rows actually added, so the two row backgrounds keep
                // alternating even when categories are skipped.
                no=0;
                for (Category cat : listCat){

                    // Two queries per category, one per direction, with the other filters passed
                    // empty or false.
                    credit=db.getSommePeriode(cat, null, date1, date2, "", strCredit, "", "", false, false);
                    debit=db.getSommePeriode(cat, null, date1, date2, "", strDebit, "", "", false, false);
                    // A category with nothing in either direction gets no row and adds nothing to
                    // the totals. Credit 0 with debit 40 still gets a row, with a balance of -40.
                    if(credit!=0 || debit!=0){
                        creditMonth=creditMonth+credit;
                        debitMonth=debitMonth+debit;
                        TableRow row=new TableRow(context);
                        TextView txt1=new TextView(context);
                        txt1.setText(cat.getNomaffiche());
                        TextView txt2=new TextView(context);
                        txt2.setText(numFor.format(credit));
                        TextView txt3=new TextView(context);
                        txt3.setText(numFor.format(debit));
                        TextView txt4=new TextView(context);
                        // The row balance is credit minus debit.
                        txt4.setText(numFor.format(credit-debit));

                        txt1.setTextAppearance(context,R.style.myTextApparence_third);
                        txt2.setTextAppearance(context,R.style.myTextApparence_third);
                        txt3.setTextAppearance(context,R.style.myTextApparence_third);
                        txt4.setTextAppearance(context,R.style.myTextApparence_third);

                        row.addView(txt1);
                        row.addView(txt2);
                        row.addView(txt3);
                        row.addView(txt4);
                        // The first shown row uses bac_list_pair, the second bac_list_impair, and
                        // so on.
                        if (no % 2 == 0) {
                            row.setBackgroundResource(R.drawable.bac_list_pair);
                        }else{
                            row.setBackgroundResource(R.drawable.bac_list_impair);
                        }
                        no++;
                        table.addView(row);
                    }
                }
                // Totals row. Rows with credit 100 and 0 and debit 30 and 20 give totals of 100
                // and 50 and a balance of 50.
                TableRow rowF=new TableRow(context);
                TextView txtF=new TextView(context);
                txtF.setText(context.getString(R.string.balance_affiche));
                txtF.setTextColor(Color.WHITE);
                TextView txtF2=new TextView(context);
                txtF2.setText(numFor.format(creditMonth));
                txtF2.setTextColor(Color.WHITE);
                TextView txtF3=new TextView(context);
                txtF3.setText(numFor.format(debitMonth));
                txtF3.setTextColor(Color.WHITE);
                TextView txtF4=new TextView(context);
                txtF4.setText(numFor.format(creditMonth-debitMonth));
                txtF4.setTextColor(Color.WHITE);

                txtF.setTextAppearance(context,R.style.myTextApparence_third_white);
                txtF2.setTextAppearance(context,R.style.myTextApparence_third_white);
                txtF3.setTextAppearance(context,R.style.myTextApparence_third_white);
                txtF4.setTextAppearance(context,R.style.myTextApparence_third_white);

                rowF.addView(txtF);
                rowF.addView(txtF2);
                rowF.addView(txtF3);
                rowF.addView(txtF4);
                // 7 dp converted to pixels for the screen density.
                padLefTitle= MyBbmApplication.dpToPixel(7,context);
                rowF.setPadding(padLefTitle, 0, 0, 0);
                rowF.setBackgroundColor(Color.BLACK);
                table.addView(rowF);
                // The table padding is set again on each build, 10 dp on both left and right.
                padLefTitle= MyBbmApplication.dpToPixel(10,context);
                table.setPadding(padLefTitle, 0, padLefTitle, 0);

            }
        }

        /* Remove all child fragments kept by the adapter */
        private void removeAllFragment(){

            // All removals go into one transaction that is committed once. commit only schedules
            // the change, and it throws if the host's state has already been saved.
            FragmentManager childFragMan = fragment.getChildFragmentManager();
            FragmentTransaction childFragTrans =  childFragMan.beginTransaction();
            for (Fragment frag : myAdapter.listFragment){
                childFragTrans.remove(frag);
            }
            childFragTrans.commit();
        }
        private void removeAllDataInTable(){
            // Removes the children without requesting layout; the visibility change or the added
            // rows that follow request it.
            table.removeAllViewsInLayout();
            // Stretch and shrink are set again after each clear, so the next set of columns shares
            // the table width.
            table.setStretchAllColumns(true);
            table.setShrinkAllColumns(true);
        }

    }



}
