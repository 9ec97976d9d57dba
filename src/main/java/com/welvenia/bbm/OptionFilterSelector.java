/*
 * Builds a filter dialog whose spinners and date fields, each shown or hidden by a flag, collect a
 * year, month, category, sens, status and date range, and hands the choice to an OnOptionSelected
 * callback. The constructor stores the initial values and flags, and then initView inflates the
 * layout, fills each spinner's display list alongside a parallel value list, and preselects the
 * initial values. Every click first runs getFilters, which maps spinner positions back to values
 * through those parallel lists and parses the two hidden millisecond fields. OK then reports the
 * result, cancel dismisses the dialog, and each date label opens a picker whose listener rewrites
 * the label and its hidden millisecond value.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.gmbdatepickerpro.DatePickerPro;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class OptionFilterSelector extends AlertDialog implements  View.OnClickListener,View.OnTouchListener {

    private OnOptionSelected mListener;
    /**
     * Rows that wrap each filter control; initView shows or hides them according to the matching
     * flag.
     */
    TableRow tbrCat,tbrSens,tbrStatus,tbrYear,tbrMonth,tbrDate1,tbrDate2;
    /**
     * txtDat1 and txtDat2 show formatted dates, while txtDat1Val and txtDat2Val hold the same
     * dates as millisecond strings for getFilters to parse.
     */
    TextView txtDat1,txtDat2,txtDat1Val,txtDat2Val;
    ImageView cmdOk,cmdCancel;

    /**
     * Start as the constructor's initial values and are overwritten with the spinner selection by
     * getFilters on every click.
     */
    int year,month;
    /**
     * After getFilters this holds the selected category, or null when the all entry is chosen.
     */
    Category catcour;
    /**
     * initView fills these with resource strings; getFilters then overwrites sens1 and status1
     * with the chosen value, or with an empty string for the all entry.
     */
    String sens1,sens2,status1,status2;
    List<Category> catList;
    Spinner cmbCat,cmbSens,cmbStatus,cmbYear,cmbMonth;
    /**
     * Value lists that share indexes with what the spinners show: arrayMonth holds month numbers
     * behind the names in arrayMonthAff, and arrayCat holds names behind arrayCatAff. arrayYear is
     * both shown and parsed.
     */
    ArrayList<String> arrayCat,arraySens,arrayStatus,arrayCatAff,arrayYear,arrayMonth,arrayMonthAff;

    /**
     * Each flag only sets whether a row is visible, and getFilters reads every spinner regardless.
     * useSensAll also adds a leading all entry to the sens lists.
     */
    boolean catMatters,sensMatters,statusMatters,yearMatters,monthMatters,dateMatters,useSensAll;
    private String argTitle,idCat,argSens,argStatus;
    /**
     * dat1 and dat2 are the parsed results; argDate1 and argDate2 are the initial values, where 0
     * means the current time.
     */
    long dat1,dat2;
    private long argDate1,argDate2;
    SimpleDateFormat datFor;
    /**
     * Shared by initView, the two picker listeners and the popup methods, and each of them sets
     * its time before reading it.
     */
    GregorianCalendar cal;

    public OptionFilterSelector(Context context,int year, int month, String idCat, String
            sens, String status, long dat1,
                                long dat2, String title, boolean catMatters,
                                boolean sensMatters, boolean statusMatters, OnOptionSelected listener,
                                boolean yearMatters,boolean monthMatters,boolean dateMatters, boolean
                                        useSensAll) {
        super(context);

        argTitle = title;
        this.idCat = idCat;
        this.argSens = sens;
        this.argStatus = status;
        this.argDate1 = dat1;
        this.argDate2 = dat2;
        this.year = year;
        this.month = month;
        this.catMatters=catMatters;
        this.sensMatters=sensMatters;
        this.statusMatters=statusMatters;
        this.yearMatters=yearMatters;
        this.monthMatters=monthMatters;
        this.dateMatters=dateMatters;
        this.useSensAll=useSensAll;
        mListener = listener;
        // initView runs last because it reads every field assigned above to preselect spinners and
        // choose the visible rows.
        this.setView(initView());
    }

    public View initView() {

        Context themeContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(themeContext);
        // Inflated with a null parent because the dialog attaches the view through setView.
        View rootView = inflater.inflate(R.layout.option_filter_selector, null);

        try {

            datFor = new SimpleDateFormat(this.getContext().getString(R.string.date_pattern));
            cal = new GregorianCalendar();
            cal.setTimeInMillis(System.currentTimeMillis());

            tbrCat = (TableRow) rootView.findViewById(R.id.tbrCat);
            tbrStatus = (TableRow) rootView.findViewById(R.id.tbrStatus);
            tbrSens = (TableRow) rootView.findViewById(R.id.tbrSens);
            tbrYear= (TableRow) rootView.findViewById(R.id.tbrYear);
            tbrMonth= (TableRow) rootView.findViewById(R.id.tbrMonth);
            tbrDate1= (TableRow) rootView.findViewById(R.id.tbrDate1);
            tbrDate2= (TableRow) rootView.findViewById(R.id.tbrDate2);

            txtDat1 = (TextView) rootView.findViewById(R.id.txt_datestart);
            txtDat1Val = (TextView) rootView.findViewById(R.id.txt_datestart_val);
            txtDat2 = (TextView) rootView.findViewById(R.id.txt_dateend);
            txtDat2Val = (TextView) rootView.findViewById(R.id.txt_dateend_val);

            // A stored date of 0 means none, so the field starts at the current time. In both
            // branches the hidden field receives the milliseconds and the label receives the
            // formatted date.
            if(argDate1==0l) {
                cal.setTimeInMillis(System.currentTimeMillis());
                txtDat1Val.setText(cal.getTimeInMillis() + "");
                txtDat1.setText(datFor.format(cal.getTime()));
            }else{
                cal.setTimeInMillis(argDate1);
                txtDat1Val.setText(cal.getTimeInMillis() + "");
                txtDat1.setText(datFor.format(cal.getTime()));
            }
            if(argDate2==0l) {
                cal.setTimeInMillis(System.currentTimeMillis());
                txtDat2Val.setText(cal.getTimeInMillis() + "");
                txtDat2.setText(datFor.format(cal.getTime()));
            }else{
                cal.setTimeInMillis(argDate2);
                txtDat2Val.setText(cal.getTimeInMillis() + "");
                txtDat2.setText(datFor.format(cal.getTime()));
            }

            sens1 = this.getContext().getString(R.string.sens_credit_affiche);
            sens2 = this.getContext().getString(R.string.sens_debit_affiche);
            status1 = this.getContext().getString(R.string.status_paid);
            status2 = this.getContext().getString(R.string.status_unpaid);

            // With useSensAll, an empty string is prepended as the all value, which moves the
            // credit and debit values from indexes 0 and 1 to 1 and 2. arraySensAffiche below
            // makes the same shift.
            arraySens = new ArrayList<>();
            if (useSensAll){ arraySens.add("");}
            arraySens.add(this.getContext().getString(R.string.sens_credit));
            arraySens.add(this.getContext().getString(R.string.sens_debit));

            arrayStatus = new ArrayList<>();
            arrayStatus.add(this.getContext().getString(R.string.all_year));
            arrayStatus.add(this.getContext().getString(R.string.status_paid));
            arrayStatus.add(this.getContext().getString(R.string.status_unpaid));

            // Maps the initial sens to its spinner index with the same shift, matching
            // case-insensitively. An unmatched value keeps index 0, which is the all entry with
            // useSensAll and sens_credit without it.
            int posSens=0;
            if (argSens.equalsIgnoreCase(this.getContext().getString(R.string.sens_credit)))  {
                if (useSensAll) {
                    posSens = 1;
                } else {
                    posSens = 0;
                }
            } else if (argSens.equalsIgnoreCase(this.getContext().getString(R.string.sens_debit))) {
                if (useSensAll) {
                    posSens = 2;
                } else {
                    posSens = 1;
                }
            }
            // An exact, case-sensitive lookup in the value list; a status that is not listed gives
            // -1.
            int posStatus = arrayStatus.indexOf(argStatus);

            ArrayList<String> arraySensAffiche = new ArrayList<>();
            if (useSensAll){ arraySensAffiche.add(this.getContext().getString(R.string.all_year));}
            arraySensAffiche.add(this.getContext().getString(R.string.sens_credit_affiche));
            arraySensAffiche.add(this.getContext().getString(R.string.sens_debit_affiche));

            ArrayList<String> arrayStatusAffiche = new ArrayList<>();
            arrayStatusAffiche.add(this.getContext().getString(R.string.all_year));
            arrayStatusAffiche.add(this.getContext().getString(R.string.status_paid_affiche));
            arrayStatusAffiche.add(this.getContext().getString(R.string.status_unpaid_affiche));

            MyReccurentDBrequest db = new MyReccurentDBrequest(this.getContext());

            catList= db.getCatList();
            int posCat=0;
            // When getCatList returns null, the category lists are not built and posCat stays 0.
            if (catList != null){
                arrayCat = new ArrayList<>();
                arrayCatAff = new ArrayList<>();

                // This synthetic all entry sits at index 0 and shifts every real category up by
                // one. That is why ind starts at 1 and getFilters subtracts 1.
                Category catAll = new Category();
                catAll.setId(System.currentTimeMillis());
                catAll.setNomaffiche(this.getContext().getString(R.string.all_year));
                catAll.setNom(this.getContext().getString(R.string.all_year));

                arrayCat.add(catAll.getNom());
                arrayCatAff.add(catAll.getNomaffiche());

                int ind=1;
                for(Category cat : catList){
                    arrayCatAff.add(cat.getNomaffiche());
                    arrayCat.add(cat.getNom());
                    catcour = cat;
                    // Ids are compared as decimal strings, case-insensitively. For example, if
                    // idCat is "12" and the category with id 12 is at catList index 3, posCat
                    // becomes 4.
                    if (cat.getId().toString().equalsIgnoreCase(idCat)){
                        posCat = ind;
                    }
                    ind++;
                }
            }

            TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);


            txtTitle.setText(argTitle);

            cmbCat = (Spinner) rootView.findViewById(R.id.cmbCategory);
            cmbSens = (Spinner) rootView.findViewById(R.id.cmbSens);
            cmbStatus = (Spinner) rootView.findViewById(R.id.cmbStatus);
            cmbYear = (Spinner) rootView.findViewById(R.id.cmbYear);
            cmbMonth = (Spinner) rootView.findViewById(R.id.cmbMonth);
            cmdOk = (ImageView) rootView.findViewById(R.id.btn_valide);
            cmdCancel = (ImageView) rootView.findViewById(R.id.btn_cancel);

            cmdOk.setOnClickListener(this);
            cmdCancel.setOnClickListener(this);
            txtDat1.setOnClickListener(this);
            txtDat2.setOnClickListener(this);

            tbrSens.setVisibility(View.GONE);
            // Hiding a row changes only its visibility; its spinner still has a selection that
            // getFilters reads.
            if (catMatters){tbrCat.setVisibility(View.VISIBLE);}else{tbrCat.setVisibility(View.GONE);}
            if (sensMatters){tbrSens.setVisibility(View.VISIBLE);}else{tbrSens.setVisibility(View.GONE);}
            if (statusMatters){tbrStatus.setVisibility(View.VISIBLE);}else{tbrStatus.setVisibility(View.GONE);}
            if (yearMatters){tbrYear.setVisibility(View.VISIBLE);}else{tbrYear.setVisibility(View.GONE);}
            if (monthMatters){tbrMonth.setVisibility(View.VISIBLE);}else{tbrMonth.setVisibility(View.GONE);}
            if (dateMatters){
                tbrDate1.setVisibility(View.VISIBLE);
                tbrDate2.setVisibility(View.VISIBLE);
            }else{
                tbrDate1.setVisibility(View.GONE);
                tbrDate2.setVisibility(View.GONE);
            }
            // The list runs from the year of the oldest notification to the first year in which
            // the same date falls after now. For example, if the oldest date is in year Y-2 and in
            // an earlier month than the current one, the list is Y-2, Y-1, Y and Y+1, because the
            // date in year Y is still before now.
            GregorianCalendar calen = new GregorianCalendar();
            calen.setTimeInMillis(db.getOldestNotifDate());
            arrayYear= new ArrayList<>();
            arrayYear.add(""+calen.get(GregorianCalendar.YEAR));
            while(calen.getTimeInMillis() < System.currentTimeMillis()){
                calen.add(GregorianCalendar.YEAR, 1);
                arrayYear.add(""+calen.get(GregorianCalendar.YEAR));
            }

            ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>
                    (this.getContext(), android.R.layout.simple_spinner_item, arrayYear);
            yearAdapter.setDropDownViewResource
                    (android.R.layout
                            .simple_spinner_dropdown_item);
            cmbYear.setAdapter(yearAdapter);
            // indexOf gives -1 when the initial year is not in this range.
            cmbYear.setSelection(arrayYear.indexOf(""+year));

            // The month list starts at January of the current year and stops once adding a month
            // reaches the next year. That gives 12 entries after the -1 all entry, with
            // GregorianCalendar month numbers 0 to 11 as values and the locale's full month names
            // from the MMMM pattern as labels.
            GregorianCalendar calen1 = new GregorianCalendar();
            calen1.setTimeInMillis(System.currentTimeMillis());
            arrayMonth= new ArrayList<>();
            arrayMonthAff = new ArrayList<>();
            calen1.set(GregorianCalendar.MONTH,GregorianCalendar.JANUARY);

            int yearCour= calen1.get(GregorianCalendar.YEAR);
            SimpleDateFormat df=new SimpleDateFormat("MMMM");
            arrayMonth.add("-1");
            arrayMonthAff.add(this.getContext().getString(R.string.all_year));
            while(calen1.get(GregorianCalendar.YEAR)<=yearCour) {
                arrayMonth.add("" + calen1.get(GregorianCalendar.MONTH));
                arrayMonthAff.add(df.format(calen1.getTime()));
                calen1.add(GregorianCalendar.MONTH, 1);
            }

            ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>
                    (this.getContext(), android.R.layout.simple_spinner_item, arrayMonthAff);
            monthAdapter.setDropDownViewResource
                    (android.R.layout
                            .simple_spinner_dropdown_item);
            cmbMonth.setAdapter(monthAdapter);
            // The initial month must use the same numbering: 0 selects the first month at position
            // 1, and -1 selects the all entry at position 0.
            cmbMonth.setSelection(arrayMonth.indexOf(""+month));

            ArrayAdapter<String> SensAdapter = new ArrayAdapter<String>
                    (this.getContext(), android.R.layout.simple_spinner_item, arraySensAffiche);
            SensAdapter.setDropDownViewResource
                    (android.R.layout
                            .simple_spinner_dropdown_item);
            cmbSens.setAdapter(SensAdapter);
            cmbSens.setSelection(posSens);

            ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>
                    (this.getContext(), android.R.layout.simple_spinner_item, arrayStatusAffiche);
            statusAdapter.setDropDownViewResource
                    (android.R.layout
                            .simple_spinner_dropdown_item);
            cmbStatus.setAdapter(statusAdapter);
            cmbStatus.setSelection(posStatus);

            ArrayAdapter<String> catAdapter = new ArrayAdapter<String>
                    (this.getContext(), android.R.layout.simple_spinner_item, arrayCatAff);
            catAdapter.setDropDownViewResource
                    (android.R.layout
                            .simple_spinner_dropdown_item);
            cmbCat.setAdapter(catAdapter);
            cmbCat.setSelection(posCat);
        }catch(Exception er){
            // A half-built dialog would fail on its first click, so the error goes on.
            throw new IllegalStateException(er);
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    /**
     * Reads every control back into year, month, catcour, sens1, status1, dat1 and dat2, turning
     * each spinner position into a value through the lists built in initView.
     */
    private void getFilters(){
        int pos = cmbYear.getSelectedItemPosition();
        year = Integer.parseInt(arrayYear.get(pos));
        pos = cmbMonth.getSelectedItemPosition();
        month = Integer.parseInt(arrayMonth.get(pos));

        pos = cmbCat.getSelectedItemPosition();
        // Position 0 is the all entry and is reported as a null category. Other positions step
        // back one to skip it, e.g. position 2 gives catList index 1.
        if (pos <= 0){
            catcour = null;
        }else {
            catcour = catList.get(pos - 1);
        }

        pos = cmbSens.getSelectedItemPosition();
        // With useSensAll, position 0 yields an empty string for all. Without it, positions map
        // directly, e.g. position 1 gives the sens_debit value.
        if (useSensAll) {
            if (pos <= 0){
                sens1=""; }else {sens1=arraySens.get(pos);}
        }else{
                sens1=arraySens.get(pos);
        }

        pos= cmbStatus.getSelectedItemPosition();
        // Position 0 is the all_year entry and yields an empty status. Other positions take the
        // value string from arrayStatus, not the display text.
        if(pos<=0){
            status1="";
        }else{
            status1=(arrayStatus.get(pos));
        }

        // The dates come from the hidden millisecond fields, which initView and the picker
        // listeners keep in step with the labels.
        dat1 = Long.parseLong(txtDat1Val.getText().toString());
        dat2 = Long.parseLong(txtDat2Val.getText().toString());
    }

    @Override
    public void onClick(View v) {

        // getFilters runs for every click, including cancel and the date labels, so every field is
        // refreshed before any branch runs.
        getFilters();
        switch (v.getId()) {
            case R.id.btn_valide:
                // mListener is used without a null check, so the dialog needs a non-null listener
                // when OK is pressed.
                mListener.optionSelected(year,month,catcour,sens1,status1,dat1,dat2);
                dismiss();
                break;

            case R.id.btn_cancel:

                dismiss();
                break;

            case R.id.txt_datestart:
                popUpCalendarDate1();
                break;

            case R.id.txt_dateend:
                popUpCalendarDate2();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the event, only for ACTION_UP; every other action returns false
        // so the event passes on.
        boolean res = true;
        if(event.getAction() == MotionEvent.ACTION_UP) {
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
        }else{
            res=false;
        }
        return res;
    }

    private DatePickerPro.OnDatePickedListener dateStartPickerListener = new DatePickerPro
            .OnDatePickedListener() {
        // Stores the picked milliseconds in the hidden start field and shows the formatted date;
        // getFilters later parses the hidden value.
        public void datePicked(long datePicked) {
                cal.setTimeInMillis(datePicked);
                txtDat1Val.setText(datePicked + "");
                txtDat1.setText(datFor.format(cal.getTime()));
        }
    };

    private DatePickerPro.OnDatePickedListener dateEndPickerListener = new DatePickerPro
            .OnDatePickedListener() {
        // Does the same as the start listener, but for the end fields.
        public void datePicked(long datePicked) {
                txtDat2Val.setText(datePicked + "");
                cal.setTimeInMillis(datePicked);
                txtDat2.setText(datFor.format(cal.getTime()));
        }
    };

    /**
     * Opens the picker at argDate1, or at the current time when argDate1 is 0. It starts from the
     * constructor's value, not from a date picked earlier in this dialog, and it replaces cal,
     * which the listeners then reuse.
     */
    public void popUpCalendarDate1() {
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        if(argDate1!=0l) {
            cal.setTimeInMillis(argDate1);
        }
        DatePickerPro pickerPro = new DatePickerPro(getContext(), dateStartPickerListener,
                cal.getTimeInMillis(),
                true);
        pickerPro.show();
    }

    /**
     * Does the same as popUpCalendarDate1, for the end date and argDate2.
     */
    public void popUpCalendarDate2() {
        cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        if(argDate2!=0l) {
            cal.setTimeInMillis(argDate2);
        }
        DatePickerPro pickerPro = new DatePickerPro(this.getContext(), dateEndPickerListener,
                cal.getTimeInMillis(),
                true);
        pickerPro.show();
    }


    /**
     * Receives the parsed year, the month as 0 to 11 or -1 for all, null for all categories, empty
     * strings when the all entry is chosen for sens or status, and both dates in milliseconds.
     */
    public interface OnOptionSelected {
        void optionSelected(int year, int month, Category cat,String sens,String status,long dat1,long dat2);
    }
}
