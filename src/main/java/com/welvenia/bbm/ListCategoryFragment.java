/*
 * Lists every category read from the database in a vertical RecyclerView and lets the host
 * activity swap in the category form. onAttach stores the host as listener before onCreateView
 * runs, so loadCategories can hand it to the adapter, which opens a row's form through it; the add
 * icon builds an empty form itself. The list is read once per view creation, so a category saved
 * elsewhere appears only when the view is built again.
 */
package com.welvenia.bbm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.MyCategoryListAdapterFrag;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.util.List;

/**
 * The list of categories (drawer "category"). A row opens the full form of CategoryFragment on
 * that category; the add icon opens the same form empty, to create one.
 */
public class ListCategoryFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private RecyclerView recList;

    public ListCategoryFragment() {
    }

    public static ListCategoryFragment newInstance(String param1, String param2) {
        ListCategoryFragment fragment = new ListCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_category, container, false);
        // Paints the root with the opaque colour resource so nothing behind the container shows
        // through.
        view.setBackgroundColor(getResources().getColor(R.color.opaque));
        ImageView cmdAdd = (ImageView) view.findViewById(R.id.cmd_add_category);
        cmdAdd.setOnClickListener(this);
        recList = (RecyclerView) view.findViewById(R.id.recycle_view_frag);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Called after setLayoutManager, so the RecyclerView already has a layout manager when it
        // receives its adapter.
        loadCategories();
        return view;
    }

    private void loadCategories() {
        MyReccurentDBrequest dBrequest = new MyReccurentDBrequest(getContext());
        List<Category> listCat = dBrequest.getCatList();
        // The adapter gets the listener and this fragment; mListener is already set here because
        // onAttach always runs before onCreateView.
        recList.setAdapter(new MyCategoryListAdapterFrag(mListener, listCat, this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cmd_add_category && mListener != null) {
            CategoryFragment fra = CategoryFragment.newInstance(true, 0L);
            // The title goes into the same bundle newInstance set as arguments, so it reaches the
            // form with its other arguments before the fragment is attached.
            fra.getArguments().putString("titleFragment", getString(R.string.add_category));
            mListener.launchFragment(fra, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host without the interface fails at attach time rather than on the first tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onClick's null check stops opening screens once the host is gone.
        mListener = null;
    }

    /**
     * Implemented by the host activity: the adapter's rows and the add icon open their screen
     * through it.
     */
    public interface OnFragmentInteractionListener {
        void launchFragment(Fragment fragment, boolean addToBackStack);
    }
}
