/*
 * Shows one category's totals for sens and, on demand, the statements behind them. onCreate
 * resolves the category from its id and the reference date datCour. onCreateView binds the header
 * views and calls loadTopData, which fills the month and year totals from getSommePeriode and
 * collapses the list. Expanding through manageExpandView calls loadAllData, which replaces the
 * child fragments with one AddStatementQuickFragment per statement; the visibility of lytList is
 * the only record of whether the list is open. Year buttons move datCour and reload the totals,
 * and new entries are launched through the host's OnFragmentInteractionListener, which onAttach
 * requires.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.dummy.DummyContent;
import com.welvenia.bbm.tools.HoldOverviewData;
import com.welvenia.bbm.tools.MyOverviewListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class CategoryAndActivitiesFragment extends Fragment
        implements AdapterView.OnItemClickListener,View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnLongClickListener{

    /**
     * Argument keys shared by newInstance and onCreate; a missing key falls back to the default
     * given in onCreate.
     */
    private static final String ARG_CAT_ID = "idCat";
    private static final String ARG_DATE_IN_MONTH = "dateInMonth";
    private static final String ARG_SENS = "sens";
    private static final String ARG_NO_CHECK_MONT_MIN = "nocheckmin";

    String sens;
    long idCat;
    private SimpleDateFormat datFor=new SimpleDateFormat("yyyy");
    /**
     * Read by loadNewNotifNotUse and reassigned from datCour by the previous and next year
     * buttons.
     */
    private int year=2016;
    /**
     * Reference date for every period computed here. onCreate replaces it from the arguments, the
     * year buttons move it, and loadAllData resets it to the current time.
     */
    private long datCour=System.currentTimeMillis();
    private ImageView imgPrevious,imgNext;
    private TextView txtYear,txtMonth;
    LinearLayout  lytCont;
    FrameLayout lytList;
    private TextView txtNomCat;
    TextView newItem;
    TextView txtMore;
    ImageView imgExpand;
    Category catcour;

    private NumberFormat numFor;

    /**
     * Results of the latest loadTopData call, readable through the getters below.
     */
    double montCatMonth=0,montCatYear=0;
    /**
     * When true, every statement of the category is listed on expand; when false, statements whose
     * month sum is exactly 0 are left out.
     */
    boolean noCheckMontMin=true;

    private String sortBy;
    private String sortType;

    private String typeListing;
    private String status;
    private DaoSession daoSession;

    /**
     * Year bounds of datCour, computed once in onCreate; the year buttons do not update them.
     */
    private long date1,date2;

    MyReccurentDBrequest dBrequest;
    private OnFragmentInteractionListener mListener;

    private MyOverviewListAdapterFrag mAdapter;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CategoryAndActivitiesFragment() {
    }

    /**
     * Packs the category id, reference date, sens and minimum-check flag into arguments so they
     * survive re-creation by the FragmentManager.
     */
    public static CategoryAndActivitiesFragment newInstance(long idCat,long dateCour,String paraSens,boolean paranoCheckMontMin) {
        CategoryAndActivitiesFragment fragment = new CategoryAndActivitiesFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CAT_ID, idCat);
        args.putLong(ARG_DATE_IN_MONTH, dateCour);
        args.putString(ARG_SENS,paraSens);
        args.putBoolean(ARG_NO_CHECK_MONT_MIN,paranoCheckMontMin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing id becomes 0 and a missing date becomes the current time; the date is then
            // passed through getDateAtCurrentTime before any period bounds are derived from it.
            idCat = getArguments().getLong(ARG_CAT_ID,0);
            datCour=getArguments().getLong(ARG_DATE_IN_MONTH,System.currentTimeMillis());
            datCour=MyBbmApplication.getDateAtCurrentTime(datCour);

            // Without a sens argument, the sens_debit string resource is used.
            sens=getArguments().getString(ARG_SENS,getString(R.string.sens_debit));
            noCheckMontMin =getArguments().getBoolean(ARG_NO_CHECK_MONT_MIN,true);
        }

        date1=MyBbmApplication.getFirstDayYear(datCour);
        date2=MyBbmApplication.getLastDayYear(datCour);

        dBrequest=new MyReccurentDBrequest(getContext());
        numFor= NumberFormat.getCurrencyInstance();

        // The cast only succeeds when the application class is MyBbmApplication.
        daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
        catcour= dBrequest.getCat(idCat);
        // An unknown id falls back to the first category from getCatList; with an empty list,
        // get(0) throws IndexOutOfBoundsException under the List contract.
        if(catcour==null)catcour= dBrequest.getCatList().get(0);
    }

    /**
     * Builds listBuf with one HoldOverviewData for each month of year that has notifications. cal
     * starts at 1 January 00:00:00, and cal2 starts at the day getLastDayMonth returns, set to
     * 23:59:59. Both are stepped forward one month per pass for twelve passes, and months without
     * notifications add nothing, so listBuf can hold fewer than twelve entries.
     */
    public void loadNewNotifNotUse(){

        Calendar cal=Calendar.getInstance(),cal2=Calendar.getInstance();
        cal.set(year,Calendar.JANUARY,1,0,0,0);
        cal2.setTimeInMillis(MyBbmApplication.getLastDayMonth(cal.getTimeInMillis()));
        cal2.set(Calendar.HOUR_OF_DAY,23);
        cal2.set(Calendar.MINUTE,59);
        cal2.set(Calendar.SECOND,59);


        listBuf=new ArrayList<>();

        List<OnTimeNotification> list;

        double totalIn=0,totalOut=0,totalOut2=0,totalIn2=0;
        // One summary per month of the year
        for(int i=1;i<13;i++){
            list=dBrequest.getNotificationBetweenDate(cal.getTimeInMillis(),cal2.getTimeInMillis());
            if (list!=null&&list.size()>0){

                // Totals restart for each month that has data, so each entry holds that month
                // alone.
                totalIn=0;
                totalOut=0;
                totalOut2=0;
                totalIn2=0;

                for (OnTimeNotification buf : list) {
                    // Statements whose sens equals the credit string count as income; any other
                    // sens counts as expense. The projected amount is always added, and the actual
                    // amount only when getPaidop is true. For example, a credit notification
                    // projected at 100 and paid at 90 adds 100 to totalIn and 90 to totalIn2.
                    if(buf.getBbmStatement().getSens().equalsIgnoreCase(
                            getString(R.string.sens_credit))){

                        totalIn+=buf.getMontantprojecte();
                        if(buf.getPaidop()){
                            totalIn2+=buf.getMontantop();
                        }
                    }else{
                        totalOut+=buf.getMontantprojecte();
                        if(buf.getPaidop()){
                            totalOut2+=buf.getMontantop();
                        }
                    }
                }

                listBuf.add(new HoldOverviewData(cal.getTimeInMillis(),cal2.getTimeInMillis(),totalIn,totalOut,totalIn2,totalOut2)) ;
            }
            cal.setTimeInMillis(MyBbmApplication.getFirstDayNextMonth(cal.getTimeInMillis()));
            cal2.setTimeInMillis(MyBbmApplication.getLastDayNextMonth(cal2.getTimeInMillis()));
        }
    }

    /**
     * Filled only by loadNewNotifNotUse, and null until that method runs.
     */
    List<HoldOverviewData> listBuf;


    /**
     * Removes every child fragment in one committed transaction before loadAllData adds new ones;
     * a null result from getFragments leaves the transaction empty.
     */
    private void removeAllFragment(){
        FragmentManager childFragMan = getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();

        List<Fragment> lstFragment=childFragMan.getFragments();

        if(lstFragment!=null){
            for(Fragment f:lstFragment){
                childFragTrans.remove(f);
            }
        }
        childFragTrans.commit();
    }
    private void removeAllDataInTable(){
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_and_activities, container, false);

        // The getDrawable overload that takes a Theme exists from API 21, so older devices use
        // setBackgroundResource instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            view.setBackground(getResources().getDrawable(R.drawable.shadowed_back_opaque_bottom_line,getActivity().getTheme()));

        }else{
            view.setBackgroundResource(R.drawable.shadowed_back_opaque_bottom_line);

        }

        lytCont=(LinearLayout)view.findViewById(R.id.sous_fragment_list_r1_c1);
        lytList=(FrameLayout)view.findViewById(R.id.lyt_list);

        txtMore=(TextView)view.findViewById(R.id.txt_more);
        imgExpand=(ImageView) view.findViewById(R.id.img_expand);
        newItem=(TextView)view.findViewById(R.id.txt_addNew);

        txtNomCat=(TextView)view.findViewById(R.id.txt_nomCat);
        txtMonth=(TextView)view.findViewById(R.id.txt_month);
        txtYear=(TextView)view.findViewById(R.id.txt_year);

        // These three views are the ones registered with this fragment as click listener here.
        txtMore.setOnClickListener(this);
        imgExpand.setOnClickListener(this);
        newItem.setOnClickListener(this);

        // The list starts collapsed; manageExpandView tests this visibility to choose between
        // expanding and collapsing.
        lytList.setVisibility(View.GONE);

        loadTopData(catcour.getId());

        return view;
    }

    /**
     * Does nothing unless idCat equals the current category's id. Month and year bounds both come
     * from datCour, the same getSommePeriode query runs for each, and the two sums are formatted
     * in the local currency into the header. Whenever it runs it collapses the list, so a caller
     * that wants the list open must show it again afterwards.
     */
    public void loadTopData(long idCat){

        if(idCat==catcour.getId()){

            NumberFormat forma=NumberFormat.getCurrencyInstance();
            forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

            long debutMois=MyBbmApplication.getFirstDayMonth(datCour);
            long finMois=MyBbmApplication.getLastDayMonth(datCour);
            long debutAn=MyBbmApplication.getFirstDayYear(datCour);
            long finAn=MyBbmApplication.getLastDayYear(datCour);

            montCatMonth= dBrequest.getSommePeriode(catcour,null,debutMois,finMois,status,sens,null,null,false,false);
            montCatYear= dBrequest.getSommePeriode(catcour,null,debutAn,finAn,status,sens,null,null,false,false);

            txtNomCat.setText(catcour.getNomaffiche());
            txtMonth.setText(String.format(getString(R.string.total_month),forma.format(montCatMonth)));
            txtYear.setText(String.format(getString(R.string.total_year),forma.format(montCatYear)));

            lytList.setVisibility(View.GONE);

        }

    }
    /**
     * Reloads the header, then replaces every child fragment with one AddStatementQuickFragment
     * per statement of the category for sens. The month bounds are taken from datCour before it is
     * reset below.
     */
    private void loadAllData(){
        NumberFormat forma=NumberFormat.getCurrencyInstance();
        forma.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        long debutMois=MyBbmApplication.getFirstDayMonth(datCour);
        long finMois=MyBbmApplication.getLastDayMonth(datCour);

        // loadTopData hides lytList, so the list only reappears through the setVisibility call
        // after the commit.
        loadTopData(catcour.getId());

        removeAllDataInTable();
        removeAllFragment();

        List<BbmStatement> bbmList= dBrequest.getAllBbmByCat(catcour.getId(),sens);

        if(bbmList!=null&&bbmList.size()>0){

            FragmentManager childFragMan = getChildFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();

            Fragment fragBuf;
            double montBuf;

            int i=0,lineback;

            // From here on, datCour is the current time, so the children and every later
            // loadTopData use the present, not the date the month bounds came from.
            datCour=System.currentTimeMillis();

            for (BbmStatement buf : bbmList) {

                montBuf= dBrequest.getSommePeriode(null,buf,debutMois,finMois,status,sens,null,null,false,false);

                // Statements without amount this month are skipped unless the minimum check is disabled
                if ((noCheckMontMin)||(montBuf!= 0)){
                    // lineback alternates between 0 and 1 over added statements only, and i also
                    // numbers the tags from frag0. With noCheckMontMin false and month sums of 5,
                    // 0 and 3, the first statement is added as frag0 with lineback 0, the second
                    // is skipped, and the third is added as frag1 with lineback 1.
                    lineback=i%2;

                    fragBuf=AddStatementQuickFragment.newInstance(false,sens,""+datCour,buf.getIdcat(),buf.getId(),datCour,lineback);

                    int height=MyBbmApplication.getDimRationScreen(getContext(),6.1f,false,true);
                    int width=MyBbmApplication.getDimRationScreen(getContext(),3f,true,true);

                    TableRow.LayoutParams p=new TableRow.LayoutParams(width, height, 1.0f);

                    int left=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
                    int top=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_top);
                    int right=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
                    int bottom=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_bottom);

                    p.setMargins(left,top,right,bottom);

                    childFragTrans.add(R.id.sous_fragment_list_r1_c1,fragBuf,"frag"+i);

                    i++;

                }
            }
            // All adds go into one transaction committed after the loop; if every statement was
            // filtered out, the transaction is empty and lytList is still shown.
            childFragTrans.commit();
            lytList.setVisibility(View.VISIBLE);
        }else{
            // With no statements, a toast reports it and the header controls return to their
            // collapsed look.
            Toast.makeText(getContext(),getString(R.string.no_list_to_show),Toast.LENGTH_SHORT).show();

            txtMore.setText(R.string.more);

            imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
            lytList.setVisibility(View.GONE);
        }



    }

    /**
     * Removes any fragment tagged "dialog" from the activity's manager in the same transaction
     * that shows the sort dialog, so the new dialog replaces it under that tag;
     * DialogFragment.show commits the transaction.
     */
    void showDialogSort(){

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Create and show the dialog.
        ChooseSortFragment dialgNewCat = ChooseSortFragment.newInstance("","");
        dialgNewCat.show(ft, "dialog");

    }

    /**
     * A host activity that is not an OnFragmentInteractionListener makes attaching fail with a
     * ClassCastException naming that activity.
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
        // onItemClick checks for null, so it stops notifying once the fragment is detached.
        mListener = null;
    }

    /**
     * Passes the id of the DummyContent item at the clicked position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // txt_more and img_expand both toggle the list.
        switch (v.getId()){
            case R.id.txt_more:
                manageExpandView();
                break;
            case R.id.img_expand:
                manageExpandView();
                break;
            case R.id.txt_addNew:
                showDialogAddNew();
                break;
            case R.id.imgViewSort:
                showDialogSort();
                break;
            case R.id.img_previous:
                // The year buttons move datCour to the first day of the neighbouring year, keep
                // year in step with it, and reload the totals; date1 and date2 stay as they are.
                datCour= MyBbmApplication.getFirstDayPreviousYear(datCour);

                Calendar cal=Calendar.getInstance();
                cal.setTimeInMillis(datCour);

                year=cal.get(Calendar.YEAR);

                loadTopData(catcour.getId());
                break;
            case R.id.img_next:
                datCour= MyBbmApplication.getFirstDayNextYear(datCour);
                cal=Calendar.getInstance();
                cal.setTimeInMillis(datCour);

                year=cal.get(Calendar.YEAR);

                loadTopData(catcour.getId());
                break;
        }
    }

    /**
     * The new statement is dated at the later of datCour and now: with datCour in a past year, buf
     * is the current time; with datCour in a coming year, buf is datCour. Statement id 0L and
     * lineback 0 are passed, and the host is asked to show the fragment without adding it to the
     * back stack.
     */
    void showDialogAddNew(){
        long buf;
        if(datCour>System.currentTimeMillis()){
            buf=datCour;
        }else{
            buf=System.currentTimeMillis();
        }

        Fragment newFragment =AddStatementQuickFragment
                .newInstance(true,sens,""+buf,catcour.getId(),0L,buf,0);

        mListener.launchFragment(newFragment,false);
    }

    /**
     * GONE means collapsed: expanding runs loadAllData and switches the label and icon to the
     * "less" state, while collapsing reloads the header totals and restores the "more" state.
     */
    private void manageExpandView(){
        if(lytList.getVisibility()==View.GONE){
            loadAllData();
            txtMore.setText(R.string.less);
            imgExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);

        }else{
            loadTopData(catcour.getId());
            txtMore.setText(R.string.more);
            imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
            lytList.setVisibility(View.GONE);
        }
    }
    @Override
    public void onRefresh() {

        // Swipe refresh only recomputes the header totals, which also collapses the list.
        loadTopData(catcour.getId());

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnFragmentInteractionListener {
        /**
         * launchFragment is how showDialogAddNew displays its fragment, and that call passes false
         * for addToBackStack.
         */
        void onFragmentInteraction(String id);
        void launchFragment(Fragment fragment,boolean addToBackStack);
        void closeFragmentOnBackPressed();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true marks the long click as consumed.
        Toast.makeText(getContext(),"Long click",Toast.LENGTH_LONG).show();

        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public long getDate1() {
        return date1;
    }

    public void setDate1(long date1) {
        this.date1 = date1;
    }

    public long getDate2() {
        return date2;
    }

    public void setDate2(long date2) {
        this.date2 = date2;
    }

    public Category getCatcour() {
        return catcour;
    }

    /**
     * Replacing the category reloads nothing by itself; after this, loadTopData only acts when
     * given the new category's id.
     */
    public void setCatcour(Category catcour) {
        this.catcour = catcour;
    }

    public String getSens() {
        return sens;
    }

    public void setSens(String sens) {
        this.sens = sens;
    }

    public double getMontCatMonth() {
        return montCatMonth;
    }

    public void setMontCatMonth(double montCatMonth1) {
        montCatMonth = montCatMonth1;
    }

    public double getMontCatYear() {
        return montCatYear;
    }

    public void setMontCatYear(double montCatYear) {
        this.montCatYear = montCatYear;
    }

    @Override
    public void onResume() {
        super.onResume();


        // Every resume recomputes the totals, and so also collapses any expanded list.
        loadTopData(catcour.getId());
    }
}
