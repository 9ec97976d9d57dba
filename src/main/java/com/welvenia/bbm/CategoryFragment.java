/*
 * Shows a create-or-edit form for a spending category, either as a full editor or as a compact
 * quick-create dialog, and stores the result through the application's generated DAO session.
 * newInstance puts the mode flag and category id into the arguments, onCreate reads them back, and
 * onCreateView builds the form, loading and displaying the stored category when the full editor
 * gets a positive id. saveState writes the form into a Category row with insertOrReplace. In the
 * full editor it then asks the host to show the category list, and in the compact dialog it passes
 * the new name to onMyCategoryDialog. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;

public class CategoryFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_ALL_INFOS = "allInfos";
    private static final String ARG_ID = "id";

    /**
     * True selects the full editor with the extra settings block, and false selects the compact
     * dialog with a title.
     */
    private boolean allInfos;
    /**
     * Zero means a new category, and any positive value is loaded in onCreateView.
     */
    private long id;

    private OnFragmentInteractionListener mListener;
    /**
     * Stays null when id is 0 or no row matches, so saveState creates a new Category; otherwise it
     * holds the loaded row, which saveState overwrites.
     */
    Category catCour;
    ImageView cmdSave, cmdCancel;
    RelativeLayout lytMore;
    EditText txtName, montantMin;
    TextView txtBudget;
    Switch overdueAllowed;

    private BudgetSetup.OnBudgetSet budgetListener = new BudgetSetup.OnBudgetSet() {
        @Override
        public void amountSet(double montant) {

        }
    };

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 whether all category details are shown.
     * @param param2 id of the category to edit, 0 for a new one.
     * @return A new instance of fragment CategoryFragment.
     */
    public static CategoryFragment newInstance(boolean param1, long param2) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ALL_INFOS, param1);
        args.putLong(ARG_ID, param2);
        // The values are passed as arguments rather than set on fields, because Android restores
        // arguments when it recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            allInfos = getArguments().getBoolean(ARG_ALL_INFOS);
            // A missing id defaults to 0, which gives the new-category path.
            id = getArguments().getLong(ARG_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));
        Dialog curDial = getDialog();
        // getDialog returns null when the fragment is hosted as a plain fragment, so the window
        // tweaks only run when it is shown as a dialog.
        if(curDial != null){
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
        }
        txtBudget = rootView.findViewById(R.id.txt_budget);
        txtBudget.setOnClickListener(this);
        // The budget link stays hidden until an existing category is loaded, because BudgetSetup
        // receives catCour.
        txtBudget.setVisibility(View.GONE);
        TextView txtTitle = rootView.findViewById(R.id.cat_frag_title);
        txtName = rootView.findViewById(R.id.cat_txtNom);
        montantMin = rootView.findViewById(R.id.txt_montant_min);
        overdueAllowed = rootView.findViewById(R.id.swt_allow_overdue);
        lytMore = rootView.findViewById(R.id.lyt_more_infos);
        cmdSave = rootView.findViewById(R.id.cat_cmdSave);
        cmdCancel = rootView.findViewById(R.id.cat_cmdCancel);
        cmdSave.setOnClickListener(this);
        cmdCancel.setOnClickListener(this);
        // This app-wide default minimum is shown for new categories and is replaced below when a
        // stored category loads.
        double min = MyBbmApplication.getAmountMinCat(getContext());
        montantMin.setText(""+min);
        if (allInfos) {
            lytMore.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);
            if (id>0){
                DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                CategoryDao bufDao = daoSession.getCategoryDao();
                catCour = bufDao.load(id);
                // load returns null when no row has this id, and the form then keeps its defaults.
                if (catCour!=null){
                    txtName.setText(catCour.getNomaffiche());
                    // String concatenation turns a minimum of 25 into "25.0", which parseDouble
                    // reads back unchanged on save.
                    montantMin.setText(""+catCour.getMinamount());
                    overdueAllowed.setChecked(catCour.getAllowoverdue());
                    txtBudget.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // The compact mode calls getDialog without a null check, so this path expects the
            // fragment to be shown as a dialog.
            getDialog().setTitle(getString(R.string.title_frag_new_category));
            lytMore.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        // The call is forwarded only while attached, because onDetach clears mListener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // later on a button press.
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
            case R.id.cat_cmdSave:
                saveState();
                break;
            case R.id.cat_cmdCancel:
                cancel();
                break;
            // Opens the budget editor for the loaded category at the current time; the result is
            // delivered to budgetListener.
            case R.id.txt_budget:
                BudgetSetup buds = new BudgetSetup(getContext(),budgetListener,catCour, System.currentTimeMillis(), true);
                buds.show();
                break;
        }
    }
    /**
     * Name and minimum must both be non-empty. A minimum that is not a number makes parseDouble
     * throw; the error is logged, a toast asks for a valid amount and the dialog stays open.
     * insertOrReplace updates the loaded category or inserts the new one.
     */
    private void saveState(){
        try {
            String nom=txtName.getText().toString();
            if (!nom.equalsIgnoreCase("")&&!montantMin.getText().toString().equalsIgnoreCase("")) {
                DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext()).getDaoSession();
                CategoryDao bufDao = daoSession.getCategoryDao();
                if (catCour==null) {
                    catCour=new Category();
                }
                // The typed name goes into both the stored name and the display name.
                catCour.setNom(nom);
                catCour.setMinamount(Double.parseDouble(montantMin.getText().toString()));
                // The flag is reset to false first, so an unchecked switch clears a value that was
                // previously true; the branch then sets true only when the switch is checked.
                catCour.setAllowoverdue(false);
                if(overdueAllowed.isChecked()){
                    catCour.setAllowoverdue(overdueAllowed.isChecked());
                }
                catCour.setNomaffiche(nom);
                catCour.setCh1("1");
                catCour.setCh2("ch2");
                catCour.setCh3("ch3");
                bufDao.insertOrReplace(catCour);
                // In the full editor the host returns to the list, and in the compact dialog the
                // host receives the new name; the dialog is dismissed on both paths.
                if (allInfos) {
                    getBackToList();
                }
                else{
                    mListener.onMyCategoryDialog(nom);
                }
                dismiss();
            }
            else
                Toast.makeText(getActivity().getApplicationContext(),getString(R.string.must_fill_out_field),Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Log.e("categoryFragment","onSave error->"+ex.getMessage());
            Toast.makeText(getActivity().getApplicationContext(),getString(R.string.amount_invalide),Toast.LENGTH_LONG).show();
        }
    }
    public void getBackToList() {
        // The list title is added to the new fragment's arguments after it is created, then the
        // host launches it with removeLast false.
        ListCategoryFragment newFragment = ListCategoryFragment.newInstance("", "");
        newFragment.getArguments().putString("titleFragment", getString(R.string.list_category));
        if (mListener != null) {
            mListener.launchFragment(newFragment,false);
        }
    }
    private void cancel(){
        // Cancelling from the full editor also returns to the category list, as a save does.
        if (allInfos) {
            getBackToList();
        }
        dismiss();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host swaps in the given fragment; removeLast is passed through unchanged.
         */
        void launchFragment(Fragment newFragment, boolean removeLast);
        void onFragmentInteraction(Uri uri);
        void onMyCategoryDialog(String nom);
    }
}
