/*
 * Shows one scheduled notification occurrence, loaded by the id in the fragment arguments, and
 * lets the user pay it with an edited amount and date, cancel it, delete it, or open a fuller edit
 * form. onCreate dismisses the matching system notification and loads the record, then
 * onCreateView fills the fields and registers a broadcast receiver on the host activity. Pay,
 * cancel and delete go through MyReccurentDBrequest, and the pay and delete requests get this
 * fragment as a MyProgressBarCaller so they can call showProgresBarAndStartService. A broadcast
 * carrying this class name as its category then shows a toast, dismisses the spinner and navigates
 * back. onDestroyView unregisters the receiver.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.OnTimeNotificationDao;
import com.welvenia.bbm.tools.MyProgressBarCaller;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.gmbdatepickerpro.DatePickerPro;
import com.welvenia.mycalcolibrary.SimpleCalco2;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements the touch and click listeners for its own fields and buttons, and MyProgressBarCaller
 * so the request helpers can hand back the service intent to start.
 */
public class EditNotifStatusFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, MyProgressBarCaller {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "sens";
    /**
     * Key for the start time, read as a string and parsed as epoch milliseconds in onCreateView.
     */
    private static final String ARG_PARAM2 = "dateStartParam";
    /**
     * Key for the notification id, which is parsed both as an int for NotificationManager.cancel
     * and as a long for the DAO load, so it must be a numeric string within int range.
     */
    private static final String ARG_ID = "idNotif";


    /**
     * Stays null when the id is missing, unparsable or not found, and onCreateView then returns no
     * view.
     */
    private OnTimeNotification currentNotif=null;
    List<OnTimeNotification> listNotif=null;
    /**
     * Shared by the display code and the date picker, so fillData and datePicked both move it.
     */
    private GregorianCalendar cal;

    private String dateStartParam;
    private ImageButton cmdDateStart;

    private TextView txtDateStart,txtDescrip,txtMontant,txtNom;
    /**
     * The formatted date is for display only; the raw milliseconds that saveState reads live in
     * txtDateStartReelVal.
     */
    private EditText txtDateStartReel,txtMontantReel;
    private TextView txtDateStartReelVal;
    private LinearLayout lytDescrip;

    private Button cmdCancel,cmdDelete,cmdConfirm,cmdDiscard,cmdMore;
    SimpleDateFormat datFor,hourFor;
    NumberFormat numFor;
    private double montant=0;
    private long dateStart=0;
    /**
     * Source of the hour and minute that the date picker keeps when the day changes.
     */
    private long timeStart=0;
    int year,month,day;

    private ProgressDialog progressDialog = null;

    private BroadcastReceiver updateUIReciver;
    private String idNotif;



    /**
     * Host activity, set in onAttach and cleared in onDetach, used for navigation and launching
     * the edit form.
     */
    private OnFragmentInteractionListener mListener;


