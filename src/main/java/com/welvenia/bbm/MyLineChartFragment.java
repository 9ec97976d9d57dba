/*
 * Shows a line chart of income, expense and balance for the current category, built by summing
 * stored amounts period by period. onCreate reads the factory arguments into fields (period bounds
 * date1 and date2, sens, status, catcour, display modes) and opens the MyReccurentDBrequest that
 * every query goes through. onCreateView styles the chart and draws it through addData3, which
 * calls createData. Item selections, chart taps and clearing a chart selection change catcour or
 * the period fields and then call addData3 again, so every redraw reads this shared state. In
 * pie-only mode, a chart tap or a title click asks the hosting Accueil2Activity to navigate
 * instead of redrawing.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link MyLineChartFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyLineChartFragment extends Fragment implements AdapterView.OnItemSelectedListener, OnChartValueSelectedListener, View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_DATE1 = "date1";
    /**
     * newInstance writes these keys and onCreate reads them, so the two must stay identical. A
     * mismatched key silently yields null for strings, 0 for longs and false for booleans.
     */
    private static final String ARG_DATE2 = "date2";
    private static final String ARG_ID_CAT = "idCat";
    private static final String ARG_SENS = "sens";
    private static final String ARG_STATUS = "status";
    private static final String ARG_MODE = "mode";
    private static final String ARG_YEAR_MODE = "yearMode";

    /**
     * Period bounds in epoch milliseconds, taken from the arguments. onItemSelected rewrites both
     * when the period selection changes. createData reads only date1, while the per-category
     * builders use both.
     */
    long date2, date1;
    /**
     * Compared case-insensitively with the sens_credit and sens_debit strings. Any other value,
     * null included, leaves titleChart unset, and the builders then use sens_credit as the
     * opposite value sens2.
     */
    String sens;
    /**
     * Passed unchanged as a filter argument to every amount, min, max and count query.
     */
    String status;
    /**
     * Used as the pie data set label in addDataOneCat. It stays null when sens matches neither
     * known string.
     */
    String titleChart;
    /**
     * Chooses in createData between one point per month over a year and one point per week over a
     * month.
     */
    boolean yearMode;
    private static final boolean WEEK_PER_MONTH = true;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Read once in onCreateView. While false, the recap view is hidden, although the builders
     * still write text into it.
     */
    boolean showRecap = false;
    boolean isPieOnlyMode = false;
    /**
     * Current category. It is null when no category is chosen, and it is passed as is to every
     * query in createData and addDataMonth.
     */
    Category catcour = null;
    RelativeLayout lytAllContent;
    TextView txtTitle, txtTitlePieOnly;
    TextView txtRecap, txtTotal, txtNbreOp, txtMin, txtMax;
    /**
     * Created only in onCreate, and only when arguments exist. Every builder and onValueSelected
     * query through it, so the fragment must be created with arguments, as newInstance does.
     */
    MyReccurentDBrequest dBrequest;
    /**
     * Filled by addDataAllCat and addDataOneCat. onItemSelected indexes it directly with the
     * category selector position, so its order must match that selector.
     */
    List<Category> catList;

    DetailChartAdapter myAdapter;
    /**
     * Rebuilt on each builder call, with one DataToShow per item whose sens sum is nonzero.
     */
    ArrayList<DataToShow> lstDetail;
    LineChart chart;

    /**
     * Read by onItemSelected to turn a period selector position into a zero-based
     * GregorianCalendar month.
     */
    ArrayList<Integer> arrayPeriod;

    /**
     * Derived from date1 in onCreate; month is zero-based, as GregorianCalendar.MONTH returns it.
     */
    int year, month;

    public MyLineChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param idCat category identifiant
     * @return A new instance of fragment MyLineChartFragment.
     */
    public static MyLineChartFragment newInstance(String idCat, String sens, String status, long d1, long d2, boolean pieMode, boolean yearMode) {
        // Packs every parameter into the arguments Bundle. When the system recreates the fragment
        // through the empty constructor, onCreate can read the same values back.
        MyLineChartFragment fragment = new MyLineChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_CAT, idCat);
        args.putString(ARG_SENS, sens);
        args.putString(ARG_STATUS, status);
        args.putLong(ARG_DATE1, d1);
        args.putLong(ARG_DATE2, d2);
        args.putBoolean(ARG_MODE, pieMode);
        args.putBoolean(ARG_YEAR_MODE, yearMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its default and dBrequest stays null.
        if (getArguments() != null) {
            String idCat = getArguments().getString(ARG_ID_CAT);
            sens = getArguments().getString(ARG_SENS);
            status = getArguments().getString(ARG_STATUS);
            date1 = getArguments().getLong(ARG_DATE1);
            date2 = getArguments().getLong(ARG_DATE2);
            isPieOnlyMode = getArguments().getBoolean(ARG_MODE);
            yearMode = getArguments().getBoolean(ARG_YEAR_MODE);

            // titleChart is set only for the two known sens values, so any other value leaves it
            // null.
            if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                titleChart = getString(R.string.sens_credit_affiche);
            } else if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                titleChart = getString(R.string.sens_debit_affiche);
            }
            dBrequest = new MyReccurentDBrequest(getContext());
            // A null or non-numeric idCat makes parseLong throw, and so can getCat. The empty
            // catch then leaves catcour null, the same state as choosing no category.
            try {
                catcour = dBrequest.getCat(Long.parseLong(idCat));
            } catch (Exception e) {
            }

        }
        // The fullscreen flag applies to the whole host activity window, not only to this
        // fragment, and onDetach does not clear it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        SimpleDateFormat datFor = new SimpleDateFormat("MMM");

        GregorianCalendar cal = new GregorianCalendar();
        // With no arguments date1 is 0, so year and month come from the epoch in the default time
        // zone.
        cal.setTimeInMillis(date1);
        year = cal.get(GregorianCalendar.YEAR);
        month = cal.get(GregorianCalendar.MONTH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_line_chart, container, false);

        // The recap view is looked up even when hidden, because the builders write into it
        // unconditionally.
        txtRecap = (TextView) view.findViewById(R.id.txt_recap_total);
        if (!showRecap) {
            txtRecap.setVisibility(View.GONE);
        }
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitlePieOnly = (TextView) view.findViewById(R.id.txtTitlePieOnly);
        lytAllContent = (RelativeLayout) view.findViewById(R.id.lyt_content_all);
        // Both titles get the same text. Which one is visible depends on isPieOnlyMode below.
        txtTitle.setText(getString(R.string.activity_trends));
        txtTitlePieOnly.setText(getString(R.string.activity_trends));


        chart = (LineChart) view.findViewById(R.id.chart);
        // Registers this fragment so that chart taps reach onValueSelected and clearing the
        // highlight reaches the no-argument onNothingSelected.
        chart.setOnChartValueSelectedListener(this);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        // Controls how long the chart keeps gliding after a fling; values closer to 1 glide
        // longer.
        chart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        // With this enabled, dragging a finger across the chart moves the highlight from point to
        // point, and each move reports to onValueSelected.
        chart.setHighlightPerDragEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        // Points are revealed from left to right over 2500 milliseconds.
        chart.animateX(2500);

        // get the legend
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(true);

        // txtTitle is hidden first and made visible again only outside pie-only mode.
        txtTitle.setVisibility(View.GONE);

        // In pie-only mode the background becomes transparent and the pie-only title becomes
        // clickable, leading to onClick and then callMenuFromFragment.
        if (isPieOnlyMode) {
            lytAllContent.setBackgroundColor(getResources().getColor(R.color.transparent));
            txtTitlePieOnly.setOnClickListener(this);
            txtTitlePieOnly.setVisibility(View.VISIBLE);

            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setEnabled(true);

        } else {
            txtTitle.setVisibility(View.VISIBLE);
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // createData sets these same axis properties again, and also sets the label count and
        // label formatter for each period.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        // With granularity enabled, the axis step does not drop below the granularity value when
        // zoomed in, so labels do not repeat.
        leftAxis.setGranularityEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        // Only the text color is set here. The data sets built in createData all depend on the
        // left axis.
        rightAxis.setTextColor(ColorTemplate.getHoloBlue());


        // The first draw happens after the chart is configured. createData reads chart.getXAxis
        // and chart.getData, so chart must already be assigned.
        addData3();

        return view;
    }

    /**
     * Applies a 1.2x size span, a bold span and a holo-blue color span across the whole string. An
     * empty string gets zero-length spans.
     */
    private SpannableString generateCenterSpannableText(String centerText) {
        SpannableString s = new SpannableString(centerText);
        s.setSpan(new RelativeSizeSpan(1.2f), 0, centerText.length(), 0);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, centerText.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
        return s;
    }

    /**
     * For each category over date1 to date2, sums amounts with sens and with the opposite sens2,
     * and takes the sens min and max. Only categories with a nonzero sens sum get a chart entry, a
     * color and a detail row. The accumulated figures fill the total, count, min, max and recap
     * texts.
     */
    private void addDataAllCat() {

        ArrayList<Entry> entries = new ArrayList<Entry>();
        catList = dBrequest.getCatList();
        lstDetail = new ArrayList<DataToShow>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        double min = 0;
        double max = 0;
        double total = 0;
        double total2 = 0;
        int nbre = 0;
        String sens2;
        // sens2 is sens_debit only when sens matches sens_credit. Every other sens, null included,
        // gets sens_credit as its opposite.
        if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
            sens2 = getString(R.string.sens_debit);
        } else {
            sens2 = getString(R.string.sens_credit);
        }

        DataToShow buf;
        NumberFormat forma = NumberFormat.getCurrencyInstance();
        forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        for (Category cat : catList) {
            // All four queries share the same period, status and null extra filters; only the sens
            // argument and the aggregate differ.
            double montCat = dBrequest.getSommePeriode(cat, null, date1, date2, status, sens, null, null, false, false);
            double montCat2 = dBrequest.getSommePeriode(cat, null, date1, date2, status, sens2, null, null, false, false);
            double bufMin = dBrequest.getMinPeriode(cat, null, date1, date2, status, sens, null, null, false, false);
            double bufMax = dBrequest.getMaxPeriode(cat, null, date1, date2, status, sens, null, null, false, false);

            // A category with a zero sens sum adds nothing to the count, min, max or entries. Its
            // opposite sum is still added to total2 in the else branch below.
            if (montCat != 0) {
                nbre = nbre + dBrequest.getNombreNotif(cat, null, date1, date2, status, sens, "", "", false, false);

                if (bufMax > max) {
                    max = bufMax;
                }
                // min starts at 0, so the first counted category always sets it through the min ==
                // 0 test. For example, bufMin values 5 and then 3 give min 5, then 3. A later
                // bufMin of 0 is kept and then replaced by the next value.
                if (bufMin < min || min == 0) {
                    min = bufMin;
                }

                // total holds the sens amounts and total2 holds the opposite amounts. The recap
                // below decides which of the two is income.
                total = total + montCat;
                total2 = total2 + montCat2;

                boolean noRed = false;
                boolean noGreen = false;
                boolean noBlue = false;
                // When sens is credit, the red channel stays 0; when sens is debit, the green
                // channel stays 0. This keeps slice colors in one hue family per sens.
                if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                    noRed = true;
                }
                if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                    noGreen = true;
                }

                // Colors are kept distinct per call. The loop redraws until getRandomColor returns
                // a color not yet in the list.
                int col = getRandomColor(noRed, noGreen, noBlue);

                // pick again until the color is not already used
                while (colors.contains(col)) {
                    col = getRandomColor(noRed, noGreen, noBlue);
                }
                colors.add(col);
                // In pie-only mode the label is the bare name. Otherwise the formatted amount is
                // appended in parentheses, as name(amount).
                if (isPieOnlyMode) {
                    entries.add(new DataToChart("" + cat.getId(), (float) montCat, "cat", cat.getNomaffiche()));
                    // The amount and the color int are passed as text through string
                    // concatenation; montCat 12.5, for example, becomes "12.5".
                    buf = new DataToShow("" + cat.getId(), cat.getNomaffiche(), "" + montCat + "", "" + col);
                } else {
                    entries.add(new DataToChart("" + cat.getId(), (float) montCat, "cat", cat.getNomaffiche() + "(" + forma.format(montCat) + ")"));
                    buf = new DataToShow("" + cat.getId(), cat.getNomaffiche() + "(" + forma.format(montCat) + ")", "" + montCat + "", "" + col);
                }
                lstDetail.add(buf);
            } else if (montCat2 != 0) {
                total2 = total2 + montCat2;
            }
        }
        // Each resource format takes one argument: the formatted total, the count as text, or the
        // formatted min or max.
        txtTotal.setText(String.format(getString(R.string.total_Pie), forma.format(total)));
        txtNbreOp.setText(String.format(getString(R.string.nbre_op_pie), nbre + ""));
        txtMin.setText(String.format(getString(R.string.min_pie), forma.format(min)));
        txtMax.setText(String.format(getString(R.string.max_pie), forma.format(max)));

        double solde;
        StringBuilder build = new StringBuilder();
        // When sens is debit, total2 is shown as income and total as expense. For example, total
        // 40 and total2 100 give solde 60. Any other sens swaps the roles, so solde is total minus
        // total2.
        if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
            build.append(getString(R.string.income_affiche_simple) + ": " + forma.format(total2));
            build.append(" " + getString(R.string.expense_affiche_simple) + ": " + forma.format(total));
            solde = total2 - total;
            build.append(" " + getString(R.string.balance_affiche_simple) + ": " + forma.format(solde));

        } else {
            build.append(getString(R.string.income_affiche_simple) + ": " + forma.format(total));
            build.append(" " + getString(R.string.expense_affiche_simple) + ": " + forma.format(total2));
            solde = total - total2;
            build.append(" " + getString(R.string.balance_affiche_simple) + ": " + forma.format(solde));

        }
        // Setting the text with BufferType.SPANNABLE makes getText return a Spannable. Without it,
        // the cast on the next line would throw.
        txtRecap.setText(build.toString(), TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) txtRecap.getText();
        span = MyBbmApplication.setPartTextColor(span, getString(R.string.income_affiche_simple), getResources().getColor(R.color.primary), true, getString(R.string.expense_affiche_simple));
        span = MyBbmApplication.setPartTextColor(span, getString(R.string.expense_affiche_simple), getResources().getColor(R.color.red_600), true, getString(R.string.balance_affiche_simple));
        // Only a strictly positive balance gets the primary color. A zero or negative balance is
        // colored red_600.
        if (solde > 0) {
            span = MyBbmApplication.setPartTextColor(span, getString(R.string.balance_affiche_simple), getResources().getColor(R.color.primary), true, getString(R.string.balance_affiche_simple));

        } else {
            span = MyBbmApplication.setPartTextColor(span, getString(R.string.balance_affiche_simple), getResources().getColor(R.color.red_600), true, getString(R.string.balance_affiche_simple));
        }
        txtRecap.setText(span);
    }


    /**
     * Builds three series (income, expense and balance) with one point per period, where x is the
     * period index. It then either replaces the values of the chart's existing data sets or
     * creates them. The range comes only from the date argument and yearMode.
     */
    private void createData(long date) {
        ArrayList<Entry> entriesIn = new ArrayList<Entry>();
        ArrayList<Entry> entriesOut = new ArrayList<Entry>();
        ArrayList<Entry> entriesBal = new ArrayList<Entry>();
        double totalIn = 0;
        double totalOut = 0;
        double totalBal = 0;
        SimpleDateFormat datFor = new SimpleDateFormat("MMM");
        StringBuilder build = new StringBuilder();
        GregorianCalendar cale = new GregorianCalendar();
        cale.setTimeInMillis(date);
        long buf0, buf, datStart, datEnd;
        if (yearMode) {
            // one point per month of the year
            datStart = MyBbmApplication.getFirstDayYear(cale.getTimeInMillis());
            datEnd = MyBbmApplication.getLastDayYear(cale.getTimeInMillis());

            // buf0 is the start of the current period and buf is its end. The loop stops as soon
            // as buf falls outside datStart to datEnd.
            buf0 = datStart;
            buf = MyBbmApplication.getLastDayMonth(buf0);

            int i = 0;
            while (datStart <= buf && buf <= datEnd) {
                // Both directions are summed for every period regardless of sens. Sums are kept as
                // float because Entry holds floats, and the totals add up these float values.
                float montIn = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_credit), null, null, false, false);
                float montOut = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_debit), null, null, false, false);

                entriesIn.add(new Entry(i, montIn));
                entriesOut.add(new Entry(i, montOut));
                float bal = montIn - montOut;
                entriesBal.add(new Entry(i, bal));
                // Each period appends its label and a '#' separator. For example,
                // "a#b#c#".split("#") yields three labels, because String.split drops trailing
                // empty strings, so label index i matches point x = i.
                build.append(datFor.format(new Date(buf)) + "#");

                totalIn += montIn;
                totalOut += montOut;
                totalBal += bal;
                i++;
                // Moves to the next month and recomputes its end. Once that end passes datEnd, the
                // loop condition fails.
                buf0 = MyBbmApplication.getFirstDayNextMonth(buf0);
                buf = MyBbmApplication.getLastDayMonth(buf0);
            }

            XAxis xAxis = chart.getXAxis();
            xAxis.setTextSize(11f);
            xAxis.setTextColor(Color.BLACK);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Forces exactly i labels, one per plotted period.
            xAxis.setLabelCount(i, true);
            // IndexAxisValueFormatter maps each x value to the label at that index. An x value
            // with no matching label prints as empty text.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(build.toString().split("#")));

        } else {
            // one point per week of the month
            datStart = MyBbmApplication.getFirstDayMonth(cale.getTimeInMillis());
            datEnd = MyBbmApplication.getLastDayMonth(cale.getTimeInMillis());

            buf0 = datStart;
            buf = MyBbmApplication.getLastDayWeekOfMonth(buf0);

            int i = 0;
            // Week labels show only the day of month of each bound, such as "08-14".
            SimpleDateFormat datFor1 = new SimpleDateFormat("dd");
            while (datStart <= buf && buf <= datEnd) {
                float montIn = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_credit), null, null, false, false);
                float montOut = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_debit), null, null, false, false);

                entriesIn.add(new Entry(i, montIn));
                entriesOut.add(new Entry(i, montOut));
                float bal = montIn - montOut;
                entriesBal.add(new Entry(i, bal));
                build.append(datFor1.format(new Date(buf0)) + "-" + datFor1.format(new Date(buf)) + "#");

                totalIn += montIn;
                totalOut += montOut;
                totalBal += bal;
                i++;

                // The calendar is moved one week past buf0, and the helpers then snap it to that
                // week's bounds within the month. The earlier value of cale is no longer needed at
                // this point.
                cale.setTimeInMillis(buf0);
                cale.add(GregorianCalendar.WEEK_OF_YEAR, 1);

                buf0 = MyBbmApplication.getFirstDayWeekOfMonth(cale.getTimeInMillis());
                buf = MyBbmApplication.getLastDayWeekOfMonth(buf0);

                // last week is cut at the end of the month
                if (buf > datEnd && buf0 < datEnd) {
                    buf = datEnd;
                }
            }

            XAxis xAxis = chart.getXAxis();
            xAxis.setTextSize(11f);
            xAxis.setTextColor(Color.BLACK);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setLabelCount(i, true);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(build.toString().split("#")));
        }

        // Legend totals are formatted in the application's local currency.
        NumberFormat numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        LineDataSet set1, set2, set3;
        // This branch assumes the chart already holds three LineDataSets at indexes 0 to 2, in the
        // income, expense, balance order created below. Their values are replaced, and so are the
        // legend labels, which embed the totals.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            // The casts require the existing data sets to be LineDataSet instances. A chart
            // holding fewer than three sets would fail at index 2.
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set3 = (LineDataSet) chart.getData().getDataSetByIndex(2);

            set1.setValues(entriesIn);
            set2.setValues(entriesOut);
            set3.setValues(entriesBal);
            set1.setLabel(getString(R.string.income_affiche_simple) + "(" + numFor.format(totalIn) + ")");
            set2.setLabel(getString(R.string.expense_affiche_simple) + "(" + numFor.format(totalOut) + ")");
            set3.setLabel(getString(R.string.balance_affiche_simple) + "(" + numFor.format(totalBal) + ")");

            // Both notify calls are needed so that the data object and the chart recompute their
            // value ranges and axes from the replaced entries.
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {

            // create a dataset and give it a type
            set1 = new LineDataSet(entriesIn, getString(R.string.income_affiche_simple) + "(" + numFor.format(totalIn) + ")");
            // All three series depend on the left axis and share one scale, including balance
            // values that may be negative.
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(Color.BLACK);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            set2 = new LineDataSet(entriesOut, getString(R.string.expense_affiche_simple) + "(" + numFor.format(totalOut) + ")");
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(Color.RED);
            set2.setCircleColor(Color.BLACK);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));

            set3 = new LineDataSet(entriesBal, getString(R.string.balance_affiche_simple) + "(" + numFor.format(totalBal) + ")");
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
            set3.setColor(Color.GREEN);
            set3.setCircleColor(Color.BLACK);
            set3.setLineWidth(2f);
            set3.setCircleRadius(3f);
            set3.setFillAlpha(65);
            set3.setFillColor(Color.GREEN);
            set3.setDrawCircleHole(false);
            set3.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data = new LineData(set1, set2, set3);
            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(9f);

            // set data
            chart.setData(data);
        }
    }

    /**
     * Plots credit and debit sums month by month over the year containing date, as two series with
     * x as the month index.
     */
    private void addDataMonth(long date) {
        ArrayList<Entry> entriesIn = new ArrayList<Entry>();
        ArrayList<Entry> entriesOut = new ArrayList<Entry>();

        GregorianCalendar cale = new GregorianCalendar();
        cale.setTimeInMillis(date);

        long datStart, datEnd, buf0, buf;
        datStart = MyBbmApplication.getFirstDayYear(cale.getTimeInMillis());
        datEnd = MyBbmApplication.getLastDayYear(cale.getTimeInMillis());

        buf0 = datStart;
        buf = MyBbmApplication.getLastDayMonth(buf0);

        int i = 0;
        entriesIn.add(new Entry(i, i));
        entriesOut.add(new Entry(i, i));
        while (datStart <= buf && buf <= datEnd) {
            float montIn = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_credit), null, null, false, false);
            float montOut = dBrequest.getSommePeriode(catcour, null, buf0, buf, status, getString(R.string.sens_debit), null, null, false, false);

            entriesIn.add(new Entry(i, montIn));
            entriesOut.add(new Entry(i, montOut));
            i++;
            buf0 = MyBbmApplication.getFirstDayNextMonth(buf0);
            buf = MyBbmApplication.getLastDayMonth(buf0);

        }

        // Reuses the two existing sets at indexes 0 and 1, replacing their values but keeping
        // their labels.
        LineDataSet set1, set2;
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set1.setValues(entriesIn);
            set2.setValues(entriesOut);

            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(entriesIn, "DataSet 1");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(Color.WHITE);
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setHighLightColor(Color.rgb(244, 117, 117));
            set1.setDrawCircleHole(false);

            set2 = new LineDataSet(entriesOut, "DataSet 2");
            // The second series depends on the right axis, so expense values scale independently
            // of income values.
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
            set2.setColor(Color.RED);
            set2.setCircleColor(Color.WHITE);
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setFillAlpha(65);
            set2.setFillColor(Color.RED);
            set2.setDrawCircleHole(false);
            set2.setHighLightColor(Color.rgb(244, 117, 117));

            // create a data object with the data sets
            LineData data = new LineData(set1, set2);
            // Value labels are drawn in white at size 9.
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            // set data
            chart.setData(data);
        }
    }

    /**
     * @param noRed   True => red component stays 0
     * @param noGreen True => green component stays 0
     * @param noBlue  True => blue component stays 0
     * @return a random color
     */
    public int getRandomColor(boolean noRed, boolean noGreen, boolean noBlue) {
        // Each enabled channel is drawn with nextInt(255), which gives 0 to 254.
        Color color = new Color();
        Random rand = new Random();
        int r = 0, b = 0, g = 0;
        if (!noBlue) {
            b = rand.nextInt(255);
        }
        if (!noGreen) {
            g = rand.nextInt(255);
            // Whenever green is drawn, blue is redrawn below 120. For example, noRed true with the
            // other flags false gives r = 0, g from 0 to 254 and b from 0 to 119.
            b = rand.nextInt(120);
        }
        if (!noRed) {
            r = rand.nextInt(255);
            // Drawing red also redraws blue below 120, so blue reaches 254 only when both red and
            // green are disabled.
            b = rand.nextInt(120);
        }
        // Color.rgb returns a fully opaque color.
        int col = Color.rgb(r, g, b);
        return col;
    }

    /**
     * Works like addDataAllCat, but per statement of catcour over date1 to date2 rather than per
     * category. It also prepares a pie data set from the collected entries and colors.
     */
    private void addDataOneCat() {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        catList = dBrequest.getCatList();
        lstDetail = new ArrayList<DataToShow>();
        Color color = new Color();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        Random rand = new Random();
        double min = 0;
        double max = 0;
        double total = 0;
        double total2 = 0;
        double montCat2;
        int nbre = 0;

        DataToShow buf;
        // catcour must be non-null here, because its id selects the statements.
        List<BbmStatement> bbmList = dBrequest.getBbmStatementListByCat(catcour.getId(), date1, date2, null);
        NumberFormat forma = NumberFormat.getCurrencyInstance();
        forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        String sens2;
        if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
            sens2 = getString(R.string.sens_debit);
        } else {
            sens2 = getString(R.string.sens_credit);
        }

        for (BbmStatement bbmStatement : bbmList) {
            // These queries pass a null category and the statement instead, so each sum covers one
            // statement.
            double montCat = dBrequest.getSommePeriode(null, bbmStatement, date1, date2, status, sens, null, null, false, false);
            montCat2 = dBrequest.getSommePeriode(null, bbmStatement, date1, date2, status, sens2, null, null, false, false);
            double bufMin = dBrequest.getMinPeriode(null, bbmStatement, date1, date2, status, sens, null, null, false, false);
            double bufMax = dBrequest.getMaxPeriode(null, bbmStatement, date1, date2, status, sens, null, null, false, false);

            if (montCat != 0) {
                nbre = nbre + dBrequest.getNombreNotif(null, bbmStatement, date1, date2, status, sens, "", "", false, false);

                if (bufMax > max) {
                    max = bufMax;
                }
                if (bufMin < min || min == 0) {
                    min = bufMin;
                }

                total = total + montCat;
                total2 = total2 + montCat2;

                boolean noRed = false;
                boolean noGreen = false;
                boolean noBlue = false;
                if (getString(R.string.sens_credit).equalsIgnoreCase(sens)) {
                    noRed = true;
                }
                if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
                    noGreen = true;
                }

                int col = getRandomColor(noRed, noGreen, noBlue);

                // pick again until the color is not already used
                while (colors.contains(col)) {
                    col = getRandomColor(noRed, noGreen, noBlue);
                }
                colors.add(col);
                // Entries are tagged with the type "bbm", which onValueSelected does not treat as
                // a category switch.
                if (isPieOnlyMode) {
                    entries.add(new DataToChart("" + bbmStatement.getId(), (float) montCat, "bbm", bbmStatement.getNom()));
                    buf = new DataToShow("" + bbmStatement.getId(), bbmStatement.getNom(), "" + montCat + "", "" + col);
                } else {
                    entries.add(new DataToChart("" + bbmStatement.getId(), (float) montCat, "bbm", bbmStatement.getNom() + "(" + forma.format(montCat) + ")"));
                    buf = new DataToShow("" + bbmStatement.getId(), bbmStatement.getNom() + "(" + forma.format(montCat) + ")", "" + montCat + "", "" + col);
                }

                lstDetail.add(buf);
            } else if (montCat2 != 0) {
                total2 = total2 + montCat2;
            }
        }

        txtTotal.setText(String.format(getString(R.string.total_Pie), forma.format(total)));
        txtNbreOp.setText(String.format(getString(R.string.nbre_op_pie), nbre + ""));
        txtMin.setText(String.format(getString(R.string.min_pie), forma.format(min)));
        txtMax.setText(String.format(getString(R.string.max_pie), forma.format(max)));

        double solde;
        StringBuilder build = new StringBuilder();
        if (getString(R.string.sens_debit).equalsIgnoreCase(sens)) {
            build.append(getString(R.string.income_affiche_simple) + ": " + forma.format(total2));
            build.append(" " + getString(R.string.expense_affiche_simple) + ": " + forma.format(total));
            solde = total2 - total;
            build.append(" " + getString(R.string.balance_affiche_simple) + ": " + forma.format(solde));

        } else {
            build.append(getString(R.string.income_affiche_simple) + ": " + forma.format(total));
            build.append(" " + getString(R.string.expense_affiche_simple) + ": " + forma.format(total2));
            solde = total - total2;
            build.append(" " + getString(R.string.balance_affiche_simple) + ": " + forma.format(solde));

        }
        txtRecap.setText(build.toString(), TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) txtRecap.getText();
        span = MyBbmApplication.setPartTextColor(span, getString(R.string.income_affiche_simple), getResources().getColor(R.color.primary), true, getString(R.string.expense_affiche_simple));
        span = MyBbmApplication.setPartTextColor(span, getString(R.string.expense_affiche_simple), getResources().getColor(R.color.red_600), true, getString(R.string.balance_affiche_simple));
        if (solde > 0) {
            span = MyBbmApplication.setPartTextColor(span, getString(R.string.balance_affiche_simple), getResources().getColor(R.color.primary), true, getString(R.string.balance_affiche_simple));

        } else {
            span = MyBbmApplication.setPartTextColor(span, getString(R.string.balance_affiche_simple), getResources().getColor(R.color.red_600), true, getString(R.string.balance_affiche_simple));
        }
        txtRecap.setText(span);

        // The data set label is titleChart, which is null when sens matched neither known string.
        PieDataSet dataSet = new PieDataSet(entries, titleChart);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Colors and entries are appended together inside the same branch, so color i belongs to
        // slice i.
        dataSet.setColors(colors);


        // value line layout
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // Each value is formatted by PercentFormatter, which appends a percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        // undo all highlights
        chart.highlightValues(null);

        // Forces a redraw after the highlight is cleared.
        chart.invalidate();
    }


    private void addData3() {
        // Every refresh goes through this call, so createData always starts from the current date1
        // and yearMode.
        createData(date1);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a listener is attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the interface. Otherwise the rethrown
            // ClassCastException names the activity in its message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the detached activity be released.
        mListener = null;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 of the category selector means no category. Any other position p picks
        // catList element p, so catList element 0 is never picked here.
        if (parent.getId() == R.id.cmbCategory) {
            if (position > 0) {
                catcour = catList.get(position);
            } else {
                catcour = null;
            }
        }

        if (parent.getId() == R.id.cmbPeriod) {
            // For example, if arrayPeriod holds 2 at the chosen position, the calendar month is
            // set to March (months are zero-based). date1 and date2 then become that month's
            // bounds.
            if (position > 0) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(date1);
                cal.set(GregorianCalendar.MONTH, arrayPeriod.get(position));
                date1 = MyBbmApplication.getFirstDayMonth(cal.getTimeInMillis());
                date2 = MyBbmApplication.getLastDayMonth(cal.getTimeInMillis());
            } else {
                // Position 0 widens the period to the whole year of date1. date2 is derived from
                // the already updated date1.
                date1 = MyBbmApplication.getFirstDayYear(date1);
                date2 = MyBbmApplication.getLastDayYear(date1);
            }
        }
        // The chart is redrawn after any selection, including from views other than the two
        // selectors handled above.
        addData3();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // In pie-only mode any tapped value navigates, whatever its type.
        if (e != null) {
            if (isPieOnlyMode) {
                callMenuFromFragment();
            } else {
                // Outside pie-only mode only DataToChart entries of type "cat" switch the category,
                // and their id string is parsed back to a long; a plain point of the lines does not.
                DataToChart data = e instanceof DataToChart ? (DataToChart) e : null;
                if (data != null && "cat".equalsIgnoreCase(data.getType())) {
                    catcour = dBrequest.getCat(Long.parseLong(data.getIdData()));
                    addData3();
                }
            }
        }
    }

    /**
     * The host activity must be an Accueil2Activity; any other host makes this cast throw
     * ClassCastException.
     */
    public void callMenuFromFragment() {
        ((Accueil2Activity) getActivity()).callNavigationFromFragment(R.id.nav_draw_year_overview);
    }

    @Override
    public void onNothingSelected() {
        // Clearing the chart highlight resets the category to none and redraws.
        catcour = null;
        addData3();
    }

    @Override
    public void onClick(View v) {
        // Only the pie-only title registers this fragment as its click listener in onCreateView.
        // Any other id falls through to the default case.
        switch (v.getId()) {
            case R.id.txtTitlePieOnly:
                callMenuFromFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Host activities must implement this interface, as onAttach enforces, to receive uris from
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
