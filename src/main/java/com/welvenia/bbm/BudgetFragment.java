/*
 * Shows per-category budgets for a date range, either as a full list with totals or, in the
 * compact only-total mode, as a single totals panel. newInstance packs the range and mode flags
 * into arguments that onCreate reads. onCreateView binds the views and then calls loadNewNotif,
 * which queries each category's budget and sorts them by set amount. It then sums them into
 * budgetTotal, fills the totals, progress bar and list, and on large screens swaps chart child
 * fragments in. Month arrows, the period dialog and updateAffiche all update date1, date2 and
 * datCour before reloading through loadNewNotif.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.tools.MyBudgetListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.ads.MyAdsManager;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.welvenia.gmbdatepickerpro.DatePickerPro;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Clicks on the progress bar, export icon, month label and arrows all arrive in the single onClick
 * switch, keyed by view id; the host activity must implement OnFragmentInteractionListener.
 */
public class BudgetFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,View.OnLongClickListener{
    // the fragment initialization parameters
    private static final String ARG_DATE1 = "date1";
    /**
     * These argument keys are written by newInstance and read back in onCreate; a mismatch would
     * make onCreate silently fall back to its defaults.
     */
    private static final String ARG_DATE2 = "date2";
    private static final String ARG_IS_MENSUEL = "ismensuel";
    private static final String ARG_ONLY_TOTAL ="onlyTotal";

    private OnFragmentInteractionListener mListener;

    private ImageView cmdExport;
    private RecyclerView recList;
    private TextView txtMyMonth;
    private ImageView imgNext,imgPrevious;
    private TextView txtColSet,txtColTarget,txtColActual;
    /**
     * loadNewNotif reapplies the pattern on every load, switching between the month form and the
     * date pattern from resources.
     */
    private SimpleDateFormat datFor=new SimpleDateFormat("MMM. yyyy");
    /**
     * True when the range is one calendar month, so the label shows a single month; both arrow
     * buttons force it back to true.
     */
    private boolean isMensuel=true;
    /**
     * Compact mode, read once from the arguments: hides export, the detail list and the left part,
     * and resizes the panel.
     */
    private boolean onlyTotal=false;
    private MyBudgetListAdapterFrag mAdapter;
    /**
     * Anchor that the previous and next arrows step from; it starts at date1 and is reset to the
     * start of any period picked in the dialog.
     */
    private long datCour=0;
    private long date1,date2;
    private NumberFormat numFor;
    protected ScrollView scrolDetail;
    /**
     * Sum of set, projected and actual amounts over all listed budgets, rebuilt from zero on each
     * load.
     */
    Budget budgetTotal;

    protected LinearLayout lytAll, lytBar, lytAllControls, lytTotalInfos;
    protected TextView txtTitleProgres, txtBudgetSet, txtBudgetPredit, txtBudgetReste, txtBudgetActual;


    LinearLayout lytPart1,lytPart2;
    RelativeLayout lytLeftPart;
    /**
     * Detected in onCreateView from marker views present only in the matching layout variants;
     * they decide whether chart child fragments are added.
     */
    private boolean isLarge, isXlarge;
    protected ProgressBar myBar;

    private String typeListing;
    private String status;
    private String sortBy;
    private String sortType;

    private DaoSession daoSession;

    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Both lists are replaced on every load; entityToExportList holds one export row per listed
     * budget, in the same order as listBuf.
     */
    ArrayList<entityToExport> entityToExportList;
    List<Budget>listBuf;

