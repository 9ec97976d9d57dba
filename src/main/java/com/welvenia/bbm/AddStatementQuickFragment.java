/*
 * Runs a form that creates or edits one income or expense statement, shown either as a full
 * vertical form or as a horizontal list row. onCreate reads the arguments, loads the categories
 * and the statement to edit, and onCreateView binds the chosen layout, fills it through fillData
 * and registers a broadcast receiver. Repeat settings come back from MyRepeatDialog through
 * repeatListner into updateValFromRepeatDiaog. saveState checks the input, builds a BbmStatement
 * with its occurrence times and reminders as JSON and starts MyAlarmService behind a progress
 * dialog, and the receiver then calls closefragment to navigate or report to the host through
 * MyQuickAddListener. Fields such as timeStart, repeatUnit, cal and catcour are shared by all
 * these callbacks and survive rotation through setRetainInstance and the saved-instance bundle.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.BbmStatementDao;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.tools.MyJsonParser;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.UIeventManager;
import com.welvenia.gmbdatepickerpro.DatePickerPro;
import com.welvenia.mycalcolibrary.SimpleCalco2;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class used to add a new expense and icome with recurrence, reminder and notification
 */
public class AddStatementQuickFragment extends Fragment implements  View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,View.OnFocusChangeListener
        ,View.OnKeyListener, View.OnTouchListener{
    /**
     * Sent as callerEvent when creating a statement; an edit sends MyAlarmService.CALLER_EVENT_UPDATE.
     */
    public static final int My_CALLER_ID = 1; // Used as callback when we launch the service

    private static final String ARG_PARAM1 = "sens";//Parameter to know if it is expense ou income
    private static final String ARG_IS_VERTICAL = "isVertical";//Parameter to know if the display is vertical or horizontal
    /**
     * Key for the start time as a string of milliseconds; onCreateView parses it and falls back to
     * the current time when it is absent or not a number.
     */
    private static final String ARG_PARAM2 = "dateStartParam";
    private static final String ARG_ID_CAT = "idCat";
    /**
     * Key for the reference date whose month and year bound the totals that fillData shows.
     */
    private static final String ARG_DATE_COUR = "datecour";
    private static final String ARG_ID = "idStat";
    private static final String ARG_LINE_BACK = "lineBack";//used for the horizontal display to color alternately

    private String dateStartParam ; // A long date used as starting date
    /**
     * Reference date for the month and year totals, passed through
     * MyBbmApplication.getDateAtCurrentTime once it is read from the arguments.
     */
    long datCour;
    private long idStat; // Id of the statement to edit
    private long idCat;//Category id
    /**
     * 0 selects the even-row background in the horizontal layout, and any other value selects the
     * odd-row background.
     */
    int lineBack;


    /**
     * Days chosen for a weekly repeat, as Calendar day-of-week numbers; the statement stores them
     * joined with "-" and the saved state stores them joined with "#".
     */
    ArrayList<Integer> dayOfWeek;
    /**
     * Passed unchanged to the repeat dialog, the occurrence generator and the statement; fillData
     * also sets dayOfMonthOrWeek to true when the stored value is 1.
     */
    int dayOfWeekOrMonth;
    int dayWeekInMonth;
    /**
     * Hour and minute of the start as read from cal in onCreateView; they are saved and restored
     * across rotation.
     */
    private int hour;
    private int min;

    //UI variable
    private TextView txtNom;
    private TextView txtMontant;
    private TextView txtDateStart;
    private TextView txtDateStartVal;
    TextView txtNote;
    private TextView txtMois;
    private TextView txtAn;
    /**
     * Repeat codes in the same order as the R.array.repeat_units2 labels, so spinner position i
     * stands for code i; the code "no" means the statement does not repeat.
     */
    List<String>repeatUnitVal;

    /**
     * Shared calendar reused by the date pickers, fillData and saveState, so each user sets its
     * time before reading it; popUpDateDialog replaces it with a fresh instance.
     */
    private Calendar cal;
    private Spinner cmbFreq;
    private Spinner cmbCategory;
    /**
     * Display names, and below them internal names, kept in parallel with catList plus one
     * trailing "add new" entry, so every spinner position except the last maps to the same index
     * in catList.
     */
    private ArrayList<String> catAffiche;
    private ArrayList<String> catVal;
    private ArrayList<String> valExclude;
    /**
     * Category the statement is saved under; saveState and closefragment both read it, so it must
     * be set before either runs.
     */
    private Category catcour;

    private ImageView cmdSave;
    private ImageView cmdCancel;
    private ImageView cmdMore;
    private ImageView cmdDelete;

    RelativeLayout lytVertical;
    LinearLayout lytHoriz;
    RelativeLayout lytTitle;
    RelativeLayout lytCat;
    private ProgressDialog progressDialog;

    /**
     * Statement loaded by idStat; null means the form creates a new statement, and non-null makes
     * the save an update that reuses its id.
     */
    private BbmStatement currentBbm = null;
    /**
     * Direction of the statement, compared with R.string.sens_debit and R.string.sens_credit to
     * choose the title, the budget check and where to navigate.
     */
    private String sens ="";
    private boolean reminderSet = false;
    /**
     * qnte and pu are copied into the statement as they are, while montant is only set when
     * saveState parses the amount text.
     */
    private int qnte = 0;
    private double pu = 0;
    private double montant = 0;
    /**
     * Written unchanged into the url field of every saved statement.
     */
    private String url = "test";
    /**
     * Times in milliseconds; timeStart is the first occurrence and timeEnd is the end of the
     * repeat, which setNotifAndReminders treats as set once it is above 100000.
     */
    private long dateStart = 0;
    private long timeStart = 0;
    private long timeEnd = 0;

    boolean dayOfMonthOrWeek = false;
    private String repeatUnit = "";
    private String categoryStr="";
    /**
     * Reminder entries separated by "#"; saveState splits them into the listReminder JSON array.
     */
    String reminderConf = "";

    //REPEAT section
    String typeend = "";
    int freqRepeat = 0;
    boolean unlimited =false;
    boolean typeEndOccu = false;
    boolean typeEndDate = false;
    int nbreRepeat;


    /**
     * State written into the statement, starting from R.string.current_state_running.
     */
    String currentState = "";
    boolean isVertical = false;
    /**
     * Auto-pay switch; saveState and fillData use it only in the vertical layout.
     */
    Switch swtAutoPay;
    /**
     * Applies a picked day while keeping the time of day of the current start.
     */
    private DatePickerPro.OnDatePickedListener datePickedListener = new DatePickerPro.OnDatePickedListener() {
        @Override
        public void datePicked(long datePicked) {

            // The hour and minute are read from timeStart before cal is set to the picked day. For
            // example, a start at 14:30 on the 3rd with the 10th picked gives 14:30 on the 10th.
            cal.setTimeInMillis(timeStart);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            cal.setTimeInMillis(datePicked);
            cal.set(Calendar.MINUTE, m);
            cal.set(Calendar.HOUR_OF_DAY, h);

            // The start date and the first occurrence become the same instant, and recalculEnding
            // then re-derives the repeat from this new start.
            dateStart = cal.getTimeInMillis();
            timeStart = dateStart;

            // txtDateStartVal holds the raw milliseconds as text, while txtDateStart shows the
            // formatted date.
            txtDateStartVal.setText(cal.getTimeInMillis() + "");
            txtDateStart.setText(datFor.format(cal.getTime()));
            recalculEnding();
        }
    } ;

    /**
     * Currency formatter for the app's local currency; saveState parses the amount text with this
     * same formatter, so the text must stay in its format.
     */
    NumberFormat numFor;
    SimpleDateFormat datFor ;
    SimpleDateFormat hourFor ;
    /** Listener when the calculator is closed */
    private SimpleCalco2.OnCalcListener calcoListener = new SimpleCalco2.OnCalcListener() {
        @Override
        public void onCalcClose(double montant) {
            txtMontant.setText(numFor.format(montant));
        }
    };

    private EasyCustomInputText.OnInputCompleted inputListner = new EasyCustomInputText.OnInputCompleted() {
        @Override
        public void inputCompleted(String input) {
            txtNom.setText(input);
        }
    };

    /**
     * Forwards every value edited in the repeat dialog to updateValFromRepeatDiaog.
     */
    private MyRepeatDialog.MyRepeatDialogListener repeatListner = new MyRepeatDialog.MyRepeatDialogListener() {
        @Override
        public void onRepeatEdited(String repeatUnit, String typeend, ArrayList<Integer> dayOfWeek, boolean dayOfMonthOrWeek, int dayOfWeekOrMonth, int dayWeekInMonth, int freqRepeat, int nbreRepeat, int unlimited, long timeStart, long dateEnd, String reminderConf) {
            updateValFromRepeatDiaog(repeatUnit, typeend, dayOfWeek, dayOfMonthOrWeek, dayOfWeekOrMonth, dayWeekInMonth, freqRepeat, nbreRepeat, unlimited, timeStart,dateEnd, reminderConf);
        }
    };

    /**
     * Source of the month and year totals shown in fillData.
     */
    MyReccurentDBrequest dBrequest;

    /**
     * Packs every parameter into the argument bundle read in onCreate; idStat picks the statement
     * to edit and idcat the category selected at first.
     */
    public static AddStatementQuickFragment newInstance(boolean isVertical, String sens, String dateStartParam ,long idcat,long idStat, long datecour, int lineBack  ) {
        AddStatementQuickFragment fragment = new AddStatementQuickFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sens);
        args.putBoolean(ARG_IS_VERTICAL, isVertical);
        args.putString(ARG_PARAM2, dateStartParam);
        args.putLong(ARG_ID_CAT, idcat);
        args.putLong(ARG_DATE_COUR, datecour);
        args.putLong(ARG_ID, idStat);
        args.putInt(ARG_LINE_BACK, lineBack);

        fragment.setArguments(args);
        return fragment;
    }

    public AddStatementQuickFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // sens and typeend get defaults before the arguments, which then replace sens with the
        // value that was passed.
        super.onCreate(savedInstanceState);
        sens = getString(R.string.sens_debit);
        typeend = getString(R.string.type_end_occu);
        if (getArguments() != null) {
            sens = getArguments().getString(ARG_PARAM1);
            dateStartParam = getArguments().getString(ARG_PARAM2);
            idStat = getArguments().getLong(ARG_ID);
            idCat = getArguments().getLong(ARG_ID_CAT);
            lineBack = getArguments().getInt(ARG_LINE_BACK);
            // The reference date defaults to the current time when the argument is absent.
            datCour = getArguments().getLong(ARG_DATE_COUR,new Date().getTime());
            datCour = MyBbmApplication.getDateAtCurrentTime(datCour);
            isVertical = getArguments().getBoolean(ARG_IS_VERTICAL);

        }
        currentState = getString(R.string.current_state_running);
        // State is restored here and again in onActivityCreated, after onCreateView has reset some
        // of the fields.
        if (savedInstanceState!=null)
            restaureMySavedInstance(savedInstanceState);
        dBrequest = new MyReccurentDBrequest(getContext());

        numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
        //Used to load
        DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
        CategoryDao bufDao = daoSession.getCategoryDao();
        BbmStatementDao bbmDao = daoSession.getBbmStatementDao();
        // Categories are sorted by display name, and this order fixes the spinner positions and
        // the index into catList.
        QueryBuilder<Category> qb = bufDao.queryBuilder();
        qb.orderAsc(CategoryDao.Properties.Nomaffiche);
        catList = qb.list();
        // A statement that cannot be found, or a load that throws, leaves currentBbm null, so the
        // form creates a new statement.
        try {
            //idStat is the important one to take for editing the event
            currentBbm = bbmDao.load(idStat);
        }catch (Exception e){
            currentBbm = null;
        }
        //Used to retain the current state between screen rotation
        setRetainInstance(true);

    }

    /**
     * Used to restore state for rotation for the rotation effect
     */
    private void restaureMySavedInstance(Bundle savedInstance){
        // Reads the keys written by onSaveInstanceState; a key that is absent gives the Bundle
        // default of 0, false or null.
        if (savedInstance!=null){
            sens = savedInstance.getString(ARG_PARAM1);
            dateStartParam = savedInstance.getString(ARG_PARAM2);
            idStat =  savedInstance.getLong(ARG_ID);
            idCat =  savedInstance.getLong(ARG_ID_CAT);
            lineBack =  savedInstance.getInt(ARG_LINE_BACK, 0);
            datCour =  savedInstance.getLong(ARG_DATE_COUR);

            reminderSet = savedInstance.getBoolean("reminderSet");
            qnte = savedInstance.getInt("qnte");
            pu = savedInstance.getDouble("pu");
            montant = savedInstance.getDouble("montant");
            dateStart = savedInstance.getLong("dateStart");
            timeStart = savedInstance.getLong("timeStart");
            timeEnd = savedInstance.getLong("timeEnd");

            // dateStartParam is rebuilt from the restored start, so the parse in onCreateView
            // starts from it and not from the original argument.
            dateStartParam = timeStart+"";

            dayOfWeekOrMonth = savedInstance.getInt("dayOfWeekOrMonth");
            dayWeekInMonth = savedInstance.getInt("dayWeekInMonth");
            dayOfMonthOrWeek = savedInstance.getBoolean("dayOfMonthOrWeek");
            hour = savedInstance.getInt("hour");
            min = savedInstance.getInt("min");

            repeatOn = savedInstance.getString("repeatOn");
            repeatUnit = savedInstance.getString("repeatUnit");
            categoryStr = savedInstance.getString("categoryStr");
            /*Restore cal*/
            cal = new GregorianCalendar();
            cal.setTimeInMillis( savedInstance.getLong("cal"));

            freqRepeat = savedInstance.getInt ("freqRepeat");
            nbreRepeat = savedInstance.getInt("nbreRepeat");
            unlimited = savedInstance.getBoolean("unlimited");
            typeend = savedInstance.getString("typeend");
            currentState = savedInstance.getString("currentState");

            // The "#"-joined list is split back into numbers, for example "2#4#" gives [2, 4],
            // since StringTokenizer skips the trailing separator. When the key is absent the field
            // keeps its current value.
            if (savedInstance.getString("dayOfWeek") != null){
                dayOfWeek = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(savedInstance.getString("dayOfWeek"),"#");
                while (tok.hasMoreTokens()){
                    dayOfWeek.add(Integer.parseInt(tok.nextToken()));
                }
            }

            if (savedInstance.getString("repeatingTime") != null){
                repeatingTime = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(savedInstance.getString("repeatingTime"),"#");
                while (tok.hasMoreTokens()){
                    repeatingTime.add(Long.parseLong(tok.nextToken()));
                }
            }

            // The category is restored by its id, and an absent key reads as 0, so nothing is
            // loaded.
            if (savedInstance.getLong("catcour")>0){
                ///Used to load

                DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                CategoryDao bufDao = daoSession.getCategoryDao();
                catcour = bufDao.load(savedInstance.getLong("catcour"));

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_statement_quick, container, false);

        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));

        // The start defaults to now and is replaced by the parsed dateStartParam when that is a
        // valid long. A null or non-numeric value throws, and the exception is ignored.
        timeStart = new Date().getTime();
        try {
            timeStart = Long.parseLong(dateStartParam);
        } catch (Exception e){
        }
        timeStart = MyBbmApplication.getDateAtCurrentTime(timeStart);

        // The repeat unit is reset to "no" whenever the view is built, and fillData or
        // setNotifAndReminders then restore it from the statement or the saved state.
        repeatUnit = "no";
        dateStart = timeStart;

        lytCat = (RelativeLayout) rootView.findViewById(R.id.lyt_category);
        lytTitle = (RelativeLayout) rootView.findViewById(R.id.lyt_title);

        lytVertical = (RelativeLayout) rootView.findViewById(R.id.lyt_verti);
        lytHoriz = (LinearLayout) rootView.findViewById(R.id.lyt_horiz);

        txtNote = (TextView) rootView.findViewById(R.id.txt_note);

        txtRepeatInfo = (TextView) rootView.findViewById(R.id.txt_infos_repeat);
        txtRepeatInfo.setVisibility(View.GONE);

        swtAutoPay = (Switch) rootView.findViewById(R.id.swt_isautopay);

        // Each layout has its own view ids for the same fields. cmdCancel exists only in the
        // vertical layout and cmdDelete only in the horizontal one, so the other field stays null.
        if (isVertical) {
            txtNom = (TextView) rootView.findViewById(R.id.txt_nomEvent2);
            txtMontant = (TextView) rootView.findViewById(R.id.txt_amount2);
            txtDateStart = (TextView) rootView.findViewById(R.id.txt_dueDate2);

            txtDateStartVal = (TextView) rootView.findViewById(R.id.txt_dueDate_val2);

            cmdSave = (ImageView) rootView.findViewById(R.id.img_save2);
            cmdCancel = (ImageView) rootView.findViewById(R.id.img_cancel);
            cmdMore = (ImageView) rootView.findViewById(R.id.img_more2);

            lytTitle.setVisibility(View.VISIBLE);
            cmbFreq = (Spinner) rootView.findViewById(R.id.cmbFrequency2);
            // The adapter set with the custom spinner layout is replaced by the adapter set below
            // for both layouts.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                    R.array.repeat_units2, R.layout.my_custom_spinner_design_size_m);
            cmbFreq.setAdapter(adapter);



            TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
            if (getString(R.string.sens_credit).equalsIgnoreCase(sens))
                txtTitle.setText(getString(R.string.add_new_credit));
            else
                txtTitle.setText(getString(R.string.add_new_expense));

        } else {
            lytTitle.setVisibility(View.GONE);
            txtNom = (TextView) rootView.findViewById(R.id.txt_nomEvent);
            txtMontant = (TextView) rootView.findViewById(R.id.txt_amount);
            txtDateStart = (TextView) rootView.findViewById(R.id.txt_dueDate);

            txtDateStartVal = (TextView) rootView.findViewById(R.id.txt_dueDate_val);

            cmdSave = (ImageView) rootView.findViewById(R.id.img_save);
            cmdMore = (ImageView) rootView.findViewById(R.id.img_more);
            cmdDelete = (ImageView) rootView.findViewById(R.id.img_delete);
            cmdDelete.setOnClickListener(this);
            cmbFreq = (Spinner) rootView.findViewById(R.id.cmbFrequency);
            // lineBack alternates the row background in the horizontal list.
            if (lineBack == 0)
                rootView.setBackgroundResource(R.drawable.bac_list_pair);
            else
                rootView.setBackgroundResource(R.drawable.bac_list_impair);
        }

        txtMois = (TextView) rootView.findViewById(R.id.txt_totalMois);
        txtAn = (TextView) rootView.findViewById(R.id.txt_totalAn);

        // Codes and labels come from two arrays in the same order, so the index of a code is also
        // the index of its label.
        repeatUnitVal = Arrays.asList(getResources().getStringArray(R.array.repeat_units_val2));
        String repeatText[] = getResources().getStringArray(R.array.repeat_units2) ;


        // The loop keeps the last matching index, which here is the position of the code "no"
        // because repeatUnit was just reset.
        cmbFreq.setSelection(0);
        int i = 0;
        for ( i = 0; i < repeatUnitVal.size(); i++ ){
            if (  repeatUnitVal.get(i).equalsIgnoreCase(repeatUnit))
                cmbFreq.setSelection(i);
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, repeatText );
        adapter.setDropDownViewResource  (android.R.layout.simple_spinner_dropdown_item);
        cmbFreq.setAdapter(adapter);

        cmbCategory = (Spinner) rootView.findViewById(R.id.cmb_cat);


        // inCat stays 0 when no category has the id idCat, so the first category is then selected.
        int inCat = 0;
        if (catList != null) {
            catAffiche = new ArrayList<>();
            catVal = new ArrayList<>();
            int j = 0;
            for (Category cat : catList) {
                catAffiche.add(cat.getNomaffiche());
                catVal.add(cat.getNom());
                if (cat.getId() == idCat){
                    inCat = j;
                }
                j++;

            }
            catcour = catList.get(inCat);

        }
        // The "add new" entry is appended last, and onItemSelected opens the category dialog when
        // it is chosen.
        catAffiche.add(getString(R.string.add_new));
        catVal.add(getString(R.string.add_new_val));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, catAffiche);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbCategory.setAdapter(dataAdapter);
        cmbCategory.setSelection( inCat);

        String exclude[] = getResources().getStringArray(R.array.repeat_units_val_exclude) ;
        valExclude = new ArrayList<>();
        Collections.addAll(valExclude, exclude) ;

        // Every optional part is hidden first, then only the parts of the current layout are shown
        // again.
        lytCat.setVisibility(View.GONE);
        txtMois.setVisibility(View.GONE);
        txtAn.setVisibility(View.GONE);
        lytVertical.setVisibility(View.GONE);
        lytHoriz.setVisibility(View.GONE);
        cmdSave.setVisibility(View.VISIBLE);

        if (isVertical) {
            lytCat.setVisibility(View.VISIBLE);
            lytVertical.setVisibility(View.VISIBLE);
            cmdCancel.setOnClickListener(this);
        } else {
            txtMois.setVisibility(View.VISIBLE);
            txtAn.setVisibility(View.VISIBLE);
            lytHoriz.setVisibility(View.VISIBLE);

        }
        // cal and the hour and minute come from the start time chosen above.
        cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStart);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);

        //Setup the click Listener
        cmbCategory.setOnItemSelectedListener(this);
        cmbFreq.setOnItemSelectedListener(this);
        txtDateStart.setOnClickListener(this);
        txtRepeatInfo.setOnClickListener(this);
        txtMontant.setOnClickListener(this);
        txtNom.setOnClickListener(this);
        cmdSave.setOnClickListener(this);
        cmdMore.setOnClickListener(this);



        // Both patterns come from string resources; datFor formats the start date and hourFor the
        // time in the service extras.
        datFor = new SimpleDateFormat(getString(R.string.date_pattern_short));
        hourFor = new SimpleDateFormat(getString(R.string.hour_pattern));
        txtDateStartVal.setText(cal.getTimeInMillis()+"");
        txtDateStart.setText(datFor.format(cal.getTime()));

        // When editing, the stored statement replaces the defaults; a null currentBbm leaves the
        // form as it was just built.
        fillData(currentBbm);



        //BroadCast signal listener to get when the end of background processing
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welvenia.bbm.alarm.myalarmservice");
        filter.addCategory(getClass().getName());
        updateUIReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //UI update here
                Toast.makeText(getContext(), getString(R.string.op_completed), Toast.LENGTH_SHORT).show();
                // The service's report closes the progress dialog and then closes or navigates
                // through closefragment.
                if (progressDialog != null)
                    progressDialog.cancel();
                closefragment();
            }
        };
        // Registered on the host activity; onDestroyView unregisters it.
        getActivity().registerReceiver(updateUIReciver,filter);

        return rootView;
    }

    /**
     * Called when the return parameters of the Repeat option come back from the repeat dialog
     */

    public void updateValFromRepeatDiaog(String repeatUnit, String typeend, ArrayList<Integer> dayOfWeek, boolean dayOfMonthOrWeek, int dayOfWeekOrMonth, int dayWeekInMonth, int freqRepeat, int nbreRepeat, int unlimited, long timeStart,long dateEnd, String reminderConf) {
        // A repeating unit builds a summary text and stores the values. For example, every 2 weeks
        // for 5 occurrences reads repeat_every, " 2 ", the week label, ". 5 ", repeat_how_long,
        // then click_to_edit.
        if (repeatUnit != null && !repeatUnit.equalsIgnoreCase("no")) {
            String timeEndRepeat = "";
            // The summary compares typeend with R.string.type_end_occu, while the flags below
            // compare it with the literal codes.
            if ( typeend.equalsIgnoreCase(getString(R.string.type_end_occu))){
                timeEndRepeat = ". "+nbreRepeat +" "+getString(R.string.repeat_how_long);
            }
            else {
                timeEndRepeat = ". " +  getString(R.string.repeat_until) +" "+datFor.format(new Date(dateEnd));
            }
            // An unlimited repeat replaces the end text with R.string.repeat_unlimited, dropping
            // the ". " prefix.
            if (unlimited == 1)
                timeEndRepeat = getString(R.string.repeat_unlimited);
            String textToEditRepeatOption = getString(R.string.repeat_every)+" "+ freqRepeat+" "+getNameRepeatUnit(repeatUnit)+" " +timeEndRepeat+getString(R.string.click_to_edit);
            txtRepeatInfo.setVisibility(View.VISIBLE);
            txtRepeatInfo.setText(textToEditRepeatOption);
            // indexOf returns -1 when the code is not in repeatUnitVal.
            cmbFreq.setSelection( repeatUnitVal.indexOf(repeatUnit));
            this.reminderConf = reminderConf;

            this.dayOfWeek = dayOfWeek;
            this.dayOfMonthOrWeek = dayOfMonthOrWeek;
            this.dayOfWeekOrMonth = dayOfWeekOrMonth;
            this.dayWeekInMonth = dayWeekInMonth;
            this.typeend = typeend;
            this.freqRepeat = freqRepeat;
            this.unlimited = unlimited == 1;
            this.nbreRepeat = nbreRepeat;
            this.repeatUnit = repeatUnit;
            // An end code other than "occu", "date" or "unli" leaves typeEndOccu and typeEndDate
            // as they were, with unlimited taken from the int argument.
            if ("occu".equalsIgnoreCase(typeend)){
                typeEndOccu = true;
                typeEndDate = false;
                this.unlimited = false;
            }else  if ("date".equalsIgnoreCase(typeend)){
                typeEndOccu = false;
                typeEndDate = true;
                this.unlimited = false;
            }
            else  if ("unli".equalsIgnoreCase(typeend)){
                typeEndOccu = false;
                typeEndDate = false;
                this.unlimited = true;
            }

            // The dialog's start becomes both timeStart and dateStart, and its end date becomes
            // timeEnd.
            this.timeStart = timeStart;
            dateStart = timeStart;
            timeEnd = dateEnd;

        } else {
            // For "no" only the display is reset; the stored repeat fields keep their previous
            // values.
            cmbFreq.setSelection( repeatUnitVal.indexOf(repeatUnit));
            cmdMore.setVisibility(View.VISIBLE);
            txtRepeatInfo.setVisibility(View.GONE);
            txtRepeatInfo.setText("");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Restoring here runs after onCreateView has reset repeatUnit and the start time, so
        // rotation brings the saved values back. setNotifAndReminders then rebuilds the repeat
        // summary.
        super.onActivityCreated( savedInstanceState);
        restaureMySavedInstance(savedInstanceState);
        setNotifAndReminders();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in restaureMySavedInstance.
        outState.putString(ARG_PARAM1, sens);
        outState.putBoolean(ARG_IS_VERTICAL, isVertical);
        outState.putString(ARG_PARAM2, dateStartParam);
        outState.putLong(ARG_ID_CAT, idCat);
        outState.putLong(ARG_DATE_COUR, datCour);
        outState.putLong(ARG_ID,  idStat);
        outState.putInt(ARG_LINE_BACK,  lineBack);


        outState.putBoolean("reminderSet", reminderSet);
        outState.putInt("qnte", qnte);
        outState.putDouble("pu", pu);
        outState.putDouble("montant", montant);
        outState.putLong("dateStart", dateStart );
        outState.putLong("timeStart", timeStart );
        outState.putLong("timeEnd", timeEnd );

        outState.putInt("dayOfWeekOrMonth", dayOfWeekOrMonth);
        outState.putInt("dayWeekInMonth",dayWeekInMonth);
        outState.putBoolean("dayOfMonthOrWeek", dayOfMonthOrWeek);

        outState.putInt("hour", hour);
        outState.putInt("min",  min);
        outState.putString("repeatOn",repeatOn);
        outState.putString("repeatUnit", repeatUnit);
        outState.putString("categoryStr", categoryStr);
        // cal is saved as milliseconds and rebuilt as a GregorianCalendar on restore.
        outState.putLong("cal", cal.getTimeInMillis());
        outState.putInt("freqRepeat", freqRepeat);
        outState.putInt("nbreRepeat", nbreRepeat);
        outState.putBoolean("unlimited", unlimited);
        outState.putString("typeend", typeend);
        outState.putString("currentState", currentState);


        // Lists are joined with "#", for example [2, 4] becomes "2#4#", and are left out when
        // empty.
        if (dayOfWeek != null && dayOfWeek.size() > 0 ) {
            StringBuilder builder = new StringBuilder();
            for (Integer in: dayOfWeek)
                builder.append(in).append("#");
            outState.putString("dayOfWeek",builder.toString() );
        }

        if ( repeatingTime != null && repeatingTime.size() > 0 ) {
            StringBuilder builder = new StringBuilder();
            for (Long in: repeatingTime)
                builder.append(in).append("#");
            outState.putString("repeatingTime",builder.toString() );
        }


        // Only the category id is saved, and restore loads it again from the DAO.
        if ( catcour != null)
            outState.putLong("catcour", catcour.getId() );

        super.onSaveInstanceState(outState);

    }

    private BroadcastReceiver updateUIReciver;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView on the same activity.
        getActivity().unregisterReceiver(updateUIReciver);
    }


    /**
     * Used to show the calculator to enter the amount
     */
    void showDialogCalco(){
        Dialog dialog = new SimpleCalco2(getActivity(),  calcoListener );
        dialog.show();
    }

    /**
     * Returns the name of the given calendar period
     */
    public String getNomPeriodeCorrespondant ( int calendarPeriod ){

        // Maps a Calendar field constant to its label; Calendar.HOUR and any field not listed both
        // give the hour label.
        String val = getString(R.string.hour_str);
        switch ( calendarPeriod ){
            case Calendar.YEAR : val = getString(R.string.year_str); break;
            case Calendar.MONTH : val = getString(R.string.month_str); break;
            case Calendar.WEEK_OF_YEAR : val =  getString( R.string.week_str); break;
            case Calendar.DAY_OF_YEAR : val = getString(R.string.day_str ); break;
            case Calendar.HOUR : val =  getString( R.string.hour_str); break;
            case Calendar.MINUTE : val = getString(R.string.minute_str ); break;
        }
        return val;
    }

    /**
     * This is the timedate where the event occur depending on the Repeat option
     */
    public long getDateHourOfRepeat ( int calendarPeriod, int nbreUniteBefore){
        // Steps back nbreUniteBefore units from the start. For example, a start of 10 March 09:00
        // with DAY_OF_YEAR and 2 gives 8 March 09:00, and a field not listed returns the start
        // unchanged.
        GregorianCalendar cal2 = new GregorianCalendar();
        cal2.setTimeInMillis(timeStart);
        switch ( calendarPeriod ){
            case Calendar.YEAR :  cal2.add( Calendar.YEAR , (- nbreUniteBefore) ); break;
            case Calendar.MONTH :  cal2.add( Calendar.MONTH , (- nbreUniteBefore) ); break;
            case Calendar.WEEK_OF_YEAR :  cal2.add( Calendar.WEEK_OF_YEAR , (- nbreUniteBefore) ); break;
            case Calendar.DAY_OF_YEAR :  cal2.add( Calendar.DAY_OF_YEAR , (- nbreUniteBefore) ); break;
            case Calendar.HOUR :  cal2.add( Calendar.HOUR , (- nbreUniteBefore) ); break;
            case Calendar.MINUTE :  cal2.add( Calendar.MINUTE , (- nbreUniteBefore) ); break;
        }

        return cal2.getTimeInMillis();
    }

    /**
     * Used to show the interface to select the categories
     */
    void showDialogCategory(){

        // Shows the category editor as a dialog tagged "dialog" through the activity's fragment
        // manager.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        //At this time build the fragment and is going to start it
        CategoryFragment.newInstance(false, 0L).show(ft,"dialog");
    }

    public void onButtonPressed(Uri uri) {
        //EMPTY ON PURPOSE
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MyQuickAddListener; any other activity fails here with
        // a ClassCastException.
        try {
            mListener = (MyQuickAddListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so closefragment only works while the fragment is
        // attached.
        mListener = null;
    }

    /**
     * Occurrence times produced by UIeventManager.generateRepeatOccurence; the first one drives
     * the overdue and budget checks, and the last one becomes the statement's end date.
     */
    ArrayList<Long> repeatingTime;
    @Override
    public void onClick(View v) {

        // Views are matched by identity. The null cmdDelete or cmdCancel of the other layout never
        // equals the clicked view.
        if (v == txtNom )
            popUpCustomSaisie();
        else if (v == txtMontant )
            showDialogCalco();
        else if (v == txtDateStart )
            popUpDateDialog();
        else if (v == cmdSave )
            saveState(false);
        else if (v == cmdDelete )
            deleteRecord();
        else if (v == cmdCancel)
            closefragment();
        else if (v == cmdMore || v == txtRepeatInfo )
            showMoreDetail();

    }

    /**
     * Set once the delete menu reports a choice; it makes closefragment navigate instead of
     * reporting a total.
     */
    private boolean deleted;

    /**
     * Deletes every statement linked to idStat. Once the service reports back, the receiver's
     * closefragment sends the user to the income or expense list, by sens, built without it.
     */
    private void deleteRecord() {
        // The listener only marks the form as deleted.
        CustomContextMenuNotif2.OnContextItemSelected listner = new CustomContextMenuNotif2.OnContextItemSelected() {
            @Override
            public void itemSelected(Fragment newFragment, int posItem, long idItem, int action) {
                deleted = true;
            }
        };
        // The dialog is built to run deleteAllFromBbmStatement for idStat and is not shown here.
        CustomContextMenuNotif2 dialog = new CustomContextMenuNotif2(
                getContext(),
                listner,
                idStat,
                0,
                true,
                getClass().getName()
        );
        dialog.deleteAllFromBbmStatement(getContext(), idStat);
    }

    private void showMoreDetail() {
        // repeatOn is rebuilt as a "-"-joined list, for example [2, 4] gives "2-4-", and the
        // booleans are passed to the dialog as 1 or 0.
        repeatOn = "";
        if (dayOfWeek != null && dayOfWeek.size() > 0 ) {
            for (Integer in: dayOfWeek)
                repeatOn += in + "-";
        }
        Dialog dialog = new MyRepeatDialog(getContext(), repeatListner, repeatUnit, typeend, repeatOn,
                dayOfMonthOrWeek ? 1 : 0, dayOfWeekOrMonth, dayWeekInMonth, freqRepeat, nbreRepeat, unlimited ? 1 : 0,
                timeStart, timeEnd, reminderConf);
        dialog.show();
    }

    private String getNameRepeatUnit(String repeatUnitCode) {
        // Looks up a code case-insensitively in R.array.repeat_units_val and returns the label at
        // the same index of R.array.repeat_units, or an empty string when no code matches.
        String res = "";
        String[] nom = getResources().getStringArray(R.array.repeat_units);
        String[] val = getResources().getStringArray( R.array.repeat_units_val );
        for ( int i = 0; i< val.length ; i++ ){
            if ( val[i].equalsIgnoreCase(repeatUnitCode)){
                res = nom[i];
                break;
            }
        }
        return res;
    }

    private List<Category> catList ;
    /**
     * Reloads the categories and rebuilds both name lists with the "add new" entry last, then
     * selects the entry whose internal name equals nom.
     */
    public void updateValFromCategory(String nom) {
        ///Used to load
        DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
        CategoryDao bufDao = daoSession.getCategoryDao();
        QueryBuilder<Category> qb = bufDao.queryBuilder();
        qb.orderAsc(CategoryDao.Properties.Nomaffiche);
        catList = qb.list();

        if (catList != null) {
            catAffiche = new ArrayList<>();
            catVal = new ArrayList<>();
            for ( Category cat : catList) {
                catAffiche.add(cat.getNomaffiche());
                catVal.add(cat.getNom());
            }
        }

        catAffiche.add(getString(R.string.add_new));
        catVal.add(getString(R.string.add_new_val));

        // indexOf gives -1 when nom is not among the internal names.
        int index = catVal.indexOf(nom);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, catAffiche );
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbCategory.setAdapter(dataAdapter);
        cmbCategory.setSelection( index );
    }
    //This method is for spinner
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position maps to catVal. The trailing "add new" entry opens the category dialog and
        // moves the spinner back to 0, and any other position updates catcour.
        if (parent == cmbCategory ){
            if (catList.size() > 0) {
                categoryStr = catVal.get(position);
                //If we must add a new category
                if ( categoryStr.equalsIgnoreCase(getString(R.string.add_new_val))){
                    showDialogCategory();
                    parent.setSelection(0);
                }
                else if (position < catList.size())
                    catcour = catList.get(position);
            }
        } else if (parent == cmbFreq && !repeatUnitVal.get(position).equalsIgnoreCase(repeatUnit)){
            // Only a change of frequency reruns the end calculation: selecting the unit already
            // set (as the repeat dialog and a loaded statement do) keeps its repeat.
            String valReel = repeatUnitVal.get(position);
            repeatUnit = valReel;
            recalculEnding();
        }
    }

    /**
     * This method is used when we change the repeat option to recalculate the number of repeat and end date.
     */
    private void recalculEnding() {
        // For a repeating unit, a repeat dialog is built without being shown, with end type
        // "unli", frequency 1, a day-of-month setting of 1 and the current start, and its
        // saveState runs. For "no" the summary is cleared and hidden.
        if (!repeatUnit.equalsIgnoreCase("no") ){
            MyRepeatDialog repeat = new MyRepeatDialog(getContext()
                    , repeatListner
                    , repeatUnit
                    , "unli"
                    , repeatOn
                    , 1
                    , dayOfWeekOrMonth
                    , dayWeekInMonth
                    , 1
                    , nbreRepeat
                    , unlimited ? 1:0
                    , timeStart
                    , timeEnd
                    , reminderConf);
            repeat.saveState();
            if (isVertical)
                txtRepeatInfo.setVisibility(View.VISIBLE);
        } else {
            cmdMore.setVisibility(View.VISIBLE);
            txtRepeatInfo.setVisibility(View.GONE);
            txtRepeatInfo.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // categoryStr gets the display label at position 0 of whichever spinner reported, not an
        // entry of catVal.
        parent.setSelection(0);
        categoryStr = (String) parent.getItemAtPosition(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so that it receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key release closes the form and consumes the event; every other key
                // passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    closefragment();
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Called when we click on save icon. Builds the statement and starts the service that saves it
     * @param overWrite true to save even if the budget limit is exceeded
     */
    private void saveState(boolean overWrite) {
        String nomstr = txtNom.getText().toString();
        String montantStr = txtMontant.getText().toString();

        // An empty name or amount stops the save with a message, and nothing is sent to the
        // service.
        if (nomstr.length() == 0 || montantStr.length() == 0 ) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(getContext().getString(R.string.must_fill_out_field));
            alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return  ;}

        JSONObject jsonObject = new JSONObject();

        try {
            // The amount text is parsed with the display formatter. For a dollar currency,
            // "$12.50" gives 12.5, and when parsing fails montant keeps its previous value, which
            // starts at 0.
            montant = numFor.parse(montantStr).doubleValue();
        }catch ( Exception e){
            //NO CATCH ON PURPOSE
        }
        BbmStatement buf = new BbmStatement();
        try {
            //I deffie sometimes event with two o three time per day so we need the utility to get the correct timeStamp
            // no meatter if the hour is changed

            //Need to reset it because cal is used often on U
            String dayOfWeekStr = "";
            // Days are joined with "-", for example [2, 4] gives "2-4-", the format fillData
            // splits again.
            if (dayOfWeek != null && dayOfWeek.size() > 0 ) {
                for (Integer in: dayOfWeek)
                    dayOfWeekStr+=in+"-";
            }
            //Make sure we reset cal with the correct selected timstart
            cal.setTimeInMillis(timeStart);
            //IF WE SELECT DAY BEFORE TODAY WE STILL CALCULATE REPEAT IN THE PAYST
            if (MyBbmApplication.compareDate(timeStart,System.currentTimeMillis(), false)<1){
                // timeStart itself changes here, so a save that stops later keeps this shifted
                // start.
                timeStart = MyBbmApplication.getDateAtCurrentTime(timeStart);
                cal.setTimeInMillis(timeStart);
                cal.add(Calendar.MINUTE,5);//NEED TO DO THIS SO THIS EVENT IS LATER BEFORE LESS CALCULATION IN REPEAT IS DONE
                timeStart = cal.getTimeInMillis();
            }

            // An empty result makes get(0) below throw; the catch at the end logs it and the save
            // stops.
            repeatingTime = UIeventManager.generateRepeatOccurence(repeatUnit,freqRepeat, timeStart, unlimited, typeEndOccu,typeEndDate,nbreRepeat,timeEnd,dayOfWeekStr,dayOfWeekOrMonth,dayWeekInMonth) ;
            //VERIFY THAT OVERDU STATEMENT ARE NOT ALLOWED
            int test = MyBbmApplication.compareDate(repeatingTime.get(0),System.currentTimeMillis(), true);
            // When overdue statements are not allowed and the first occurrence compares below now,
            // the save stops with a message.
            if (!MyBbmApplication.isOverdueAllowed(getContext()) && test <0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(getContext().getString(R.string.not_overdue_date_allowed));
                alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return;
            }

            // An amount below the category's minimum stops the save with a message.
            if (montant < catcour.getMinamount()){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setMessage(getContext().getString(R.string.montant_must_over_min));
                alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return;
            }


            // The budget check runs only for expenses, only when blocking is on, and only when the
            // user has not chosen to force the insert.
            if (! overWrite && getString(R.string.sens_debit).equalsIgnoreCase(sens)  && MyBbmApplication.isBlockOverBudgetActivated(getContext()) ){
                MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());

                long bufOccu = repeatingTime.get(0);
                int tail = repeatingTime.size();
                int nbreDuMois = 0;
                long bufFin = 0;
                long lastDayMonth = MyBbmApplication.getLastDayMonth(repeatingTime.get(0));
                // The loop counts each occurrence for which compareDate(lastDayMonth, l, true) is
                // 0 or more. For example, 4 such occurrences at 25.0 test 100.0 against the
                // budget.
                for (Long l : repeatingTime) {
                    if (MyBbmApplication.compareDate(lastDayMonth,l, true) >= 0)
                        nbreDuMois++;
                }
                double montantTest = montant * nbreDuMois;
                bufFin = repeatingTime.get(tail - 1);
                bufOccu = repeatingTime.get(0);
                // The period checked runs from the first to the last day of the month of the first
                // occurrence.
                long debutP = MyBbmApplication.getFirstDayMonth(bufOccu);
                long fin = MyBbmApplication.getLastDayMonth(bufOccu);
                long finP = fin;

                // The user can force the insert, which reruns saveState(true) and skips this
                // check, or open the budget setup; either way this call saves nothing.
                if (db.isGoingOverBudget( catcour, debutP, finP, montantTest)){
                    //Ask if the user want to continue or cancel the operation
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    // Setting Dialog Title
                    alertDialog.setTitle(getString(R.string.over_limit));
                    // Setting Dialog Message
                    alertDialog.setMessage( getString(R.string.over_limit_msg));
                    // Setting Icon to Dialog
                    alertDialog.setIcon(R.drawable.my_cancel_col);
                    // Setting Positive "Force insert" Button
                    alertDialog.setPositiveButton(getString(R.string.action_btn_force_insert),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveState(true);
                                }
                            });
                    // Setting Negative "Go to config" Button
                    alertDialog.setNegativeButton(getString(R.string.go_to_config),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    gotoSetBudget();

                                }
                            });
                    // Showing Alert Message
                    alertDialog.show();
                    return;
                }

            }
            // An edit keeps the id of the statement being edited.
            if (currentBbm != null)
                buf.setId(currentBbm.getId());
            buf.setNom(nomstr);
            buf.setNomsystem(nomstr);
            // The system name equals the typed name unless the edited statement's system name
            // contains "sys_event_", in which case that name is kept.
            if (currentBbm != null && currentBbm.getNomsystem() != null && currentBbm.getNomsystem().contains("sys_event_") )
                buf.setNomsystem(currentBbm.getNomsystem());

            // Auto-pay and the note exist only in the vertical layout. The horizontal row keeps
            // those of the statement it edits.
            boolean isAutoPay = !isVertical && currentBbm != null && currentBbm.getIsautomaticpay();
            if (isVertical && swtAutoPay.isChecked())
                isAutoPay = true;

            String descrip = !isVertical && currentBbm != null ? currentBbm.getDescrip() : "";
            if (isVertical)
                descrip = txtNote.getText().toString();
            buf.setDescrip(descrip);
            // catcour must be non-null here, since both its id and the entity are copied.
            buf.setIdcat(catcour.getId());
            buf.setCategory(catcour);
            buf.setType( categoryStr );
            buf.setSens( sens );//for Sens
            buf.setNbrerepeat(nbreRepeat);
            // The statement is recurring for any unit except "no".
            buf.setRecurring(!"no".equalsIgnoreCase(repeatUnit) );
            buf.setIsautomaticpay(isAutoPay);

            buf.setQnte(qnte);
            buf.setPu(pu);
            buf.setMontant(montant);
            buf.setUrl(url);
            buf.setDatestart(dateStart);
            buf.setTimestart(timeStart);
            buf.setDateend(timeEnd);
            buf.setTimeend(timeEnd);
            buf.setTypeend(typeend);
            buf.setUnlimited(unlimited);
            buf.setCurrentstate(currentState);
            buf.setRepeatfreq(freqRepeat);
            buf.setRepeatunit(repeatUnit);
            buf.setReminderconf(reminderConf);
            buf.setDaysofweek(dayOfWeekStr);// A CAUSE DE repeatOn
            buf.setDayofweekormonth( dayOfWeekOrMonth );//A CAUSE DE repeatmonthday
            buf.setDayweekinmonth(dayWeekInMonth);// A CAUSE DE repeatmonthday
            // dateend and timeend end up as the last occurrence and replace the timeEnd set above.
            // For example, occurrences on 5 January, 5 February and 5 March give 5 March.
            buf.setDateend(repeatingTime.get(repeatingTime.size()-1) );
            buf.setTimeend(buf.getDateend());

            jsonObject = MyJsonParser.BbmStatementToJson(buf);
            // reminderConf is split on "#", so "a#b" gives ["a", "b"] and an empty string gives an
            // empty array.
            StringTokenizer tok = new StringTokenizer(reminderConf, "#");
            ArrayList<String> reminderList =  new ArrayList<String>();
            if (tok != null  && tok.hasMoreElements()){
                while (tok.hasMoreTokens()) {
                    reminderList.add(tok.nextToken());
                }
            }
            JSONArray jsArrayReminder = new JSONArray (reminderList); // convert java object to JSONArray
            // listNotif carries every occurrence time in milliseconds next to the statement
            // fields.
            JSONArray jsAray = new JSONArray (repeatingTime); // convert java object to JSONArray
            jsonObject.putOpt("listNotif", jsAray);
            jsonObject.putOpt("listReminder", jsArrayReminder);

        } catch (Exception e) {
            // Any failure while building the statement is only logged, and the save is dropped
            // without a message.
            Log.e("AddStatementFragment", "SaveState ERROR avec repeatingTIme->"+e.getMessage());
            return ;
        }


        Intent service = new Intent(getActivity(), MyAlarmService.class);


        service.putExtra("name", nomstr);
        // The readable start comes from cal, which was last set to timeStart above, joined with
        // the literal " at ".
        service.putExtra("dateStart",  datFor.format(cal.getTime())+ " at "+hourFor.format(cal.getTime()));
        service.setAction("CREATE");
        service.putExtra("notificationId", "reboot");


        // The notification window runs from one hour before the start to 24 hours after it.
        service.putExtra("timeStartNotif", timeStart - MyAlarmService.AN_HOUR_TIME);
        service.putExtra("timeEndNotif", timeStart + 24*MyAlarmService.AN_HOUR_TIME);

        // A new notification starts as running, with no done, cancelled or missed count.
        service.putExtra("runningNotif", 1);
        service.putExtra("doneNotif", 0);
        service.putExtra("canceledNotif", 0);
        service.putExtra("missedNotif", 0);

        service.putExtra("theContent", jsonObject.toString());
        // A new statement sends My_CALLER_ID, and an edit sends the update event. An edit from the
        // horizontal row asks for a refill instead of a close when the progress dialog is
        // cancelled.
        if ( currentBbm == null  ) {
            service.putExtra("callerEvent", My_CALLER_ID);
            showProgresBarAndStartService(service, false);
        }
        else {//=>Edit
            service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_UPDATE);
            showProgresBarAndStartService(service, !isVertical);
        }
    }

    /**
     * Used to open the budget setup dialog
     */
    private void gotoSetBudget() {
        // The host must be an Accueil2Activity; its open dialogs are closed before the budget
        // setup for catcour opens at the current time.
        Accueil2Activity acc = (Accueil2Activity) getActivity();
        acc.closeAllOpenedDialog();
        BudgetSetup bud = new BudgetSetup(getContext(), budgetListener, catcour , System.currentTimeMillis(), true);
        bud.show();
    }

    /**
     * The amount set in the budget dialog is not used by this form.
     */
    private BudgetSetup.OnBudgetSet budgetListener = new BudgetSetup.OnBudgetSet() {
        @Override
        public void amountSet(double amount) {

        }
    };

    private MyQuickAddListener mListener;

    /**
     * This is use to show progress bar and launch service for reqeste noteif
     * @param service
     * @param reloadData false wether swhit to anotehr operation
     */
    public void showProgresBarAndStartService (Intent service, final boolean reloadData){
        // Shows a cancellable spinner and starts the service with this class name as
        // "filterClass". Cancelling only closes the dialog and either refills the form from
        // currentBbm or closes it, and the started service is not stopped by this code.
        if (service != null) {
            try {

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel_button),
                        new Dialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                if (reloadData)
                                    fillData(currentBbm);
                                else
                                    closefragment();
                            }
                        });
                progressDialog.setMessage(getString(R.string.work_in_process));
                progressDialog.show();
                service.putExtra("filterClass", getClass().getName());
                getActivity().startService(service);
            } catch (Exception ex) {
                // An exception before startService leaves the service unstarted and is only
                // logged.
                Log.e("AddStatement",  "ShowProgressBar error************************>" + ex.getMessage());
            }
        }//service != null
    }

    private void closefragment() {
        long datCour = System.currentTimeMillis();
        long debutP = MyBbmApplication.getFirstDayMonth(datCour);
        long fin = MyBbmApplication.getLastDayMonth( datCour );
        long finP = fin;

        // The vertical form, and a row once deleted, navigate to the income or expense list
        // according to sens. Otherwise the horizontal row reports its category and amount to the host.
        if (isVertical || deleted) {
            if (sens.equalsIgnoreCase(getString(R.string.sens_credit))) {
                mListener.callNavigationFromFragment(R.id.nav_draw_income);
            } else {
                mListener.callNavigationFromFragment(R.id.nav_draw_expense);
            }
        } else
            mListener.dataUpdated(catcour.getId(), montant);

    }

    /**
     * Implemented by the host activity to receive the horizontal row's result or a navigation
     * request.
     */
    public interface MyQuickAddListener {
        /**
         * Receives the saved category's id and the amount parsed at save.
         */
        void dataUpdated(long categoryId, double newUpdateTotal);

        /**
         * Called from Fragment to the activity for navigation
         */
        void callNavigationFromFragment(int whereToCanGo);
    }


    /**
     * Clickable repeat summary; a click opens the repeat dialog as cmdMore does.
     */
    private TextView txtRepeatInfo ;

    /////////Variable necessary for repeat Dialog
    private String repeatOn ;

    private void fillData(BbmStatement buf){
        // Copies the stored repeat, name, amount and date into the fields and widgets; a null
        // statement leaves everything unchanged.
        if (buf != null){
            repeatUnit = buf.getRepeatunit();
            freqRepeat = buf.getRepeatfreq();
            timeStart = buf.getTimestart();
            timeEnd = buf.getTimeend();
            reminderConf = buf.getReminderconf();
            txtNom.setText(buf.getNom());
            timeStart = MyBbmApplication.getDateAtCurrentTime(timeStart);

            // Month and year bounds come from datCour, not from the statement's own start.
            long debutMois = MyBbmApplication.getFirstDayMonth(datCour);
            long finMois = MyBbmApplication.getLastDayMonth(datCour);
            long debutAn = MyBbmApplication.getFirstDayYear(datCour);
            long finAn = MyBbmApplication.getLastDayYear(datCour);

            // Totals for this statement and sens over the month and the year of datCour.
            montMonth = dBrequest.getSommePeriode(null, buf, debutMois, finMois, "", sens, null, null, false,false);
            montYear = dBrequest.getSommePeriode(null, buf, debutAn, finAn, "", sens, null, null, false,false);

            txtMois.setText(numFor.format(montMonth));
            txtAn.setText(numFor.format(montYear));

            // Note and auto-pay have widgets only in the vertical layout.
            if (isVertical ){
                txtNote.setText(buf.getDescrip());
                swtAutoPay.setChecked(buf.getIsautomaticpay());
            }


            txtMontant.setText(numFor.format(buf.getMontant()));

            nbreRepeat = buf.getNbrerepeat();
            sens = buf.getSens();
            unlimited = buf.getUnlimited();
            typeend = buf.getTypeend();
            int inCat = 0;
            if ( catList != null) {
                int j = 0;
                for ( Category cat : catList){
                    // The category is matched against currentBbm's idcat; when none matches, index
                    // 0 is used.
                    if ( cat.getId() != null && cat.getId().equals(currentBbm.getIdcat())){
                        inCat = j;
                    }
                    j++;
                }
                catcour = catList.get(inCat);
                cmbCategory.setSelection (inCat) ;

            }

            // The loop keeps the last index whose code matches the stored unit, and stays at 0
            // when none does.
            cmbFreq.setSelection (0) ;
            int i = 0;
            for ( i = 0; i < repeatUnitVal.size(); i++ ){
                if (  repeatUnitVal.get(i).equalsIgnoreCase(repeatUnit))
                    cmbFreq.setSelection(i);
            }

            // The stored "-"-joined days are split back, so "2-4-" gives [2, 4].
            if (buf.getDaysofweek()!= null) {
                dayOfWeek = new ArrayList<Integer>();
                StringTokenizer tok = new StringTokenizer(buf.getDaysofweek(),"-");
                while (tok.hasMoreTokens()){
                    dayOfWeek.add(Integer.parseInt(tok.nextToken()));
                }
            }
            dayOfWeekOrMonth = buf.getDayofweekormonth();
            dayOfMonthOrWeek = buf.getDayofweekormonth() == 1 ;
            dayWeekInMonth = buf.getDayweekinmonth();
            // Any exception while showing the start date leaves the date fields as they were.
            try {
                cal.setTimeInMillis(buf.getDatestart());
                txtDateStart.setText(datFor.format(cal.getTime()));
                txtDateStartVal.setText(cal.getTimeInMillis()+"");

            } catch (Exception e){
                //Nothing to do on purpose
            }



        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            v.getId();
        }
    }

    /** Listener to know when the date changed */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // Only the date part of cal changes and its time of day is kept; the month is zero-based,
        // so 0 is January. timeStart is not updated here.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            cal.set(selectedYear, selectedMonth,selectedDay);

            txtDateStartVal.setText(cal.getTimeInMillis() + "");
            txtDateStart.setText(datFor.format(cal.getTime()));
        }
    };
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the view with id R.id.txtDateStart opens the date picker, and every key returns
        // true, which consumes it.
        switch (v.getId()) {


            case R.id.txtDateStart:
                popUpDateDialog();
                break;
            default:
                break;
        }

        return true;
     }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, choosing the dialog by view id, and returns false for every
        // other action.
        boolean retour = true;
        /*Determine cordonates*/
        int x = (int)event.getX();
        int y = (int)event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {

                case R.id.txtMontant:
                    showDialogCalco();
                    break;

                case R.id.txtDateStart:
                    popUpDateDialog();
                    break;

                case R.id.txtNom:
                    popUpCustomSaisie();
                    break;

                default:
                    break;
            }


        } else {
            retour = false;
        }
        return retour;
    }

    private void popUpCustomSaisie() {
        // The name dialog opens with the current name, and inputListner writes the result back.
        Dialog dialog = new EasyCustomInputText(getActivity(), txtNom.getText().toString() ,inputListner ,EasyCustomInputText.INPUT_TYPE_TEXT);
        dialog.show();
    }

    private void popUpDateDialog() {
        // cal is reset to now, so the picker opens on today and not on the current start;
        // datePickedListener then takes the time of day from timeStart.
        cal = Calendar.getInstance();

        Dialog d = new DatePickerPro(getActivity(), datePickedListener, cal.getTimeInMillis(),MyBbmApplication.isOverdueAllowed(getContext()) );
        d.show();
    }

    /**
     * Month and year totals computed in fillData.
     */
    double montMonth = 0;
    double montYear = 0;

    private void setNotifAndReminders() {
        // The summary is rebuilt only for a repeat with more than one occurrence, an unlimited
        // repeat or an end time above 100000; infinity just mirrors unlimited.
        if (nbreRepeat > 1 || unlimited || timeEnd > 100000){
            boolean infinity = true;
            if ( ! unlimited )
                infinity = false;

            updateValFromRepeatDiaog( repeatUnit ,  typeend ,dayOfWeek ,dayOfMonthOrWeek,  dayOfWeekOrMonth,  dayWeekInMonth,  freqRepeat,  nbreRepeat, infinity ?1:0  , timeStart ,  timeEnd , reminderConf);
        }

    }


    private void updateOnFreqSelected() {
        System.out.println("BbmStatementDetailActivity saveState pos 0");
        // Resets the repeat to unlimited, once per unit, starting and ending at timeStart, then
        // applies it through updateValFromRepeatDiaog with end code "unli" and no reminders.
        unlimited = true;
        dayWeekInMonth = 0;
        cal.setTimeInMillis(timeStart);
        cal.get(Calendar.HOUR_OF_DAY);
        cal.get(Calendar.MINUTE);
        nbreRepeat = 0;
        freqRepeat = 1;
        timeEnd = timeStart;
        repeatingTime = new ArrayList<Long>();
        dayOfWeek = new ArrayList<Integer>();
        dayOfWeekOrMonth = 0;
        // A weekly repeat takes the start's day of week, for example a Wednesday start gives
        // [Calendar.WEDNESDAY]; a monthly repeat sets the day-of-month mode.
        if ( repeatUnit.equalsIgnoreCase("wk") ) {
            dayOfWeekOrMonth = Calendar.DAY_OF_WEEK;
            dayWeekInMonth = Calendar.DAY_OF_WEEK;
            cal.setTimeInMillis(timeStart);
            dayOfWeek.add(cal.get( Calendar.DAY_OF_WEEK ));
        } else if (repeatUnit.equalsIgnoreCase("mt") ){
                dayOfMonthOrWeek = true;
                dayOfWeekOrMonth = Calendar.DAY_OF_MONTH;
        }
        updateValFromRepeatDiaog( repeatUnit ,  "unli" ,dayOfWeek ,dayOfMonthOrWeek,  dayOfWeekOrMonth,  dayWeekInMonth,  freqRepeat,  nbreRepeat, 1  , timeStart ,  timeEnd , "");
    }
}
