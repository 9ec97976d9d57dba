/*
 * Shows a month of income and expense grouped by category. Each category found for the period and
 * the direction in sens gets a CategoryAndActivitiesFragment child, placed into one, two or three
 * column containers depending on which screen-size marker view the inflated layout contains.
 * updateInfos is the central refresh: it rewrites the month header, rebuilds the children through
 * loadInfos when asked, and recomputes month and year credit, debit and balance totals. The month
 * arrows and the filter and sort dialogs change the shared date1, date2, datCour, sens or sort
 * fields and then call updateInfos(true, 0). The children built by loadInfos also feed
 * entityToExportList and metaData, which the export dialog sends out; the host activity must
 * implement OnFragmentInteractionListener.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.dummy.DummyContent;
import com.welvenia.bbm.tools.MyNotificationListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.ads.MyAdsManager;
import com.welvenia.gmbcsvexporter.ExportParam;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ExpenseIncomeListFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnLongClickListener {

    public static final String LIST_TYPE_ALL = "all";
    public static final String LIST_TYPE_EXPENSE= "expense";
    public static final String LIST_TYPE_INCOME = "income";

    /**
     * Set by newInstance to the latest fragment it built; being static, it holds a single
     * reference shared by every instance.
     */
    private static Fragment myInstance;
    /**
     * Static layout flags set in onCreateView from marker views and read by loadInfos, so they
     * must be set before the first updateInfos call; the last inflated view decides them for every
     * instance.
     */
    private static boolean isXLargeScreen=false;
    private static boolean isLargeScreen=false;

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    public static final String ARG_SENS = "sens";
    public static final String ARG_TYPE_LISTING = "typeListing";
    public static final String ARG_STATUS = "status";
    public static final String ARG_SORT_BY = "sortBy";
    public static final String ARG_SORT_TYPE = "sortType";
    public static final String ARG_DATE_START = "date1";
    public static final String ARG_DATE_END = "date2";
    public static final String ARG_PAID_MATTERS = "paidMatters";
    public static final String ARG_PAID = "paid";

    private TextView txtMonthCur;
    private ImageView imgNext, imgPrevious, imgOption, cmdExport, imgSort;
    private LinearLayout lytCont, lytCont2, lytCont3;

    private MyNotificationListAdapterFrag mAdapter;

    private DaoSession daoSession;

    /**
     * The plain totals cover date1 to date2, the ones ending in 2 cover the whole year containing
     * date1; all five are reset to zero at the start of every recomputation.
     */
    private double totalIn=0, totalOut=0, totalIn2=0, totalOut2=0, balance=0;

    SimpleDateFormat datFor;
    /**
     * Timestamp of the month on screen; the arrows step from it and updateInfos formats the header
     * from it, so it has to move together with date1 and date2.
     */
    long datCour;
    private NumberFormat numFor;

    private String myCallerName,sens,sortBy, sortType,status,typeListing;

    private BroadcastReceiver updateUIReciver = null;

    /**
     * Children built by the last loadInfos, in category order; updateSpecificFragment walks it and
     * removeAllFragment empties it.
     */
    ArrayList<CategoryAndActivitiesFragment> catTopInfosList;

    List<Category> listCat;

    boolean paidMatters=false, paid=false;

    /**
     * Period line for exports from getMetaData; stays null until a load finds at least one
     * category.
     */
    String[] metaData = null;

    private long date1, date2;
    Category catcour;

    private TextView txtOutLabel, txtInLabel, txtBalanceLabel, txtBalance, txtIn, txtOut;
    private TextView txtBalance2, txtIn2, txtOut2;

    /**
     * Last choice from the custom context menu, stored by contextListener.
     */
    long customContext_idItem = 0;
    int customContext_position = 0;
    int customContext_action = 0;

    /**
     * Screen-ratio divisors passed to getDimRationScreen; these defaults serve normal screens, and
     * onCreateView sets 2.2 and 7 for large layouts, 3.1 and 5 for extra-large ones.
     */
    float perRow=1;
    float perCol=9;


    private OnFragmentInteractionListener mListener;

    private InterstitialAd mInterstitialAd;

    private CustomContextMenuNotif2.OnContextItemSelected contextListener = new CustomContextMenuNotif2.OnContextItemSelected() {
        @Override
        public void itemSelected(Fragment newFragment, int posItem, long idItem, int action) {
            // The selection is recorded before anything is launched, and a null fragment only
            // records it.
            customContext_action = action;
            customContext_idItem = idItem;
            customContext_position = posItem;
            if (newFragment != null) mListener.launchFragment(newFragment, false);
        }
    };

    private OptionSortSelector.OnSortSelected sortListner = new OptionSortSelector.OnSortSelected() {
        @Override
        public void sortSelected(String sortChoise, int typeSort) {
            // Picking the column already sorted on flips the direction, e.g. date ascending then
            // date again gives descending; a different column always starts ascending before the
            // list is reloaded.
            if (sortBy.equalsIgnoreCase(sortChoise)) {
                sortType = (sortType.equalsIgnoreCase(getString(R.string.sort_type_asc))) ? getString(R.string.sort_type_desc) : getString(R.string.sort_type_asc);
            } else {
                sortType = getString(R.string.sort_type_asc);
            }
            sortBy = sortChoise;
            updateInfos(true,0);
        }
    };

    OptionFilterSelector.OnOptionSelected myFilter= new OptionFilterSelector.OnOptionSelected() {
        @Override
        public void optionSelected(int year, int month, Category cat, String sensValue, String statusValue, long start, long end) {
            // Copies the dialog's choice into the shared filter fields; datCour takes the range
            // start so later arrow taps step from the chosen range.
            catcour=cat;
            sens=sensValue;
            status=statusValue;
            date1=start;
            date2=end;
            datCour=start;
            updateInfos(true,0);
        }

    };


    /**
     * Every parameter goes into the argument bundle, which the platform keeps across recreation of
     * the fragment; onCreate reads the values back.
     */
    public static ExpenseIncomeListFragment newInstance(String typeListing, String sens, String status, long dateStart, long dateEnd, String sortBy, String sortType, boolean paidMatters, boolean paid) {
        ExpenseIncomeListFragment fragment = new ExpenseIncomeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SENS, sens);
        args.putString(ARG_TYPE_LISTING, typeListing);
        args.putString(ARG_STATUS, status);
        args.putLong(ARG_DATE_START, dateStart);
        args.putLong(ARG_DATE_END, dateEnd);
        args.putString(ARG_SORT_BY, sortBy);
        args.putString(ARG_SORT_TYPE, sortType);
        args.putBoolean(ARG_PAID, paid);
        args.putBoolean(ARG_PAID_MATTERS, paidMatters);
        fragment.setArguments(args);
        myInstance = fragment;
        return fragment;
    }
    public ExpenseIncomeListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myCallerName=this.getClass().getCanonicalName();

        if (getArguments() != null) {
            sens = getArguments().getString(ARG_SENS);
            status = getArguments().getString(ARG_STATUS);
            typeListing = getArguments().getString(ARG_TYPE_LISTING);
            date1 = getArguments().getLong(ARG_DATE_START);
            date2 = getArguments().getLong(ARG_DATE_END);
            sortBy = getArguments().getString(ARG_SORT_BY);
            sortType = getArguments().getString(ARG_SORT_TYPE);
            // A missing boolean key yields false.
            paidMatters = getArguments().getBoolean(ARG_PAID_MATTERS, false);
            paid = getArguments().getBoolean(ARG_PAID, false);


        }

        catTopInfosList = new ArrayList<>();

        // Currency formatter for the default locale, switched to the currency the application
        // reports for this context; every total is displayed through it.
        numFor= NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();

        // Month-and-year pattern shared by the header and the export period line.
        datFor = new SimpleDateFormat("MMMM yyyy");
        // The range is set to the month holding the current time after the arguments were read, so
        // this is the range the first load uses.
        datCour = System.currentTimeMillis();
        date1= MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
        date2= MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

    }

    /**
     * Old children are removed first so a reload never stacks a second set of category panels;
     * each category then gets a fresh child built with the period end date2, also wrapped as an
     * export row.
     */
    public void loadInfos() {
        removeAllFragment();
        removeAllDataInTable();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
        // With a null or empty result no child is added, and entityToExportList and metaData keep
        // the values of the previous load.
        listCat = db.getCategoryList(date1, date2, sens,false);
        if (listCat != null && listCat.size() > 0) {
            FragmentManager childFragMan = getChildFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();
            List<Fragment> lstFrag = new ArrayList<>();
            catTopInfosList = new ArrayList<>();
            entityToExportList = new ArrayList<entityToExport>();
            CategoryAndActivitiesFragment bufFrag, fMeta = null;
            for (Category ca : listCat) {
                bufFrag = CategoryAndActivitiesFragment.newInstance( ca.getId(), date2,sens, true);
                catTopInfosList.add(bufFrag);
                entityToExportList.add(new MyExportEntity(bufFrag));
                lstFrag.add(bufFrag);
                // After the loop this holds the last category's fragment.
                fMeta = bufFrag;
            }

            // getMetaData only checks fMeta for null, so finding any category is enough to build
            // the period line.
            metaData = getMetaData(fMeta);

            MyBbmApplication.getDimRationScreen(getContext(), perCol, false, true);
            int width1 = MyBbmApplication.getDimRationScreen(getContext(), perRow, true, true);
            TableRow.LayoutParams p = new TableRow.LayoutParams(width1,  TableRow.LayoutParams.WRAP_CONTENT,1.0f);
            p.setMargins(getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right), 25);
            // i only builds unique tags, the first child getting frag2; add counts the position
            // within the current row. Large layouts alternate two columns, extra-large ones cycle
            // three, e.g. five children go to c1, c2, c3, c1, c2; otherwise all stack in c1. Large
            // is tested first, so it wins if both markers exist.
            int i = 1,add=0;
            for (Fragment f : lstFrag) {
                i++;
                add++;
                if (isLargeScreen ) {
                    if (add == 1) {
                        childFragTrans.add(R.id.sous_fragment_list_r1_c1, f, "frag" + i);
                    } else {
                        childFragTrans.add(R.id.sous_fragment_list_r1_c2, f, "frag" + i);
                        add=0;
                    }
                }else if (isXLargeScreen ) {
                    if (add == 1) {
                        childFragTrans.add(R.id.sous_fragment_list_r1_c1, f, "frag" + i);
                    }else if (add == 2) {
                        childFragTrans.add(R.id.sous_fragment_list_r1_c2, f, "frag" + i);
                    } else {
                        childFragTrans.add(R.id.sous_fragment_list_r1_c3, f, "frag" + i);
                        add=0;
                    }
                } else {
                    childFragTrans.add(R.id.sous_fragment_list_r1_c1, f, "frag" + i);
                    add=0;
                }
            }
            // One commit for all children, issued after the removal transaction committed in
            // removeAllFragment.
            childFragTrans.commit();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_expense_income_list, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.opaque));

        txtMonthCur=(TextView)view.findViewById(R.id.txtCurrentMonth);
        imgNext = (ImageView) view.findViewById(R.id.img_next);
        imgPrevious = (ImageView) view.findViewById(R.id.img_previous);
        imgOption = (ImageView) view.findViewById(R.id.img_filter_option);
        imgOption.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);

        // The screen class comes from which marker text views the chosen layout variant contains,
        // not from measuring the display.
        isXLargeScreen = ((TextView) view.findViewById(R.id.txtIsXLarge)) != null;
        isLargeScreen = ((TextView) view.findViewById(R.id.txtIsLarge)) != null;
        if (isLargeScreen ) {
            perRow=2.2f;
            perCol=7f;

            lytCont = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c1);
            lytCont2 = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c2);
        } else if (isXLargeScreen ) {
            perRow=3.1f;
            perCol=5f;
            lytCont = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c1);
            lytCont2 = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c2);
            lytCont3 = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c3);
        } else {
            lytCont = (LinearLayout) view.findViewById(R.id.sous_fragment_list_r1_c1);
        }

        txtMonthCur.setText(datFor.format(date1));
        cmdExport = (ImageView)view.findViewById(R.id.cmd_export);
        imgSort = (ImageView) view.findViewById(R.id.imgViewSort);
        // The sort image is hidden, so its click listener only fires if something makes it visible
        // again.
        imgSort.setVisibility(View.GONE);
        txtIn = (TextView) view.findViewById(R.id.txt_income);
        txtOut = (TextView) view.findViewById(R.id.txt_expense);
        txtBalance = (TextView) view.findViewById(R.id.txt_balance);
        txtIn2 = (TextView) view.findViewById(R.id.txt_income2);
        txtOut2 = (TextView) view.findViewById(R.id.txt_expense2);
        txtBalance2 = (TextView) view.findViewById(R.id.txt_balance2);
        txtInLabel = (TextView) view.findViewById(R.id.txt_in_lbl);
        txtOutLabel = (TextView) view.findViewById(R.id.txt_out_lbl);
        txtBalanceLabel = (TextView) view.findViewById(R.id.txt_balance_lbl);


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        cmdExport.setOnClickListener(this);
        view.findViewById(R.id.add_new_item).setOnClickListener(this);
        imgSort.setOnClickListener(this);
        // Runs only after the flags, perRow and every text view are set, because loadInfos reads
        // the flags and the totals write into these views.
        updateInfos(true,0);

        MyAdsManager myAdsManager = new MyAdsManager(getContext());
        mInterstitialAd = myAdsManager.getIntertistinalAdd();

        return view;
    }


    /**
     * Removes every child the child manager holds, skipping null entries in its list, and resets
     * catTopInfosList so updateSpecificFragment cannot reach removed panels.
     */
    private void removeAllFragment() {
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();
        catTopInfosList = new ArrayList<>();

        List<Fragment> lstFragment = childFragMan.getFragments();
        if (lstFragment != null) {
            for (Fragment f : lstFragment) {
                if (f != null) childFragTrans.remove(f);
            }
        }
        childFragTrans.commit();
    }

    private void removeAllDataInTable() {
    }

    /**
     * When updateAll is true, the children are rebuilt; the totals are recomputed in every case,
     * and when it is false the panel of idCat refreshes its own totals.
     */
    public void updateInfos(boolean updateAll, long idCat){
        txtMonthCur.setText(datFor.format(datCour));
        if(updateAll){
            loadInfos();
        }
        setValIncomeExpenseBalance(updateAll, idCat);
    }

    /**
     * Each sum is asked for one fixed direction, credit or debit, not the sens field. Year totals
     * span the first to last day of date1's year, e.g. a March range gives January 1 to December
     * 31; the two calls per direction differ only in range and last flag.
     */
    private void setValIncomeExpenseBalance(boolean updateAll, long idCat) {
        totalIn2=0;totalIn=0;totalOut=0;totalOut2=0;balance=0;
        MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(getContext());
        long d1=MyBbmApplication.getFirstDayYear(date1);
        long d2=MyBbmApplication.getLastDayYear(date1);
        totalIn=dBrequest.getSommePeriode(null,null,date1,date2,"",getString(R.string.sens_credit),"","",false,false);
        totalIn2=dBrequest.getSommePeriode(null,null,d1,d2,"",getString(R.string.sens_credit),"","",false,true);
        totalOut=dBrequest.getSommePeriode(null,null,date1,date2,"",getString(R.string.sens_debit),"","",false,false);
        totalOut2=dBrequest.getSommePeriode(null,null,d1,d2,"",getString(R.string.sens_debit),"","",false,true);

        // Balance is income minus expense, e.g. 1200 in and 450 out show 750.
        txtBalance.setText(numFor.format(totalIn-totalOut));
        txtIn.setText(numFor.format(totalIn));
        txtOut.setText(numFor.format(totalOut));

        txtBalance2.setText(numFor.format(totalIn2-totalOut2));
        txtIn2.setText(numFor.format(totalIn2));
        txtOut2.setText(numFor.format(totalOut2));

        // Every branch below only sets VISIBLE, so after this block all totals and labels are
        // visible whatever sens holds.
        txtBalance.setVisibility(View.VISIBLE);
        txtBalance2.setVisibility(View.VISIBLE);
        txtIn.setVisibility(View.VISIBLE);
        txtIn2.setVisibility(View.VISIBLE);
        txtOut.setVisibility(View.VISIBLE);
        txtOut2.setVisibility(View.VISIBLE);

        txtInLabel.setVisibility(View.VISIBLE);
        txtOutLabel.setVisibility(View.VISIBLE);
        txtBalanceLabel.setVisibility(View.VISIBLE);

        if(getString(R.string.sens_credit).equalsIgnoreCase(sens)){
            txtIn.setVisibility(View.VISIBLE);
            txtIn2.setVisibility(View.VISIBLE);
            txtInLabel.setVisibility(View.VISIBLE);
        } else if(getString(R.string.sens_debit).equalsIgnoreCase(sens)){
            txtOut.setVisibility(View.VISIBLE);
            txtOut2.setVisibility(View.VISIBLE);
            txtOutLabel.setVisibility(View.VISIBLE);
        } else{
            txtIn.setVisibility(View.VISIBLE);
            txtIn2.setVisibility(View.VISIBLE);
            txtOut.setVisibility(View.VISIBLE);
            txtOut2.setVisibility(View.VISIBLE);
            txtInLabel.setVisibility(View.VISIBLE);
            txtOutLabel.setVisibility(View.VISIBLE);
            txtBalance.setVisibility(View.VISIBLE);
            txtBalance2.setVisibility(View.VISIBLE);
        }

        // A partial update keeps the existing children, so each is told to reload its top data
        // instead.
        if(!updateAll) updateSpecificFragment(idCat);
    }
    /**
     * Every child receives the same id; which child reacts to it is decided inside loadTopData.
     */
    public void updateSpecificFragment(long idcat) {
        for (CategoryAndActivitiesFragment f : catTopInfosList) {

            f.loadTopData(idcat);
        }
    }

    /**
     * The dialog reports the chosen column back through sortListner.
     */
    void showDialogSort() {
        Dialog dialog = new OptionSortSelector(getActivity(), sortListner);
        dialog.show();
    }

    /**
     * Registers this fragment as the activity's current one on every attach; an activity lacking
     * the interface fails here with a ClassCastException naming it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            mListener.setCurrentFragment(this,true);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes DummyContent.ITEMS, not the category list.
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(DummyContent.ITEMS.get(position).id);
        }
    }

    public void setEmptyText(CharSequence emptyText) {

    }

    @Override
    public void onClick(View v) {


        // The month arrows, filter and sort each end in a reload; export and add open other
        // screens.
        switch (v.getId()){
            case R.id.cmd_export:
                showExportDialog();
                break;
            case R.id.add_new_item:
                addNewItemFragment();
                break;
            case R.id.imgViewSort:
                showDialogSort();
                break;
            case R.id.img_previous:
                // Both ends are computed from datCour before it moves, then datCour becomes the
                // new first day so repeated taps keep stepping, e.g. from any day in March to
                // February 1 through the last day of February.
                date2 = MyBbmApplication.getLastDayPreviousMonth(datCour);
                date1 = MyBbmApplication.getFirstDayPreviousMonth(datCour);
                datCour=date1;
                txtMonthCur.setText(datFor.format(new Date(date1)));
                updateInfos(true,0);
                break;
            case R.id.img_next:
                // Mirror of the previous-month case, stepping one month forward from datCour.
                date2 = MyBbmApplication.getLastDayNextMonth(datCour);
                date1 = MyBbmApplication.getFirstDayNextMonth(datCour);
                datCour=date1;
                txtMonthCur.setText(datFor.format(new Date(date1)));
                updateInfos(true,0);
                break;
            case R.id.img_filter_option:
                showDialogOptionFilter();
                break;
        }

    }

    /**
     * Export rows, one per category child, rebuilt by loadInfos in the same order as
     * catTopInfosList.
     */
    ArrayList<entityToExport> entityToExportList ;

    /**
     * Export flow that drives ExportParam directly: the interstitial is shown before writing if
     * one exists, and a centred toast reports the result afterward.
     */
    private void showExportDialogOld() {
        ExportParam.OnExportParamListner exportListner = new ExportParam.OnExportParamListner() {
            @Override
            public void onPreExport(String fileName, String subject, boolean compressed, Uri uri) {
                if (mInterstitialAd !=null) mInterstitialAd.show();
            }

            @Override
            public void onPostExport(String fileName, String subject, boolean compressed, String result, Uri uri) {
                Toast toast;
                // A leading 1 marks success; both branches drop the first two characters, e.g. a
                // result such as 1|Saved displays Saved.
                if (result.startsWith("1")) {
                    toast = Toast.makeText(getContext(), result.substring(2), Toast.LENGTH_LONG);
                    Intent csv = new Intent();
                    csv.setAction(android.content.Intent.ACTION_VIEW);
                    csv.setData(uri);
                } else {
                    toast = Toast.makeText(getContext(), result.substring(2), Toast.LENGTH_LONG);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };

        ExportParam exporter = new ExportParam(getContext(), exportListner, this.getClass().toString());
        exporter.setExportData(entityToExportList, "New Export",metaData);
        exporter.show();
    }

    /**
     * Adapts one category child to the exporter with three titles and three values in matching
     * order: name, month amount, year amount.
     */
    private class MyExportEntity implements entityToExport {

        CategoryAndActivitiesFragment buf;
        private MyExportEntity(CategoryAndActivitiesFragment cat) {
            buf=cat;
        }

        @Override
        public String[] getFieldTitle(){
            return new String[]{getString(R.string.category_name),getString(R.string.monthly_amount),getString(R.string.yearly_amount)};
        }

        /**
         * Values are read from the child each time the exporter asks, not when the row is created,
         * so they reflect the child's current totals.
         */
        @Override
        public String[] getFieldValue(){
            return new String[]{buf.getCatcour().getNomaffiche(),""+buf.getMontCatMonth(),""+buf.getMontCatYear()};
        }
    }


    /**
     * Passes the current rows, period line and interstitial to MyAdsManager; the rows are those
     * the last load that found categories built.
     */
    private void showExportDialog() {
        MyAdsManager myAdsManager = new MyAdsManager(getContext());
        myAdsManager.showExportDialog(mInterstitialAd,entityToExportList,this.getClass().toString(),getString(R.string.export_annual_overview), metaData);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Returning true marks the long click as handled, with no other effect.
     */
    @Override
    public boolean onLongClick(View view) {
        return true;
    }

    /**
     * Returns null when no fragment is given. Otherwise it returns one line giving the period the
     * screen shows, formatted as month and year.
     */
    public String[] getMetaData(CategoryAndActivitiesFragment buf) {
        if(buf==null) return null;
        return new String[]{String.format(getString(R.string.period_from),datFor.format(new Date(date1)),datFor.format(new Date(date2)))};
    }


    /**
     * Opens the quick-add screen with the current direction and month timestamp. The title is the
     * credit text only when sens is credit; any other value, null included, gives the debit title.
     * It is put into the new fragment's arguments before launch so that fragment finds it there.
     */
    public void addNewItemFragment() {
        AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true, sens, ""+datCour, 0L, 0L, datCour,0);
        String s=(getString(R.string.sens_credit).equalsIgnoreCase(sens))?getString(R.string.add_new_credit):getString(R.string.add_new_debit);
        newFragment.getArguments().putString("titleFragment",s);
        if (mListener != null){     mListener.launchFragment(newFragment,false);}
    }




    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String id);
        /**
         * onAttach calls this with replaceCurrent set to true.
         */
        void setCurrentFragment(Fragment fragment, boolean replaceCurrent);
        void closeFragmentOnBackPressed();
        void launchFragment(Fragment lac, boolean replaceCurrent);
    }

    /**
     * Only the direction and date-range filters are enabled. The dialog gets today's year and
     * month but the on-screen range date1 to date2; idCat stays null until a filter has picked a
     * category.
     */
    void showDialogOptionFilter() {
        String s,idCat=null;
        boolean sensMatters=true,catMatters=false,yearMatters=false,dateMatters=true,monthMatters=false,statusMatters=false,useSensAll=true;

        if (catcour!=null) idCat=""+catcour.getId();
        s = getString(R.string.option_filter);

        GregorianCalendar calen= new GregorianCalendar();
        calen.setTimeInMillis(System.currentTimeMillis());
        Dialog dialog = new OptionFilterSelector(getActivity(),  calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), idCat, sens,status, date1, date2,  s ,catMatters,sensMatters,statusMatters, myFilter,yearMatters,monthMatters,dateMatters,useSensAll);
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
