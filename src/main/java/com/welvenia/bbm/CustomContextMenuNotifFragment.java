/*
 * Shows a small context menu dialog for one stored notification, given by the id and list position
 * passed to newInstance. While the view is built, the notification is loaded through
 * MyReccurentDBrequest, and the delete-all entry appears only for repeating events. A click
 * reloads the notification and runs the chosen action: edit, mark paid, delete one or delete all.
 * If that action returned without throwing and set the shared majList and msgRetour fields, the
 * host gets the id, position and message through onChoiceDone, and then the dialog is dismissed.
 * The host context must implement OnFragmentInteractionListener, and editing also needs it to be
 * an Accueil2Activity.
 */
package com.welvenia.bbm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.MyProgressBarCaller;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

public class CustomContextMenuNotifFragment extends DialogFragment implements View.OnClickListener, MyProgressBarCaller {


    /**
     * Argument keys; both values are stored as decimal strings, so newInstance(42, 3) stores "42"
     * and "3", which onCreate parses back to 42L and 3.
     */
    private static final String ARG_ID_NOTIF = "idnotif";
    private static final String ARG_POS_IN_LIST = "position";



    /**
     * These stay 0 when the fragment was created without arguments.
     */
    private long idNotif = 0;
    private int position = 0;

    private OnFragmentInteractionListener mListener;

    TextView txtEdit;
    TextView txtPaid;
    TextView txtDelete;
    TextView txtDeleteAll;

    private BroadcastReceiver updateUIReciver;

