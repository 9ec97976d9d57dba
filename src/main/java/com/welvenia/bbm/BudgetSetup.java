/*
 * A dialog for editing one category's budget: a main amount plus twelve monthly amounts for the
 * calendar year that contains the dialog's date. initView inflates the layout, wires the fields
 * and labels the month rows, then setField reads any stored budgets through MyReccurentDBrequest
 * and shows them in the local currency. Touching an amount opens a SimpleCalco2 calculator. The
 * main field's result is copied into all twelve month fields, while a month field's result goes
 * only to the field recorded in kiCall. OK runs saveNewBudget, which stores the main amount and
 * then January to December in order, reports the main amount to the OnBudgetSet listener and
 * closes; Cancel only closes.
 */
package com.welvenia.bbm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.gmbdatepickerpro.tools.MyDatePickGestureListnerInterface;
import com.welvenia.mycalcolibrary.SimpleCalco2;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The dialog is its own listener for four kinds of event: clicks on OK, Cancel and the each-month
 * switch; year spinner selection; date-gesture callbacks through setNewDate; and touches on the
 * thirteen amount fields.
 */
public class BudgetSetup extends AlertDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, MyDatePickGestureListnerInterface, View.OnTouchListener {


	private static final String tag = "MyBudgetSetup";
	private static final String ARG_DATE_START = "dateStart";
	private static final String ARG_CALLER_ID = "callerID";
	private static final String ARG_OVERDUE_AUTHORIZED = "overdue";
	/**
	 * Month and year are copied from cal in initView and never changed afterwards; saveNewBudget
	 * dates the main budget on day 1 of this month and year, and starts its January to December
	 * run in this year.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private int
	/**!
	 * The month when the <code>dateCour</code> start.
	 */
	month,
	/**!
	 * The year when the <code>dateCour</code> start.
	 */
	year;

	/**
	 * Holds the view id of the month field touched last, so calcoListener2 can write the
	 * calculator result into that field. It stays 0 until a month field is touched, and 0 matches
	 * no case there.
	 */
	private int kiCall = 0;
	private AbsListView mListView;
	/**
	 * This flag starts true; initView clears it when the inflated layout variant contains a
	 * txt_dimen view.
	 */
	private boolean 
	/**
	 * Flag to indicate that the current version is in Portrait mode
	 */
	modePortrait = true;
	/**!
	 * The current day selected.
	 */
	private long dateCour=0;
	private Long dateStart;
	/**
	 * The current date view selected.
	 */ 
	private View currentDateView = null;
	private SwipeRefreshLayout calSwipe;
	/**
	 * The main amount that saveNewBudget parses from txtMontant and hands to the listener. Its
	 * starting 0.0 fails the positive-amount check.
	 */
	private double montant = 0.0;
	long d1=0,d2=0;
	private ImageView cmdOk,cmdCancel;
	/**
	 * txtM1 to txtM12 hold the January to December amounts as currency text. That text is parsed
	 * back with montFor when saving, so anything written into these fields must be in montFor's
	 * format.
	 */
	private TextView txtMontant,
	txtM1,txtM2,txtM3,txtM4,txtM5,txtM6,txtM7,txtM8,txtM9,txtM10,txtM11,txtM12,txtCat;
	private Spinner cmbYear;
	@SuppressLint({"NewApi", "NewApi", "NewApi", "NewApi"})
	private final static String dateTemplate = "MMMMM";
	@SuppressLint("SimpleDateFormat")
	private final  SimpleDateFormat datFor = new SimpleDateFormat(dateTemplate);
	private Switch swtBudgetMonth;
	

	/**!
	 * Interface to communicate with the caller.
	 */
	OnBudgetSet myListener;

	/**
	 * The number argument used to identify the caller of the activity
	 */
	private int callerID = 0;

	/**
	 * Starts false, so checkIfOverdueAllowed moves any date earlier than now forward to now.
	 */
	private boolean acceptOverdue = false;

	/**
	 * This is the working calendar. The constructors load the dialog's date into it,
	 * onItemSelected rewrites it, and saveNewBudget moves it month by month while saving.
	 */
	private GregorianCalendar cal;

