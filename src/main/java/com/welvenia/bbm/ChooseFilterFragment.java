/*
 * Runs a filter dialog where the user picks a category, a credit/debit direction, a payment status
 * and start/end dates, prefilled from the string arguments given to newInstance. onCreate copies
 * those arguments into fields. onCreateView then loads the categories sorted by display name and
 * builds the spinner lists, selecting the positions that match the arguments. Each date is shown
 * formatted in one text view while a companion view keeps the raw millisecond value as text, and
 * the picker listeners update both. Either button first runs getFilters, which turns spinner
 * positions and the millisecond texts into values; OK passes them to the host's onFilterSelected,
 * and both buttons dismiss.
 */
package com.welvenia.bbm;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.gmbdatepickerpro.DatePickerPro;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that create an instance of this fragment must implement
 * the {@link ChooseFilterFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ChooseFilterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChooseFilterFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener{
    // the fragment initialization parameters
    private static final String ARG_TITLE = "title";
    /**
     * Holds the caller's class name; onCreateView checks whether it contains "AllListingFragment"
     * to decide which rows to show.
     */
    private static final String ARG_CLASS = "classFragment";

    /**
     * All these travel as strings: the dates are milliseconds as decimal text, with "0" meaning no
     * date chosen, and sens/status are matched case-insensitively against the
     * sens_credit/sens_debit and status_paid/status_unpaid strings.
     */
    private static final String ARG_TYPE_LISTING = "typeListing";
    private static final String ARG_CAT = "category";
    private static final String ARG_SENS = "sens";
    private static final String ARG_STATUS = "status";
    private static final String ARG_DATE1 = "date1";
    private static final String ARG_DATE2 = "date2";

    private String argTitle;
    private String argClass;

    private String argTypeListing;
    private String argCat;
    private String argSens;
    private String argStatus;
    private String argDate1;
    private String argDate2;

    /**
     * Set in onAttach and cleared in onDetach; onClick calls it when OK is pressed.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * txtDat1/txtDat2 show formatted dates and receive touches, while txtDat1Val/txtDat2Val hold
     * the millisecond value as text that getFilters parses.
     */
    TextView txtDat1,txtDat2,txtDat1Val,txtDat2Val;
    Spinner cmbPeriod,cmbCat,cmbSens,cmbStatus;

    /**
     * Categories sorted by display name, with a synthetic "all" entry inserted at index 0 so a
     * spinner position equals a list index.
     */
    List<Category> catList;

    ImageView cmdOk,cmdCancel;

    TableRow tbrCat;
    TableRow tbrPeriod;
    TableRow tbrSens;

    /**
     * getFilters overwrites sens1 and status1 with the selected value, or "" for the first "all"
     * position, before they reach the listener.
     */
    String sens1,sens2,status1,status2;
    /**
     * datFor formats dates for display with the date_pattern string, and cal is a scratch calendar
     * shared by setup, the popUp methods and both picker listeners.
     */
    SimpleDateFormat datFor;
    GregorianCalendar cal;
    /**
     * getFilters sets this to null for "all" or to the chosen Category.
     */
    Category catcour;

    long dat1,dat2;


    /**
     * arrayCat and arrayCatAff run parallel to catList. arraySens and arrayStatus hold the values
     * getFilters returns, indexed by the positions of the display lists built in onCreateView.
     */
    ArrayList<String> arrayCat;
    ArrayList<String> arrayCatAff;
    ArrayList<String> arrayPeriod;
    ArrayList<String> arraySens;
    ArrayList<String> arrayStatus;

    /**
     * The framework recreates fragments through this no-argument constructor, so values must
     * travel in the arguments bundle set by newInstance.
     */
    public ChooseFilterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment ChooseFilterFragment.
     */
    public static ChooseFilterFragment newInstance(String title,String fragmentClass,String typeListing,String cat,String sens,String status,String date1,String date2) {
        // Stores all eight values in the arguments bundle so they survive recreation and are read
        // back in onCreate.
        ChooseFilterFragment fragment = new ChooseFilterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CLASS, fragmentClass);

        args.putString(ARG_TYPE_LISTING, typeListing);
        args.putString(ARG_CAT, cat);
        args.putString(ARG_SENS, sens);
        args.putString(ARG_STATUS, status);
        args.putString(ARG_DATE1, date1);
        args.putString(ARG_DATE2, date2);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every arg field stays null.
        if (getArguments() != null) {
            argTitle = getArguments().getString(ARG_TITLE);
            argClass = getArguments().getString(ARG_CLASS);

            argTypeListing = getArguments().getString(ARG_TYPE_LISTING);
            argCat = getArguments().getString(ARG_CAT);
            argSens = getArguments().getString(ARG_SENS);
            argStatus = getArguments().getString(ARG_STATUS);
            argDate1 = getArguments().getString(ARG_DATE1);
            argDate2 = getArguments().getString(ARG_DATE2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_choose_filter, container, false);
        // getDialog is null when the fragment is embedded instead of shown as a dialog. The title
        // feature has to be requested before the content is set, and a touch outside the dialog
        // dismisses it.
        Dialog dialog = getDialog();
        if(dialog!=null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        try {

            datFor = new SimpleDateFormat(getString(R.string.date_pattern));
            cal = new GregorianCalendar();
            cal.setTimeInMillis(System.currentTimeMillis());
            tbrCat= (TableRow) rootView.findViewById(R.id.tbrCat);
            tbrPeriod = (TableRow) rootView.findViewById(R.id.tbrPeriod);
            tbrSens= (TableRow) rootView.findViewById(R.id.tbrSens);

            txtDat1 = (TextView) rootView.findViewById(R.id.txt_datestart);
            txtDat1Val = (TextView) rootView.findViewById(R.id.txt_datestart_val);

            txtDat2 = (TextView) rootView.findViewById(R.id.txt_dateend);
            txtDat2Val = (TextView) rootView.findViewById(R.id.txt_dateend_val);

            // For "0" the label shows the current date but the value view keeps "0", so getFilters
            // yields 0. Otherwise, for example "86400000", the text is parsed into cal and shown
            // formatted while the raw text is kept.
            if(argDate1.equalsIgnoreCase("0")){
                cal.setTimeInMillis(System.currentTimeMillis());
                txtDat1Val.setText(argDate1);
                txtDat1.setText(datFor.format(cal.getTime()));
            }
            else{
                cal.setTimeInMillis(Long.parseLong(argDate1));

                txtDat1Val.setText(argDate1);
                txtDat1.setText(datFor.format(cal.getTime()));
            }


            if(argDate2.equalsIgnoreCase("0")){
                cal.setTimeInMillis(System.currentTimeMillis());
                txtDat2Val.setText(argDate2);
                txtDat2.setText(datFor.format(cal.getTime()));
            }
            else{
                cal.setTimeInMillis(Long.parseLong(argDate2));
                txtDat2Val.setText(argDate2);
                txtDat2.setText(datFor.format(cal.getTime()));
            }


            // Display forms of the direction and status; getFilters replaces sens1 and status1
            // before they are used.
            sens1=getString(R.string.sens_credit_affiche);
            sens2=getString(R.string.sens_debit_affiche);

            status1=getString(R.string.status_paid);
            status2=getString(R.string.status_unpaid);

            // The period list is the all_year label followed by the month labels.
            String[] configName = getResources().getStringArray(R.array.month_label);
            arrayPeriod = new ArrayList<String>();
            arrayPeriod.add(getString(R.string.all_year));
            Collections.addAll(arrayPeriod, configName);


            // Index 0 is empty, 1 is credit and 2 is debit, matching the positions of
            // arraySensAffiche.
            arraySens = new ArrayList<String>();
            arraySens.add("");
            arraySens.add(getString(R.string.sens_credit));
            arraySens.add(getString(R.string.sens_debit));

            // Index 0 is the all_year label, but getFilters never reads index 0.
            arrayStatus = new ArrayList<String>();
            arrayStatus.add(getString(R.string.all_year));
            arrayStatus.add(getString(R.string.status_paid));
            arrayStatus.add(getString(R.string.status_unpaid));

            // Counts categories as the loop walks them, including the "all" entry at 0.
            int index=0;

            int posCat=0;
            int posSens=0;
            int posStatus=0;

            // Any other value, including "", leaves position 0, the "all" entry.
            if(argSens.equalsIgnoreCase(getString(R.string.sens_credit))){
                posSens=1;
            }
            else if(argSens.equalsIgnoreCase(getString(R.string.sens_debit))){
                posSens=2;
            }

            if(argStatus.equalsIgnoreCase(getString(R.string.status_paid))){
                posStatus=1;
            }
            else if(argStatus.equalsIgnoreCase(getString(R.string.status_unpaid))){
                posStatus=2;
            }

            ArrayList<String> arraySensAffiche = new ArrayList<String>();
            arraySensAffiche.add(getString(R.string.all_year));
            arraySensAffiche.add(getString(R.string.sens_credit_affiche));
            arraySensAffiche.add(getString(R.string.sens_debit_affiche));

            ArrayList<String> arrayStatusAffiche = new ArrayList<String>();
            arrayStatusAffiche.add(getString(R.string.all_year));
            arrayStatusAffiche.add(getString(R.string.status_paid_affiche));
            arrayStatusAffiche.add(getString(R.string.status_unpaid_affiche));

            // The application context must be MyBbmApplication, which supplies the DAO session.
            DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
            CategoryDao bufDao = daoSession.getCategoryDao();

            //Chargement des categories
            QueryBuilder<Category> qb = bufDao.queryBuilder();
            qb.orderAsc(CategoryDao.Properties.Nomaffiche);
            catList = qb.list();
            if(catList!=null){
                arrayCat = new ArrayList<String>();
                arrayCatAff = new ArrayList<String>();
                Category catAll = new Category();
                // The entry is only added to the in-memory list, and its id is taken from the
                // current time.
                catAll.setId(System.currentTimeMillis());
                catAll.setNomaffiche(getString(R.string.all_year));
                catAll.setNom(getString(R.string.all_year));
                // The "all" entry goes first so spinner positions match catList indexes
                catList.add(0, catAll);
                // Builds the parallel name lists and records the index whose name equals argCat
                // ignoring case. If no name matches, posCat stays 0, and if several match, the
                // last one wins.
                for (Category cat : catList) {
                    arrayCatAff.add(cat.getNomaffiche());
                    arrayCat.add(cat.getNom());
                    catcour=cat;
                    if(argCat.equalsIgnoreCase(cat.getNom())){
                        posCat=index;
                    }
                    index++;
                }
            }

            TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
            txtTitle.setText(argTitle);

            cmbPeriod = (Spinner) rootView.findViewById(R.id.cmbPeriod);
            cmbCat = (Spinner) rootView.findViewById(R.id.cmbCategory);
            cmbSens = (Spinner) rootView.findViewById(R.id.cmbSens);
            cmbStatus = (Spinner) rootView.findViewById(R.id.cmbStatus);

            cmdOk = (ImageView) rootView.findViewById(R.id.btn_valide);
            cmdCancel = (ImageView) rootView.findViewById(R.id.btn_cancel);

            cmdOk.setOnClickListener(this);
            cmdCancel.setOnClickListener(this);
            txtDat1.setOnTouchListener(this);
            txtDat2.setOnTouchListener(this);

            // The period and direction rows start hidden; only the branch below shows the
            // direction row.
            tbrPeriod.setVisibility(View.GONE);
            tbrSens.setVisibility(View.GONE);

            //On enleve les options du spinner Status si on veut que les paiements ou que les echeances
            if(argClass.contains("AllListingFragment") && !argTypeListing.equalsIgnoreCase("expense") && !argTypeListing.equalsIgnoreCase("income")){
                if(argTypeListing.equalsIgnoreCase("upcoming")){
                    tbrSens.setVisibility(View.VISIBLE);
                    cmbStatus.setVisibility(View.GONE);
                    posStatus=2;
                }
                else if(argTypeListing.equalsIgnoreCase("unpaid")){
                    tbrSens.setVisibility(View.VISIBLE);
                    cmbStatus.setVisibility(View.VISIBLE);
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, arrayPeriod);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbPeriod.setAdapter(dataAdapter);

            ArrayAdapter<String> SensAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, arraySensAffiche);
            SensAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbSens.setAdapter(SensAdapter);
            // The selection is applied after the adapter is set so that the position exists.
            cmbSens.setSelection(posSens);


            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, arrayStatusAffiche);
            statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbStatus.setAdapter(statusAdapter);
            cmbStatus.setSelection(posStatus);


            ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_spinner_item, arrayCatAff);
            catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cmbCat.setAdapter(catAdapter);
            // posCat indexes arrayCatAff, which includes the "all" entry at 0.
            cmbCat.setSelection(posCat);


        }
        catch (Exception e){}
        return rootView;
    }

    /**
     * Forwards a Uri to the host if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof ChooseFilterFragment.OnFragmentInteractionListener) {
            mListener = (ChooseFilterFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Gets null for the "all" category, "" for any direction or status, and 0 for a date left
         * at "0".
         */
        public void onFilterSelected(Category cat,String sens,String status,long date1,long date2);

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Maps spinner positions to values; catList.get(pos) lines up because index 0 of catList is
     * the "all" entry. For example, direction position 2 yields arraySens.get(2), the sens_debit
     * string, not its display form.
     */
    private void getFilters(){
        int pos=0;
        pos =cmbCat.getSelectedItemPosition();
        if(pos==0)
            catcour=null;
        else
            catcour=catList.get(pos);
        pos =cmbSens.getSelectedItemPosition();
        if(pos==0)
            sens1="";
        else
            sens1=arraySens.get(pos);
        pos =cmbStatus.getSelectedItemPosition();
        if(pos==0)
            status1="";
        else
            status1=arrayStatus.get(pos);
        // Parses either the "0" from the arguments or the milliseconds written by a picker
        // listener.
        dat1=Long.parseLong(txtDat1Val.getText().toString());
        dat2=Long.parseLong(txtDat2Val.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Runs for both buttons before the switch.
        getFilters();
        switch (v.getId()) {
            case R.id.btn_valide:
                // Sends the filters to the host before closing.
                mListener.onFilterSelected(catcour,sens1,status1,dat1,dat2);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions other than ACTION_UP return false.
        boolean consumed=false;
        // Every touch release is consumed; the date fields open their picker
        if (event.getAction() == MotionEvent.ACTION_UP) {
            consumed=true;
            switch (v.getId()) {
                case R.id.txt_datestart:
                    popUpCalendarDate1();
                    break;
                case R.id.txt_dateend:
                    popUpCalendarDate2();
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }
    ////////////////Date debut pick
    private DatePickerPro.OnDatePickedListener dateStartPickerListener = new DatePickerPro.OnDatePickedListener()
    {
        @Override
        public void datePicked(long date)
        {
            cal.setTimeInMillis(date);

            txtDat1Val.setText("" + cal.getTimeInMillis());
            txtDat1.setText(datFor.format(cal.getTime()));
        }
    };
    /**
     * Same as the start listener, for the end-date views.
     */
    private DatePickerPro.OnDatePickedListener dateEndPickerListener = new DatePickerPro.OnDatePickedListener()
    {
        @Override
        public void datePicked(long date)
        {
            cal.setTimeInMillis(date);

            txtDat2Val.setText("" + cal.getTimeInMillis());
            txtDat2.setText(datFor.format(cal.getTime()));
        }
    };

    public void popUpCalendarDate1()
    {
        // Starts a fresh calendar at the current time, replaced by argDate1 unless it is "0"; the
        // result comes back through dateStartPickerListener.
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        if(!argDate1.equalsIgnoreCase("0"))
            cal.setTimeInMillis(Long.parseLong(argDate1));

        Dialog dialog = new DatePickerPro(getActivity(), dateStartPickerListener, cal.getTimeInMillis(), true);
        dialog.show();
    }

    public void popUpCalendarDate2()
    {
        // Same as popUpCalendarDate1, using argDate2 and dateEndPickerListener.
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());

        if(!argDate2.equalsIgnoreCase("0"))
            cal.setTimeInMillis(Long.parseLong(argDate2));

        Dialog dialog = new DatePickerPro(getActivity(), dateEndPickerListener, cal.getTimeInMillis(), true);
        dialog.show();
    }
}