    public static CustomContextMenuNotifFragment newInstance(long idNotif, int position) {
        CustomContextMenuNotifFragment fragment = new CustomContextMenuNotifFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_NOTIF, "" + idNotif);
        args.putString(ARG_POS_IN_LIST, "" + position);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomContextMenuNotifFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idNotif = Long.parseLong(getArguments().getString(ARG_ID_NOTIF));
            position = Integer.parseInt(getArguments().getString(ARG_POS_IN_LIST));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_custom_context_menu_notif, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The title is removed here, while the view is still being built, because a window
            // feature must be requested before the dialog's content is set; getDialog is null when
            // the fragment is embedded rather than shown as a dialog.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);

        }
        txtEdit = rootView.findViewById(R.id.txtEdit);
        txtPaid = rootView.findViewById(R.id.txtPaid);
        txtDelete = rootView.findViewById(R.id.txtDelete);
        txtDeleteAll = rootView.findViewById(R.id.txtDeleteAll);


        txtEdit.setOnClickListener(this);
        txtPaid.setOnClickListener(this);
        txtDelete.setOnClickListener(this);
        txtDeleteAll.setOnClickListener(this);

        // Hidden by default so that unknown or non-repeating notifications never offer deleting
        // the whole series.
        txtDeleteAll.setVisibility(View.GONE);
        //affichage conditionnel
        MyReccurentDBrequest db;

        OnTimeNotification notif = new MyReccurentDBrequest(getContext()).getSingleNotification(idNotif);

        if(notif!=null){
            db = new MyReccurentDBrequest(getContext());
            if (db.isRepeatingEvent(notif)) {
                txtDeleteAll.setVisibility(View.VISIBLE);
            }
        }


        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails at once rather than
            // at the first click.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the detached host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        // The notification is read again at click time so actions use what is stored now; if it no
        // longer exists, nothing runs and the dialog stays open.
        OnTimeNotification notif = new MyReccurentDBrequest(getContext()).getSingleNotification(idNotif);

        if(notif!=null) {
            switch (v.getId()) {
                case R.id.txtEdit:
                    editNotif("" + notif.getId(), "" + notif.getTimestart());
                    break;
                case R.id.txtPaid:
                    paid(getContext(), notif);
                    break;
                case R.id.txtDelete:
                    delete(getContext(), notif);
                    break;

                case R.id.txtDeleteAll:
                    deleteAll(getContext(), notif);
                    break;
                default:
                    break;
            }

            // Editing never sets majList, so the host list is only told about a paid, delete or
            // delete-all call that returned without throwing.
            if (majList) {
                mListener.onChoiceDone(idNotif, position, msgRetour);
            }

            dismiss();

        }

    }
    /**
     * Same notify-then-dismiss sequence as the end of onClick.
     */
    private void closefragment() {
        if(majList) {
            mListener.onChoiceDone(idNotif, position, msgRetour);
        }
        dismiss();
    }



    /**
     * Opens the edit screen with the notification id and start time as strings, titled with
     * edit_event; the host must be an Accueil2Activity or the cast throws.
     */
    public void editNotif(String idNotif, String dateStart) {

            EditNotifStatusFragment fragment = EditNotifStatusFragment.newInstance(idNotif,dateStart);
            String title = getString(R.string.edit_event);
            fragment.getArguments().putString("titleFragment", title);

            ((Accueil2Activity) getActivity()).launchFragment(fragment,false);

    }

    /**
     * Builds an AddStatementQuickFragment prefilled from the notification's statement values, its
     * state id and start date, with the current time in milliseconds as a string, and launches it
     * through the Accueil2Activity host.
     */
    public void afficheEltCorrespondantAuChoix(OnTimeNotification notif) {

        AddStatementQuickFragment fragment = AddStatementQuickFragment.newInstance(true,notif.getBbmStatement().getSens(),""+System.currentTimeMillis(),notif.getBbmStatement().getIdcat(),notif.getIdstate(),notif.getDatestart(),0);
        getFragmentManager();
        String title = getString(R.string.edit_event);
        fragment.getArguments().putString("titleFragment", title);
        Accueil2Activity acc;
        acc = (Accueil2Activity) getActivity();

        //lancement edition ************************************************************************ /!\
        acc.launchFragment(fragment,false);




    }

    /**
     * Deletion Unique
     * @param context
     * @param notif
     */
    public void delete(Context context, OnTimeNotification notif) {

        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            // This fragment is passed as the MyProgressBarCaller, so the request can hand services
            // back through showProgresBarAndStartService.
            db.deleteUniqueNotif(this, notif, true, this.getClass().getName());

            // Reached only when the delete call did not throw; otherwise the exception is
            // swallowed, majList stays false and the dialog closes without notifying the host.
            msgRetour = context.getString(R.string.msg_confirm_delete);
            majList = true;

        } catch (Exception ex) {

        }

    }

    /**
     * Deletion ALL
     * @param context
     * @param notif
     */
    public void deleteAll(Context context, OnTimeNotification notif) {

        try {
            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            db.deleteAllNotif(this, notif, true, this.getClass().getName());

            // As in delete, the message and flag are set only when deleteAllNotif returns
            // normally.
            msgRetour = context.getString(R.string.msg_confirm_delete);
            majList = true;

        } catch (Exception ex) {

        }

    }

    public void paid(Context context, OnTimeNotification notif) {

        try {

            MyReccurentDBrequest db = new MyReccurentDBrequest(getContext());
            // Pays using the notification's start time and its getMontantprojecte value; the toast
            // and the flags below run only if this call and the next statement do not throw.
            db.pay(notif.getTimestart(), notif.getMontantprojecte(), notif,this,true,this.getClass().getName());
            notif.getBbmStatement().getId().longValue();

            Toast.makeText(context, context.getString(R.string.msg_confirm_paid), Toast.LENGTH_LONG).show();

            msgRetour = context.getString(R.string.msg_confirm_paid);
            majList = true;

        } catch (Exception ex) {

        }

    }


    public interface OnFragmentInteractionListener {

        void onChoiceDone(long idNotif, int position, String msg);

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shared between the action methods, which set both on success, and onClick and closefragment,
     * which read them to decide whether to call onChoiceDone.
     */
    boolean majList = false;
    String msgRetour = "Action done";

    /**
     * Méthode du contrat MyProgressBarCaller : démarre le service reçu
     * @param service
     */
    @Override
    public void showProgresBarAndStartService(Intent service) {
        // A null service is ignored; if starting it fails, including when the fragment is detached
        // and getActivity returns null, the error is only logged.
        if (service != null) {
            try {
                getActivity().startService(service);
            } catch (Exception ex) {
                Log.e("EditNotif", "ShowProgressBar error************************>" + ex.getMessage());
            }
        }
    }
}
