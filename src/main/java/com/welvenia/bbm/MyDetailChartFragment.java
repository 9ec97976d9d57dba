/*
 * Draws a pie chart of amounts for one direction (the `sens` argument), with summary texts and a
 * detail list, over the period `date1`..`date2`. It works at two levels: all categories, or the
 * statements inside one category (`catcour`). `newInstance` packs the arguments, `onCreate`
 * unpacks them and looks up the category, and `onCreateView` wires the views and chart before
 * calling `addData3`. `addData3` picks the level from `catcour`. Tapping a category slice sets
 * `catcour` and redraws. Clearing the selection resets it to null and redraws the all-category
 * view.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.DataToChart;
import com.welvenia.bbm.tools.DataToShow;
import com.welvenia.bbm.tools.DetailChartAdapter;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyDetailChartFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyDetailChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyDetailChartFragment extends Fragment implements
        AdapterView.OnItemSelectedListener,
        OnChartValueSelectedListener,View.OnClickListener{


    /**
     * Configured once in `onCreateView`; its data is replaced on every redraw by `addDataAllCat`
     * or `addDataOneCat`.
     */
    PieChart chart;
    private Typeface tf;
    private RecyclerView listV;


    DetailChartAdapter myAdapter;
    /**
     * Rebuilt as a new list on each redraw, and a new `DetailChartAdapter` is created around it
     * each time.
     */
    ArrayList<DataToShow> lstDetail;
    TextView txtTitle;
    TextView txtTitlePieOnly;
    TextView txtTotal;
    TextView txtNbreOp;
    TextView txtMax;
    TextView txtMin;
    TextView txtLast;
    TextView txtRecap;

    ImageView imgFilter;
    List<Category> catList;
    ArrayList<Integer> arrayPeriod;

    MyReccurentDBrequest dBrequest;


    RelativeLayout lytAllContent;
    /**
     * Null selects the all-category view; a value selects the per-statement view of that category.
     */
    Category catcour=null;


    /**
     * When false, the income/expense/balance recap line is hidden, but it is still filled on every
     * redraw.
     */
    boolean showRecap=false;
    String titleChart;


    /**
     * Period bounds in milliseconds, passed to every database query and changed by the period
     * spinner in `onItemSelected`.
     */
    long date1,date2;


    /**
     * Bundle keys shared by `newInstance` and `onCreate`; both must use the same constant for each
     * value.
     */
    private static final String ARG_ID_CAT = "idCat";
    private static final String ARG_SENS = "sens";
    private static final String ARG_STATUS = "status";
    private static final String ARG_DATE1 = "date1";
    private static final String ARG_DATE2 = "date2";
    private static final String ARG_MODE = "mode";
    private static final String ARG_SHOW_RECAP = "showRecap";

    /**
     * Direction compared case-insensitively against `R.string.sens_credit` and
     * `R.string.sens_debit`; the opposite direction feeds the recap.
     */
    String sens;
    String status;

    /**
     * Compact mode: side info and list hidden, legend shown, taps on the chart or title open the
     * navigation target.
     */
    boolean isPieOnlyMode=false;

    /**
     * Set in `onAttach` and cleared in `onDetach`, so it is null whenever the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;



    public MyDetailChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyDetailChartFragment.
     */
    public static MyDetailChartFragment newInstance(String idCat, String sens,String status,long d1,long d2,boolean pieOnlyMode,boolean showRecap) {
        // Arguments go through a Bundle so that the system can restore them when it recreates the
        // fragment.
        MyDetailChartFragment fragment = new MyDetailChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_CAT, idCat);
        args.putString(ARG_SENS, sens);
        args.putString(ARG_STATUS, status);
        args.putLong(ARG_DATE1, d1);
        args.putLong(ARG_DATE2, d2);
        args.putBoolean(ARG_MODE, pieOnlyMode);
        args.putBoolean(ARG_SHOW_RECAP, showRecap);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `dBrequest` is only created inside this branch, so a fragment built without arguments
        // has no database helper for `addData3`.
        if (getArguments() != null) {
            String idCat = getArguments().getString(ARG_ID_CAT);
            sens = getArguments().getString(ARG_SENS);
            status=getArguments().getString(ARG_STATUS);
            date1=getArguments().getLong(ARG_DATE1);
            date2=getArguments().getLong(ARG_DATE2);
            isPieOnlyMode=getArguments().getBoolean(ARG_MODE);
            showRecap=getArguments().getBoolean(ARG_SHOW_RECAP);
            // If `sens` matches neither string, `titleChart` stays null and is later used as the
            // pie centre text.
            if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                titleChart=getString(R.string.sens_credit_affiche);
            } else   if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                titleChart=getString(R.string.sens_debit_affiche);
            }
            dBrequest=new MyReccurentDBrequest(getContext());
            // A null or non-numeric `idCat` makes `parseLong` throw; the exception is ignored and
            // `catcour` stays null, giving the all-category view.
            try {
                catcour = dBrequest.getCat(Long.parseLong(idCat));
            }catch (Exception e){
            }

        }
        // Hides the status bar on the host activity's window for as long as that flag stays set.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SimpleDateFormat format = new SimpleDateFormat("MMM");
        // Year and month are taken from the period start, `date1`.
        GregorianCalendar cal=new GregorianCalendar();
        cal.setTimeInMillis(date1);
        year=cal.get(Calendar.YEAR);
        month=cal.get(Calendar.MONTH);


    };

    int year;
    int month;


    ScrollView scrol;
    LinearLayout lyt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_my_detail_chart,
                container, false);

        // The left info panel and the scrolling detail area are hidden in pie-only mode.
        lyt=(LinearLayout) view.findViewById(R.id.lytLeftInfo);
        scrol= (ScrollView) view.findViewById(R.id.scrollDetail);

        txtRecap=(TextView) view.findViewById(R.id.txt_recap_total);
        if (!showRecap){
            txtRecap.setVisibility(View.GONE);
        }

        lytAllContent=(RelativeLayout) view.findViewById(R.id.lyt_content_all);
        txtTitle = (TextView)view.findViewById(R.id.txtTitle);
        txtTitlePieOnly= (TextView)view.findViewById(R.id.txtTitlePieOnly);

        txtTotal = (TextView)view.findViewById(R.id.txtTotal);
        txtNbreOp = (TextView)view.findViewById(R.id.txtNbreOp);
        txtMax = (TextView)view.findViewById(R.id.txtMax);
        txtMin = (TextView)view.findViewById(R.id.txtMin);

        txtLast = (TextView)view.findViewById(R.id.txtLast);

        listV = (RecyclerView) view.findViewById(R.id.lstDetail);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listV.setLayoutManager(llm);

        // Starts with an empty list; `addData3` at the end of this method replaces both the list
        // and the adapter.
        lstDetail = new ArrayList<>();
        myAdapter = new DetailChartAdapter(getContext(),lstDetail);
        myAdapter.notifyDataSetChanged();
        listV.setAdapter(myAdapter);

        if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
            txtTitle.setText(getString(R.string.char_income));
            txtTitlePieOnly.setText(getString(R.string.char_income));
        } else   if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
            txtTitle.setText(getString(R.string.char_expense));
            txtTitlePieOnly.setText(getString(R.string.char_expense));

        }


        chart = (PieChart)view.findViewById(R.id.chart);
        chart.setDrawHoleEnabled(true);

        // `getColor(int, Theme)` exists only from API 23, so older devices keep the default hole
        // colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            chart.setHoleColor(getResources().getColor(R.color.transparent,null));
        }

        // These radii are overwritten below by 58 and 61; the later values are the ones drawn.
        chart.setHoleRadius(7);
        chart.setTransparentCircleRadius(10);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        // Typeface for the slice value labels, applied to each `PieData` in the data builders.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");


        chart.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
        // The centre text is the direction title, styled by `generateCenterSpannableText`.
        chart.setCenterText(generateCenterSpannableText(titleChart));
        chart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setCenterTextColor(Color.BLACK);

        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        // Routes slice taps to `onValueSelected` and deselection to `onNothingSelected`.
        chart.setOnChartValueSelectedListener(this);

        // Slice labels are not drawn on the slices; names reach the user through the legend
        // (pie-only mode) or the detail list.
        chart.setDrawSliceText(false);

        // By default the legend is disabled; pie-only mode turns it back on at the bottom left.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(true);
        l.setEnabled(false);

        txtTitle.setVisibility(View.GONE);
        // In compact mode the background is transparent and the title text is clickable, going to
        // `callMenuFromFragment` through `onClick`.
        if (isPieOnlyMode){

            lytAllContent.setBackgroundColor(getResources().getColor(R.color.transparent));
             txtTitlePieOnly.setOnClickListener(this);
            txtTitlePieOnly.setVisibility(View.VISIBLE);
            lyt.setVisibility(View.GONE);
            scrol.setVisibility(View.GONE);
            chart.setUsePercentValues(true);

            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(true);
            l.setEnabled(true);


        }else {
            txtTitle.setVisibility(View.VISIBLE);
            // Both branches turn on percent values, so slices show each entry's share of the total
            // rather than its amount.
            chart.setUsePercentValues(true);

        }


        // Requires every view field above to be assigned, because the data builders write to them
        // directly.
        addData3();



        return view;
    }


    /**
     * Enlarges the text by 1.2, makes it bold and colours it holo blue across its whole length.
     */
    private SpannableString generateCenterSpannableText(String centerText) {

        SpannableString s = new SpannableString(centerText);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, centerText.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, centerText.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);

        return s;
    }





    /**
     * Builds one slice per category that has a non-zero sum in direction `sens`. It also fills the
     * total, count, min and max texts, the recap line and the detail list.
     */
    private void addDataAllCat() {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();


        catList = dBrequest.getCatList();
        lstDetail=new ArrayList<>();

        ArrayList<Integer> colors = new ArrayList<Integer>();

        double min=0,max=0,total=0;
        double total2=0;
        int nbre=0;
        // opposite direction, used for the income/expense recap
        String sens2;
        if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
            sens2=getString(R.string.sens_debit);
        }else{
            sens2=getString(R.string.sens_credit);
        }
        NumberFormat forma = NumberFormat.getCurrencyInstance();
        forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        // Each category costs five queries: the sum in each direction, the min and the max, and
        // the count when its sum is non-zero.
        for (Category cat : catList) {
            double montCat = dBrequest.getSommePeriode(cat, null, date1, date2, status, sens,null,null,false,false);
            double montCat2 = dBrequest.getSommePeriode(cat, null, date1, date2, status, sens2,null,null,false,false);
            double bufMin=dBrequest.getMinPeriode(cat, null, date1, date2, status,sens,null,null,false,false);
            double bufMax=dBrequest.getMaxPeriode(cat, null, date1, date2, status,sens,null,null,false,false);
            // Categories whose sum is zero get no slice, no colour and no list row, so `entries`,
            // `colors` and `lstDetail` stay index-aligned.
            if (montCat != 0) {
                nbre=nbre+dBrequest.getNombreNotif(cat,null, date1, date2, status, sens,"","",false,false);
                if (bufMax>max)max=bufMax;
                // Because `min` starts at 0, the first category always sets it: per-category mins
                // 40 then 15 give 40, then 15.
                if (bufMin<min || min==0)min=bufMin;
                total=total+montCat;
                total2=total2+montCat2;
                boolean noRed=false;
                boolean noGreen=false;
                boolean noBlue=false;


                // Credit slices get no red component and debit slices no green one (see
                // `getRandomColor`); `noBlue` stays false.
                if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                    noRed=true;
                }
                if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                    noGreen=true;
                }

                int col1=(getRandomColor(noRed,noGreen,noBlue));


                // Redraws until the colour is unused, so no two slices share a colour.
                while (colors.contains(col1)){
                    col1=(getRandomColor(noRed,noGreen,noBlue));
                }
                colors.add(col1);
                DataToShow buf;

                // In pie-only mode the label is the bare name. Otherwise the formatted amount is
                // appended in parentheses, like `Name($12.50)` with a dollar formatter.
                if (isPieOnlyMode){
                    entries.add(new DataToChart(""+cat.getId(),(float)montCat,"cat",cat.getNomaffiche()));
                    buf=new DataToShow(""+cat.getId(),cat.getNomaffiche(),""+montCat,""+col1);

                }else {


                    entries.add(new DataToChart("" + cat.getId(), (float) montCat, "cat", cat.getNomaffiche() + "(" + forma.format(montCat) + ")"));
                    buf = new DataToShow("" + cat.getId(), cat.getNomaffiche() + "(" + forma.format(montCat) + ")", "" + montCat, "" + col1);

                }
                lstDetail.add(buf);
            }else{
                // The opposite-direction sum still counts toward the recap for categories with no
                // amount in `sens`, so `total2` covers every category.
                if (montCat2!=0) {
                    total2 = total2 + montCat2;
                }
            }

        }

        // Money is formatted with the app's local currency; the count is inserted as a plain
        // string.
        txtTotal.setText( String.format(getString(R.string.total_Pie), forma.format(total)));
        txtNbreOp.setText(String.format(getString(R.string.nbre_op_pie),""+nbre));
        txtMin.setText(String.format(getString(R.string.min_pie), forma.format(min)));
        txtMax.setText(String.format(getString(R.string.max_pie),forma.format(max)));

        StringBuilder build = new StringBuilder();
        double solde=0;

        // Maps the totals to income and expense by direction. For debit with `total` 300 and
        // `total2` 500, income is 500, expense 300 and balance 200.
        if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
            build.append(getString(R.string.income_affiche_simple)+": "+forma.format(total2));
            build.append(" "+getString(R.string.expense_affiche_simple)+": "+forma.format(total));
            solde=total2-total;
            build.append(" "+getString(R.string.balance_affiche_simple)+": "+forma.format(solde));

        } else {
            build.append(getString(R.string.income_affiche_simple)+": "+forma.format(total));
            build.append(" "+getString(R.string.expense_affiche_simple)+": "+forma.format(total2));
            solde=total-total2;
            build.append(" "+getString(R.string.balance_affiche_simple)+": "+forma.format(solde));

        }

        // `BufferType.SPANNABLE` makes `getText()` return a `Spannable`, which the cast on the
        // next line relies on.
        txtRecap.setText(build.toString(), TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable)txtRecap.getText();

        span=MyBbmApplication.setPartTextColor(span,getString(R.string.income_affiche_simple),getResources().getColor(R.color.primary),true,getString(R.string.expense_affiche_simple));
        span=MyBbmApplication.setPartTextColor(span,getString(R.string.expense_affiche_simple),getResources().getColor(R.color.red_600),true,getString(R.string.balance_affiche_simple));
        // Each call receives a label, a colour and the following label. Balance gets primary only
        // when strictly positive, so a zero balance uses `red_600`.
        if (solde>0){
            span=MyBbmApplication.setPartTextColor(span,getString(R.string.balance_affiche_simple),getResources().getColor(R.color.primary),true,getString(R.string.balance_affiche_simple));

        }   else{
            span=MyBbmApplication.setPartTextColor(span,getString(R.string.balance_affiche_simple),getResources().getColor(R.color.red_600),true,getString(R.string.balance_affiche_simple));

        }

        txtRecap.setText(span);


        // A fresh adapter is built around the newly created `lstDetail` and attached to the
        // RecyclerView.
        myAdapter = new DetailChartAdapter(getContext(),lstDetail);
        myAdapter.notifyDataSetChanged();
        listV.setAdapter(myAdapter);

        // `colors` is in the same order as `entries`, so each slice gets the colour stored in its
        // list row.
        PieDataSet dataSet = new PieDataSet(entries,titleChart);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        // The value-line settings place each percentage outside its slice on a two-part connector
        // line.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        PieData data = new PieData(dataSet);
        // Formats the percent values produced by `setUsePercentValues(true)`.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        data.setValueTypeface(tf);
        chart.setData(data);

        // Animates the slices in over 1400 ms.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();



    }


    /**
     * Each enabled channel draws from 0 to 254. Enabling green or red redraws blue from 0 to 119.
     * Credit yields (0, 0–254, 0–119), debit yields (0–254, 0, 0–119) and no restriction allows
     * all three.
     */
    public int getRandomColor( boolean noRed,boolean noGreen,boolean noBlue){
        Color col1 = new Color();
        int r,g,b,col;
        Random rand = new Random();
        r=0;g=0;b=0;
        if (!noBlue)b = rand.nextInt(255);


        if (!noGreen){
            g= rand.nextInt(255);
            b = rand.nextInt(120);

        }
        if (!noRed){
            r= rand.nextInt(255);
            b = rand.nextInt(120);

        }

        col =Color.rgb(r,g,b);

        return col;

    }

    /**
     * Same layout and recap as `addDataAllCat`, but its slices are the statements of `catcour`. It
     * is only reached through `addData3` when `catcour` is non-null.
     */
    private void addDataOneCat() {


        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();


        catList = dBrequest.getCatList();
        lstDetail=new ArrayList<>();

        Color col = new Color();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        Random rnd = new Random();

        double min=0,max=0,total=0;
        double total2=0;
        int nbre=0;
        // The statement list is filtered by category and period only; direction and status are
        // applied in the per-statement queries below.
        List<BbmStatement> bbmList=dBrequest.getBbmStatementListByCat(catcour.getId(), date1, date2,null);

        NumberFormat forma = NumberFormat.getCurrencyInstance();
        forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        // opposite direction, used for the income/expense recap
        String sens2;
        if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
            sens2=getString(R.string.sens_debit);
        }else{
            sens2=getString(R.string.sens_credit);
        }

        // Per statement, the same queries as per category are run, with the statement passed in
        // place of the category.
        for (BbmStatement buf:bbmList){
            double montCat = dBrequest.getSommePeriode(null, buf, date1, date2, status, sens,null,null,false,false);
            double montCat2 = dBrequest.getSommePeriode(null, buf, date1, date2, status, sens2,null,null,false,false);
            double bufMin=dBrequest.getMinPeriode(null, buf, date1, date2, status,sens,null,null,false,false);
            double bufMax=dBrequest.getMaxPeriode(null, buf, date1, date2, status,sens,null,null,false,false);

            // Same min/max, total and recap rules as the category loop, applied per statement.
            if (montCat != 0) {
                nbre=nbre+dBrequest.getNombreNotif(null, buf, date1, date2, status, sens,"","",false,false);
                if (bufMax>max)max=bufMax;
                if (bufMin<min || min==0)min=bufMin;
                total=total+montCat;
                total2=total2+montCat2;



                boolean noRed=false;
                boolean noGreen=false;
                boolean noBlue=false;

                if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                    noRed=true;
                }
                if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                    noGreen=true;
                }

                int col1=(getRandomColor(noRed,noGreen,noBlue));


                while (colors.contains(col1)){
                    col1=(getRandomColor(noRed,noGreen,noBlue));
                }
                colors.add(col1);
                DataToShow buffer;
                if (isPieOnlyMode){
                    // Type `bbm` marks statement slices, which `onValueSelected` ignores for
                    // drill-down.
                    entries.add(new DataToChart(""+buf.getId(),(float)montCat,"bbm",buf.getNom()));
                    buffer=new DataToShow(""+buf.getId(),buf.getNom(),""+montCat,""+col1);

                }else {
                    entries.add(new DataToChart(""+buf.getId(),(float)montCat,"bbm",buf.getNom()+"("+forma.format(montCat)+")"));
                    buffer=new DataToShow(""+buf.getId(),buf.getNom()+"("+forma.format(montCat)+")",""+montCat,""+col1);

                }
                lstDetail.add(buffer);
            }else{
                if (montCat2!=0) {
                    total2 = total2 + montCat2;
                }
            }

        }

        txtTotal.setText(String.format(getString(R.string.total_Pie), forma.format(total)));
        txtNbreOp.setText(String.format(getString(R.string.nbre_op_pie),""+nbre));
        txtMin.setText(String.format(getString(R.string.min_pie), forma.format(min)));
        txtMax.setText(String.format(getString(R.string.max_pie),forma.format(max)));

        StringBuilder build = new StringBuilder();
        double solde=0;

        if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
            build.append(getString(R.string.income_affiche_simple)+": "+forma.format(total2));
            build.append(" "+getString(R.string.expense_affiche_simple)+": "+forma.format(total));
            solde=total2-total;
            build.append(" "+getString(R.string.balance_affiche_simple)+": "+forma.format(solde));

        } else {
            build.append(getString(R.string.income_affiche_simple)+": "+forma.format(total));
            build.append(" "+getString(R.string.expense_affiche_simple)+": "+forma.format(total2));
            solde=total-total2;
            build.append(" "+getString(R.string.balance_affiche_simple)+": "+forma.format(solde));

        }

        txtRecap.setText(build.toString(), TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable)txtRecap.getText();

        span=MyBbmApplication.setPartTextColor(span,getString(R.string.income_affiche_simple),getResources().getColor(R.color.primary),true,getString(R.string.expense_affiche_simple));
        span=MyBbmApplication.setPartTextColor(span,getString(R.string.expense_affiche_simple),getResources().getColor(R.color.red_600),true,getString(R.string.balance_affiche_simple));
        if (solde>0){
            span=MyBbmApplication.setPartTextColor(span,getString(R.string.balance_affiche_simple),getResources().getColor(R.color.primary),true,getString(R.string.balance_affiche_simple));

        }   else{
            span=MyBbmApplication.setPartTextColor(span,getString(R.string.balance_affiche_simple),getResources().getColor(R.color.red_600),true,getString(R.string.balance_affiche_simple));

        }

        txtRecap.setText(span);

        myAdapter = new DetailChartAdapter(getContext(),lstDetail);
        myAdapter.notifyDataSetChanged();
        listV.setAdapter(myAdapter);

        PieDataSet dataSet = new PieDataSet(entries,titleChart);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        data.setValueTypeface(tf);
        chart.setData(data);

        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();



    }



    /**
     * Single entry point for redraws: a null `catcour` gives the all-category view, anything else
     * gives the statements of that category.
     */
    private void addData3() {
       if (catcour==null) {
           addDataAllCat();
       }else{
           addDataOneCat();
       }

    }

    /**
     * Forwards a URI to the host activity, and does nothing while detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement `OnFragmentInteractionListener`; otherwise attaching throws with the
     * activity's name in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 clears the category (all-category view); other positions index `catList`
        // directly.
        if (parent.getId()==R.id.cmbCategory){
            if ( position> 0) {
                catcour = catList.get(position);
            }else{
                catcour=null;

            }
        }

        // Position 0 spans the whole year of `date1`. Other positions set the month from
        // `arrayPeriod` and span the first to last day of that month.
        if (parent.getId()==R.id.cmbPeriod){
            if ( position> 0) {
                GregorianCalendar cal=new GregorianCalendar();
                cal.setTimeInMillis(date1);
                cal.set(Calendar.MONTH,arrayPeriod.get(position));

                date1=MyBbmApplication.getFirstDayMonth(cal.getTimeInMillis());
                date2=MyBbmApplication.getLastDayMonth(cal.getTimeInMillis());

            }else{

                // `date2` is derived from the updated `date1`, so both bounds fall in the same
                // year.
                date1=MyBbmApplication.getFirstDayYear(date1);
                date2=MyBbmApplication.getLastDayYear(date1);
            }
        }
        addData3();


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Compact mode navigates on any slice tap. Otherwise only a category slice drills down into
     * its statements.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        if (isPieOnlyMode){
            callMenuFromFragment();

        }else {
            // Both builders add only `DataToChart` entries, which this cast relies on.
            DataToChart data = (DataToChart) e;
            if (data != null) {
                if ("cat".equalsIgnoreCase(data.getType())) {
                    catcour = dBrequest.getCat(Long.parseLong(data.getIdData()));
                    addData3();
                }
            }
        }

   }


   /**
    * The host must be an `Accueil2Activity`; any other activity makes this cast throw.
    */
   public void callMenuFromFragment(){
        ((Accueil2Activity)getActivity()).callNavigationFromFragment(R.id.nav_draw_detail_chart_report);

   }
    /**
     * Deselecting a slice returns to the all-category view, even from the statement view.
     */
    @Override
    public void onNothingSelected() {
        catcour=null;
        addData3();
    }

    /**
     * Only the pie-only title reacts; it leads to the same navigation as a slice tap in compact
     * mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtTitlePieOnly:
                callMenuFromFragment();
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
