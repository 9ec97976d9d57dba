/*
 * Shows a dialog menu of actions for one notification: edit, mark paid, delete, and delete all.
 * The constructor stores the caller's listener, list position and caller name, and builds the view
 * only when a listener is given. Each click reloads the notification by idNotif through
 * MyReccurentDBrequest. If it still exists, the chosen action runs, reports to the listener with
 * an action code, and the dialog dismisses. The dialog passes itself to the database requests as
 * their MyProgressBarCaller, starting any service they hand back.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.MyProgressBarCaller;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

public class CustomContextMenuNotif2 extends AlertDialog implements View.OnClickListener ,MyProgressBarCaller{

    /**
     * Passed as the last argument of itemSelected so the listener knows which action ran.
     */
    public static final int CONTEXT_MENU_ACTION_EDIT = 1;
    public static final int CONTEXT_MENU_ACTION_PAID = 2;
    public static final int CONTEXT_MENU_ACTION_DELETE = 3;
    public static final int CONTEXT_MENU_ACTION_DELETE_ALL = 4;

    TextView txtEdit,txtPaid,txtDelete,txtDeleteAll;
    /**
     * Used to reload the notification both when the view is built and on each click; position is
     * passed back to the listener unchanged.
     */
    private long idNotif = 0;
    private int position = 0;
    private boolean majList = false;
    private String callerName;

    private OnContextItemSelected mListener;
    private Context context;

    public interface OnContextItemSelected {
        /**
         * The fragment argument is the screen to show for edit, and null for the paid and delete
         * actions.
         */
        public void itemSelected(Fragment fragment, int position, long id, int action);
    }

    public CustomContextMenuNotif2(Context context, OnContextItemSelected listener, long idItem, int posItem,boolean majLis, String fragCallerName) {
        super(context);
        this.context = context;
        mListener = listener;
        idNotif=idItem;
        position = posItem;
        majList = majLis;
        callerName=fragCallerName;
        // Without a listener no view is set, so the dialog shows no menu items.
        if(listener!=null)
            setView(initView());

    }

    public View initView() {
        Context themeContext;

        themeContext = getContext();

        LayoutInflater inflater = LayoutInflater.from(themeContext);
        View rootView = inflater.inflate( R.layout.fragment_custom_context_menu_notif, null);
        rootView.setBackgroundColor(context.getResources().getColor(R.color.opaque));

        txtEdit = (TextView) rootView.findViewById(R.id.txtEdit);
        txtPaid = (TextView) rootView.findViewById(R.id.txtPaid);
        txtDelete = (TextView) rootView.findViewById(R.id.txtDelete);
        txtDeleteAll = (TextView) rootView.findViewById(R.id.txtDeleteAll);

        txtEdit.setOnClickListener(this);
        txtPaid.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtDeleteAll.setOnClickListener(this);
        // Hidden by default; shown only when the notification exists and isRepeatingEvent reports
        // true.
        txtDeleteAll.setVisibility(View.GONE);

        OnTimeNotification notif = (new MyReccurentDBrequest(getContext())).getSingleNotification(idNotif);
        if(notif!=null){
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            if(db.isRepeatingEvent(notif))
                txtDeleteAll.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        // If the notification is no longer found, nothing runs and the dialog stays open.
        OnTimeNotification notif = (new MyReccurentDBrequest(getContext())).getSingleNotification(idNotif);
        if(notif!=null){

            switch (v.getId()) {
                case R.id.txtEdit:
                    editNotif(""+notif.getId(),""+notif.getTimestart());
                    break;
                case R.id.txtPaid:
                    paid(getContext(),notif);
                    break;
                case R.id.txtDelete:
                    delete(getContext(),notif);
                    break;
                case R.id.txtDeleteAll:
                    deleteAll(getContext(),notif);
                    break;

            }
            dismiss();
        }
    }

    private void closefragment() {
        dismiss();
    }

    public void editNotif(String idNoti,String dateStart){
        EditNotifStatusFragment newFragment = EditNotifStatusFragment.newInstance(idNoti,dateStart);
        String title = context.getString(R.string.edit_event);
        // The title is added to the new fragment's arguments under "titleFragment" after
        // newInstance returns.
        newFragment.getArguments().putString("titleFragment", title);
        mListener.itemSelected(newFragment, position, idNotif,CONTEXT_MENU_ACTION_EDIT);

        closefragment();
    }

    public void afficheEltCorrespondantAuChoix(OnTimeNotification notif){
        // Prefills the fragment from the notification's statement direction and category id, its
        // state id and its start date, plus the current time as text.
        AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true,notif.getBbmStatement().getSens(),""+System.currentTimeMillis(),notif.getBbmStatement().getIdcat(),notif.getIdstate(),notif.getDatestart(),0);
        String title = context.getString(R.string.edit_event);
        newFragment.getArguments().putString("titleFragment", title);
        mListener.itemSelected(newFragment, position, idNotif,CONTEXT_MENU_ACTION_EDIT);
        closefragment();
    }

    public void delete(final Context context,final OnTimeNotification notif){
        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            // The database call runs first, then the listener is told; an exception at any step
            // skips the remaining steps.
            db.deleteUniqueNotif(this, notif, true, callerName);

            mListener.itemSelected(null, position, idNotif,CONTEXT_MENU_ACTION_DELETE);
            closefragment();
        }catch(Exception e){}

    }
    public void deleteAll(final Context context,final OnTimeNotification notif){
        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            // Removes every occurrence of the repeating notification before reporting DELETE_ALL.
            db.deleteAllNotif(this, notif, true, callerName);
            mListener.itemSelected(null, position, idNotif,CONTEXT_MENU_ACTION_DELETE_ALL);
            closefragment();
        }catch(Exception e){}
    }

    public void deleteAllFromBbmStatement(final Context context,long idBbmState){
        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            db.deleteAllFromStatement(this, idBbmState,true, callerName);
            // Reports idBbmState rather than idNotif as the id.
            mListener.itemSelected(null, position, idBbmState,CONTEXT_MENU_ACTION_DELETE_ALL);
            closefragment();
        }catch(Exception e){}
    }

    public void paid(Context context,OnTimeNotification notif){
        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            // Pays using the notification's start time and projected amount.
            db.pay(notif.getTimestart(), notif.getMontantprojecte(), notif, this, true, callerName);

            mListener.itemSelected(null, position, idNotif, CONTEXT_MENU_ACTION_PAID);
            closefragment();
        }catch(Exception e){}
    }

    @Override
    public void showProgresBarAndStartService(Intent service) {
        // A null intent is ignored; a failure to start the service is logged under the tag
        // "EditNotif".
        if(service!=null) {
            try {
                context.startService(service);
            }catch(Exception ex){
                Log.e("EditNotif", "ShowProgressBar error************************>" + ex.getMessage());
            }
        }
    }
}
