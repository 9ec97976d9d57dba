/*
 * Lists categories by display name. Tapping a row, or its name, builds a CategoryFragment for that
 * category's id and hands it to the interaction listener. The static listener is shared by every
 * adapter instance and replaced by each construction; each holder copies it into its own field at
 * creation. Binding stores the category id in the holder, and the click handler reads it at click
 * time.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenia.bbm.CategoryFragment;
import com.welvenia.bbm.ListCategoryFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.Category;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyCategoryListAdapterFrag extends RecyclerView.Adapter<MyCategoryListAdapterFrag.CategoryViewHolder> {

    /**
     * Static, so a newer adapter replaces it for all instances; holders created before that keep
     * the listener they were given.
     */
    private static ListCategoryFragment.OnFragmentInteractionListener listener;
    private Context context;
    private int position;
    private double solde;
    private double totalDebit;
    private double totalCredit;
    public List<Category> itemList;
    Fragment fragment;

    //******************utils
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    SimpleDateFormat datFor1 = new SimpleDateFormat("MMM.");
    SimpleDateFormat datFor2 = new SimpleDateFormat("dd");
    SimpleDateFormat hourFor;
    NumberFormat numFor = NumberFormat.getCurrencyInstance();
    //************************************************//

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MyCategoryListAdapterFrag(ListCategoryFragment.OnFragmentInteractionListener listen, List<Category> list, Fragment frag) {
        this.itemList = list;
        listener = listen;
        fragment=frag;
        context=frag.getContext();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {

        MyBbmApplication.getInstance();

        Category buf = itemList.get(i);
        viewHolder.name.setText(buf.getNomaffiche());
        // The id is kept on the holder so that a click opens whichever category is bound at that
        // moment.
        viewHolder.idStat=buf.getId();

    }

    @Override
    public void onViewRecycled(CategoryViewHolder holder) {
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.category_row, viewGroup, false);
        return new CategoryViewHolder(v,listener,fragment);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        Fragment fragment;
        Context context;
        protected TextView name;
        public long idStat;

        @Override
        public void onClick(View view) {

            // getArguments() returns null when no bundle was set, so adding the title depends on
            // newInstance having supplied one.
            CategoryFragment fra=CategoryFragment.newInstance(true, idStat);
            fra.getArguments().putString("titleFragment", context.getString(R.string.add_category));
            // Uses the holder's own listener field, set at creation; with a null listener the
            // click does nothing.
            if (listener != null) {
                listener.launchFragment(fra, false);
            }

        }
        ListCategoryFragment.OnFragmentInteractionListener listener;

        public CategoryViewHolder(View itemView, ListCategoryFragment.OnFragmentInteractionListener listen, Fragment frag) {
            super(itemView);
            fragment=frag;
            context=itemView.getContext();
            listener=listen;

            name = (TextView) itemView.findViewById(R.id.txtName);
            // Both the name and the whole row listen, so a tap anywhere on the row opens the
            // category.
            name.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


    }

}
