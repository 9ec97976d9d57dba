/*
 * Shows a filterable list of scheduled notifications for a date range, along with totals, month
 * paging, sorting, export, quick add and per-item actions. onCreate reads the listing settings
 * from the argument bundle, and onCreateView binds the views, registers a broadcast receiver and
 * calls updateNotif. updateNotif reloads listBuf through MyReccurentDBrequest, builds a new
 * adapter over it, recomputes the totals and, on large layouts, adds chart child fragments. The
 * filter, sort and paging handlers change the shared query fields (catcour, sens, status, date1,
 * date2, datCour, sortBy, sortType) and then call updateNotif again. A context action records its
 * kind, position and id, and a later broadcast from the alarm service makes updateUIlist patch
 * listBuf to match.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.dummy.DummyContent;
import com.welvenia.bbm.tools.MyNotificationListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.ads.MyAdsManager;
import com.welvenia.bbm.tools.exporter.MyPrepaToExport;
import com.welvenia.gmbcsvexporter.ExportParam;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.google.android.gms.ads.InterstitialAd;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class AllListingFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,View.OnLongClickListener,ExportParam.OnExportParamListner {

    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same
     * constant for each value.
     */
    public static final String ARG_SENS = "sens";
    public static final String ARG_TYPE_LISTING = "typeListing";
    public static final String ARG_STATUS = "status";
    public static final String ARG_DATE_START = "date1";
    public static final String ARG_DATE_END = "date2";
    public static final String ARG_SORT_BY = "sortBy";
    public static final String ARG_SORT_TYPE = "sortType";
    public static final String ARG_PAID_MATTERS = "paidMatters";
    public static final String ARG_PAID = "paid";


    /**
     * Set to this class's canonical name in onCreate. It becomes the category of the receiver's
     * IntentFilter and is also passed to the adapter.
     */
    private String myCallerName;
    /**
     * Category filter passed first to every query. It is null until the option dialog returns a
     * category.
     */
    Category catcour;


    /**
     * Listing kinds compared, ignoring case, with typeListing in showDialogOptionFilter to decide
     * which filter fields the dialog offers.
     */
    public static final String LIST_TYPE_EXPENSE = "expense";
    public static final String LIST_TYPE_INCOME = "income";
    public static final String LIST_TYPE_UNPAID= "unpaid";
    public static final String LIST_TYPE_UPCOMING = "upcoming";
    public static final String LIST_TYPE_TRAHSED = "trashed";

    /**
     * Query filters taken from the arguments and later replaced by the filter dialog. sens also
     * chooses which totals and labels setValIncomeExpenseBalance shows.
     */
    private String sens;
    private String status;
    private String typeListing;
    /**
     * Sort column and direction sent to the query. sortListner toggles or resets them.
     */
    private String sortBy;

    private String sortType;

    private AbsListView mListView;

    private RecyclerView recList;
    /**
     * Replaced with a new instance on each loadNewNotif and on a delete-all reload, always
     * wrapping the current listBuf.
     */
    private MyNotificationListAdapterFrag mAdapter;

    private OnFragmentInteractionListener mListener;
    private DaoSession daoSession;


    private ImageView addNewItem, imgSort, cmdExport,imgOption,imgPrevious,imgNext;
    SimpleDateFormat datFor;
    private TextView txtCurrentMonth, txtIn, txtInLabel, txtOut, txtOutLabel, txtBalance,txtBalanceLabel;
    private NumberFormat numFor;
    /**
     * totalIn and totalOut sum projected amounts of credit and non-credit entries. totalIn2 and
     * totalOut2 sum actual amounts of paid entries only. All five are reset on each computation.
     */
    private double totalIn = 0;
    private double totalOut = 0;
    private double totalIn2 = 0;
    private double totalOut2 = 0;
    private double balance = 0;
    /**
     * date1 and date2 bound the queried range in milliseconds. datCour is the reference time for
     * month paging and the header text.
     */
    private long date1,date2;
    long datCour;

    private SwipeRefreshLayout lytSwipe;



    LinearLayout lytPart1,lytPart2;
    RelativeLayout lytListingTotal;
    /**
     * Current result list. The adapter, the totals, export, the context menu and the delete and
     * paid handlers all share it, and each reload reassigns it.
     */
    List<OnTimeNotification> listBuf;



    /**
     * Created in onCreateView and registered on the activity; onDestroyView unregisters it.
     */
    private BroadcastReceiver updateUIReciver = null;
    /**
     * Forwarded unchanged to every query. Both default to false when absent from the arguments.
     */
    boolean paidMatters=false,paid=false;
    /**
     * Static reference to the most recent instance built by newInstance; each call overwrites it.
     */
    private static Fragment myInstance;
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onCreateView from whether the inflated layout contains the large or extra-large
     * marker TextViews.
     */
    boolean isLarge=false,isXlarge=false;


    public AllListingFragment() {
    }

    /**
     * Stores every listing setting in the argument bundle, so onCreate can restore it when the
     * fragment is recreated.
     */
    public static AllListingFragment newInstance(String typeListing, String sens, String status, long dateStart, long dateEnd, String sortBy, String sortType, boolean paidMatters, boolean paid) {
        AllListingFragment fragment = new AllListingFragment();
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed before anything else because the receiver filter and the adapter both depend on
        // it.
        myCallerName = this.getClass().getCanonicalName();
        // Without arguments, the strings stay null, the dates stay 0 and the two flags stay false.
        if (getArguments() != null) {

            sens = getArguments().getString(ARG_SENS);
            status = getArguments().getString(ARG_STATUS);
            typeListing = getArguments().getString(ARG_TYPE_LISTING);
            date1 = getArguments().getLong(ARG_DATE_START);
            date2 = getArguments().getLong(ARG_DATE_END);
            sortBy = getArguments().getString(ARG_SORT_BY);
            sortType = getArguments().getString(ARG_SORT_TYPE);
            paidMatters = getArguments().getBoolean(ARG_PAID_MATTERS, false);
            paid = getArguments().getBoolean(ARG_PAID, false);

        }
        // Currency formatter with the app's local currency; every total shown goes through it.
        numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        // Uses getActivity, which is available here because onCreate runs after onAttach.
        daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
        // Header format of the full month name and four-digit year, in the default locale.
        datFor = new SimpleDateFormat("MMMM yyyy");
        // Starts at the current time, so the first updateNotif titles the header with the current
        // month, replacing the date1 text set in onCreateView.
        datCour = System.currentTimeMillis();
    }


    /**
     * Queries with every current filter, then wraps the result in a new adapter that also gets
     * this fragment, contextListener and the caller name. Removals made later on listBuf therefore
     * act on the list the adapter displays.
     */
    public void loadNewNotif() {

        MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(getContext());

        listBuf = dBrequest.getNotificationParCatDateStateSens(catcour, null, date1, date2, status, sens, sortBy, sortType, paidMatters, paid);

        mAdapter = new MyNotificationListAdapterFrag(getActivity().getSupportFragmentManager(), listBuf, this, contextListener,myCallerName);
        mAdapter.notifyDataSetChanged();
        recList.setAdapter(mAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_all_listing, container, false);
        view.setBackgroundColor(getResources().getColor(R.color.opaque));
        // The marker views exist only in some layout variants, so a non-null lookup means that
        // variant was chosen.
        TextView tv=(TextView)view.findViewById(R.id.txt_is_large);
        isLarge=tv!=null;
         tv=(TextView)view.findViewById(R.id.txt_is_x_large);
        isXlarge=tv!=null;
         lytPart1=(LinearLayout)view.findViewById(R.id.custom_infos_part_1);
         lytPart2=(LinearLayout)view.findViewById(R.id.custom_infos_part_1);
         lytListingTotal=(RelativeLayout)view.findViewById(R.id.lyt_listing_total);
        // On large layouts part 1 is hidden; addPartFragments then uses only part 2.
        if(isLarge && lytPart1!=null){
            lytPart1.setVisibility(View.GONE);
        }
        txtCurrentMonth = (TextView) view.findViewById(R.id.txtCurrentMonth);
        imgNext=(ImageView)view.findViewById(R.id.img_next);
        imgPrevious=(ImageView)view.findViewById(R.id.img_previous);
        imgOption=(ImageView)view.findViewById(R.id.img_filter_option);
        // All image buttons share one listener and are dispatched by view id in onClick.
        imgOption.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        txtCurrentMonth.setText(datFor.format(date1));
        recList = (RecyclerView) view.findViewById(R.id.recycle_view_frag);

        addNewItem = (ImageView) view.findViewById(R.id.add_new_item);
        cmdExport = (ImageView) view.findViewById(R.id.cmd_export);
        imgSort = (ImageView) view.findViewById(R.id.imgViewSort);

        txtIn = (TextView) view.findViewById(R.id.txtIncome);
        txtOut = (TextView) view.findViewById(R.id.txtExpenses);
        txtBalance = (TextView) view.findViewById(R.id.txtBalance);
        txtInLabel = (TextView) view.findViewById(R.id.txtIncomeLabel);
        txtOutLabel = (TextView) view.findViewById(R.id.txtExpensesLabel);
        txtBalanceLabel = (TextView) view.findViewById(R.id.txtBalanceLabel);


        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // On the first creation mAdapter may still be null here; updateNotif below installs a real
        // adapter.
        recList.setAdapter(mAdapter);
        addNewItem.setOnClickListener(this);
        cmdExport.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        // The swipe layout is looked up only on Lollipop and later; on older versions lytSwipe
        // stays null and no refresh listener is set.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            lytSwipe=(SwipeRefreshLayout)view.findViewById(R.id.lytSwipeRefresh);
            lytSwipe.setOnRefreshListener(this);
            registerForContextMenu(lytSwipe);
        }

        // onContextItemSelected uses the menu item id as an index into listBuf.
        registerForContextMenu(recList);

        try {

            // The filter uses the alarm-service action and this fragment's category, so an intent
            // carrying a different category does not match.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welvenia.bbm.alarm.myalarmservice");
            filter.addCategory(myCallerName);

            updateUIReciver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Shows a confirmation, then applies the action last recorded by
                    // contextListener.
                    Toast.makeText(getContext(), getString(R.string.op_completed), Toast.LENGTH_LONG).show();
                    updateUIlist();
                }
            };


            // The receiver was just created, so this unregister always throws
            // IllegalArgumentException, which is caught and logged here. onDestroyView drops the
            // receiver of the previous view.
            try {
                getActivity().unregisterReceiver(updateUIReciver);
            } catch (Exception ex) {
                Log.e("ReminderPro", "NOT YET registered");
                ex.printStackTrace();
            }
            // Registered on the activity rather than the fragment, which ties its lifetime to the
            // onDestroyView unregister.
            getActivity().registerReceiver(updateUIReciver, filter);
        }catch (Exception ex){
            Log.e("ReminderPro","Already registered");
            ex.printStackTrace();
        }

        // Runs only after every view lookup, because updateNotif writes to the header, totals,
        // export button and list.
        updateNotif();
        MyAdsManager myAdsManager=new MyAdsManager(getContext());
        // Ad object kept for the export flow; onPreExport shows it when it is not null.
        mInterstitialAd=myAdsManager.getIntertistinalAdd();
        return view;
    }

    /**
     * Order matters: the reload sets listBuf, the totals read it, and the export button is enabled
     * only for a non-empty list.
     */
    public void updateNotif(){

        txtCurrentMonth.setText(datFor.format(datCour));
        loadNewNotif();

        setValIncomeExpenseBalance();
        // Disabled first, so an empty or null result leaves export off.
        cmdExport.setEnabled(false);
        if(listBuf!=null && listBuf.size()>0){
            cmdExport.setEnabled(true);
        }
        addPartFragments();

    }

    /**
     * Runs only on large or extra-large layouts, where the totals block is hidden and charts fill
     * the side panes. Using replace with fixed container ids means repeated refreshes swap the
     * charts instead of stacking them.
     */
    private void addPartFragments(){
        if(isLarge ||isXlarge){
            lytListingTotal.setVisibility(View.GONE);
            FragmentManager childFragMan=getChildFragmentManager();
            FragmentTransaction childFragTrans=childFragMan.beginTransaction();
            MyChartFragment cartFun=MyChartFragment.newInstance("","");

            Fragment fragPieOut;
            // Debit detail chart for the current date1 to date2 range, rebuilt on each refresh so
            // it follows month paging.
            fragPieOut=MyDetailChartFragment.newInstance(null,getString(R.string.sens_debit),"",date1, date2,false,true);
            LinearLayout.LayoutParams p = new TableRow.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f // weight
            );

            int left=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int right=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom=25;
            p.setMargins(left,top,right,bottom);
            FrameLayout fl=new FrameLayout(getContext());
            fl.setId(R.id.cell_infos);
            // Large layouts get only the pie chart in part 2. Extra-large layouts also get a line
            // chart in part 1, which stays visible there.
            if(isLarge){
                childFragTrans.replace(R.id.custom_infos_part_2,fragPieOut,"fragChartPie");
            } else{
                Fragment fragLineChart=  MyLineChartFragment.newInstance(null,"","",date1, date2, false, false);
                childFragTrans.replace(R.id.custom_infos_part_2,fragPieOut,"fragChartOut");
                childFragTrans.replace(R.id.custom_infos_part_1,fragLineChart,"fragChartIn");
            }

            // commit is asynchronous, so the child fragments appear after this method returns.
            childFragTrans.commit();
        }
    }

    /**
     * Sums the list, then fills three text pairs according to sens. Example: two credit entries
     * projected at 100 and 50, where only the second is paid with an actual 45, give totalIn 150
     * and totalIn2 45. With sens credit, the balance is 150 − 45 = 105, shown as income not yet
     * received.
     */
    private void setValIncomeExpenseBalance() {
        totalIn2 = 0;
        totalIn = 0;
        totalOut = 0;
        totalOut2 = 0;
        balance = 0;

        for (OnTimeNotification buf : listBuf) {
            // Each entry is classified by its statement's sens. Anything other than the credit
            // string counts as outgoing.
            if (buf.getBbmStatement().getSens().equalsIgnoreCase(getString(R.string.sens_credit))) {
                totalIn = totalIn + buf.getMontantprojecte();
                if(buf.getPaidop()) {
                    totalIn2 = totalIn2 + buf.getMontantop();
                }

            } else {
                totalOut = totalOut + buf.getMontantprojecte();

                if(buf.getPaidop()) {
                    totalOut2 = totalOut2 + buf.getMontantop();
                }
            }

        }
        // Credit and debit modes show planned, settled and remaining amounts for one direction;
        // the other direction's totals are computed but not shown.
        if(sens.equalsIgnoreCase(getString(R.string.sens_credit))){
            balance = totalIn - totalIn2;
            txtBalance.setText(numFor.format(balance));
            txtIn.setText(numFor.format(totalIn));
            txtOut.setText(numFor.format(totalIn2));
            txtBalanceLabel.setText(getString(R.string.income_not_receive));
            txtInLabel.setText(getString(R.string.income_planned));
            txtOutLabel.setText(getString(R.string.income_receive));

        }else if(sens.equalsIgnoreCase(getString(R.string.sens_debit))){
            balance = totalOut - totalOut2;
            txtBalance.setText(numFor.format(balance));
            txtIn.setText(numFor.format(totalOut));
            txtOut.setText(numFor.format(totalOut2));
            txtBalanceLabel.setText(getString(R.string.depense_not_receive));
            txtInLabel.setText(getString(R.string.depense_planned));
            txtOutLabel.setText(getString(R.string.depense_paid));
        }else{//all
            balance = totalIn - totalOut;
            txtBalance.setText(numFor.format(balance));
            txtIn.setText(numFor.format(totalIn));
            txtOut.setText(numFor.format(totalOut));
        }

    }

    /**
     * The choice returns asynchronously through sortListner, which triggers the reload.
     */
    void showDialogSort() {

        Dialog dialog = new OptionSortSelector(getActivity(), sortListner);
        dialog.show();
    }


    /**
     * The hosting activity must implement the listener; otherwise the cast fails and is rethrown
     * with a clearer message. The fragment then registers itself as current, with back-press
     * handling enabled.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            mListener.setCurrentFragment(this,true);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Pairs with the registration in onCreateView, so each view lifetime holds exactly one
     * registered receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(updateUIReciver);
    }

    /**
     * Cleared so that callbacks arriving after detach see null and skip the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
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
     * Sets the text of the list's empty view when that view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /**
     * Previous and next both rebuild the range from datCour and then move datCour to the new
     * start, so repeated taps keep stepping one range at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // The new bounds come from the MyBbmApplication helpers applied to the old
                // datCour, which must still be unchanged when both are computed.
                date2=MyBbmApplication.getLastDayPreviousMonth(datCour);
                date1=MyBbmApplication.getFirstDayPreviousMonth(datCour);
                datCour=date1;
                // updateNotif rewrites the header from datCour, which now equals date1, so the
                // text stays the same.
                txtCurrentMonth.setText(datFor.format(new Date(date1)));
                updateNotif();
                break;
            case R.id.img_next:
                 date2=MyBbmApplication.getLastDayNextMonth(datCour);
                 date1=MyBbmApplication.getFirstDayNextMonth(datCour);
                datCour=date1;
                txtCurrentMonth.setText(datFor.format(new Date(date1)));
                updateNotif();
                break;
            case R.id.img_filter_option:
                showDialogOptionFilter();
                break;
        }
    }

    /**
     * Wraps each listed entry in MyPrepaToExport and hands the batch, the interstitial ad and a
     * title to MyAdsManager. This fragment implements the export callbacks defined below.
     */
    private void showExportDialog() {
        ArrayList<entityToExport> listToExport = new ArrayList<>();
        for (OnTimeNotification on : listBuf) {

            listToExport.add(new MyPrepaToExport(getContext(), on));
        }

        MyAdsManager myAdsManager=new MyAdsManager(getContext());
        myAdsManager.showExportDialog(mInterstitialAd,listToExport,this.getClass().toString(),getString(R.string.export_upcoming_event),null);
    }

    /**
     * The reload runs synchronously on the calling thread, so the spinner is set and cleared
     * within this one call.
     */
    @Override
    public void onRefresh() {
        lytSwipe.setRefreshing(true);

        updateNotif();
        recList.setAdapter(mAdapter);
        lytSwipe.setRefreshing(false);
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Used by addNewItemFragment and contextListener to show another fragment.
         */
        public void launchFragment(Fragment fragment, boolean parentFragmentMattersOnBackPressed);

        public void onFragmentInteraction(String id);
        /**
         * Called from onAttach with this fragment and true.
         */
        public void setCurrentFragment(Fragment frag, boolean handlOpenBackPressed);
        public void closeFragmentOnBackPressed();
    }

    /**
     * Applies the filter dialog result to the shared query fields. datCour moves to the new start,
     * so the header shows that month and paging continues from there.
     */
    OptionFilterSelector.OnOptionSelected myFilter = new OptionFilterSelector.OnOptionSelected() {

        @Override
        public void optionSelected(int y, int m, Category cat, String sens, String status, long dat1, long dat2) {
            catcour=cat;
            AllListingFragment.this.sens=sens;
            AllListingFragment.this.status=status;
            date1=dat1;
            date2=dat2;
            datCour=dat1;

            updateNotif();
        }
    };


    /**
     * Picking the current column flips the direction; a new column resets it to ascending.
     * Example: sorted by a column ascending, choosing it again gives descending, and choosing a
     * different column gives ascending.
     */
    private OptionSortSelector.OnSortSelected sortListner = new OptionSortSelector.OnSortSelected() {
        @Override
        public void sortSelected(String sortChoise, int typeSort) {

            if (sortBy.equalsIgnoreCase(sortChoise)) {
                sortType = sortType.equalsIgnoreCase(getString(R.string.sort_type_asc)) ? getString(R.string.sort_type_desc) : getString(R.string.sort_type_asc);
            } else {
                sortType = getString(R.string.sort_type_asc);
            }
            sortBy = sortChoise;
            updateNotif();

        }
    };

    /**
     * Returns true, consuming the long click.
     */
    @Override
    public boolean onLongClick(View v) {

        return true;
    }


    /**
     * Applies the action recorded by contextListener once the service broadcast arrives. Paid
     * reloads that one notification and puts it back at the same index. Delete removes it locally.
     * Delete-all reruns the full query. The adapter is then set again.
     */
    private void updateUIlist(){
        switch (customContext_action){
            case CustomContextMenuNotif2.CONTEXT_MENU_ACTION_PAID:
                MyReccurentDBrequest db=new MyReccurentDBrequest(getContext());
                // Fetches the updated record by id so the paid state and amount shown come from
                // storage.
                OnTimeNotification notifi= db.getSingleNotification(customContext_idItem);
                listBuf.remove(customContext_position);
                // Inserted at the same index, so the row keeps its place in the list.
                listBuf.add(customContext_position,notifi);
                mAdapter.notifyItemRemoved(customContext_position);
                mAdapter.notifyItemRangeChanged(customContext_position,listBuf.size());
                mAdapter.notifyDataSetChanged();

                break;
            case CustomContextMenuNotif2.CONTEXT_MENU_ACTION_DELETE:
                listBuf.remove(customContext_position);
                recList.getLayoutManager().removeView(recList.getLayoutManager().findViewByPosition(customContext_position));
                mAdapter.notifyItemRemoved(customContext_position);
                mAdapter.notifyItemRangeChanged(customContext_position,listBuf.size());
                mAdapter.notifyDataSetChanged();
                break;
            case CustomContextMenuNotif2.CONTEXT_MENU_ACTION_DELETE_ALL:
                MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(getContext());
                // The reload keeps the category chosen through the option dialog.
                listBuf = dBrequest.getNotificationParCatDateStateSens(catcour, null, date1, date2, status, sens, sortBy, sortType, paidMatters, paid);

                mAdapter = new MyNotificationListAdapterFrag(getActivity().getSupportFragmentManager(), listBuf, this, contextListener,myCallerName);
               mAdapter.notifyDataSetChanged();
                    recList.setAdapter(mAdapter);
                 break;

        }

        recList.setAdapter(mAdapter);

    }

    /**
     * Written by contextListener and read later by updateUIlist. Only the last selection is kept,
     * because each new one overwrites these values.
     */
    long customContext_idItem=0;
    int customContext_position=0;
    int customContext_action=0;

    /**
     * Records which action was picked and on which row, and opens the fragment that comes with it,
     * if any.
     */
    private CustomContextMenuNotif2.OnContextItemSelected contextListener =new CustomContextMenuNotif2.OnContextItemSelected(){

        @Override
        public void itemSelected(Fragment newFragment,int posItem,long idItem, int action) {
            customContext_action=action;
            customContext_idItem=idItem;
            customContext_position=posItem;
            if(newFragment!=null) {
                mListener.launchFragment(newFragment, false);
            }
        }
    };




    public void addNewItemFragment() {
        // Resets datCour to now, which serves as the new entry's date and, in string form, as
        // another argument.
        datCour=System.currentTimeMillis();
        // The sens follows the title: anything that is not credit (the upcoming list's "" too)
        // adds an expense.
        AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true,
                getString(R.string.sens_credit).equalsIgnoreCase(sens) ? sens : getString(R.string.sens_debit), "" + datCour, 0, 0, datCour, 0);
        // The title follows the same credit test as the sens passed above, so the title and the
        // preset direction always agree.
        String s = getString(R.string.sens_credit).equalsIgnoreCase(sens) ?
                getString(R.string.add_new_credit) : getString(R.string.add_new_debit);
        newFragment.getArguments().putString("titleFragment", s);
        if (null != mListener) {
            mListener.launchFragment(newFragment, false);
        }
    }

    /**
     * Category and date filters are always offered. Sens is offered only for the upcoming and
     * unpaid listings, and status only for the expense and income listings. Example: typeListing
     * "income" enables status and leaves sens disabled.
     */
    void showDialogOptionFilter() {
        boolean catMatters=true;
        boolean sensMatters=false;
        boolean statusMatters=false;
        boolean yearMatters=false;
        boolean monthMatters=false;
        boolean dateMatters=true;
        boolean useSensAll=true;

        if(LIST_TYPE_UPCOMING.equalsIgnoreCase(typeListing) || LIST_TYPE_UNPAID.equalsIgnoreCase(typeListing)){
            sensMatters=true;
        }
        if(LIST_TYPE_EXPENSE.equalsIgnoreCase(typeListing) || LIST_TYPE_INCOME.equalsIgnoreCase(typeListing)){
            statusMatters=true;
        }
        // The dialog takes the category id as a string, or null when no category is selected.
        String idCat=null;
        if(catcour!=null) {
            idCat = "" + catcour.getId();
        }
        String title=getString(R.string.option_filter);

        // Year and month come from the current date, not from the displayed range; the range
        // itself is passed separately through date1 and date2.
        GregorianCalendar calen = new GregorianCalendar();
        calen.setTimeInMillis(System.currentTimeMillis());
        Dialog dialog = new OptionFilterSelector(getActivity(), calen.get(Calendar.YEAR), calen.get(Calendar.MONTH),idCat, sens, status, date1,date2, title, catMatters, sensMatters, statusMatters, myFilter, yearMatters, monthMatters, dateMatters, useSensAll);
        dialog.show();
    }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Switch via title.
        OnTimeNotification onTN=listBuf.get(item.getItemId());

        // Each branch compares the menu title, ignoring case, with a string resource, so the
        // titles must match those resources exactly.
        if(item.getTitle().toString().equalsIgnoreCase(getString(R.string.context_menu_edit))){
            Toast.makeText(getContext(),"Appel de edit sur->"+onTN.getBbmStatement().getNom(),Toast.LENGTH_LONG).show();
        }
        else if(item.getTitle().toString().equalsIgnoreCase(getString(R.string.context_menu_delete))){
            delete(onTN.getId(),item.getItemId());
            Toast.makeText(getContext(),"Appel de delete sur->"+onTN.getBbmStatement().getNom(),Toast.LENGTH_LONG).show();

        }
        else if(item.getTitle().toString().equalsIgnoreCase(getString(R.string.context_menu_delete_all))){
            deleteAll(onTN.getId(),item.getItemId());
            Toast.makeText(getContext(),"Appel de delete ALL sur->"+onTN.getBbmStatement().getNom(),Toast.LENGTH_LONG).show();

        }else if(item.getTitle().toString().equalsIgnoreCase(getString(R.string.context_menu_paid))){
            paid(onTN.getId(),item.getItemId());
            Toast.makeText(getContext(),"Appel de paid sur->"+onTN.getBbmStatement().getNom(),Toast.LENGTH_LONG).show();

        }


        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from an add or edit screen shows fresh data.
        updateNotif();

    }



    /**
     * Asks for confirmation. On OK it sends a CANCEL intent with the delete event to
     * MyAlarmService, then removes the row at position locally without waiting for the service.
     */
    public void delete(final long idNotif, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(R.string.alert_dialog_delete).setTitle(R.string.alert_dialog_delete);

            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                    daoSession.getOnTimeNotificationDao();

                    final Intent service = new Intent(getActivity(), MyAlarmService.class);
                    service.setAction("CANCEL");
                    service.putExtra("idNotif", idNotif);
                    service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_DELETE);
                    // The service does the actual work on the notification; this fragment only
                    // updates its own list.
                    getActivity().startService(service);
                    Toast.makeText(getContext(), getString(R.string.msg_confirm_delete), Toast.LENGTH_LONG).show();

                    // position must still index the same row it did when the menu opened.
                    listBuf.remove(position);
                    mAdapter.notifyDataSetChanged();

                }
            });
            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every notification that shares the selected row's statement. The service receives
     * the statement id, and the local list drops each matching entry.
     */
    public void deleteAll(final long idNotif, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(R.string.alert_dialog_delete).setTitle(R.string.alert_dialog_delete);

            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                    daoSession.getOnTimeNotificationDao();
                    // Read before any removal so that position still refers to the selected row.
                    long idState=listBuf.get(position).getBbmStatement().getId();

                    final Intent service = new Intent(getActivity(), MyAlarmService.class);
                    service.setAction("CANCEL");
                    service.putExtra("idNotif", idNotif);
                    // Here the statement id travels as a string extra.
                    service.putExtra("idStat",""+idState);
                    service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_DELETE_ALL);

                    Toast.makeText(getContext(), getString(R.string.msg_confirm_delete), Toast.LENGTH_LONG).show();
                    getActivity().startService(service);



                    // Removes entries through the iterator, because removing from listBuf inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<OnTimeNotification> it = listBuf.iterator();
                    while(it.hasNext()) {
                        OnTimeNotification on=it.next();

                        if(on.getBbmStatement().getId().equals(idState)) {
                            it.remove();
                        }
                    }
                    mAdapter.notifyDataSetChanged();


                }
            });
            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Marks the notification done through the service, using the done state string, updateOp true
     * and the done event, then drops the row from the local list.
     */
    public void paid(final long idNotif, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(R.string.alert_dialog_delete).setTitle(R.string.alert_dialog_delete);

            builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {

                    DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                    daoSession.getOnTimeNotificationDao();
                    long idState=listBuf.get(position).getBbmStatement().getId();

                    final Intent service = new Intent(getActivity(), MyAlarmService.class);
                    service.setAction("CANCEL");
                    service.putExtra("idNotif", idNotif);
                    // Here idStat is a long extra, unlike the string extra sent by deleteAll.
                    service.putExtra("idStat",idState);
                    service.putExtra("newState",getString(R.string.current_state_done));
                    service.putExtra("updateOp",true);
                    service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_DONE);
                    getActivity().startService(service);
                    Toast.makeText(getContext(), getString(R.string.msg_confirm_delete), Toast.LENGTH_LONG).show();

                    listBuf.remove(position);
                    mAdapter.notifyDataSetChanged();

                }
            });
            builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPreExport(String dir, String file, boolean flag, Uri uri) {
        Log.e("AllListing","onPretExport avec dir->"+dir+"_file->"+file+"_mInterstitialAd->"+mInterstitialAd);

        // Shows the interstitial only when MyAdsManager supplied one.
        if(mInterstitialAd!=null) {
            mInterstitialAd.show();
        }
    }

    /**
     * A result starting with "1" takes the first branch. Both branches show the text after the
     * first two characters; for example, "1 saved" shows "saved". The result must therefore be at
     * least two characters long.
     */
    @Override
    public void onPostExport(String dir, String file, boolean flag, String result, Uri uri) {
        Log.e("AllListing","onPostExport avec dir->"+dir+"_file->"+file+"_result->"+result);

        Toast toast ;
        if(result.startsWith("1")) {
           toast =   Toast.makeText(getContext(), result.substring(2), Toast.LENGTH_LONG);

            Intent csv=new Intent();
            csv.setAction(Intent.ACTION_VIEW);
            csv.setData(uri);
        }else{
           toast=Toast.makeText(getContext(), result.substring(2), Toast.LENGTH_LONG);

        }
        // Centred so the export outcome appears in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