	/**
	 * Holds the twelve month rows. It is hidden until the each-month switch is checked.
	 */
	private ScrollView scrollTousMois;

	// list of the years offered by the year spinner
	private ArrayList<Integer> listYear;

	/**
	 * Currency formatter used both to display and to parse every amount. initView replaces its
	 * currency with the local one before any field is filled.
	 */
	NumberFormat montFor = NumberFormat.getCurrencyInstance();


	/**
	 * The category being edited. Both constructors require it and the listener to be non-null; if
	 * either is null, no view is built and the widget fields stay null.
	 */
	private Category catCour;
	
	/**
	 * monthOfYear is a Calendar month index (0 is January), and the date is pinned to day 1 of
	 * that month.
	 */
	public BudgetSetup(Context context,OnBudgetSet listener, Category cat,int year,int monthOfYear) {
		super(context);
		if (listener != null  && cat != null) {
			catCour = cat;	
			cal = new GregorianCalendar();
			// set(year, month, day) changes only the date fields, so cal keeps the current time of
			// day. That time is part of every millis value later passed to getBudgetFromBd and
			// saveBudget.
			cal.set(year,monthOfYear, 1);
			setView(initView(listener));
		
		}

	}
	/**
	 * Takes the dialog's date as epoch millis. cal keeps that exact day and time, and initView
	 * later takes the month and year from it.
	 */
	public BudgetSetup(Context context,OnBudgetSet listener, Category cat,long currentDate,boolean dateOverdueAllowed) {
		super(context);
		if (listener != null  && cat != null) {
			catCour = cat;	
			cal = new GregorianCalendar();
			cal.setTimeInMillis(currentDate);
			setView(initView(listener));
		
		}
	}
	
