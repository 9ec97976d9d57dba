/*
 * Lets the user create or edit one debit or credit statement: an amount, a category, a start date
 * and time, an optional repeat rule and up to three reminders. onCreate loads the categories and,
 * when the id argument parses, the statement to edit. onCreateView binds the form, fills it from
 * that statement and registers a receiver for the alarm service action. The repeat dialog,
 * reminder dialog, category dialog, calculator and pickers report back through listener fields and
 * the public updateValFrom methods, which write into the shared fields and the reminder list.
 * saveState validates the form, expands the repeat rule into occurrence times, checks overdue,
 * minimum-amount and budget limits, then packs the statement as JSON into an intent for
 * MyAlarmService. A matching broadcast, the cancel button or the back key all end in
 * closefragment, which opens the listing for the current month.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddStatementFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddStatementFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddStatementFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener,RadioGroup.OnCheckedChangeListener,View.OnFocusChangeListener,View.OnKeyListener,View.OnTouchListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "sens";
    /**
     * Keys under which newInstance and onSaveInstanceState store the start time string and the
     * statement id; ARG_PARAM1 above holds the direction.
     */
    private static final String ARG_PARAM2 = "dateStartParam";
    private static final String ARG_ID = "idStat";

    public static final int My_CALLER_ID = 1;

    /**
     * txtDateStart_val and txtTimeStart_val hold epoch milliseconds as text. onCreateView,
     * fillData and the pickers write them, and saveState parses them back. The visible
     * txtDateStart and txtTimeStart show the same instants formatted.
     */
    private EditText txtNom,txtNote,txtMontant,txtDateStart_val,txtTimeStart_val;

    private TextView txtTimeStart,txtDateStart,txtRepeatInfo;

    private ImageView  cmdCancel,cmdConfirm;

    private Switch switch_autoPay ;

    private RadioGroup grpRepeatEvent;

    private RadioButton rdbRepeatNo,rdbRepeatYes;

    private Spinner cmbCategory ;

    /**
     * One calendar shared by onCreateView, fillData, the pickers and saveState. Each sets it to an
     * absolute time before reading it, so its earlier content does not matter. popUpDateDialog and
     * popUpTimer replace it with a fresh instance.
     */
    private Calendar cal;

    private int hour,min;

    /**
     * Statement being edited, loaded in onCreate from idStat. When it is null, saveState builds a
     * new statement and sends CALLER_EVENT_NEW instead of CALLER_EVENT_UPDATE.
     */
    private BbmStatement currentBbm = null;

    private String sens = "";

    SimpleDateFormat datFor,hourFor;

    private ProgressDialog progressDialog;

    /**
     * True when reminderList is non-empty after the last reminder result; it is saved and restored
     * with the instance state.
     */
    private boolean reminderSet = false;

    /**
     * qnte and pu are not bound to any view in this fragment. saveState copies their current
     * values into the statement, and they survive recreation through the saved state.
     */
    private int qnte = 0;

    private double pu = 0,montant = 0;

    private String url = "test";

    /**
     * Epoch milliseconds. dateStart carries the chosen day, and timeStart the chosen day and clock
     * time once saveState or a picker combines them. timeEnd is the end of the repeat rule as
     * returned by the repeat dialog.
     */
    private long dateStart = 0,timeStart = 0,timeEnd = 0;

    /**
     * Repeat details returned by the repeat dialog and passed back to it and to
     * UIeventManager.generateRepeatOccurence. fillData sets dayOfMonthOrWeek true exactly when the
     * stored dayofweekormonth value is 1.
     */
    int dayOfWeekOrMonth;

    int dayWeekInMonth;

    boolean dayOfMonthOrWeek = false;

    private String dateStartParam;

    /**
     * Day values joined with underscores by showDialog, e.g. [2, 4] becomes "2_4_"; this is the
     * days preset the repeat dialog receives.
     */
    private String repeatOn;

    /**
     * Repeat unit code, matched case-insensitively against the repeat_units_val resource array by
     * getNameRepeatUnit. A null unit from the repeat dialog clears the repeat summary instead of
     * being stored.
     */
    private String repeatUnit = "";

    /**
     * Internal name (the catVal entry) of the category last picked in the spinner; saveState
     * stores it as the statement type.
     */
    private String categoryStr = "";

    /**
     * End mode of the repeat rule. It is compared case-insensitively with the type_end_occu
     * string, meaning end after nbreRepeat occurrences, and with "date" when occurrences are
     * generated. onCreate defaults it to the occurrence mode.
     */
    String typeend = "";

    /**
     * freqRepeat is the interval in repeat units and nbreRepeat the occurrence count. A count
     * above 1 is one of the conditions that makes setNotifAndReminders show the repeat summary.
     */
    int freqRepeat = 0,nbreRepeat;

    /**
     * When true, the summary shows the unlimited text instead of an end, and the flag goes to the
     * occurrence generator and to the statement.
     */
    boolean unlimited = false;

    /**
     * Set to the running-state string when arguments exist, and stored on the statement by
     * saveState.
     */
    String currentState = "";



    /**
     * Selected category, used for the minimum amount, the budget check and the category id on
     * save. onCreate leaves it at the last category of the ordered list; onItemSelected and state
     * restore replace it.
     */
    private Category catcour;

    /**
     * Parallel to catVal: index i holds the display name of catList element i. Both lists end with
     * one extra add-new entry, so each has catList.size() + 1 elements.
     */
    private ArrayList<String> catAffiche;

    private ArrayList<String> catVal;

    /**
     * Filled from the repeat_units_val_exclude resource in onCreateView.
     */
    private ArrayList<String>valExclude;

    /**
     * Days chosen in the repeat dialog. saveState joins them with '-' for the statement, and
     * onSaveInstanceState joins them with '#'.
     */
    ArrayList<Integer> dayOfWeek;

    /**
     * Occurrence start times computed by saveState. Element 0 is the first occurrence, and the
     * last element becomes the statement end.
     */
    ArrayList<Long> repeatingTime;

    private List<Category> catList;


    /**
     * Reminders as "unit-count" strings: unit is a java.util.Calendar field constant and count the
     * number of those units before timeStart. For example, "10-2" (Calendar.HOUR is 10) means two
     * hours before the start. The view shows at most three.
     */
    private ArrayList<String>reminderList;

    /**
     * Currency format in the app's local currency. It is used both to show amounts and to parse
     * the amount field back in saveState, so text written by updateValFromCalco or fillData parses
     * again.
     */
    NumberFormat numFor;



    /**
     * Three fixed reminder slots. updateViewReminderPart fills slot i from reminderList element i,
     * and each slot's button calls deleteReminder with its index.
     */
    RelativeLayout lytRmder1,lytRmder2,lytRmder3;

    TextView txtRmderType1,txtRmderVal1,txtRmderAff1;
    TextView txtRmderType2,txtRmderVal2,txtRmderAff2;
    TextView txtRmderType3,txtRmderVal3,txtRmderAff3;
    TextView txtAddNewReminder;
    ImageButton cmdRmder1,cmdRmder2,cmdRmder3;




    /**
     * Id of the statement to edit, as a string. onCreate parses it with Long.valueOf; any failure,
     * such as a null or empty id, leaves currentBbm null.
     */
    private String idStat;


    /**
     * Host activity, set in onAttach. closefragment calls launchFragment on it, so closing only
     * works while the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    public AddStatementFragment() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sens direction of the statement (debit or credit).
     * @param dateStartParam start time in milliseconds, as a string.
     * @param idStat id of the statement to edit.
     * @return A new instance of fragment AddStatementFragment.
     */
    public static AddStatementFragment newInstance(boolean justToRepair,String sens,String dateStartParam,String idStat) {
        // The boolean is not stored. The three strings go into the arguments under the ARG_ keys,
        // where onCreate reads them back, also when the fragment is recreated.
        AddStatementFragment fragment = new AddStatementFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, sens);
        args.putString(ARG_PARAM2, dateStartParam);
        args.putString(ARG_ID,idStat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults sens to debit and typeend to occurrence mode, then takes sens, start time and id
     * from the arguments and marks the state running; saved state, if any, overrides those values.
     * It loads the categories ordered by display name into catList, catAffiche and catVal, appends
     * the add-new entry to both string lists, and loads the statement to edit. setRetainInstance
     * keeps this fragment object, and so its fields, across configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sens = getString(R.string.sens_debit);
        typeend = getString(R.string.type_end_occu);
        if (getArguments() != null) {
            sens = getArguments().getString(ARG_PARAM1);
            dateStartParam = getArguments().getString(ARG_PARAM2);
            idStat =getArguments().getString(ARG_ID);

            currentState = getString(R.string.current_state_running);
        }

        if(savedInstanceState!=null) {
            restaureMySavedInstance(savedInstanceState);
        }

        numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        DaoSession daoSession = ((MyBbmApplication)getActivity().getApplicationContext()).getDaoSession();
        CategoryDao bufDao = daoSession.getCategoryDao();
        BbmStatementDao bbmDao = daoSession.getBbmStatementDao();

        QueryBuilder<Category> qb = bufDao.queryBuilder();
        qb.orderAsc(CategoryDao.Properties.Nomaffiche);
        catList = qb.list();
        if(catList!=null) {
            catAffiche = new ArrayList<>();
            catVal = new ArrayList<>();
            for(Category cat:catList){
                catAffiche.add(cat.getNomaffiche());
                catVal.add(cat.getNom());
                catcour = cat;
            }
        }
        // The add-new entry comes after every real category, so onItemSelected can recognise it by
        // its value, and its position equals catList.size().
        catAffiche.add(getString(R.string.add_new));
        catVal.add(getString(R.string.add_new_val));


        // Long.valueOf throws for a null or non-numeric id; the catch turns that into an empty
        // new-statement form.
        try {
            currentBbm = bbmDao.load(Long.valueOf(idStat));
        }catch(Exception e){
            currentBbm = null;
        }
        setRetainInstance(true);
    }

    /**
     * Reads back every key written by onSaveInstanceState. Lists arrive as '#'-terminated text, so
     * "3#5#" yields 3 and 5; a missing list key leaves the current list untouched. dateStartParam
     * is rebuilt from the saved timeStart, so a later onCreateView starts from the saved time
     * rather than the original argument.
     */
    private void restaureMySavedInstance(Bundle savedInstance){
        if(savedInstance!=null){
            sens = savedInstance.getString(ARG_PARAM1);
            dateStartParam = savedInstance.getString(ARG_PARAM2);
            idStat =savedInstance.getString(ARG_ID);
            this.reminderSet = savedInstance.getBoolean("reminderSet");
            this.qnte = savedInstance.getInt("qnte");
            this.pu = savedInstance.getDouble("pu");
            this.montant = savedInstance.getDouble("montant");
            this.dateStart = savedInstance.getLong("dateStart");
            this.timeStart = savedInstance.getLong("timeStart");
            this.timeEnd = savedInstance.getLong("timeEnd");
            this.dateStartParam = "" + timeStart;
            this.dayOfWeekOrMonth = savedInstance.getInt("dayOfWeekOrMonth");
            this.dayWeekInMonth = savedInstance.getInt("dayWeekInMonth");
            this.dayOfMonthOrWeek = savedInstance.getBoolean("dayOfMonthOrWeek");
            this.hour = savedInstance.getInt("hour");
            this.min = savedInstance.getInt("min");
            this.repeatOn = savedInstance.getString("repeatOn");
            this.repeatUnit = savedInstance.getString("repeatUnit");
            this.categoryStr = savedInstance.getString("categoryStr");
            this.cal = new GregorianCalendar();
            cal.setTimeInMillis(savedInstance.getLong("cal"));
            this.freqRepeat = savedInstance.getInt("freqRepeat");
            this.nbreRepeat = savedInstance.getInt("nbreRepeat");
            this.unlimited = savedInstance.getBoolean("unlimited");
            this.typeend = savedInstance.getString("typeend");
            this.currentState = savedInstance.getString("currentState");
            if(savedInstance.getString("dayOfWeek")!=null) {
                this.dayOfWeek = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(savedInstance.getString("dayOfWeek"), "#");
                while (tok.hasMoreTokens()) {
                    dayOfWeek.add(Integer.parseInt(tok.nextToken()));
                }
            }
            if(savedInstance.getString("reminderList")!=null) {
                this.reminderList = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(savedInstance.getString("reminderList"), "#");
                while (tok.hasMoreTokens()) {
                    reminderList.add(tok.nextToken());
                }
            }

            if(savedInstance.getString("repeatingTime")!=null) {
                this.repeatingTime = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(savedInstance.getString("repeatingTime"), "#");
                while (tok.hasMoreTokens()) {
                    repeatingTime.add(Long.parseLong(tok.nextToken()));
                }
            }

            // getLong returns 0 for a missing key, so the category is reloaded only when an id was
            // saved.
            if(savedInstance.getLong("catcour")>0) {
                DaoSession daoSession = ((MyBbmApplication)getActivity().getApplicationContext()).getDaoSession();
                CategoryDao bufDao = daoSession.getCategoryDao();
                this.catcour = bufDao.load(savedInstance.getLong("catcour"));
            }
        }
    }

    /**
     * Inflates and wires the form. timeStart comes from dateStartParam, or the current time if
     * that does not parse, and dateStart starts equal to it. The date fields show that day, while
     * the time fields show the current clock time on that day. The reminder slots are bound before
     * setNotifAndReminders and fillData run, and the confirm button is wired only after fillData
     * has filled the form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_statement5, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));
        timeStart = (new Date()).getTime();
        try {
            timeStart = Long.parseLong(dateStartParam);
        }catch(Exception e){

        }
        dateStart = timeStart;

        System.out.println("AddStatementFragment onCreate");
        txtNom = (EditText)rootView.findViewById(R.id.txtNom);
        txtNote = (EditText)rootView.findViewById(R.id.txtNote);
        txtRepeatInfo = (TextView)rootView.findViewById(R.id.bbm_stat_edit_txtInfoRepeat);


        switch_autoPay = (Switch)rootView.findViewById(R.id.swt_isautopay);
        txtMontant = (EditText)rootView.findViewById(R.id.txtMontant);

        txtDateStart = (TextView)rootView.findViewById(R.id.txtDateStart);

        txtTimeStart = (TextView)rootView.findViewById(R.id.txtTimeStart);

        txtDateStart_val = (EditText)rootView.findViewById(R.id.txtDateStart_val);

        txtTimeStart_val = (EditText)rootView.findViewById(R.id.txtTimeStart_val);

        cmdConfirm = (ImageView)rootView.findViewById(R.id.btn_valide);

        cmdCancel = (ImageView)rootView.findViewById(R.id.btn_cancel);


        cmbCategory = (Spinner)rootView.findViewById(R.id.cmbCat);
        //adapterpour la category
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, catAffiche);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbCategory.setAdapter(dataAdapter);

        grpRepeatEvent = (RadioGroup)rootView.findViewById(R.id.grp_repeat_event);
        grpRepeatEvent.setOnCheckedChangeListener(this);

        rdbRepeatYes = (RadioButton) rootView.findViewById(R.id.rdb_repeat_yes);

        rdbRepeatNo = (RadioButton) rootView.findViewById(R.id.rdb_repeat_no);
        // New forms start with no repeat and the summary hidden; fillData switches to yes for a
        // stored recurring statement.
        rdbRepeatNo.setChecked(true);

        /*
        mettre les val qu'il faut exclure de l'utilisations du repeat_units
         */
        String[]exclude = getResources().getStringArray(R.array.repeat_units_val_exclude);
        valExclude = new ArrayList<>();
        Collections.addAll(valExclude,exclude);


        if(rdbRepeatNo.isChecked()) txtRepeatInfo.setVisibility(View.GONE);

        cal= Calendar.getInstance();
        cal.setTimeInMillis(timeStart);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min = cal.get(Calendar.MINUTE);

        cmdCancel.setOnClickListener(this);
        rdbRepeatYes.setOnClickListener(this);
        rdbRepeatNo.setOnClickListener(this);
        cmbCategory.setOnItemSelectedListener(this);
        txtRepeatInfo.setOnClickListener(this);
        txtDateStart.setOnTouchListener(this);
        txtTimeStart.setOnTouchListener(this);
        txtMontant.setOnTouchListener(this);

        datFor = new SimpleDateFormat(getString(R.string.date_pattern));
        hourFor = new SimpleDateFormat(getString(R.string.hour_pattern));

        //deuxieme facon d'obtenir la bonne date de depart
        txtDateStart_val.setText("" + cal.getTimeInMillis());
        txtDateStart.setText(datFor.format(cal.getTime()));
        //mis a jour du textView de l'heure
        GregorianCalendar cal2 = new GregorianCalendar();
        cal2.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
        txtTimeStart.setText(hourFor.format(cal.getTime()));
        txtTimeStart_val.setText(""+cal.getTimeInMillis());



        // Created here before fillData appends stored reminders to it. A saved reminder list
        // restored later in onActivityCreated replaces it.
        reminderList = new ArrayList<>();
        lytRmder1 = (RelativeLayout)rootView.findViewById(R.id.bbm_stat_lyt_reminder_01);
        txtRmderType1 = (TextView)rootView.findViewById(R.id.txt_reminder_011);
        txtRmderVal1 = (TextView)rootView.findViewById(R.id.txt_reminder_012);
        txtRmderAff1 = (TextView)rootView.findViewById(R.id.txt_reminder_013);
        cmdRmder1 = (ImageButton)rootView.findViewById(R.id.cmd_reminder_011);
        cmdRmder1.setOnClickListener(this);
        lytRmder2 = (RelativeLayout)rootView.findViewById(R.id.bbm_stat_lyt_reminder_02);
        txtRmderType2 = (TextView)rootView.findViewById(R.id.txt_reminder_021);
        txtRmderVal2 = (TextView)rootView.findViewById(R.id.txt_reminder_022);
        txtRmderAff2 = (TextView)rootView.findViewById(R.id.txt_reminder_023);
        cmdRmder2 = (ImageButton)rootView.findViewById(R.id.cmd_reminder_021);
        cmdRmder2.setOnClickListener(this);
        lytRmder3 = (RelativeLayout)rootView.findViewById(R.id.bbm_stat_lyt_reminder_03);
        txtRmderType3 = (TextView)rootView.findViewById(R.id.txt_reminder_031);
        txtRmderVal3 = (TextView)rootView.findViewById(R.id.txt_reminder_032);
        txtRmderAff3 = (TextView)rootView.findViewById(R.id.txt_reminder_033);
        cmdRmder3 = (ImageButton)rootView.findViewById(R.id.cmd_reminder_031);
        cmdRmder3.setOnClickListener(this);
        txtAddNewReminder = (TextView)rootView.findViewById(R.id.txt_add_new_reminder);
        txtAddNewReminder.setOnClickListener(this);

        setNotifAndReminders();
        fillData(currentBbm);
        cmdConfirm.setOnClickListener(this);

        // The filter pairs the alarm service action with this class name as category, the same
        // name showProgresBarAndStartService sends as the filterClass extra. On a match the
        // receiver shows the completion toast, dismisses the progress dialog and leaves the form.
        // This registration pairs with unregisterReceiver in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welvenia.bbm.alarm.myalarmservice");
        filter.addCategory(getClass().getName());

        updateUIReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(getContext(),getString(R.string.op_completed),Toast.LENGTH_LONG).show();
                if(progressDialog!=null)progressDialog.cancel();
                closefragment();
            }
        };
        getActivity().registerReceiver(updateUIReciver, filter);
        return rootView;
    }

    /**
     * Runs after onCreateView, so values restored here overwrite what onCreateView and fillData
     * set, and the repeat summary and reminder slots are redrawn from them. With a null bundle
     * only the redraw happens.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restaureMySavedInstance(savedInstanceState);
        setNotifAndReminders();
    }

    /**
     * Writes every form field under fixed keys for restaureMySavedInstance. Each list is joined as
     * "a#b#" and written only when non-empty, e.g. reminders ["10-2","6-1"] become "10-2#6-1#".
     * The category is stored by its id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_PARAM1,sens);
        outState.putString(ARG_PARAM2,dateStartParam);
        outState.putString(ARG_ID,idStat);
        outState.putBoolean("reminderSet",reminderSet);
        outState.putInt("qnte",qnte);
        outState.putDouble("pu",pu);
        outState.putDouble("montant",montant);
        outState.putLong("dateStart",dateStart);
        outState.putLong("timeStart",timeStart);
        outState.putLong("timeEnd",timeEnd);
        outState.putInt("dayOfWeekOrMonth",dayOfWeekOrMonth);
        outState.putInt("dayWeekInMonth",dayWeekInMonth);
        outState.putBoolean("dayOfMonthOrWeek",dayOfMonthOrWeek);
        outState.putInt("hour",hour);
        outState.putInt("min",min);
        outState.putString("repeatOn",repeatOn);
        outState.putString("repeatUnit",repeatUnit);
        outState.putString("categoryStr",categoryStr);
        outState.putLong("cal",cal.getTimeInMillis());
        outState.putInt("freqRepeat",freqRepeat);
        outState.putInt("nbreRepeat",nbreRepeat);
        outState.putBoolean("unlimited",unlimited);
        outState.putString("typeend",typeend);
        outState.putString("currentState",currentState);
        if(dayOfWeek!=null && dayOfWeek.size()>0) {
            StringBuilder builder = new StringBuilder();
            for(Integer in:dayOfWeek){
                builder.append(in).append("#");
            }
            outState.putString("dayOfWeek",builder.toString());
        }
        if(reminderList!=null && reminderList.size()>0) {
            StringBuilder builder = new StringBuilder();
            for(String in:reminderList){
                builder.append(in).append("#");
            }
            outState.putString("reminderList",builder.toString());
        }
        if(repeatingTime!=null && repeatingTime.size()>0) {
            StringBuilder builder = new StringBuilder();
            for(Long in:repeatingTime){
                builder.append(in).append("#");
            }
            outState.putString("repeatingTime",builder.toString());
        }
        if(catcour!=null){
            outState.putLong("catcour",catcour.getId());

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each created view registers a new receiver in onCreateView, so each destroyed view
        // releases its own here.
        getActivity().unregisterReceiver(updateUIReciver);
    }

    /**
     * Shows no dialog. It only rebuilds repeatOn from dayOfWeek, e.g. [1, 7] gives "1_7_", and
     * leaves repeatOn empty when dayOfWeek is null.
     */
    void showDialog(){
        repeatOn = "";
        if(dayOfWeek!=null){
            for(Integer i:dayOfWeek){
                repeatOn+=i+"_";
            }
        }
    }

    /**
     * Opens the repeat editor preset with the current repeat fields, with the booleans passed as 1
     * or 0. Its result comes back through repeatListner into updateValFromRepeatDiaog.
     */
    private void showMoreDetail(){
        Dialog  dialog = new MyRepeatDialog(getContext(),repeatListner,repeatUnit,typeend,repeatOn,
                dayOfMonthOrWeek==true?1:0,dayOfWeekOrMonth,dayWeekInMonth,freqRepeat,nbreRepeat,
                unlimited==true?1:0,timeStart,timeEnd,"");
        dialog.show();

    }

    /**
     * Any fragment under the "dialog" tag is removed in the same transaction, so only one such
     * dialog is shown. The reminder fragment gets timeStart as the first event time.
     */
    void showDialogReminder(){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        MyReminderFragment.newInstance(timeStart, "").show(ft, "dialog");
    }

    /**
     * The calculator reports its result through calcoListener, which writes it to the amount
     * field.
     */
    void showDialogCalco(){
        Dialog dialog = new SimpleCalco2(getActivity(), calcoListener);
        dialog.show();
    }



    /**
     * Maps the Calendar field constant of a reminder entry to its localized unit name; any other
     * value falls back to the hour name.
     */
    public String getNomPeriodeCorrespondant(int calendarPeriod){
        String val = getString(R.string.hour_str);
        switch (calendarPeriod) {
            case Calendar.YEAR:
                val = getString(R.string.year_str);
                break;
            case Calendar.MONTH:
                val = getString(R.string.month_str);
                break;
            case Calendar.WEEK_OF_YEAR:
                val = getString(R.string.week_str);
                break;
            case Calendar.DAY_OF_YEAR:
                val = getString(R.string.day_str);
                break;
            case Calendar.HOUR:
                val  = getString(R.string.hour_str);
                break;
            case Calendar.MINUTE:
                val = getString(R.string.minute_str);
                break;

        }
        return val;
    }

    /**
     * Moves timeStart back by nbreUniteBefore units of the given Calendar field. For example,
     * Calendar.DAY_OF_YEAR (6) with 2 turns 10 March 09:00 into 8 March 09:00. An unknown field
     * returns timeStart unchanged. updateValFromReminderDiaog compares this instant with now to
     * refuse reminders in the past.
     */
    public long getDateHourOfRepeat(int calendarPeriod,int nbreUniteBefore){
        long val ;
        GregorianCalendar cal2 = new GregorianCalendar();
        cal2.setTimeInMillis(timeStart);
        switch (calendarPeriod) {
            case Calendar.YEAR:
                cal2.add(Calendar.YEAR,-nbreUniteBefore);
                break;
            case Calendar.MONTH:
                cal2.add(Calendar.MONTH, -nbreUniteBefore);
                break;
            case Calendar.WEEK_OF_YEAR:
                cal2.add(Calendar.WEEK_OF_YEAR, -nbreUniteBefore);
                break;
            case Calendar.DAY_OF_YEAR:
                cal2.add(Calendar.DAY_OF_YEAR, -nbreUniteBefore);
                break;
            case Calendar.HOUR:
                cal2.add(Calendar.HOUR, -nbreUniteBefore);
                break;
            case Calendar.MINUTE:
                cal2.add(Calendar.MINUTE, -nbreUniteBefore);
                break;

        }
        val = cal2.getTimeInMillis();
        return val;
    }

    /**
     * Hides the three slots, then shows one per reminder entry in list order. Each slot gets the
     * hidden type and count fields and a text built from show_reminder_infos with the reminder
     * time, the count and the unit name plus "(s)". The add link stays visible only while fewer
     * than three reminders exist; entries past the third get no slot.
     */
    public void updateViewReminderPart(){
        lytRmder1.setVisibility(View.GONE);
        lytRmder2.setVisibility(View.GONE);
        lytRmder3.setVisibility(View.GONE);
        if(reminderList!=null){
            int tail = reminderList.size();
            if(tail<3){
                txtAddNewReminder.setVisibility(View.VISIBLE);
            }else{
                txtAddNewReminder.setVisibility(View.GONE);
            }
            for(int i=0;i<tail;i++){
                // tab[0] is the Calendar field and tab[1] the count; both must be integers, or
                // parseInt throws.
                String[]tab = reminderList.get(i).split("-");
                SimpleDateFormat sim = new SimpleDateFormat(getString(R.string.date_pattern)+" "+getString(R.string.hour_pattern));
                String reminderTime = sim.format(new Date(getDateHourOfRepeat(Integer.parseInt(tab[0]),Integer.parseInt(tab[1]))));
                String nomPeriode = getNomPeriodeCorrespondant(Integer.parseInt(tab[0]))+"(s)";
                String myFormattedString = String.format(getString(R.string.show_reminder_infos), reminderTime, tab[1], nomPeriode);
                switch(i) {
                    case 0:
                        txtRmderType1.setText(tab[0]);
                        txtRmderVal1.setText(tab[1]);
                        txtRmderAff1.setText(myFormattedString);
                        lytRmder1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tab = reminderList.get(i).split("-");
                        txtRmderType2.setText(tab[0]);
                        txtRmderVal2.setText(tab[1]);
                        txtRmderAff2.setText(myFormattedString);
                        lytRmder2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tab = reminderList.get(i).split("-");
                        txtRmderType3.setText(tab[0]);
                        txtRmderVal3.setText(tab[1]);
                        txtRmderAff3.setText(myFormattedString);
                        lytRmder3.setVisibility(View.VISIBLE);
                        break;
                }

            }
        }
    }


    
    /**
     * Shows the category editor under the same "dialog" tag the other dialogs use.
     */
    void showDialogCategory(){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CategoryFragment.newInstance(false,0L).show(ft, "dialog");
    }

    /**
     * Forwards the uri to the host only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtMontant:
                showDialogCalco();
                break;
            case R.id.txtDateStart:
                popUpDateDialog();
                break;
            case R.id.txtTimeStart:
                popUpTimer();
                break;
            case R.id.rdb_repeat_no:
                txtRepeatInfo.setVisibility(View.GONE);
                break;
            case R.id.rdb_repeat_yes:
                showMoreDetail();
                break;
            case R.id.bbm_stat_edit_txtInfoRepeat:
                txtRepeatInfo.setVisibility(View.GONE);
                showDialog();
                break;
            case R.id.txt_add_new_reminder:
                showDialogReminder();
                break;
            case R.id.cmd_reminder_011:
                deleteReminder(0);
                break;
            case R.id.cmd_reminder_021:
                deleteReminder(1);
                break;
            case R.id.cmd_reminder_031:
                deleteReminder(2);
                break;
            case R.id.btn_valide:
                saveState();
                break;
            case R.id.btn_cancel:
                closefragment();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    //***************************************************DIALOG**********************************************************************************//

    private MyRepeatDialog.MyRepeatDialogListener repeatListner = new MyRepeatDialog.MyRepeatDialogListener(){

        // Forwards the repeat editor's result to updateValFromRepeatDiaog; the returned start time
        // and reminder text are not used.
        @Override
        public void onRepeatEdited(String repeatUnit,String typeend, ArrayList<Integer> dayOfWeek,
                                         boolean dayOfMonthOrWeek,
                                         int dayOfWeekOrMonth,
                                         int dayWeekInMonth,
                                         int freqRepeat,
                                         int nbreRepeat,
                                         int unlimited,
                                         long datStart,long dateEnd, String reminderCof) {

            updateValFromRepeatDiaog(repeatUnit,typeend, dayOfWeek,
                     dayOfMonthOrWeek,
                     dayOfWeekOrMonth,
                     dayWeekInMonth,
                     freqRepeat,
                     nbreRepeat,
                     unlimited,dateEnd);
        }
    };

    //onResume pour implementer le retour arriere du fragment
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events. The listener then
        // turns the release of the back key into closefragment and consumes the event.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    closefragment();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows and stores a repeat rule returned by the editor. With a non-null unit it builds the
     * summary as repeat_every, the frequency and the unit name, then an end part: ". n
     * repeat_how_long" in occurrence mode or ". repeat_until date" otherwise, replaced by the
     * unlimited text when unlimited is 1, then click_to_edit. For example, frequency 2 with
     * nbreRepeat 5 in occurrence mode reads "<every> 2 <unit>. 5 <times><click to edit>". Only
     * then are the fields updated; a null unit just hides and clears the summary and keeps the old
     * values.
     */
    public void updateValFromRepeatDiaog(String repeatUnit,String typeend, ArrayList<Integer> dayOfWeek,
                                         boolean dayOfMonthOrWeek,
                                         int dayOfWeekOrMonth,
                                         int dayWeekInMonth,
                                         int freqRepeat,
                                         int nbreRepeat,
                                         int unlimited,
                                         long dateEnd){
        if(repeatUnit!=null){
            txtRepeatInfo.setVisibility(View.VISIBLE);
            String timeEndRepeat ;
            if(typeend.equalsIgnoreCase(getString(R.string.type_end_occu))){
                timeEndRepeat = ". "+nbreRepeat + " "+getString(R.string.repeat_how_long);
            }else{
                timeEndRepeat = ". "+getString(R.string.repeat_until)+" "+datFor.format(new Date(dateEnd));
            }
            if(unlimited==1)timeEndRepeat = getString(R.string.repeat_unlimited);
            String textToEditRepeatOption = getString(R.string.repeat_every) + " " + freqRepeat + " "+getNameRepeatUnit(repeatUnit)+timeEndRepeat+getString(R.string.click_to_edit);
            txtRepeatInfo.setText(textToEditRepeatOption);

            this.dayOfWeek = dayOfWeek;
            this.dayOfMonthOrWeek  = dayOfMonthOrWeek;
            this.dayOfWeekOrMonth = dayOfWeekOrMonth;
            this.dayWeekInMonth = dayWeekInMonth;
            this.typeend = typeend;
            this.freqRepeat = freqRepeat;
            this.unlimited = (unlimited==1?true:false);
            this.nbreRepeat = nbreRepeat;
            this.repeatUnit = repeatUnit;
            this.timeEnd = dateEnd;
        }
        else {
            txtRepeatInfo.setVisibility(View.GONE);
            txtRepeatInfo.setText("");
        }
    }

    /**
     * Returns the display name at the same index as the code in the parallel repeat_units and
     * repeat_units_val arrays, ignoring case; an unknown code yields an empty string.
     */
    private String getNameRepeatUnit(String repeatUnitCode){
        String res = "";
        String[]nom = getResources().getStringArray(R.array.repeat_units);
        String[]val = getResources().getStringArray(R.array.repeat_units_val);
        int tail = val.length;
        for(int i=0;i<tail;i++){
            if(val[i].equalsIgnoreCase(repeatUnitCode)){
                res = nom[i];
                break;
            }
        }
        return res;
    }

    /**
     * Adds the "unit-count" reminder in val only when its instant, from getDateHourOfRepeat, is
     * not before now, then redraws the slots; otherwise it toasts that the reminder is overdue.
     * Slot 1's type and count fields are written first in either case, and the redraw overwrites
     * them from the list. A null val changes nothing but reminderSet, which is recomputed from the
     * list size.
     */
    public void updateValFromReminderDiaog(long firstEventTime,String val){
        if(val!=null){
            String[]tab = val.split("-");
            txtRmderType1.setText(tab[0]);
            txtRmderVal1.setText(tab[1]);
            if(getDateHourOfRepeat(Integer.parseInt(tab[0]),Integer.parseInt(tab[1]))>=System.currentTimeMillis()) {
                reminderList.add(val);
                updateViewReminderPart();
                Toast.makeText(getContext(),getString(R.string.reminder_added), Toast.LENGTH_SHORT).show();

            }else{
                Toast.makeText(getContext(),getString(R.string.reminder_overdue), Toast.LENGTH_SHORT).show();

            }
        }
        reminderSet = (reminderList.size()<=0)?false:true;
    }

    /**
     * The index comes from the slot button (0 to 2), and an index past the list end is ignored. On
     * redraw the remaining reminders move up one slot.
     */
    public void deleteReminder(int pos){
        if(pos<reminderList.size()){
            reminderList.remove(pos);
            updateViewReminderPart();
        }
    }

    /**
     * Reloads the categories, which may include one just created, and rebuilds both name lists
     * with the add-new entry last. It then replaces the spinner adapter and selects the position
     * of nom among the internal names.
     */
    public void updateValFromCategory(String nom){
        DaoSession daoSession = ((MyBbmApplication)getActivity().getApplicationContext()).getDaoSession();
        CategoryDao bufDao = daoSession.getCategoryDao();
        QueryBuilder<Category> qb = bufDao.queryBuilder();
        qb.orderAsc(CategoryDao.Properties.Nomaffiche);
        catList = qb.list();
        if(catList!=null) {
            catAffiche = new ArrayList<>();
            catVal = new ArrayList<>();
            for(Category cat:catList){
                catAffiche.add(cat.getNomaffiche());
                catVal.add(cat.getNom());
            }
        }
        catAffiche.add(getString(R.string.add_new));
        catVal.add(getString(R.string.add_new_val));

        // indexOf gives -1 when nom is not in catVal.
        int index = catVal.indexOf(nom);
        //adapterpour la category
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (getActivity(), android.R.layout.simple_spinner_item, catAffiche);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cmbCategory.setAdapter(dataAdapter);

        cmbCategory.setSelection(index);
    }

    /**
     * Formatting with numFor keeps the text parseable by numFor.parse in saveState.
     */
    public void updateValFromCalco(double result){
        txtMontant.setText(numFor.format(result));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            v.getId();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch(v.getId()){
            case R.id.txtDateStart:
                popUpDateDialog();
                break;
            case R.id.txtTimeStart:
                popUpTimer();
                break;
        }
        return true;
    }

    /**
     * Picking the add-new entry opens the category dialog and jumps back to the first entry.
     * Picking a real category sets catcour, since only positions below catList.size() map to a
     * Category. Nothing happens while catList is empty. categoryStr takes the internal name at the
     * picked position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //traitement du spinner

        switch(parent.getId()){
            case R.id.cmbCat:
                   if(catList.size()>0){
                        categoryStr = catVal.get(position);
                        if(categoryStr.equalsIgnoreCase(getString(R.string.add_new_val))){
                            showDialogCategory();
                            parent.setSelection(0);
                        }else {
                            if(position<catList.size()) {
                                catcour = catList.get(position);
                            }
                        }
                   }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parent.setSelection(0);
        categoryStr = (String)parent.getItemAtPosition(0);
    }

    /**
     * Checks run in this order: required name and amount, parsing of the hidden date and time
     * values, combining both into timeStart, occurrence generation, the overdue check on the first
     * occurrence, the category's minimum amount, and the budget block for debits. Each failed
     * check shows a dialog and returns without saving, while parse failures and exceptions return
     * silently. Only after all pass is the statement built, turned into JSON with the occurrence
     * and reminder lists, and sent to MyAlarmService behind a progress dialog.
     */
    private void saveState(){
        String nomstr = txtNom.getText().toString();
        String descrip = txtNote.getText().toString();
        String montantStr = txtMontant.getText().toString();

        if (nomstr.length() == 0 ||montantStr.length() == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setMessage(getContext().getString(R.string.must_fill_out_field));
            alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {

            try {
                dateStart = Long.parseLong(txtDateStart_val.getText().toString());
                timeStart =Long.parseLong(txtTimeStart_val.getText().toString());
            }catch(Exception e){
                return;
            }
            //je recupere l'heure et la minute que j'ecris dans le calendar que je remets comme le timeStart du BBM
            cal.setTimeInMillis(timeStart);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            cal.setTimeInMillis(dateStart);
            cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),h,m);
            timeStart = cal.getTimeInMillis();



            JSONObject jsonObject = new JSONObject();
            // A failed parse leaves montant at its previous value, which is 0 on a fresh form.
            try {
                montant = numFor.parse(montantStr).doubleValue();
            }catch(Exception e){

            }

            // Reminders are joined with '#' and a trailing '#', e.g. "10-2#6-1#"; fillData splits
            // them back on '#'.
            String reminderConf = "";
            //reminder
            if(reminderList!=null && reminderList.size()>0){
                for(String buf:reminderList){
                    reminderConf+=buf+"#";
                }
            }

            BbmStatement buf = new BbmStatement();

            try {
                // Days are joined with '-', e.g. [2, 4] becomes "2-4-", the form fillData splits
                // again.
                String dayOfWeekStr = "";
                if(dayOfWeek!=null && dayOfWeek.size()>0) {
                    for (Integer in : dayOfWeek) {
                        dayOfWeekStr += in + "-";
                    }
                }

                boolean typeendBool = typeend.equalsIgnoreCase(getString(R.string.type_end_occu));

                // Without repeat the list holds only timeStart, so its first and last elements
                // used below are the same instant.
                if(rdbRepeatYes.isChecked()) {
                    repeatingTime = UIeventManager.generateRepeatOccurence(repeatUnit, freqRepeat, timeStart, unlimited,
                        typeendBool, "date".equalsIgnoreCase(typeend), nbreRepeat, timeEnd,dayOfWeekStr,dayOfWeekOrMonth,dayWeekInMonth);
                }else{
                    repeatingTime = new ArrayList<>();
                    repeatingTime.add(timeStart);
                }

                //controle de la 1ere occurence pour voir si elle est vieille
                if(!MyBbmApplication.isOverdueAllowed(getContext()) && repeatingTime.get(0)<System.currentTimeMillis()){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage(getContext().getString(R.string.not_overdue_date_allowed));
                    alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            return;
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    return ;
                }

                //control de la valide du montant
                if(montant<catcour.getMinamount()){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setMessage(getContext().getString(R.string.montant_must_over_min));
                    alertDialogBuilder.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            return;
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    return ;
                }

                //control du depassement
                if(getString(R.string.sens_debit).equalsIgnoreCase(sens) && MyBbmApplication.isBlockOverBudgetActivated(getContext())){
                    MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
                    long bufOccu = repeatingTime.get(0);
                    int tail = repeatingTime.size();
                    double montantTest = montant*tail;
                    long finP = repeatingTime.get(tail-1);
                    long debutP = MyBbmApplication.getFirstDayMonth(bufOccu);
                    long fin = MyBbmApplication.getLastDayMonth(bufOccu);
                    if(finP<fin)finP = fin;
                    if(db.isGoingOverBudget(catcour,debutP,finP,montantTest)){
                        // Over budget, the user either cancels, which leaves the form unsaved, or
                        // goes to the budget setup for catcour.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

                        // Setting Dialog Title
                        alertDialog.setTitle(getString(R.string.over_limit));

                        // Setting Dialog Message
                        alertDialog.setMessage(getString(R.string.over_limit_msg));

                        // Setting Icon to Dialog
                        alertDialog.setIcon(R.drawable.my_cancel_col);

                        // Setting Positive Btn
                        alertDialog.setPositiveButton(getString(R.string.action_btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(getContext(),
                                                getString(R.string.op_cancelled), Toast.LENGTH_SHORT)
                                                .show();
                                        dialog.dismiss();
                                        closefragment();
                                    }
                                });
                        // Setting Negative Btn
                        alertDialog.setNegativeButton(getString(R.string.go_to_config),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        gotoSetBudget();
                                    }
                                });

                        // Showing Alert Dialog
                        alertDialog.show();
                        return;
                    }
                }

                // Keeping the existing id makes the statement an update of the edited record. A
                // system name containing "sys_event_" is kept instead of the typed name.
                if(currentBbm!=null)buf.setId(currentBbm.getId());
                buf.setNom(nomstr);
                buf.setNomsystem(nomstr);
                if(currentBbm!=null && (currentBbm.getNomsystem().contains("sys_event_"))) {
                    buf.setNomsystem(currentBbm.getNomsystem());
                }

                buf.setDescrip(descrip);
                buf.setIdcat(catcour.getId());
                buf.setCategory(catcour);
                buf.setType(categoryStr);
                buf.setSens(sens);

                buf.setNbrerepeat(nbreRepeat);
                buf.setRecurring(rdbRepeatYes.isChecked());
                buf.setIsautomaticpay(switch_autoPay.isChecked());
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
                buf.setDaysofweek(dayOfWeekStr);
                buf.setDayofweekormonth(dayOfWeekOrMonth);
                buf.setDayweekinmonth(dayWeekInMonth);
                // The end fields are overwritten with the last occurrence, replacing the timeEnd
                // set just above.
                buf.setDateend(repeatingTime.get(repeatingTime.size() - 1));
                buf.setTimeend(buf.getDateend());


                // The JSON carries the statement plus "listNotif" with every occurrence time and
                // "listReminder" with the reminder strings.
                jsonObject = MyJsonParser.BbmStatementToJson(buf);
                JSONArray jsArrayReminder = new JSONArray(reminderList);
                JSONArray jsAray = new JSONArray(repeatingTime);
                try {
                    jsonObject.putOpt("listNotif",jsAray);
                    jsonObject.putOpt("listReminder",jsArrayReminder);
                    Log.e("AddStatementFragment","SaveState avec dayOfWeekOrMonth->"+dayOfWeekOrMonth+"_ idCat->"+catcour.getId()+"_repeatingTIme->"+repeatingTime);
                }catch(Exception e){
                    return;
                }

            }catch(Exception e){
                return;
            }

            // The date text uses cal, which now holds the combined start. callerEvent is
            // CALLER_EVENT_NEW for a new statement and CALLER_EVENT_UPDATE when editing.
            Intent service = new Intent(getActivity(), MyAlarmService.class);
            service.putExtra("name", nomstr);
            service.putExtra("dateStart", datFor.format(cal.getTime()) + " at " + hourFor.format(cal.getTime()));
            service.setAction("CREATE");
            service.putExtra("notificationId", "reboot");
            // The notification window runs from one hour before the start to 24 hours after it.
            service.putExtra("timeStartNotif", timeStart - MyAlarmService.AN_HOUR_TIME);
            service.putExtra("timeEndNotif", timeStart + 24 * MyAlarmService.AN_HOUR_TIME);
            service.putExtra("runningNotif", 1);
            service.putExtra("doneNotif", 0);
            service.putExtra("canceledNotif", 0);
            service.putExtra("missedNotif", 0);
            service.putExtra("theContent", jsonObject.toString());
            if (currentBbm == null) {
                System.out.println("*****************BbmStatementDetailActivity SAVESTATE pos 2 and New with json->" + jsonObject.toString() + "***************************");
                service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_NEW);
                showProgresBarAndStartService(service);
                System.out.println("BbmStatementDetailActivity saveState pos 5");
            } else {
                System.out.println("*************************BbmStatementDetailActivity SAVESTATE pos 2 and Update with notifId-> ******************");
                service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_UPDATE);
                showProgresBarAndStartService(service);
                System.out.println("BbmStatementDetailActivity saveState pos 4");
            }
        }

    }

    /**
     * Callback for the budget dialog; it does nothing with the amount.
     */
    private BudgetSetup.OnBudgetSet budgetListener = new BudgetSetup.OnBudgetSet() {
        @Override
        public void amountSet(double amount) {

        }
    };

    /**
     * Requires the host to be an Accueil2Activity. Its open dialogs are closed before the budget
     * dialog for the current category opens at the current time.
     */
    private void gotoSetBudget(){
        Accueil2Activity acc = (Accueil2Activity)getActivity();
        acc.closeAllOpenedDialog();
        BudgetSetup bud = new BudgetSetup(getContext(),budgetListener,catcour,System.currentTimeMillis(),true);
        bud.show();
    }


    /**
     * Removes any "dialog" fragment and shows a spinner whose cancel button leaves the form. It
     * then tags the intent with this class name as "filterClass" and starts the service. Any
     * exception is only logged, so a failure before startService means no service runs.
     */
    public void showProgresBarAndStartService(Intent service){
        if(service !=null){
            try {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.commit();

                progressDialog= new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                closefragment();
                                dialog.cancel();
                            }
                        });

                progressDialog.setMessage(getString(R.string.work_in_process));
                progressDialog.show();
                service.putExtra("filterClass", getClass().getName());
                getActivity().startService(service);
            }catch(Exception ex){
                Log.e("AddStatement","ShowProgressBar error************************>"+ex.getMessage());
            }
        }
    }

    /**
     * Same fragment cleanup and progress dialog as above, without starting a service.
     */
    public void showProgresBar(){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commit();

        progressDialog= new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        closefragment();
                    }
                });

        progressDialog.setMessage(getString(R.string.work_in_process));
        try {
            progressDialog.show();
        }catch(Exception ex){
            Log.e("AddStatement"," showProgresBar error->");
            ex.printStackTrace();
        }
    }

    /**
     * Opens the listing for the current calendar month through the host, adding it to the back
     * stack: income for credits, expenses otherwise. The listing is sorted by date ascending and
     * its title is stored under "titleFragment".
     */
    private void closefragment(){
        long datCour = System.currentTimeMillis();
        long dat1 = MyBbmApplication.getFirstDayMonth(datCour);
        long dat2 = MyBbmApplication.getLastDayMonth(datCour);
        AllListingFragment newFragment=null;
        if(sens.equalsIgnoreCase(getString(R.string.sens_credit))){
            newFragment = AllListingFragment.newInstance("income",sens,"",dat1,dat2,getString(R.string.sort_by_date),getString(R.string.sort_type_asc),false,false);

        }else{
            newFragment = AllListingFragment.newInstance("expense",sens,"",dat1,dat2,getString(R.string.sort_by_date),getString(R.string.sort_type_asc),false,false);

        }
        String s = (getString(R.string.sens_credit).equalsIgnoreCase(sens))?getString(R.string.income_list):getString(R.string.expense_list);
        newFragment.getArguments().putString("titleFragment",s);
        mListener.launchFragment(newFragment,true);
    }

    /**
     * Copies a stored statement into the views and repeat fields; null leaves the form as built.
     * Day values are split on '-' and reminders on '#', the separators saveState writes. Reminders
     * are appended to reminderList, which must already exist. The date and time fields take the
     * stored datestart and timestart, and the method ends by redrawing the repeat summary and
     * reminder slots.
     */
    private void fillData(BbmStatement buf){
        boolean ischecked;
        if(buf!=null){
            txtNom.setText(buf.getNom());
            txtMontant.setText(numFor.format(buf.getMontant()));
            nbreRepeat = buf.getNbrerepeat();
            sens = buf.getSens();
            ischecked = buf.getRecurring();
            if(ischecked){
                rdbRepeatYes.setChecked(true);
            }else{
                rdbRepeatNo.setChecked(true);
            }

            ischecked = buf.getIsautomaticpay();
            switch_autoPay.setChecked(ischecked);



            unlimited = buf.getUnlimited();
            typeend = buf.getTypeend();
            repeatUnit = buf.getRepeatunit();
            freqRepeat  = buf.getRepeatfreq();
            timeStart = buf.getTimestart();
            timeEnd = buf.getTimeend();

            if(buf.getDaysofweek()!=null) {
                this.dayOfWeek = new ArrayList<>();
                StringTokenizer tok = new StringTokenizer(buf.getDaysofweek(), "-");
                while (tok.hasMoreTokens()) {
                    dayOfWeek.add(Integer.parseInt(tok.nextToken()));
                }
            }
            dayOfWeekOrMonth = buf.getDayofweekormonth();
            dayOfMonthOrWeek  = (buf.getDayofweekormonth()==1?true:false);
            dayWeekInMonth = buf.getDayweekinmonth();


            try {
                cal.setTimeInMillis(buf.getDatestart());
                System.out.println("BbmStatementDetailActivity voici la val de la bd->" + cal.getTimeInMillis());
                txtDateStart.setText(datFor.format(cal.getTime()));
                txtDateStart_val.setText(""+cal.getTimeInMillis());
            }catch(Exception e){}

            try {
                cal.setTimeInMillis(buf.getTimestart());
                System.out.println("BbmStatementDetailActivity voici la val de hour de la bd->" + cal.getTimeInMillis());
                txtTimeStart.setText(hourFor.format(cal.getTime()));
                txtTimeStart_val.setText(""+cal.getTimeInMillis());
            }catch(Exception e){}

            //reminder decoupage des infos
            if(buf.getReminderconf()!=null){
                StringTokenizer tok = new StringTokenizer(buf.getReminderconf(),"#");
                if(tok.hasMoreTokens()){
                    while(tok.hasMoreTokens()){
                        reminderList.add(tok.nextToken());
                    }
                }
            }

            setNotifAndReminders();
        }
    }

    private void setNotifAndReminders() {
        //mis en place de la période d'occurence des evenements
        if(nbreRepeat>1 || unlimited || timeEnd>100000){
            updateValFromRepeatDiaog(repeatUnit, typeend, dayOfWeek, dayOfMonthOrWeek, dayOfWeekOrMonth, dayWeekInMonth, freqRepeat, nbreRepeat, unlimited==true?1:0, timeEnd);
        }
        if(reminderList!=null) {
            updateViewReminderPart();
        }
    }

    private BroadcastReceiver updateUIReciver;







    /**
     * Host contract: launchFragment receives the listing fragment from closefragment, with true as
     * its second argument.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void launchFragment(Fragment newFrag, boolean addEndStadck);
    }

    private DatePickerPro.OnDatePickedListener datePickedListener = new DatePickerPro.OnDatePickedListener() {
        // Keeps the clock time of timeStart and moves it to the picked day. For example, timeStart
        // at 14:30 with 20 May picked gives 20 May 14:30 for both dateStart and timeStart. Only
        // the date fields change; saveState still takes the hour and minute from txtTimeStart_val.
        @Override
        public void datePicked(long datePicked) {

            //prise en compte de l'heure depart
            cal.setTimeInMillis(timeStart);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);

            cal.setTimeInMillis(datePicked);

            cal.set(Calendar.MINUTE, m);
            cal.set(Calendar.HOUR_OF_DAY, h);


            dateStart = cal.getTimeInMillis();
            timeStart = dateStart;

            txtDateStart_val.setText("" + cal.getTimeInMillis());
            txtDateStart.setText(datFor.format(cal.getTime()));

        }
    };

    private SimpleCalco2.OnCalcListener calcoListener = new SimpleCalco2.OnCalcListener() {
        @Override
        public void onCalcClose(double result) {
            updateValFromCalco(result);
        }
    };

    private void popUpDateDialog(){
        // cal is reset to now, so the picker opens on today rather than on the chosen date; the
        // overdue setting is passed to it.
        cal = Calendar.getInstance();
        Dialog dialog = new DatePickerPro(getActivity(),datePickedListener,cal.getTimeInMillis(),MyBbmApplication.isOverdueAllowed(getContext()));
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener  = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            // Sets only the date on cal, keeping its clock time, and refreshes the date fields.
            cal.set(selectedYear,selectedMonth,selectedDay);
            txtDateStart_val.setText(""+cal.getTimeInMillis());
            txtDateStart.setText(datFor.format(cal.getTime()));
        }
    };

    public void popUpTimer(){
        // Opens on the hour and minute of timeStart, in 12-hour mode.
        cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStart);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        min= cal.get(Calendar.MINUTE);
        Dialog dialog = new TimePickerDialog(getActivity(), timePickerListener,hour,min ,false);
        dialog.show();
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener =new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
            // Keeps the day of timeStart and applies the picked clock time. For example, 3 March
            // 09:00 with 17:45 picked gives 3 March 17:45. Only the time fields change.
            cal.setTimeInMillis(timeStart);
            cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), selectedHour, selectedMinute);
            timeStart = cal.getTimeInMillis();
            txtTimeStart.setText(hourFor.format(cal.getTime()));
            txtTimeStart_val.setText(""+cal.getTimeInMillis());
        }

    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on finger release and consumes that event; other actions return false, so the
        // view handles them itself.
        boolean result = true;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                switch(v.getId()){
                    case R.id.txtMontant:
                        showDialogCalco();
                        break;
                    case R.id.txtDateStart:
                        popUpDateDialog();
                        break;
                    case R.id.txtTimeStart:
                        popUpTimer();
                        break;
                }
                break;
            default:
                result = false;
        }

        return result;
    }







}