    /**
     * Stores the range bounds in milliseconds and the two mode flags as arguments, so they are
     * restored with the fragment.
     */
    public static BudgetFragment newInstance(long dat1, long dat2,boolean isMensuel,boolean onlyTotal) {
        BudgetFragment fragment = new BudgetFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_DATE1, dat1);
        args.putLong(ARG_DATE2, dat2);
        args.putBoolean(ARG_IS_MENSUEL, isMensuel);
        args.putBoolean(ARG_ONLY_TOTAL, onlyTotal);
        fragment.setArguments(args);
        return fragment;
    }
    public BudgetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments date1 and date2 keep their field default of 0 and the flags keep their
        // initializers.
        if (getArguments() != null) {
            date1 = getArguments().getLong(ARG_DATE1,System.currentTimeMillis());
            date2 = getArguments().getLong(ARG_DATE2,1);
            isMensuel=getArguments().getBoolean(ARG_IS_MENSUEL,true);
            onlyTotal=getArguments().getBoolean(ARG_ONLY_TOTAL,false);
        }
        // The Calendar round trip leaves datCour equal to date1, the starting anchor for month
        // navigation.
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(date1);
        datCour= cal.getTimeInMillis();
        numFor=NumberFormat.getCurrencyInstance();
        // The Dao session comes from the application object, so the application must be a
        // MyBbmApplication.
        daoSession=((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_budget, container, false);
        TextView txt=(TextView) view.findViewById(R.id.txt_is_large);
        // Whether each marker TextView exists in the inflated layout tells which screen-size
        // resource variant was chosen.
        isLarge=txt!=null;//this is large
        TextView txt1=(TextView) view.findViewById(R.id.txt_is_x_large);
        isXlarge=txt1!=null;//this is extra large
        lytPart1=(LinearLayout)view.findViewById(R.id.custom_infos_part_1);
        lytPart2=(LinearLayout)view.findViewById(R.id.custom_infos_part_1);
        lytLeftPart=(RelativeLayout) view.findViewById(R.id.lyt_calendar_left);
        // When the large marker is present part 1 is hidden, and addPartFragments fills only part
        // 2 in that case.
        if(isLarge&&lytPart1!=null)lytPart1.setVisibility(View.GONE);
        cmdExport=(ImageView)view.findViewById(R.id.cmd_export);
        cmdExport.setOnClickListener(this);
        recList = (RecyclerView)view.findViewById(R.id.recycle_view_frag);
        txtMyMonth=(TextView)view.findViewById(R.id.txtCurrentMonth);
        txtColSet=(TextView)view.findViewById(R.id.txt_total_set_col);
        txtColTarget=(TextView)view.findViewById(R.id.txt_total_predict_col);
        txtColActual=(TextView)view.findViewById(R.id.txt_total_actual_col);
        imgNext=(ImageView)view.findViewById(R.id.img_next);
        imgPrevious=(ImageView)view.findViewById(R.id.img_previous);
        scrolDetail=(ScrollView)view.findViewById(R.id.scrol_detail_budget);
        datFor=new SimpleDateFormat("MMM. yyyy");
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        lytAll=(LinearLayout)view.findViewById(R.id.lyt_content_all);
        lytBar=(LinearLayout)view.findViewById(R.id.lyt_navig_button);
        lytAllControls=(LinearLayout)view.findViewById(R.id.lyt_all_list_controls);
        lytTotalInfos=(LinearLayout)view.findViewById(R.id.lyt_budget_total_infos);
        txtTitleProgres=(TextView)view.findViewById(R.id.txtTitleProgress);
        txtBudgetSet=(TextView)view.findViewById(R.id.txt_budget_total_set);
        txtBudgetPredit=(TextView)view.findViewById(R.id.txt_budget_total_predict);
        txtBudgetReste=(TextView)view.findViewById(R.id.txt_budget_total_reste);
        txtBudgetActual=(TextView)view.findViewById(R.id.txt_budget_total_actual);
        myBar =(ProgressBar) view.findViewById(R.id.progressBar);
        myBar.setOnClickListener(this);

        txtMyMonth.setText(datFor.format(new Date(datCour)));
        txtMyMonth.setOnClickListener(this);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        ImageView imgOption = (ImageView) view.findViewById(R.id.img_filter_option);
        imgOption.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Compact mode sizes the panel from screen fractions returned by getDimRationScreen and,
        // when neither size marker is present, drops the set and remaining figures and the set
        // column.
        if(onlyTotal){
            cmdExport.setVisibility(View.GONE);
            if(lytLeftPart!=null)lytLeftPart.setVisibility(View.GONE);
            lytTotalInfos.setBackgroundColor(getResources().getColor(R.color.transparent));
            txtTitleProgres.setVisibility(View.GONE);
            int with=MyBbmApplication.getDimRationScreen(getContext(),3.09f,false,true);
            int height=MyBbmApplication.getDimRationScreen(getContext(),2.1f,true,true);
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(height,with,1);
            int marg_left=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int marg_top=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
            int marg_right=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int marg_bottom=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);
            p.setMargins(marg_left, marg_top,marg_right, marg_bottom);
            lytAll.setLayoutParams(p);
            if(!isLarge&&!isXlarge){
                txtBudgetSet.setVisibility(View.GONE);
                txtBudgetReste.setVisibility(View.GONE);
                txtColSet.setVisibility(View.GONE);
            }
        }else{
            view.setBackgroundColor(getResources().getColor(R.color.opaque));
        }

        // loadNewNotif writes into the views bound above, so it must run after them; the
        // interstitial is fetched afterwards and is needed only once the export icon is tapped.
        loadNewNotif(date1,date2);
        MyAdsManager myAdsManager=new MyAdsManager(getContext());
        mInterstitialAd=myAdsManager.getIntertistinalAdd();
        return view;
    }

    /**
     * Rebuilds everything shown for the range debut to fin: the sorted budget list, the totals,
     * the progress bar, the period label, then either the list adapter or the compact layout, and
     * finally the chart child fragments. Categories with no budget for the range are skipped.
     */
    public void loadNewNotif(long debut,long fin) {
        HashMap<Double,Budget>  budgetMap=new HashMap<>();
        double keyDuplicated=0.12;
        MyReccurentDBrequest dBrequest=new MyReccurentDBrequest(getContext());
        List<Category> listCat= dBrequest.getCatList();
        // keys are negated so the sorted map lists the biggest budgets first;
        // equal amounts get a shrinking offset so they are not overwritten
        for (Category cat:listCat) {
            Budget bud=dBrequest.getBudgetSetPeriode(cat,debut,fin,false);
            if(bud!=null) {
                double d=(0-bud.getMontantmax());
                // Example: set amounts 500, 300 and another 500 give keys -500 and -300, then the
                // duplicate takes -500 - 0.0144; ascending order yields -500.0144, -500, -300, so
                // both 500 budgets come before 300. A third 500 would get an offset of 0.001728.
                if(!budgetMap.containsKey(d)){
                    budgetMap.put(d,bud);
                }else{
                    keyDuplicated=keyDuplicated*0.12;
                    budgetMap.put(d - (keyDuplicated), bud);

                }
            }
        }
        // TreeMap orders keys ascending, which with negated amounts means descending set amount.
        TreeMap<Double,Budget>budTree=new TreeMap<>(budgetMap);
        listBuf=new ArrayList();
        entityToExportList=new ArrayList<>();
        Collection<Budget> colec=budTree.values();
        Iterator<Budget> i= colec.iterator();
        // Each amount starts at 0.0 so the loop below has a value to add to.
        budgetTotal=new Budget();
        budgetTotal.setMontantmax(0.0);
        budgetTotal.setMontantreel(0.0);
        budgetTotal.setMontantprojecte(0.0);
        while(i.hasNext()){
            Budget buf=i.next();
            budgetTotal.setMontantreel(budgetTotal.getMontantreel()+buf.getMontantreel());
            budgetTotal.setMontantprojecte(budgetTotal.getMontantprojecte()+buf.getMontantprojecte());
            budgetTotal.setMontantmax(budgetTotal.getMontantmax()+buf.getMontantmax());
            listBuf.add(buf);
            entityToExportList.add(new MyExportEntity(buf));
        }
        int progress=0,progress2=0;
        Budget buf=budgetTotal;
        NumberFormat format = NumberFormat.getPercentInstance();
        // This local currency formatter hides the numFor field and takes its currency from
        // MyBbmApplication for this load.
        NumberFormat numFor=NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        double ratio=0,ratio2,ratio3=0;
        // Example: set 1000, projected 750, actual 400 gives progress 75 and secondary progress
        // 40; with a set total of 0 both stay 0 and no division happens.
        if(buf.getMontantmax()>0){
            ratio=buf.getMontantprojecte()/buf.getMontantmax();
            String s="("+format.format(ratio)+")";
            progress= Math.round((float)ratio*100);
            ratio2=buf.getMontantreel()/buf.getMontantmax();
            progress2= Math.round((float)(ratio2*100));
        }
        // ratio3 is actual over projected, e.g. 400 / 750 shown as about 53%; it stays 0 when
        // nothing is projected.
        if(buf.getMontantprojecte()>0){
            ratio3=buf.getMontantreel()/buf.getMontantprojecte();
        }
        txtTitleProgres.setText(getString(R.string.total_budget));
        txtBudgetSet.setText(String.format((getString(R.string.budget_set)),numFor.format(buf.getMontantmax())));
        txtBudgetPredit.setText(String.format(getString(R.string.budget_predicted),
                numFor.format(buf.getMontantprojecte()),format.format(ratio)));
        // Remaining here is set minus projected, e.g. 1000 - 750 = 250.
        txtBudgetReste.setText(String.format(getString(R.string.budget_reste),
                numFor.format(buf.getMontantmax()-buf.getMontantprojecte())));
        txtBudgetActual.setText(String.format(getString(R.string.budget_actual),
                numFor.format(buf.getMontantreel()),format.format(ratio3)));

        myBar.setMax(100);
        myBar.setProgress(progress);
        myBar.setSecondaryProgress(progress2);
        Drawable barBack=getResources().getDrawable(R.drawable.background_progress_bar);
        myBar.setProgressDrawable(barBack);
        // Monthly mode labels datCour alone; otherwise the label joins both range ends with an
        // underscore.
        if(isMensuel){
            datFor.applyPattern("MMM. yyyy");
            txtMyMonth.setText(datFor.format(new Date(datCour)));
        }else{
            datFor.applyPattern(getString(R.string.date_pattern));
            txtMyMonth.setText(datFor.format(new Date(date1))+"_"+datFor.format(new Date(date2)));
        }
        // Compact mode builds no adapter, so mAdapter keeps whatever an earlier full load created,
        // if any.
        if(onlyTotal){
            scrolDetail.setVisibility(View.GONE);
            int with=MyBbmApplication.getDimRationScreen(getContext(),2,true,true);
            if(isLarge||isXlarge)with=MyBbmApplication.getDimRationScreen(getContext(),3,true,true);
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(with, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                lytBar.setBackground(getResources().getDrawable(R.drawable.back_transparent,null));
                lytAllControls.setBackground(getResources().getDrawable(R.drawable.back_transparent,null));
            }else{
                lytBar.setBackgroundResource(R.drawable.back_transparent);
                lytAllControls.setBackgroundResource(R.drawable.back_transparent);
            }
            lytAll.setLayoutParams(p);

        }else{
            scrolDetail.setVisibility(View.VISIBLE);
            // A fresh adapter is built over listBuf on each full load, replacing the previous one.
            mAdapter = new MyBudgetListAdapterFrag(getFragmentManager(),listBuf,this, debut, fin, isMensuel);
            mAdapter.notifyDataSetChanged();
            recList.setAdapter(mAdapter);
        }
        // Charts are refreshed after every load; they read the date1 and date2 fields rather than
        // debut and fin, so callers set those fields first.
        addPartFragments();
    }
    /**
     * Hands the rows from the last load, the class name, a title and the metadata header to the
     * ads manager, together with the interstitial fetched in onCreateView.
     */
    private void showExportDialog(){
        MyAdsManager myAdsManager=new MyAdsManager(getContext());
        myAdsManager.showExportDialog(mInterstitialAd,entityToExportList,
                this.getClass().toString(),getString(R.string.export_budget_by_cat),getMetaData());
    }
    /**
     * Runs only for large or extra-large layouts: the large variant gets the debit pie chart in
     * part 2, while the extra-large one gets the pie in part 2 and a line chart in part 1. Using
     * replace on fixed containers means repeated loads swap in new chart fragments instead of
     * stacking them.
     */
    private void addPartFragments(){
        if(isLarge||isXlarge){
            FragmentManager childFragMan=getChildFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();

            Fragment fragLineChart;
            MyChartFragment.newInstance("","");
            Fragment fragPieOut=MyDetailChartFragment.newInstance(null,getString(R.string.sens_debit),"", date1, date2,false,true);
            LinearLayout.LayoutParams p=new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,1);
            int marg_left=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int marg_top=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int marg_right=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int marg_bottom=25;
            p.setMargins(marg_left, marg_top,marg_right, marg_bottom);
            FrameLayout fl = new FrameLayout(getContext());
            int id= R.id.cell_infos;
            fl.setId(id);
            if(isLarge) {
                childFragTrans.replace(R.id.custom_infos_part_2, fragPieOut, "fragChartPie");
            }else  if(isXlarge){
                fragLineChart = MyLineChartFragment.newInstance(null,"","", date1, date2,false,false);
                childFragTrans.replace(R.id.custom_infos_part_2, fragPieOut, "fragChartOut");
                childFragTrans.replace(R.id.custom_infos_part_1, fragLineChart, "fragChartIn");
            }
            childFragTrans.commit();
        }
    }
    /**
     * Removes any fragment already tagged "dialog" in the same transaction before showing the sort
     * chooser under that tag.
     */
    void showDialogSort() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment newFragment = ChooseSortFragment.newInstance("", "");
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the bar passes R.id.nav_draw_budget to the host's navigation callback.
            case R.id.progressBar:
                int id = R.id.nav_draw_budget;
                mListener.callNavigationFromFragment(id);
                break;
            case R.id.cmd_export:
                showExportDialog();
                break;
            case R.id.imgViewSort:
                showDialogSort();
                break;
            // Previous and next both switch to monthly mode and set the range to the first and
            // last day of the month beside datCour, then reload.
            case R.id.img_previous:
                isMensuel=true;
                datCour = MyBbmApplication.getFirstDayPreviousMonth(datCour);
                txtMyMonth.setText(datFor.format(new Date(datCour)));
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(datCour);
                date1 = datCour;
                date2 = MyBbmApplication.getLastDayMonth(datCour);
                loadNewNotif(datCour, date2);
                break;
            case R.id.txtCurrentMonth:
                // The dialog opens on the current range and reports the choice through
                // periodeSelectedListner.
                Dialog dialog = new ChooseDatePeriod(getActivity(), date1, date2, periodeSelectedListner);
                dialog.show();
                break;
            case R.id.img_next:
                isMensuel=true;
                datCour = MyBbmApplication.getFirstDayNextMonth(datCour);
                txtMyMonth.setText(datFor.format(new Date(datCour)));
                cal = Calendar.getInstance();
                cal.setTimeInMillis(datCour);
                date1=cal.getTimeInMillis();
                date2=MyBbmApplication.getLastDayMonth(datCour);
                loadNewNotif(date1,date2);
                break;
        }
    }
    /**
     * Entry point for a new range: its start also becomes the navigation anchor, so the arrows
     * then step from that month. isMensuel is left as it was.
     */
    public void updateAffiche(long d1,long d2){
        date1=d1;date2=d2;
        datCour=date1;
        loadNewNotif(date1,date2);
    }
    @Override
    public void onRefresh() {
        recList.setAdapter(mAdapter);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click, so no normal click follows it.
        Toast.makeText(getContext(),"Long click",Toast.LENGTH_LONG).show();
        return true;
    }
    /**
     * Routes the range chosen in the period dialog to updateAffiche.
     */
    private ChooseDatePeriod.OnPeriodeSelected periodeSelectedListner = new ChooseDatePeriod.OnPeriodeSelected() {
        @Override
        public void periodSelected(long dat1, long dat2) {
            updateAffiche(dat1,dat2);
        }
    };

    /**
     * Only moves the navigation anchor; nothing is reloaded here.
     */
    private DatePickerPro.OnDatePickedListener datePickedListener= new DatePickerPro.OnDatePickedListener() {
        @Override
        public void datePicked(long datePicked) {
            datCour=datePicked;
        }
    };

    /**
     * Builds the export header: a title with the month of date1, then the set, projected, actual
     * and remaining texts as currently displayed, so it reflects the last loadNewNotif. The local
     * formatter leaves the shared datFor pattern untouched.
     */
    public String[] getMetaData() {
        SimpleDateFormat datFor=new SimpleDateFormat("MMM. yyyy");

        String[] res = {getContext().getString(R.string.total_budget)+" "+datFor.format(new Date(date1)),txtBudgetSet.getText().toString(),txtBudgetPredit.getText().toString(),txtBudgetActual.getText().toString()
                ,txtBudgetReste.getText().toString()};
        Log.e("AllListingFragment","getMetaData pos 3->"+res);
        return res;
    }


    /**
     * One export row per Budget; titles and values come in the same order so the columns line up.
     */
    private class MyExportEntity implements entityToExport{
        Budget buf;
        private MyExportEntity(Budget b){
            buf=b;
        }


        @Override
        public String[] getFieldTitle() {
            String[] res = { getString(R.string.export_cat_name),getString(R.string.export_budget_set)
                    ,getString(R.string.export_expense_target),getString(R.string.export_Actual_expense),
                    getString(R.string.export_budget_left),getString(R.string.export_budget_used)
                    ,getString(R.string.export_budget_percent_paid)};
            return res;
        }
        @Override
        public String[] getFieldValue() {
            // Amounts use plain double-to-string conversion, not the currency format. Left is
            // projected minus actual, and the two percentages are projected and actual over set
            // times 100; e.g. set 200, projected 150, actual 50 gives left 100.0, then 75.0 and
            // 25.0.
            String[] res = { buf.getCategory().getNomaffiche(),buf.getMontantmax()+"",buf.getMontantprojecte()+"",
                    buf.getMontantreel()+""
                    ,( buf.getMontantprojecte()-buf.getMontantreel())+""
                    ,(buf.getMontantprojecte()/buf.getMontantmax())*100+""
                    ,(buf.getMontantreel()/buf.getMontantmax())*100+""

            };
            return res;
        }

    }
    /**
     * Implemented by the host activity; onClick uses callNavigationFromFragment when the progress
     * bar is tapped.
     */
    public interface OnFragmentInteractionListener {

        void callNavigationFromFragment(int nav_id);
        void launchFragment(Fragment frag, boolean cancelable);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