	/**
	 * Builds the dialog's view and must run after cal is set, because every date it uses comes
	 * from cal. The steps are: set the listener, inflate, fill the spinner, wire the fields, label
	 * the months, and finally set dateCour and call setField. setField needs the month fields to
	 * exist, so it comes last. The root view is returned for setView.
	 */
	public View initView(OnBudgetSet listener) {

		montFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));
		myListener = listener;

		Context mContext = getContext();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// The view is inflated with no parent; the dialog attaches it through setView in the
		// constructor.
		View rootView = inflater.inflate(R.layout.budget_setup, null);
		rootView.setBackgroundColor(getContext().getResources().getColor(R.color.opaque));

		// we manage only portrait mode for small phone
		TextView mode = (TextView) rootView.findViewById(R.id.txt_dimen);
		// Only some layout variants contain txt_dimen, so finding it tells which variant was
		// inflated.
		if (mode != null) {
			modePortrait = false;
		}

		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		// set the year for the composant spinner
		cmbYear = (Spinner) rootView.findViewById(R.id.cmb_date);
		// The spinner lists three years, from cal's year to two years later. For a cal year Y the
		// entries are Y, Y+1 and Y+2.
		int thisYear = cal.get(Calendar.YEAR);
		int maxYear =  thisYear + 2;
		// the spinner offers the current year and the two following ones
		listYear = new ArrayList<Integer>();

		for (int i=thisYear;i<=(maxYear);i++) listYear.add(i);


		ArrayAdapter<Integer> dataAdapter = new ArrayAdapter<Integer>(getContext(),
				android.R.layout.simple_spinner_item, listYear);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		cmbYear.setAdapter(dataAdapter);

		// The list starts at cal's year, so this position is always 0.
		int spinnerPosition = dataAdapter.getPosition(cal.get(Calendar.YEAR));

		//set the default according to value
		cmbYear.setSelection(spinnerPosition);
		cmbYear.setOnItemSelectedListener(this);
		// The year spinner is wired to onItemSelected but hidden, so the user has no year picker
		// in this layout.
		cmbYear.setVisibility(View.GONE);



		txtCat = (TextView) rootView.findViewById(R.id.txtCat);

		txtMontant = (TextView) rootView.findViewById(R.id.txtMontantMax);
		// A released touch on this field opens the calculator whose result fills the main field
		// and every month field (see onTouch).
		txtMontant.setOnTouchListener(this);

		cmdCancel = (ImageView) rootView.findViewById(R.id.cmd_cancel);
		cmdOk = (ImageView) rootView.findViewById(R.id.cmd_ok);
		cmdOk.setOnClickListener(this);
		cmdCancel.setOnClickListener(this);
		

		// The switch is handled as a click in onClick, which shows or hides the month rows to
		// match its checked state.
		swtBudgetMonth = (Switch) rootView.findViewById(R.id.swt_budget_each_month);
		swtBudgetMonth.setOnClickListener(this);
		scrollTousMois= (ScrollView) rootView.findViewById(R.id.scroll_tous_mois);
		scrollTousMois.setVisibility(View.GONE);
		// we fill the different month name
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat moisFormat = new SimpleDateFormat("MMMM");
		GregorianCalendar calen = new GregorianCalendar();
		// saveNewBudget dates txtM1 as January, so this starting month must be the year's first
		// month for the labels to match what is saved.
		calen.setTimeInMillis(MyBbmApplication.getFirstDayYear(cal.getTimeInMillis()));

		TextView txt1 = (TextView) rootView.findViewById(R.id.mois1Label);
		txt1.setText(moisFormat.format(calen.getTime()));
		// calen advances after each label, so row n shows the month n-1 steps past the start.
		// After row 12 it has moved into the following year, and that value is not used.
		calen.add(Calendar.MONTH, 1);
		txtM1 = (TextView) rootView.findViewById(R.id.mois1);
		txtM1.setOnTouchListener(this);

		TextView txt2 = (TextView) rootView.findViewById(R.id.mois2Label);
		txt2.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM2 = (TextView) rootView.findViewById(R.id.mois2);
		txtM2.setOnTouchListener(this);

		TextView txt3 = (TextView) rootView.findViewById(R.id.mois3Label);
		txt3.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM3 = (TextView) rootView.findViewById(R.id.mois3);
		txtM3.setOnTouchListener(this);

		TextView txt4 = (TextView) rootView.findViewById(R.id.mois4Label);
		txt4.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM4 = (TextView) rootView.findViewById(R.id.mois4);
		txtM4.setOnTouchListener(this);

		TextView txt5 = (TextView) rootView.findViewById(R.id.mois5Label);
		txt5.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM5 = (TextView) rootView.findViewById(R.id.mois5);
		txtM5.setOnTouchListener(this);
		
		TextView txt6 = (TextView) rootView.findViewById(R.id.mois6Label);
		txt6.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM6 = (TextView) rootView.findViewById(R.id.mois6);
		txtM6.setOnTouchListener(this);

		TextView txt7 = (TextView) rootView.findViewById(R.id.mois7Label);
		txt7.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM7 = (TextView) rootView.findViewById(R.id.mois7);
		txtM7.setOnTouchListener(this);

		TextView txt8 = (TextView) rootView.findViewById(R.id.mois8Label);
		txt8.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM8 = (TextView) rootView.findViewById(R.id.mois8);
		txtM8.setOnTouchListener(this);

		TextView txt9 = (TextView) rootView.findViewById(R.id.mois9Label);
		txt9.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM9 = (TextView) rootView.findViewById(R.id.mois9);
		txtM9.setOnTouchListener(this);

		TextView txt10 = (TextView) rootView.findViewById(R.id.mois10Label);
		txt10.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM10 = (TextView) rootView.findViewById(R.id.mois10);
		txtM10.setOnTouchListener(this);

		TextView txt11 = (TextView) rootView.findViewById(R.id.mois11Label);
		txt11.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM11 = (TextView) rootView.findViewById(R.id.mois11);
		txtM11.setOnTouchListener(this);
		
		TextView txt12 = (TextView) rootView.findViewById(R.id.mois12Label);
		txt12.setText(moisFormat.format(calen.getTime()));
		calen.add(Calendar.MONTH, 1);
		txtM12 = (TextView) rootView.findViewById(R.id.mois12);
		txtM12.setOnTouchListener(this);
		
		// dateCour is set here because setField reads dateCour, not cal, to look up both the main
		// budget and the year's first month.
		dateCour = cal.getTimeInMillis();
		setField();

		return rootView;
	}
	
	/**
	 * <b><i>setField</i></b></br>
	 * <p>The method <code>setField</code> initialize
	 * the differents fields with the good paces.</p>
	 */
	private void setField() {
		// The field is filled from the category, then from the stored budget at dateCour. Any
		// field whose lookup returns null keeps its current text: empty on first display, or the
		// previous value after a date change.
		txtCat.setText(catCour.getNomaffiche());
		MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
		Budget buf =  db.getBudgetFromBd(catCour, dateCour);
		if (buf != null) { 
			txtMontant.setText(montFor.format(buf.getMontantmax()));
		}
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdfMois = new SimpleDateFormat(dateTemplate);
		GregorianCalendar calen = new GregorianCalendar();
		// The twelve lookups run from the start of dateCour's year, one month apart, matching the
		// row labels built in initView.
		calen.setTimeInMillis(MyBbmApplication.getFirstDayYear(dateCour));
		buf  =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM1.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM2.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM3.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM4.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM5.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM6.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM7.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM8.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM9.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM10.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM11.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
		buf =  db.getBudgetFromBd(catCour, calen.getTimeInMillis());
		if(buf != null) txtM12.setText(montFor.format(buf.getMontantmax()));
		calen.add(Calendar.MONTH, 1);
	}

	
	/**
	 * <b><i>close</i></b></p>
	 * <p>The method <code>close</code> closes the dialog.</p>
	 */
	public void close() {
		// dismiss ends the dialog; no budget is saved on this path.
		dismiss();

	}

	/**
	 * Saves the main budget, then the budget of each month of the year.
	 */
	private void saveNewBudget() {
		// Validation and saving are interleaved. Each month is parsed and checked just before it
		// is saved, so one bad month stops the run after every earlier month has been written. For
		// example, if txtM3 holds zero, the main amount, January and February are saved, a toast
		// appears, and the dialog stays open.
		try {
			// A failed parse is swallowed here and leaves montant unchanged. With its starting
			// 0.0, the check below then shows the invalid-amount toast.
			montant = montFor.parse(txtMontant.getText().toString()).doubleValue();
		} catch (Exception e) {
		}
		try {
			
			// A non-positive main amount is rejected before anything is written to the database.
			if (montant <= 0.0) {
				Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide),Toast.LENGTH_LONG).show();
				return;
			} else {
				MyReccurentDBrequest bd = new MyReccurentDBrequest(getContext());
				// The main budget is dated day 1 of the month and year captured in initView.
				cal.set(year,month,1);
				bd.saveBudget(catCour,cal.getTimeInMillis(),montant);
				
				// NumberFormat.parse throws ParseException on an empty string. A month field that
				// was never filled, and has no stored budget, therefore ends in the catch block,
				// not in the zero check.
				double mont = montFor.parse(txtM1.getText().toString()).doubleValue();
				if (mont <= 0.0) {
					Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
					return;
				} else {
					// cal is rewound to January of the same year, keeping day 1. For example, if
					// the main budget was dated in May, January is saved on January 1, and each
					// following branch adds one month before saving the next field.
					cal.set(Calendar.MONTH, Calendar.JANUARY);
					bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
					mont = montFor.parse(txtM2.getText().toString()).doubleValue();
					if (mont <= 0.0) {
						Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
						return;
					} else {
						cal.add(Calendar.MONTH, 1);
						bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
						mont = montFor.parse(txtM3.getText().toString()).doubleValue();
						if (mont <= 0.0) {
							Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
							return;
						} else {
							cal.add(Calendar.MONTH, 1);
							bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
							mont = montFor.parse(txtM4.getText().toString()).doubleValue();
							if (mont <= 0.0) {
								Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
								return;
							} else {
								cal.add(Calendar.MONTH, 1);
								bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
								mont = montFor.parse(txtM5.getText().toString()).doubleValue();
								if (mont <= 0.0) {
									Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
									return;
								} else  {
									cal.add(Calendar.MONTH, 1);
										bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
										mont = montFor.parse(txtM6.getText().toString()).doubleValue();
										if (mont <= 0.0) {
											Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
											return;
										} else {
											cal.add(Calendar.MONTH, 1);
											bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
											mont = montFor.parse(txtM7.getText().toString()).doubleValue();
											if (mont <= 0.0) {
												Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
												return;
											} else {
												cal.add(Calendar.MONTH, 1);
												bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
												mont = montFor.parse(txtM8.getText().toString()).doubleValue();
												if (mont <= 0.0) {
													Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
													return;
												} else {
													cal.add(Calendar.MONTH, 1);
													bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
													mont = montFor.parse(txtM9.getText().toString()).doubleValue();
													if (mont <= 0.0) {
														Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
														return;
													} else {
														cal.add(Calendar.MONTH, 1);
														bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
														mont = montFor.parse(txtM10.getText().toString()).doubleValue();
														if (mont <= 0.0) {
															Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
															return;
														} else {
															cal.add(Calendar.MONTH, 1);
															bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
															mont = montFor.parse(txtM11.getText().toString()).doubleValue();
															if (mont <= 0.0) {
																Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
																return;
															} else {
																cal.add(Calendar.MONTH, 1);
																bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
																mont = montFor.parse(txtM12.getText().toString()).doubleValue();
																if (mont <= 0.0) {
																	Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
																	return;
																} else {
																	cal.add(Calendar.MONTH, 1);
																	bd.saveBudget(catCour,cal.getTimeInMillis(),mont);
																}
															}
														}
													}
												}
											}
										}
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Parse errors in the month fields end up here. Months saved before the failing one
			// stay saved, and the dialog stays open as after an invalid month amount.
			Log.e("BudgetSetup", "saveNew Budget Error----------->"+ex.getMessage());
			ex.printStackTrace();
			Toast.makeText(getContext(), getContext().getString(R.string.amount_invalide_mois),Toast.LENGTH_LONG).show();
			return;
		}
		
			// Reached only after every month is saved: the listener then gets the amount saved.
			if (myListener != null) { myListener.amountSet(montant);}
			close();
	}

	@Override
	public void onClick(View v) {

		// The three views with this dialog as click listener are handled here; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.cmd_cancel:
			close();
			break;
		case R.id.cmd_ok :
			saveNewBudget();
			break;
			
		case R.id.swt_budget_each_month :
			// isChecked is read after the click has toggled the switch, so it already holds the
			// new state.
			boolean isChecked = swtBudgetMonth.isChecked();
			if (isChecked) {
				scrollTousMois.setVisibility(View.VISIBLE);
			} else {
				scrollTousMois.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	@SuppressWarnings("unused")
	private long checkIfOverdueAllowed(long newDate) {
		dateCour = newDate;
		if (!acceptOverdue == true
				&&  dateCour < System.currentTimeMillis()) 	{
			
				dateCour = System.currentTimeMillis();
				cal.setTimeInMillis(dateCour);
		
		};
		return dateCour;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The year is replaced while day and month are kept from dateCour; the selected item is
		// the Integer that the spinner adapter was built with.
		cal.setTimeInMillis(dateCour);
		cal.set(Calendar.YEAR,(Integer) parent.getSelectedItem());
		dateCour = cal.getTimeInMillis();

		// Stored amounts for the new year are reloaded. Fields with no stored budget for that year
		// keep the text they showed before.
		setField();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}



	/**
	 * Callback to the dialog's creator; amountSet receives the main amount once OK has saved it.
	 */
	public interface OnBudgetSet {
		public void amountSet(double amount);

	}

	@Override
	public void setNewDate(long newDate) {
		dateCour = newDate;
		setField();
		
	}

	/**
	 * Result handler for the main amount. One calculator entry sets the main field and all twelve
	 * month fields to the same value, and single months can then be changed on their own.
	 */
	private SimpleCalco2.OnCalcListener calcoListener = new SimpleCalco2.OnCalcListener() {
		
		@Override
		public void onCalcClose(double montant) {
			txtMontant.setText(montFor.format(montant));	
			txtM1.setText(montFor.format(montant));	
			txtM2.setText(montFor.format(montant));
			txtM3.setText(montFor.format(montant));
			txtM4.setText(montFor.format(montant));
			txtM5.setText(montFor.format(montant));
			txtM6.setText(montFor.format(montant));
			txtM7.setText(montFor.format(montant));
			txtM8.setText(montFor.format(montant));
			txtM9.setText(montFor.format(montant));
			txtM10.setText(montFor.format(montant));
			txtM11.setText(montFor.format(montant));
			txtM12.setText(montFor.format(montant));
			
		}

	};
	
	/**
	 * Result handler for a single month. It writes the result into the field whose id onTouch
	 * stored in kiCall just before opening the calculator.
	 */
	private SimpleCalco2.OnCalcListener calcoListener2 = new SimpleCalco2.OnCalcListener() {
		@Override
		public void onCalcClose(double montant) {
			switch (kiCall) {
			case R.id.mois1 :
				txtM1.setText(montFor.format(montant));
				break;
			case R.id.mois2 :
				txtM2.setText(montFor.format(montant));
				break;
			case R.id.mois3 :
				txtM3.setText(montFor.format(montant));
				break;
			case R.id.mois4 :
				txtM4.setText(montFor.format(montant));
				break;
			case R.id.mois5 :
				txtM5.setText(montFor.format(montant));
				break;
			case R.id.mois6 :
				txtM6.setText(montFor.format(montant));
				break;
			case R.id.mois7 :
				txtM7.setText(montFor.format(montant));
				break;
			case R.id.mois8 :
				txtM8.setText(montFor.format(montant));
				break;
			case R.id.mois9 :
				txtM9.setText(montFor.format(montant));
				break;
			case R.id.mois10 :
				txtM10.setText(montFor.format(montant));
				break;
			case R.id.mois11 :
				txtM11.setText(montFor.format(montant));
				break;
			case R.id.mois12 :
				txtM12.setText(montFor.format(montant));
				break;

			default:
				break;
			}
			
			
		}

	};
	
	/**
	 * Opens the calculator for the touched amount field when the touch is released.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP opens a calculator and returns true; other touch actions return false.
		boolean action = false;
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			action = true;
				switch (v.getId()) {
				case R.id.txtMontantMax :
					Toast.makeText(getContext(), "cant make the dialog showed", Toast.LENGTH_LONG);
					// Each released touch creates and shows a new SimpleCalco2 instance.
					Dialog dialog = new SimpleCalco2 (getContext(), calcoListener);
			        dialog.show();
					break;
				case R.id.mois1 :
					// kiCall must be set before the calculator is shown, because calcoListener2
					// reads it when the result arrives to pick the field to fill.
					kiCall = R.id.mois1;
					Dialog dialog1 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog1.show();
					break;
				case R.id.mois2 :
					kiCall = R.id.mois2;
					Dialog dialog2 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog2.show();
					break;
				case R.id.mois3 :
					kiCall = R.id.mois3;
					Dialog dialog3 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog3.show();
					break;
				case R.id.mois4 :
					kiCall = R.id.mois4;
					Dialog dialog4 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog4.show();
					break;
				case R.id.mois5 :
					kiCall = R.id.mois5;
					Dialog dialog5 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog5.show();
					break;
				case R.id.mois6 :
					kiCall = R.id.mois6;
					Dialog dialog6 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog6.show();
					break;
				case R.id.mois7 :
					kiCall = R.id.mois7;
					Dialog dialog7 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog7.show();
					break;
				case R.id.mois8 :
					kiCall = R.id.mois8;
					Dialog dialog8 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog8.show();
					break;
				case R.id.mois9 :
					kiCall = R.id.mois9;
					Dialog dialog9 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog9.show();
					break;
				case R.id.mois10 :
					kiCall = R.id.mois10;
					Dialog dialog10 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog10.show();
					break;
				case R.id.mois11 :
					kiCall = R.id.mois11;
					Dialog dialog11 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog11.show();
					break;
				case R.id.mois12 :
					kiCall = R.id.mois12;
					Dialog dialog12 = new SimpleCalco2 (getContext(), calcoListener2);
			        dialog12.show();
					break;

			
					
				// A release on any other view opens nothing but still returns true.
				default:
					break;
				}
			
		}

		return action;
	}


}