    /**
     * Only the id and start time are stored; callers must pass a numeric id such as "42".
     */
    public static EditNotifStatusFragment newInstance(String idNotif,String dateStartParam) {
        EditNotifStatusFragment fragment = new EditNotifStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, dateStartParam);
        args.putString(ARG_ID, idNotif);
        fragment.setArguments(args);
        return fragment;
    }
    public EditNotifStatusFragment(){
        year=0;
        month=0;
        day=0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dateStartParam = getArguments().getString(ARG_PARAM2);
            idNotif = getArguments().getString(ARG_ID);

            //dismiss("id" de linotif)
            NotificationManager nm = (NotificationManager) getActivity().getApplicationContext().getSystemService(
                    getActivity().getApplicationContext().NOTIFICATION_SERVICE);
            // The notification id doubles as the system notification id. A non-numeric id throws
            // here, before the guarded load below.
            nm.cancel(Integer.valueOf(idNotif));
        }

        numFor=NumberFormat.getCurrencyInstance();
        // The currency comes from the app setting, and the same formatter later parses the amount
        // back in saveState.
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(getContext()));

        DaoSession session=((MyBbmApplication)getActivity().getApplicationContext()).getDaoSession();
        OnTimeNotificationDao notifDao=session.getOnTimeNotificationDao();
        // Any failure, including a null or non-numeric id, leaves currentNotif null instead of
        // crashing.
        try{
            currentNotif=notifDao.load(Long.valueOf(idNotif));
        }catch (Exception e){
            currentNotif=null;
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView=inflater.inflate(R.layout.fragment_edit_notif_status, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));

        // Returning here means the receiver below is never registered; the catch in
        // onDestroyView covers the failed unregister.
        if(currentNotif == null ){
            Toast.makeText(container.getContext(),getString(R.string.item_not_found),Toast.LENGTH_SHORT).show();
            return null;
        }

        this.cal = new GregorianCalendar();
        // Starts from timestart, but fillData below replaces it with datestart when the record has
        // one.
        cal.setTimeInMillis(currentNotif.getTimestart());

        // Defaults to now and keeps that when the start-time argument is null or not a number.
        this.timeStart = new Date().getTime();
        try {
            this.timeStart=Long.parseLong(this.dateStartParam);
        }catch (Exception ex){}

        System.out.println("AddStatementFragment onCreate");


        txtNom=(TextView)rootView.findViewById(R.id.bbm_stat_nom);
        txtMontant=(TextView) rootView.findViewById(R.id.bbm_stat_montant);
        lytDescrip=(LinearLayout)rootView.findViewById(R.id.lyt_descrip);
        // Hidden until fillData finds a non-empty description.
        lytDescrip.setVisibility(View.GONE);

        txtMontantReel=(EditText) rootView.findViewById(R.id.bbm_stat_montant_reel);
        txtDescrip=(TextView)rootView.findViewById(R.id.bbm_stat_descrip);


        txtDateStart=(TextView)rootView.findViewById(R.id.bbm_stat_edit_datestart);
        txtDateStartReel=(EditText)rootView.findViewById(R.id.bbm_stat_edit_datestart_reel);
        txtDateStartReelVal=(EditText)rootView.findViewById(R.id.bbm_stat_edit_datestart_reel_val);


        cmdCancel = (Button) rootView.findViewById(R.id.bbm_stat_edit_cmd_cancel);
        cmdDelete = (Button) rootView.findViewById(R.id.bbm_stat_edit_cmd_delete);
        cmdConfirm = (Button) rootView.findViewById(R.id.bbm_stat_edit_cmd_confirm);
        cmdMore = (Button) rootView.findViewById(R.id.bbm_stat_edit_cmd_more);
        cmdDiscard = (Button) rootView.findViewById(R.id.bbm_stat_edit_cmd_exit);


        this.datFor=new SimpleDateFormat(getString(R.string.date_pattern));
        this.hourFor=new SimpleDateFormat(getString(R.string.hour_pattern));

        // These first values are overwritten by fillData, which needs datFor and cal set up first,
        // so this order must be kept.
        txtDateStartReelVal.setText(""+this.cal.getTimeInMillis());
        this.txtDateStart.setText(this.datFor.format(this.cal.getTime()));
        this.txtDateStartReel.setText(this.datFor.format(this.cal.getTime()));

        this.fillData(this.currentNotif);


        this.cmdCancel.setOnClickListener(this);
        this.cmdDelete.setOnClickListener(this);
        this.cmdConfirm.setOnClickListener(this);
        this.cmdMore.setOnClickListener(this);

        this.cmdDiscard.setOnClickListener(this);


        // Touching these fields opens the calculator or date picker instead of free text entry.
        txtMontantReel.setOnTouchListener(this);
        txtDateStartReel.setOnTouchListener(this);


        //init brodcast receiver
        IntentFilter localIntentFilter = new IntentFilter();

        //cette intent filter doit etre le meme pour lancer un service et pour faire un binding
        localIntentFilter.addAction("com.welvenia.bbm.alarm.myalarmservice");
        // Using the class name as category limits the receiver to broadcasts tagged for this
        // screen, the same name passed to the request helpers and put in the filterClass extra.
        localIntentFilter.addCategory(getClass().getName());// je dois lancer le broudcast sur la${categoy} pour qu il soit caliqu
        updateUIReciver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context,Intent localIntent){
                Toast.makeText(EditNotifStatusFragment.this.getContext(), EditNotifStatusFragment.this.getString(R.string.op_completed),Toast.LENGTH_LONG).show();
                if(progressDialog!=null){
                    progressDialog.cancel();
                }
                closefragment();
            }
        };
        // Registered on the activity, not the fragment, so it must be unregistered in
        // onDestroyView.
        getActivity().registerReceiver(updateUIReciver, localIntentFilter);


        return rootView;
    }
    private void popUpDateDialog() {
        DatePickerPro.OnDatePickedListener listener=new DatePickerPro.OnDatePickedListener(){
            @Override
            public void datePicked(long timeStamp){
                // keep the hour and minute of the current start time, take the picked day
                cal.setTimeInMillis(timeStart);
                // Example: if timeStart is at 14:30 and the picked timestamp falls at midnight of
                // another day, the result is that day at 14:30, with seconds and milliseconds
                // taken from the picked timestamp.
                int hour=cal.get(Calendar.HOUR_OF_DAY);
                int minute=cal.get(Calendar.MINUTE);

                cal.setTimeInMillis(timeStamp);
                cal.set(Calendar.MINUTE,minute);
                cal.set(Calendar.HOUR_OF_DAY,hour);


                EditNotifStatusFragment.this.dateStart=EditNotifStatusFragment.this.cal.getTimeInMillis();
                // Keeping timeStart in step means a second pick preserves the same hour and
                // minute.
                timeStart=dateStart;
                // The raw milliseconds go to the hidden value field that saveState parses.
                EditNotifStatusFragment.this.txtDateStartReelVal.setText(""+EditNotifStatusFragment.this.cal.getTimeInMillis());
                EditNotifStatusFragment.this.txtDateStartReel.setText(datFor.format(EditNotifStatusFragment.this.cal.getTime()));
            }
        };
        // Opens on the current calendar value, and the app setting decides whether past dates may
        // be picked.
        Dialog dialog=new DatePickerPro(getActivity(),listener,cal.getTimeInMillis(), MyBbmApplication.isOverdueAllowed(getContext()));
        dialog.show();
    }

    void showDialogCalco() {
        Dialog dialog=new SimpleCalco2(getActivity(),calcoListener);
        dialog.show();
    }
    /**
     * Writes the result as currency text, which saveState parses back with the same numFor, so
     * format and parse always match.
     */
    private SimpleCalco2.OnCalcListener calcoListener =new SimpleCalco2.OnCalcListener(){
        @Override
        public void onCalcClose(double montant){
            EditNotifStatusFragment.this.txtMontantReel.setText(numFor.format(montant));
        }
    };
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isProcess=true;
        int x=(int)event.getX();
        int y=(int)event.getY();

        // Dialogs open only on ACTION_UP, which is consumed. Every other action returns false and
        // stays with the view's own handling.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.bbm_stat_montant_reel:
                    this.showDialogCalco();
                    break;
                case R.id.bbm_stat_edit_datestart_reel:
                    this.popUpDateDialog();
                    break;
                default:
                    isProcess = true;
                    break;
            }
        }else{
            isProcess=false;
        }
        return isProcess;
    }
     /**
      * Shows the category picker under the tag "dialog", the same tag that
      * showProgresBarAndStartService removes before showing its spinner.
      */
     void showDialogCategory(){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CategoryFragment.newInstance(false, 0L).show(ft, "dialog");
     }





    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time with a clear
            // message rather than at the first navigation call.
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
        switch (v.getId()){
            case R.id.bbm_stat_edit_cmd_confirm:
                this.saveState();
                break;
            case R.id.bbm_stat_edit_cmd_more:

                this.editNotif();
                break;
            case R.id.bbm_stat_edit_cmd_exit:
                this.closefragment();
                break;
            case R.id.bbm_stat_edit_cmd_delete:
                this.deleteNotif();
                break;
            case R.id.bbm_stat_edit_cmd_cancel:
                this.cancelNotif();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the projected amount and original timestart unchanged; only the state changes to
     * canceled.
     */
    private void cancelNotif(){
        // Marks the occurrence canceled, as a left swipe in the list does. The completion
        // broadcast closes the screen.
        MyReccurentDBrequest.updateNotification(getContext(), currentNotif.getIdstate(), currentNotif.getId(), "CANCEL",
                getString(R.string.current_state_canceled), MyAlarmService.CALLER_EVENT_CANCELED, currentNotif.getMontantprojecte(), currentNotif.getTimestart(), false);
    }
    private void deleteNotif(){

        try {
            // The class name sent here becomes the broadcast category that the receiver filters
            // on. Any exception is caught without a message, so the screen simply stays open.
            MyReccurentDBrequest request=new MyReccurentDBrequest(getContext());
            request.deleteNotif(this,this.currentNotif,false,getClass().getName());

        }catch (Exception ex){
        }
    }
    public void editNotif(){


                // Opens the quick statement form prefilled with the statement's direction,
                // category, state id and datestart, added to the back history.
                AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true, this.currentNotif.getBbmStatement().getSens(), ""+this.currentNotif.getDatestart(),this.currentNotif.getBbmStatement().getIdcat(), this.currentNotif.getIdstate(), this.currentNotif.getDatestart(),0);
                this.mListener.launchFragment(newFragment, true);

    }

    private void saveState(){
        String strDate=this.txtDateStartReel.getText().toString();
        String montantStr=this.txtMontantReel.getText().toString();

        try{
            // Both values are reset first, so a failed parse cannot leave stale values from an
            // earlier attempt.
            this.montant=0;
            this.dateStart=0;
            // The date comes from the hidden millisecond field, not the formatted text, so the
            // display pattern never has to be parsed.
            this.dateStart=Long.parseLong(this.txtDateStartReelVal.getText().toString());
            // Text that the currency formatter cannot parse throws and shows the invalid-amount
            // toast.
            this.montant=numFor.parse(montantStr).doubleValue();
        }catch(Exception ex){
            Toast.makeText(getContext(), getString(R.string.amount_invalide), Toast.LENGTH_LONG).show();
            return;
        }
        // A zero amount or a zero date is rejected with the same message. For example, an amount
        // parsed as 0.00 stops here.
        if(this.montant==0 || this.dateStart==0){
            Toast.makeText(getContext(), getString(R.string.amount_invalide), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            MyReccurentDBrequest request=new MyReccurentDBrequest(getContext());
            // Passes this fragment as the callback that receives the service intent, and the class
            // name as the broadcast category.
            request.pay(this.dateStart,this.montant,this.currentNotif,this,false,getClass().getName());

        }catch (Exception ex){
            Log.e("AddStatementFragment", "SaveState ERROR avec repeatingTIme->" + ex.getMessage());
        }
    }

    @Override
    public void showProgresBarAndStartService(Intent intent) {
        // A null intent does nothing, so no spinner appears and no service starts.
        if(intent!=null) {
            try{
                // Create and show the dialog.

                // DialogFragment.show() will take care of adding the fragment
                // in a transaction.  We also want to remove any currently showing
                // dialog, so make our own transaction and take care of that here.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Clears any dialog left under the "dialog" tag, such as the category picker,
                // before the spinner appears.
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.commit();

                this.progressDialog = new ProgressDialog(getActivity());
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                // The cancel button only navigates away and closes the spinner.
                this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //regles d'annulation
                        EditNotifStatusFragment.this.closefragment();
                        dialog.cancel();
                    }
                });
                this.progressDialog.setMessage(getString(R.string.work_in_process));
                this.progressDialog.show();

                // Tags the service request with the same class name that the receiver uses as its
                // category.
                intent.putExtra("filterClass", this.getClass().getName());

                //on lance le service
                getActivity().startService(intent);
            }catch(Exception ex){
                Log.e("EditNotif", "ShowProgressBar error************************>"+ex.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        try{
            getActivity().unregisterReceiver(this.updateUIReciver);
        }catch(Exception ex){}
    }

    private void closefragment(){
        // Example: if the statement's direction equals the credit string, ignoring case,
        // navigation goes to the income drawer; any other value, including null, goes to expenses.
        int nav=getString(R.string.sens_credit).equalsIgnoreCase(currentNotif.getBbmStatement().getSens())?R.id.nav_draw_income:R.id.nav_draw_expense;
        this.mListener.callNavigationFromFragment(nav);
    }

    /**
     * Does nothing for a null record, and otherwise shows the statement name, description and
     * projected amount in both amount fields.
     */
    private void fillData(OnTimeNotification buf){

        if(buf!=null){
            this.txtNom.setText(buf.getBbmStatement().getNom());
            this.txtDescrip.setText(buf.getBbmStatement().getDescrip());
            // The description row becomes visible only for non-null, non-empty text.
            if(buf.getBbmStatement().getDescrip()!=null && !buf.getBbmStatement().getDescrip().equalsIgnoreCase("")){
                this.lytDescrip.setVisibility(View.VISIBLE);
            }
            this.txtMontant.setText(numFor.format(buf.getMontantprojecte()));
            this.txtMontantReel.setText(numFor.format(buf.getMontantprojecte()));

            try{
                // Moves the shared calendar to datestart, replacing the timestart value set in
                // onCreateView, and refreshes all three date fields to match.
                this.cal.setTimeInMillis(buf.getDatestart());
                System.out.println("BbmStatementDetailActivity voici la val de la bd->"+cal.getTimeInMillis());
                this.txtDateStart.setText(datFor.format(this.cal.getTime()));
                this.txtDateStartReel.setText(datFor.format(this.cal.getTime()));
                this.txtDateStartReelVal.setText(""+this.cal.getTimeInMillis());
            }catch(Exception ex){}
        }
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Shows the given fragment, adding it to the back history when the flag is true.
         */
        public void launchFragment(Fragment fr, boolean addToHistory);
        /**
         * Switches the host to the drawer entry with the given id.
         */
        public void callNavigationFromFragment(int idLayout);
    }

}
