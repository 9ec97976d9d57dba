/*
 * Shows one year's money flow month by month and keeps it in step with the stored notifications.
 * onCreate reads the year from the arguments and derives the year's date bounds. loadNewNotif
 * needs recList from onCreateView; it queries each month's OnTimeNotification rows, sums projected
 * and paid amounts by direction, and fills two parallel lists: one for the RecyclerView adapter
 * and one of export rows. Arrow clicks move datCour by a year and reload, as do onResume and
 * onRefresh. On layouts that carry the size marker views, chart child fragments for the same year
 * bounds are added. The host activity must implement OnFragmentInteractionListener, which onAttach
 * enforces.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.dummy.DummyContent;
import com.welvenia.bbm.tools.HoldOverviewData;
import com.welvenia.bbm.tools.MyOverviewListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.ads.MyAdsManager;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A fragment showing the monthly totals of a year.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class AnnualOverviewFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,View.OnLongClickListener {

    /**
     * Argument key for the year; onCreate falls back to 2016 when it is missing.
     */
    private static final String ARG_YEAR = "year";
    public static final String LIST_TYPE_INCOME = "income";
    public static final String LIST_TYPE_EXPENSE = "expense";
    public static final String LIST_TYPE_UPCOMING = "upcoming";
    public static final String LIST_TYPE_UNPAID = "unpaid";
    public static final String LIST_TYPE_TRAHSED = "trashed";
    /**
     * Start and end of the displayed year in epoch milliseconds, recomputed on every load and
     * passed to the chart fragments.
     */
    private  long date1;
    private  long date2;
    private double totalIn1 = 0;
    private double totalOut1 = 0;
    private double balance1 = 0;
    private double totalInPaid = 0;
    private double totalOutPaid = 0;
    private double balancePaid = 0;

    private NumberFormat numFor ;
    /**
     * Formats datCour into the four-digit year label.
     */
    private SimpleDateFormat datFor = new SimpleDateFormat("yyyy");
    private TextView txtCurrentYear;
    /**
     * Used only when no arguments were given; arrow clicks overwrite it with the year read back
     * from datCour.
     */
    private int year = 2016 ;
    /**
     * Timestamp inside the displayed year; the arrows move it to the first day of the previous or
     * next year.
     */
    private long datCour = 0;
    private ImageView imgNext;
    private ImageView imgPrevious;
    private ImageView cmdExport;
    /**
     * Both lists are rebuilt on each load, with one entry per month that has rows, so the same
     * index means the same month in both.
     */
    List<HoldOverviewData> listBuf;
    ArrayList<entityToExport> entityToExportList;
    private AbsListView mListView;
    private OnFragmentInteractionListener mListener;

    private MyOverviewListAdapterFrag mAdapter;
    private String typeListing;
    private RecyclerView recList;
    LinearLayout lytPart1,lytPart2;
    /**
     * Set in onCreateView by whether the inflated layout contains the matching marker TextView.
     */
    private boolean isLarge = false;
    private boolean isXlarge = false;
    private String status;
    private String sortBy;
    private String sortType;
    private DaoSession daoSession;

    /**
     * Obtained once per view creation and handed to every export dialog.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The year travels in the arguments Bundle, so it survives when the fragment manager recreates
     * the fragment through the empty constructor.
     */
    public static AnnualOverviewFragment newInstance(int year) {

        AnnualOverviewFragment fragment = new AnnualOverviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR,year);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AnnualOverviewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            year = getArguments().getInt(ARG_YEAR,2016);
        }
        // Only the year is replaced, so the month, day and time of day stay current: on 5 March
        // with year 2018, datCour becomes 5 March 2018. On 29 February with a non-leap target
        // year, the lenient Calendar rolls to 1 March of that same year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        datCour = cal.getTimeInMillis();

        date1 = MyBbmApplication.getFirstDayYear(cal.getTimeInMillis());
        date2 = MyBbmApplication.getLastDayYear(cal.getTimeInMillis());

        numFor = NumberFormat.getCurrencyInstance();
        // DAO session
        daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
    }

    /**
     * Rebuilds both month lists for the current year, then installs a new adapter and re-adds the
     * chart fragments; recList must already exist.
     */
    public void loadNewNotif() {

        MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(getContext());

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // Starts at 1 January 00:00:00 of the year; this form of Calendar.set leaves the
        // millisecond field unchanged.
        cal.set(year,Calendar.JANUARY,1,0,0,0);
        date1 = MyBbmApplication.getFirstDayYear(cal.getTimeInMillis());
        date2 = MyBbmApplication.getLastDayYear(cal.getTimeInMillis());

        // The first window ends on the last day of January at 23:59:59, which covers the whole
        // month.
        cal2.setTimeInMillis(MyBbmApplication.getLastDayMonth(cal.getTimeInMillis()));
        cal2.set(Calendar.HOUR_OF_DAY,23);
        cal2.set(Calendar.MINUTE,59);
        cal2.set(Calendar.SECOND,59);

        listBuf = new ArrayList<>();
        entityToExportList = new ArrayList<>();
        // Twelve passes, one per month; the counter only counts, and the windows come from cal and
        // cal2.
        for (int i = 1; i<13; i++){

            List<OnTimeNotification> list = dBrequest.getNotificationBetweenDate(cal.getTimeInMillis(),cal2.getTimeInMillis());

            // Months with no rows are skipped, so the list can hold fewer than twelve entries and
            // a position is not a month number.
            if (list!=null && list.size()>0) {

                double totalIn = 0;
                double totalOut = 0;
                double totalIn2 = 0;
                double totalOut2 = 0;

                for (OnTimeNotification buf : list) {

                    // The direction is compared case-insensitively with the localized credit
                    // string; any other value counts as outflow.
                    if (buf.getBbmStatement().getSens().equalsIgnoreCase(getString(R.string.sens_credit))) {

                        // Projected amounts add up for every row, actual amounts only for paid
                        // rows: credits projected at 100 and 50, where only the first is paid at
                        // 90, give totalIn 150 and totalIn2 90.
                        totalIn += buf.getMontantprojecte();
                        if (buf.getPaidop()){
                            totalIn2 += buf.getMontantop();
                        }
                    } else {
                        totalOut += buf.getMontantprojecte();
                        if (buf.getPaidop()){
                            totalOut2 += buf.getMontantop();
                        }
                    }
                }
                // Stores the month window with the four totals; the same object backs both the
                // list row and the export row.
                HoldOverviewData buf = new HoldOverviewData(cal.getTimeInMillis(),cal2.getTimeInMillis(),totalIn,totalOut,totalIn2,totalOut2);
                listBuf.add(buf);
                entityToExportList.add(new MyExportEntity(buf));
            }
            // Both bounds step forward one month through the application helpers before the next
            // query.
            cal.setTimeInMillis(MyBbmApplication.getFirstDayNextMonth(cal.getTimeInMillis()));
            cal2.setTimeInMillis(MyBbmApplication.getLastDayNextMonth(cal2.getTimeInMillis()));
        }



        // A fresh adapter is built on each reload and setAdapter swaps out the previous one.
        mAdapter = new MyOverviewListAdapterFrag(getFragmentManager(),listBuf,this);
        mAdapter.notifyDataSetChanged();

        recList.setAdapter(mAdapter);

        // Called on every reload so the charts follow the newly computed date1 and date2.
        addPartFragments();

    }

    /**
     * Adapts one month's HoldOverviewData to the exporter, which reads titles and values as two
     * arrays in the same column order.
     */
    private class MyExportEntity implements entityToExport{

        HoldOverviewData buf;
        /**
         * Full month name in the default locale, used for the first column.
         */
        SimpleDateFormat format = new SimpleDateFormat("MMMM");

        private MyExportEntity(HoldOverviewData data){
            buf = data;
        }
        @Override
        public String[] getFieldTitle() {

            // Ten column titles; their order must match getFieldValue position by position.
            return new String[] {
                    AnnualOverviewFragment.this.getString(R.string.export_month),
                    AnnualOverviewFragment.this.getString(R.string.export_income),
                    AnnualOverviewFragment.this.getString(R.string.export_expense),
                    AnnualOverviewFragment.this.getString(R.string.export_balance),
                    AnnualOverviewFragment.this.getString(R.string.export_target_in),
                    AnnualOverviewFragment.this.getString(R.string.export_actual_in),
                    AnnualOverviewFragment.this.getString(R.string.export_gap_in),
                    AnnualOverviewFragment.this.getString(R.string.export_target_out),
                    AnnualOverviewFragment.this.getString(R.string.export_actual_out),
                    AnnualOverviewFragment.this.getString(R.string.export_gap_out)

            };
        }

        @Override
        public String[] getFieldValue() {
            // Amounts are plain double-to-string conversions such as "150.0". Balance is income
            // minus expense, and each gap is projected minus paid: totalIn 150 with totalIn2 90
            // gives a gap-in of "60.0". The target columns repeat the projected totals.
            return new String[] {
                    format.format(new Date(buf.getDate1())),
                    ""+ buf.getTotalIn(),
                    ""+ buf.getTotalOut(),
                    ""+ (buf.getTotalIn() - buf.getTotalOut()),
                    ""+ buf.getTotalIn(),
                    ""+ buf.getTotalIn2(),
                    ""+ (buf.getTotalIn() - buf.getTotalIn2()),
                    ""+ buf.getTotalOut(),
                    ""+ buf.getTotalOut2(),
                    ""+ (buf.getTotalOut() - buf.getTotalOut2())
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_annual_overview, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.opaque));


        // These marker views exist only in some layout variants, so finding one is how screen size
        // is detected.
        TextView tv = (TextView) view.findViewById(R.id.txt_is_large);
        isLarge = tv != null;

        TextView tv1 = (TextView) view.findViewById(R.id.txt_is_x_large);
        isXlarge = tv1 != null;

        // fragment parts
        lytPart1 = (LinearLayout) view.findViewById(R.id.custom_infos_part_1);
        lytPart2 = (LinearLayout) view.findViewById(R.id.custom_infos_part_1);

        // On the large layout only the second part receives a chart, so the first part is hidden.
        if (isLarge && lytPart1!=null){
            lytPart1.setVisibility(View.GONE);
        }

        recList = (RecyclerView) view.findViewById(R.id.recycle_view_frag);
        txtCurrentYear = (TextView) view.findViewById(R.id.txtCurrentMonth);

        imgNext = (ImageView) view.findViewById(R.id.img_next);
        imgPrevious = (ImageView) view.findViewById(R.id.img_previous);
        cmdExport = (ImageView) view.findViewById(R.id.cmd_export);
        // This fragment handles all three clicks; onClick dispatches by view id.
        cmdExport.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        Calendar cal = Calendar.getInstance();
        txtCurrentYear.setText(datFor.format(new Date(datCour)));


        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        ImageView filterOption = (ImageView) view.findViewById(R.id.img_filter_option);

        filterOption.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set before loadNewNotif attaches an adapter, which the
        // RecyclerView needs in order to lay out rows.
        recList.setLayoutManager(llm);

        // The first load happens here rather than in onCreate because it writes to recList.
        loadNewNotif();
        MyAdsManager myAdsManager = new MyAdsManager(getContext());
        mInterstitialAd = myAdsManager.getIntertistinalAdd();
        return view;
    }

    // show export dialog
    private void showExportDialog() {
        MyAdsManager myAdsManager = new MyAdsManager(getContext());
        // Exports the rows of the most recently loaded year, with the class name and a localized
        // title.
        myAdsManager.showExportDialog(mInterstitialAd, entityToExportList, getClass().toString(), getString(R.string.export_annual_overview), null);
    }

    // add the chart fragments on large screens
    private void addPartFragments() {


        // Small layouts get no charts.
        if (isLarge || isXlarge) {
            FragmentManager childFragMan = getChildFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();

            MyChartFragment.newInstance("", "");
            Fragment fragLineChart = MyLineChartFragment.newInstance(null, "", "", date1, date2, false, true);
            LinearLayout.LayoutParams p = new TableRow.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f);
            p.setMargins(getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right),
                    25
            );
            FrameLayout fl;
            fl = new FrameLayout(getContext());
            fl.setId(R.id.cell_infos);


            // replace empties the container before adding, so repeated reloads swap the charts
            // instead of stacking new ones.
            if (isLarge) {
                childFragTrans.replace(R.id.custom_infos_part_2, fragLineChart, "fragChartLine");
            } else if (isXlarge) {
                // The extra-large layout shows a debit breakdown in the second part and the line
                // chart in the first.
                Fragment fragPieOut = MyDetailChartFragment.newInstance(null, getString(R.string.sens_debit), "", date1, date2, false, true);
                childFragTrans.replace(R.id.custom_infos_part_2, fragPieOut, "fragChartOut");
                childFragTrans.replace(R.id.custom_infos_part_1, fragLineChart, "fragChartIn");
            }

            // commit schedules the transaction; the charts appear on a later pass of the main
            // thread.
            childFragTrans.commit();
        }

    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the sort
     * chooser, so only one stays on screen.
     */
    void showDialogSort() {


        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }


        ChooseSortFragment fragment = ChooseSortFragment.newInstance("","");

        fragment.show(ft, "dialog");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails at attach time with a message naming
        // the activity.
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
        // Cleared so that no callback reaches an activity after detach.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(DummyContent.ITEMS.get(position).id);
        }
    }

    /**
     * Contract the host activity fulfils for selection, navigation and back handling.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(String id);

        public void launchFragment(Fragment frag, boolean noHistory);
        public void closeFragmentOnBackPressed();
    }


    /**
     * Sets the text of the list's empty view, if that view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        // Only a TextView empty view gets the text; any other kind is left as it is.
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmd_export :
                showExportDialog();
                break;

            case R.id.img_previous:
                // The year is read back from the moved timestamp before reloading: a datCour in
                // 2018 becomes 1 January 2017, so year becomes 2017.
                datCour = MyBbmApplication.getFirstDayPreviousYear(datCour);
                txtCurrentYear.setText(datFor.format(new Date(datCour)));
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(datCour);
                year = cal.get(Calendar.YEAR);
                loadNewNotif();
                break;
            case R.id.img_next:
                // Mirror of the previous arrow, one year forward.
                datCour = MyBbmApplication.getFirstDayNextYear(datCour);
                txtCurrentYear.setText(datFor.format(new Date(datCour)));
                Calendar cal2 = Calendar.getInstance();
                cal2.setTimeInMillis(datCour);
                year = cal2.get(Calendar.YEAR);
                loadNewNotif();
                break;
            case R.id.imgViewSort:
                showDialogSort();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh recomputes everything from the database.
        loadNewNotif();
        recList.setAdapter(mAdapter);
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(getContext(),"Long click",Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so no context menu follows.
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made on other screens show up; on first display this
        // follows the load already done in onCreateView.
        loadNewNotif();
    }
}
