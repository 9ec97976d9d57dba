/*
 * Binds a list of DataToShow rows into RecyclerView items inflated from show_chart_detail, filling
 * three text views and a color swatch for each row. Each holder looks up its four views once when
 * it is created. onBindViewHolder then reads the row at the adapter index and writes its values
 * into those views.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvenia.bbm.R;

import java.util.List;

public class DetailChartAdapter extends RecyclerView.Adapter<DetailChartAdapter.ViewHolder> {

    private Context context;
    private int position;
    public List<DataToShow> itemList;
    Fragment fragment;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DetailChartAdapter(Context ctx, List<DataToShow> list) {
        this.itemList = list;
        this.context = ctx;
    }

    @Override
    public int getItemCount() {
        // Count comes straight from the shared list, so the list must be non-null and any change
        // to it needs a notify call before the view sees it.
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        DataToShow buf = itemList.get(i);
        viewHolder.txtId.setText(buf.getId());
        viewHolder.txtName.setText(buf.getNom());
        viewHolder.txtVal.setText(buf.getVal());

        // the type field holds the color as an integer string
        String colStr = buf.getType();
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, which
        // aborts the bind of that row.
        int colInt = Integer.parseInt(colStr);
        // The int is taken as a packed ARGB color, so a small value such as "255" has alpha 0 and
        // gives an invisible swatch.
        viewHolder.txtCol.setBackgroundColor(colInt);

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Drops any long-click listener before the holder returns to the pool, so a reused row
        // starts without one.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.show_chart_detail, viewGroup, false);
        return new ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtId, txtName, txtVal;
        TextView txtCol;

        /**
         * The views are found once here, so binding only sets text and color.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtId = (TextView) itemView.findViewById(R.id.txtId);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtVal = (TextView) itemView.findViewById(R.id.txtVal);
            txtCol = (TextView) itemView.findViewById(R.id.txtColor);
        }

    }

}
