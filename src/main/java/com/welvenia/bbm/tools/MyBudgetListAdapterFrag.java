/*
 * Shows one row per Budget with its category name, the remaining amount, a projected-of-max text
 * and a two-layer progress bar. A row whose projected amount is positive can expand to list the
 * budgets that getBudgetByBbmAndCat returns for its category and period, sorted by descending max
 * amount. Each of those budgets gets its own table row and bar. The edit icon opens a BudgetSetup
 * dialog for the row's category. When an amount is set, budgetListener launches a new
 * BudgetFragment built from the adapter's date1, date2 and isMensuel. Each holder keeps its bound
 * Budget in myData and its open state in dataShowed, and binding collapses an open holder so
 * reused rows start closed.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.BudgetFragment;
import com.welvenia.bbm.BudgetSetup;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.Category;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MyBudgetListAdapterFrag extends RecyclerView.Adapter<MyBudgetListAdapterFrag.BudgetViewHolder> {

    /**
     * Static, so it is shared by every instance of this adapter and each constructor call replaces
     * it.
     */
    private static FragmentManager fragManager;
    private Context context;
    private int position;
    private double solde;
    private double totalDebit;
    private double totalCredit;
    public List<Budget> itemList;
    ArrayList<Fragment> listFragment;
    Fragment fragment;

    //******************utils
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat datFor1 = new SimpleDateFormat("MMMM");
    SimpleDateFormat datFor2 = new SimpleDateFormat("dd");
    SimpleDateFormat hourFor;
    NumberFormat numFor = NumberFormat.getCurrencyInstance();
    /**
     * Overwritten by each bind whose budget has a category, so it holds the last such category
     * bound, not the category of any given row.
     */
    Category catCour;
    /**
     * Passed on to BudgetFragment.newInstance when the list is reloaded after an edit.
     */
    boolean isMensuel = true;
    //************************************************//

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * context is taken from frag.getContext(), which is null when the fragment is not attached;
     * later getString and getResources calls in bind would then fail.
     */
    public MyBudgetListAdapterFrag(FragmentManager fragmentManager, List<Budget> list, Fragment frag, long d1, long d2, boolean mensuel) {
        fragManager = fragmentManager;
        fragment = frag;
        context = frag.getContext();
        this.itemList = list;
        date1 = d1;
        date2 = d2;
        isMensuel = mensuel;

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final BudgetViewHolder viewHolder, int i) {

        Budget buf = itemList.get(i);
        viewHolder.myData = buf;
        // A recycled holder may still be open on an earlier budget's rows, so it starts closed.
        if (viewHolder.dataShowed) {
            viewHolder.removeAllDataInTable();
            viewHolder.dataPart.setVisibility(View.GONE);
            viewHolder.dataShowed = false;
        }
        // Formatters are built on every bind; numFor2 always shows two decimals with grouping,
        // e.g. 1234.5 becomes "1,234.50" in an English locale.
        NumberFormat format = NumberFormat.getPercentInstance();
        NumberFormat numFor2 = NumberFormat.getInstance();
        numFor2.setGroupingUsed(true);
        numFor2.setMaximumFractionDigits(2);
        numFor2.setMinimumFractionDigits(2);
        String nomCateg = "Unknown category";
        // Hidden first so that a reused holder does not keep the edit icon for a budget without a
        // category.
        viewHolder.imgEdit.setVisibility(View.GONE);

        if (buf.getCategory() != null) {
            catCour = buf.getCategory();
            nomCateg = buf.getCategory().getNomaffiche();
            viewHolder.imgEdit.setVisibility(View.VISIBLE);
            // This replaces the holder's own click listener on imgEdit. It reads viewHolder.myData
            // at click time, so it edits whichever budget the holder shows then.
            viewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BudgetSetup bud = new BudgetSetup(context, budgetListener, viewHolder.myData.getCategory(), date1, true);
                    bud.show();
                }
            });
        }

        // The expand icon is only offered when something is projected; a zero or negative
        // projected amount hides it.
        if (buf.getMontantprojecte() > 0) {
            viewHolder.imgExpand.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgExpand.setVisibility(View.GONE);
        }

        String percent = "";
        int myProgress = 0;
        int myProgressReel = 0;
        // The guard avoids dividing by a zero max. Without it the percent text is empty and both
        // bars stay at 0. Example: projected 150, real 50, max 200 gives ratio 0.75, "(75%)",
        // progress 75 and secondary 25. Projected 300 gives 150, which the bar clamps to its max
        // of 100.
        if (buf.getMontantmax() > 0) {
            double ratio = buf.getMontantprojecte() / buf.getMontantmax();
            percent = "(" + format.format(ratio) + ")";
            myProgress = Math.round((float) ratio * 100);
            myProgressReel = Math.round((float) (buf.getMontantreel() / buf.getMontantmax() * 100));
        }
        viewHolder.txtTitle.setText(nomCateg);
        // Becomes negative when the projected amount exceeds the max, e.g. max 200 and projected
        // 300 shows "-100.00".
        viewHolder.txtReste.setText(numFor2.format(buf.getMontantmax() - buf.getMontantprojecte()));
        // The max is concatenated as a raw double while the projected amount goes through numFor2.
        // For example, projected 150 and max 200 with "(75%)" yields "150.00", the of string, then
        // "200.0(75%)".
        viewHolder.txtProgress.setText(numFor2.format(buf.getMontantprojecte()) + context.getString(R.string.of) +
                buf.getMontantmax() + percent);
        viewHolder.myBar.setMax(100);
        viewHolder.myBar.setProgress(myProgress);
        viewHolder.myBar.setSecondaryProgress(myProgressReel);
        Drawable my = context.getResources().getDrawable(R.drawable.background_progress_bar);
        viewHolder.myBar.setProgressDrawable(my);

    }

    @Override
    public void onViewRecycled(BudgetViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public BudgetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.budget_line, viewGroup, false);
        // Each holder stores its creation time in its date field.
        return new BudgetViewHolder(v, fragment, this, System.currentTimeMillis());
    }


    public static class BudgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            Animation.AnimationListener {

        Budget myData;
        /**
         * True while the detail table is open; onClick toggles it and onBindViewHolder resets it
         * to false.
         */
        boolean dataShowed = false;
        Fragment fragment;
        Context context;
        MyBudgetListAdapterFrag myAdapter;
        protected long date;

        protected TextView txtTitle;
        protected TextView txtProgress;
        protected TextView txtReste;
        protected ProgressBar myBar;

        LinearLayout dataPart;
        ImageView imgExpand;

        TableLayout table;

        ImageView imgEdit;


        public BudgetViewHolder(View itemView, Fragment f, MyBudgetListAdapterFrag adapterFrag, long date) {
            super(itemView);
            fragment = f;
            context = itemView.getContext();
            myAdapter = adapterFrag;

            this.date = date;

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitleProgress);
            txtProgress = (TextView) itemView.findViewById(R.id.txtDone);
            txtReste = (TextView) itemView.findViewById(R.id.txtReste);
            myBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            dataPart = (LinearLayout) itemView.findViewById(R.id.lyt_custom_view_data);
            imgExpand = (ImageView) itemView.findViewById(R.id.img_custom_view_expand);
            table = (TableLayout) itemView.findViewById(R.id.lyt_overview_frag);

            // hide the data part by default
            dataPart.setVisibility(View.GONE);
            // set image view listener
            imgExpand.setOnClickListener(this);

            // Stays hidden until bind finds a category. Bind then installs its own click listener
            // in place of this one.
            imgEdit = (ImageView) itemView.findViewById(R.id.imgEdit);
            imgEdit.setVisibility(View.GONE);
            imgEdit.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Only the expand icon is handled. Any other id, including imgEdit before bind
            // replaces its listener, falls to default and does nothing.
            switch (v.getId()) {

                case R.id.img_custom_view_expand:
                    // if dataPart is displayed, remove it
                    if (dataShowed) {

                        // Closing empties the table, rotates the icon back, starts slide_up and
                        // then sets the part to GONE.
                        removeAllFragment();
                        removeAllDataInTable();
                        rotate_left(context, imgExpand);
                        slide_up(context, dataPart);
                        dataPart.setVisibility(View.GONE);
                        dataShowed = false;

                    }
                    // else show it
                    else {
                        // Opening fills the table from the bound budget's own start and end dates
                        // before the part is shown. The part is made visible before slide_down so
                        // the animation has a visible view to run on.
                        getDetailPeriode(myData.getCategory(), myData.getMontantmax(), myData.getDatestart(), myData.getDateend());
                        rotate_right(context, imgExpand);
                        dataPart.setVisibility(View.VISIBLE);
                        slide_down(context, dataPart);
                        dataShowed = true;
                    }
                    break;

                default:
                    break;
            }
        }

        //***************************function Animation*************************

        // slide the view from below itself to the current position
        public static void slide_down(Context ctx, View v) {
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
            if (a != null) {
                a.reset();
                if (v != null) {
                    // Clearing first stops any running animation so the new one starts from its
                    // beginning.
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }

        // slide the view from its current position to below itself
        public static void slide_up(Context ctx, View v) {
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
            if (a != null) {
                a.reset();
                if (v != null) {
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }

        public void rotate_left(Context ctx, View v) {
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_left);
            // The holder is registered as listener, but its three animation callbacks are empty.
            a.setAnimationListener(this);
            if (a != null) {
                a.reset();
                if (v != null) {
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }

        }

        public void rotate_right(Context ctx, View v) {
            Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_right);
            a.setAnimationListener(this);
            if (a != null) {
                a.reset();
                if (v != null) {
                    v.clearAnimation();
                    v.startAnimation(a);
                }
            }
        }


        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }


        //***********************************************************************************

        public void getDetailPeriode(Category cat, double montantMax, long date1, long date2) {

            // Earlier rows are removed first so that reopening the row does not stack a second
            // copy of the detail rows.
            removeAllDataInTable();

            MyReccurentDBrequest dbRequest = new MyReccurentDBrequest(context);
            List<Budget> listCat = dbRequest.getBudgetByBbmAndCat(cat, date1, date2);

            //*************************Add sort (by montant descendant)************************************
            if (listCat != null && listCat.size() > 0) {
                // Keys are the negated max amounts, so the TreeMap's ascending order lists budgets
                // from largest to smallest max. On a key clash, imprecision shrinks by a factor of
                // 0.12 and is subtracted from the key. Example: three budgets with max 100 get
                // keys -100, then -100.0144, then -100.001728, which puts the later ones ahead of
                // the first. imprecision is shared across all amounts and is not reset per amount.
                // Null entries are skipped.
                HashMap<Double, Budget> budgetMap = new HashMap<Double, Budget>();
                double imprecision = 0.12;//état d'imprécision
                for (Budget bud : listCat) {
                    if (bud != null) {
                        double key = 0;
                        key = key - bud.getMontantmax();

                        if (budgetMap.containsKey(key)) {
                            //j'utilise cette imprécision pour palier à l'écrasement des
                            //données engendré par la similitude des clés!
                            imprecision = imprecision * 0.12;
                            budgetMap.put((key - imprecision), bud);
                        } else {
                            budgetMap.put(key, bud);
                        }

                    }

                }
                // Copying into a TreeMap orders the entries by key, and values() then iterates
                // them in that ascending key order.
                TreeMap<Double, Budget> budTree = new TreeMap<Double, Budget>(budgetMap);
                listCat = new ArrayList<Budget>();
                Collection<Budget> colec = budTree.values();
                Iterator<Budget> iterator = colec.iterator();
                while (iterator.hasNext()) {
                    Budget buf = iterator.next();
                    listCat.add(buf);
                }

                //**********************************************************************************

                for (Budget buf : listCat) {
                    String percent = "";
                    int myProgress = 0;
                    int myProgressReel = 0;//avancement réellement conso

                    NumberFormat format = NumberFormat.getPercentInstance();
                    NumberFormat numFor2 = NumberFormat.getCurrencyInstance();
                    // Amounts in the detail rows use the application's local currency instead of
                    // the default locale's currency.
                    numFor2.setCurrency(MyBbmApplication.getLocalCurrency(context));

                    // Each detail bar is measured against the expanded row's max, not the item's
                    // own max. Example: parent max 200 and item projected 50 gives "(25%)" and
                    // progress 25.
                    if (montantMax > 0) {
                        double ratio = buf.getMontantprojecte() / montantMax;
                        percent = "(" + format.format(ratio) + ")";
                        ratio = (buf.getMontantprojecte() / montantMax);
                        myProgress = Math.round((float) ratio * 100);
                        ratio = (buf.getMontantreel() / montantMax);
                        myProgressReel = Math.round((float) (ratio * 100));
                    }

                    TextView txtNomDep = new TextView(context);
                    txtNomDep.setText(buf.getCh1());

                    TextView txtRation = new TextView(context);
                    txtRation.setText(numFor2.format(buf.getMontantprojecte()) + percent);

                    RelativeLayout reLyt = new RelativeLayout(context);
                    // The views must be added before getLayoutParams is called, because addView
                    // gives them the RelativeLayout.LayoutParams that the casts below rely on.
                    reLyt.addView(txtNomDep);
                    reLyt.addView(txtRation);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtNomDep.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // 2 dp side margins are converted to pixels for the current screen density.
                    params.setMargins(MyBbmApplication.dpToPixel(2, context), 0, MyBbmApplication.dpToPixel(2, context), 0);
                    txtNomDep.setLayoutParams(params); //causes layout update

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) txtRation.getLayoutParams();
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params2.setMargins(MyBbmApplication.dpToPixel(2, context), 0, MyBbmApplication.dpToPixel(2, context), 0);
                    txtRation.setLayoutParams(params2); //causes layout update

                    // The horizontal style attribute gives a determinate bar that can show the
                    // secondary real-spend layer.
                    ProgressBar myBarBud = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                    myBarBud.setMax(100);
                    myBarBud.setIndeterminate(false);
                    myBarBud.setProgress(myProgress);
                    myBarBud.setSecondaryProgress(myProgressReel);
                    Drawable my = context.getResources().getDrawable(R.drawable.background_progress_bar);
                    myBarBud.setProgressDrawable(my);

                    // The vertical layout stacks the name and amount line above the bar, and the
                    // result goes into a single-cell TableRow.
                    LinearLayout lyt = new LinearLayout(context);
                    lyt.setOrientation(LinearLayout.VERTICAL);
                    lyt.addView(reLyt);
                    lyt.addView(myBarBud);

                    TableRow rowData = new TableRow(context);
                    rowData.addView(lyt);

                    table.addView(rowData);

                }
            }

        }

        private void removeAllFragment() {

        }

        private void removeAllDataInTable() {

            // Rows are removed, then stretch and shrink are applied to all columns so the one
            // column fits the table width.
            table.removeAllViewsInLayout();
            table.setStretchAllColumns(true);
            table.setShrinkAllColumns(true);
        }



    }


    private BudgetSetup.OnBudgetSet budgetListener = new BudgetSetup.OnBudgetSet() {
        @Override
        public void amountSet(double amount) {
            // The cast fails with ClassCastException if the fragment's activity is not an
            // Accueil2Activity.
            Accueil2Activity accueil = (Accueil2Activity) fragment.getActivity();
            BudgetFragment fra = BudgetFragment.newInstance(date1, date2, isMensuel, false);
            accueil.launchFragment(fra, true);
        }
    };

    /**
     * Set only by the constructor; date1 is passed to BudgetSetup, and date1 and date2 are both
     * used when the list is rebuilt after an edit.
     */
    long date1;
    long date2;
}
