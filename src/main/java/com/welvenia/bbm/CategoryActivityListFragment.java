/*
 * Builds a screen of category summaries. onCreateView reads the screen class from marker views in
 * the inflated layout, clears any earlier child fragments, and queries the categories for sens
 * over a range derived from the current time. It then adds one CategoryAndActivitiesFragment per
 * category in a single child transaction, spread over one, two or three column containers
 * depending on that screen class. The host must implement OnFragmentInteractionListener, which
 * onAttach checks, and clicks on the chart ids navigate through Accueil2Activity.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CategoryActivityListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CategoryActivityListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CategoryActivityListFragment extends Fragment
        implements View.OnClickListener{
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back, so
     * both sides must use the same constants.
     */
    private static final String ARG_SENS = "sens";
    private static final String ARG_PARAM2 = "param2";

    private String sens;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private LinearLayout  lytCont,lytCont2,lytCont3;

    /**
     * Ids of views whose clicks open the detailed chart report through onClick; -1 is the value of
     * View.NO_ID.
     */
    private int idPieChartIn=-1,idPieChartOut=-1;
    /**
     * These are static, so the screen class detected by the latest onCreateView is shared by every
     * instance of this fragment.
     */
    private static boolean isXLargeScreen=false,isLargeScreen=false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param paraSens Parameter 1.
     * @param param1 Parameter 2.
     * @return A new instance of fragment CategoryActivityListFragment.
     */
    public static CategoryActivityListFragment newInstance(String paraSens, String param1) {
        CategoryActivityListFragment fragment = new CategoryActivityListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SENS, paraSens);
        args.putString(ARG_PARAM2, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryActivityListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, sens and mParam2 stay null, and that null sens is passed on to
        // getCategoryList and to every child fragment.
        if (getArguments() != null) {
            sens = getArguments().getString(ARG_SENS);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root =inflater.inflate(R.layout.fragment_category_activities_list, container, false);

        root.setBackgroundColor(getResources().getColor(R.color.opaque));


        // FLAG_FULLSCREEN is set on the host activity's window, so it applies to the whole
        // activity and stays set after this fragment is gone.
        getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // isXLargeScreen is true exactly when the inflated layout contains a view with id
        // txtIsXLarge, and isLargeScreen likewise for txtIsLarge.
        TextView tv=(TextView)root.findViewById(R.id.txtIsXLarge);
        isXLargeScreen=(tv!=null);

        tv=(TextView)root.findViewById(R.id.txtIsLarge);
        isLargeScreen=(tv!=null);

        // Child fragments from an earlier view of this fragment are cleared before new ones are
        // added; this removal transaction is committed first, so it runs ahead of the add
        // transaction below.
        removeAllFragment();
        removeAllDataInTable();

        float proportionRow=1.0f,proportionCol=9.0f;
        // isLargeScreen is tested first, so if both markers are found the two-column branch wins
        // and lytCont3 is not looked up.
        if(isLargeScreen){//tablette
            proportionRow=2.2f;
            proportionCol=7f;
            lytCont=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c1);
            lytCont2=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c2);

        }else if(isXLargeScreen){
            proportionRow=3.1f;
            proportionCol=5f;

            lytCont=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c1);
            lytCont2=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c2);
            lytCont3=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c3);

        }else{
            lytCont=(LinearLayout)root.findViewById(R.id.sous_fragment_list_r1_c1);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        MyReccurentDBrequest db=new MyReccurentDBrequest(getContext());

        // Categories are queried for the range d1..d2, which MyBbmApplication computes from the
        // current time. With a null or empty result, no child is added and the view is returned as
        // inflated.
        long d1=MyBbmApplication.getFirstDayYear(System.currentTimeMillis());
        long d2=MyBbmApplication.getLastDayYear(System.currentTimeMillis());

        List<Category> list=db.getCategoryList(d1,d2,sens,false);
        if(list!=null&&list.size()>0){

            FragmentManager childFragMan = getChildFragmentManager();
            FragmentTransaction childFragTrans = childFragMan.beginTransaction();

            Fragment bufFrag;
            List<Fragment> lstFrag=new ArrayList<>();

            for(Category ca:list){
                // Each child gets the current time and noCheckMontMin true, so when expanded it
                // lists every statement of its category, including those with no amount this
                // month.
                bufFrag=CategoryAndActivitiesFragment.newInstance(ca.getId(),System.currentTimeMillis(),sens,true);
                lstFrag.add(bufFrag);
            }

            Log.e("CatActivitiesList","SaveState avec  nbre-->"+lstFrag.size());

            FrameLayout fl;

            int width;
            MyBbmApplication.getDimRationScreen(getContext(),proportionCol,false,true);
            width=MyBbmApplication.getDimRationScreen(getContext(),proportionRow,true,true);

            TableRow.LayoutParams p=new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

            int left=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int top=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_left);
            int right=getResources().getDimensionPixelSize(R.dimen.cell_alarm_center_margin_right);
            int bottom=25;

            p.setMargins(left,top,right,bottom);

            new TableRow(getContext());
            Log.e("CatActivitiesList","SaveState avec  pos 2");

            // Distribute the category fragments over the available columns
            int add=0;
            // add is the position within a row of columns and resets to 0 after the last column; i
            // numbers the tags from 1. With two columns and five categories, add runs 1,2,1,2,1,
            // so frag1, frag3 and frag5 go into c1 and frag2 and frag4 into c2. With three
            // columns, frag1 to frag3 fill c1 to c3 and frag4 starts again in c1.
            int i=0;
            for(Fragment f:lstFrag){
                add++;
                i++;
                fl=new FrameLayout(getContext());
                fl.setId(R.id.cell_infos);

                if(isLargeScreen){

                   if(add==1){
                       childFragTrans.add(R.id.sous_fragment_list_r1_c1,f,"frag"+i);
                   }else{
                       childFragTrans.add(R.id.sous_fragment_list_r1_c2,f,"frag"+i);
                       add=0;
                   }
                }else if(isXLargeScreen){

                    if(add==1){
                        childFragTrans.add(R.id.sous_fragment_list_r1_c1,f,"frag"+i);
                    }else if(add==2){
                        childFragTrans.add(R.id.sous_fragment_list_r1_c2,f,"frag"+i);
                    }else{
                        childFragTrans.add(R.id.sous_fragment_list_r1_c3,f,"frag"+i);
                        add=0;
                    }
                }else{
                   childFragTrans.add(R.id.sous_fragment_list_r1_c1,f,"frag"+i);
                    add=0;
                }

            }
            // A single commit adds all the children together; commit is asynchronous, so they are
            // attached after this method returns.
            childFragTrans.commit();
        }
        return root;
    }

    /**
     * Removes every fragment known to the child FragmentManager in one transaction; if
     * getFragments returns null, an empty transaction is committed.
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
    public void onClick(View v) {
        // Opens the chart report when the clicked view's id matches either chart id.
        if((v.getId()==this.idPieChartIn)||(v.getId()==this.idPieChartOut)){
            callMenuFromFragment();
        }
    }

    /**
     * Casts the host to Accueil2Activity, so hosting this fragment in any other activity makes
     * this call throw ClassCastException.
     */
    public void callMenuFromFragment(){
        ((Accueil2Activity)getActivity()).callNavigationFromFragment(R.id.nav_draw_detail_chart_report);
    }

    /**
     * Forwards uri to the host listener, and does nothing once onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener; otherwise attaching fails
        // with a RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
