/*
 * A layout with an always visible title row and a collapsible data area, which is filled with four
 * LineTableFragment rows (headings, income, expenditure, balance) through the host fragment's
 * child FragmentManager. It starts expanded. Clicking the expand icon toggles the data area with
 * slide and rotate animations. The flag dataShowed is shared by the click listener and
 * onAnimationEnd: the listener flips it, and the rotation's end reads it to choose the icon.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvenia.bbm.LineTableFragment;
import com.welvenia.bbm.R;

import java.text.NumberFormat;

/**
 * This custom view has two part :
 *      - the title part that is always visible
 *      - the data part that can be shown or not
 * Clicking on the expand button cause change on the second part (show or hide )
 */

public class MyCustomExpandableView extends RelativeLayout implements Animation.AnimationListener {

    RelativeLayout titlePart;
    LinearLayout dataPart;
    TextView txtTitle;
    ImageView imgExpand;
    View rootView;
    /**
     * True while the data area is visible; init sets it to true, and each click flips it.
     */
    boolean dataShowed= false;
    /**
     * Formats every amount as currency in the default locale.
     */
    NumberFormat numFor = NumberFormat.getCurrencyInstance() ;
    /**
     * totalIn and totalOut fill the Expected column, and totalIn2 and totalOut2 fill the Real
     * column.
     */
    double totalIn= 0D;
    double totalOut;
    double totalIn2;
    double totalOut2;
    long date1;
    long date2;
    /**
     * Host fragment whose child fragment manager receives the table rows.
     */
    Fragment fragment;

    private MyCustomExpandableView getInstance(){
        return this;
    }

    public MyCustomExpandableView(Context context, Fragment frag, long dat1, long dat2,double totalIn1, double totalIn2, double totalOut1, double totalOut2) {
        super(context);
        date1=dat1;
        date2= dat2;
        totalIn=totalIn1;
        totalOut=totalOut1;
        this.totalIn2=totalIn2;
        this.totalOut2=totalOut2;
        // The fragment must be stored before init runs, since init asks it for its child fragment
        // manager.
        fragment= frag;
        init(context);
    }

    private void init(final Context context){
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById lookups below find them.
        rootView = inflate(context, R.layout.my_custom_expandable_view,this);
        titlePart = (RelativeLayout) rootView.findViewById(R.id.lyt_custom_view_title);
        dataPart = (LinearLayout) rootView.findViewById(R.id.lyt_custom_view_data);
        imgExpand = (ImageView) rootView.findViewById(R.id.img_custom_view_expand);
        FragmentManager childFragMan = fragment.getChildFragmentManager();
        FragmentTransaction childFragTrans = childFragMan.beginTransaction();
        // The heading row is the only one created with true; each row gets its own tag from "0" to
        // "3".
        Fragment fragBuf = LineTableFragment.newInstance("Type", "Expected", "Real", "Balance", true, "0");
        // All four rows go into the same container within the single transaction that is committed
        // below.
        childFragTrans.add(R.id.lyt_overview_frag, fragBuf);

        // The last column is expected minus real, for example expected 100 and real 80 give 20.
        fragBuf = LineTableFragment.newInstance("Income", numFor.format(totalIn), numFor.format(totalIn2), numFor.format(totalIn - totalIn2), false, "1");
        childFragTrans.add(R.id.lyt_overview_frag, fragBuf);
        // Expenditure follows the same rule, so expected 60 and real 50 give 10.
        fragBuf = LineTableFragment.newInstance("Expenditure", numFor.format(totalOut), numFor.format(totalOut2), numFor.format(totalOut - totalOut2), false, "2");
        childFragTrans.add(R.id.lyt_overview_frag, fragBuf);
        // Both balances are income minus expenditure, and the last column is expected minus real,
        // e.g. 100/80 in and 60/50 out give 40, 30 and 10.
        fragBuf = LineTableFragment.newInstance("Balance", numFor.format(totalIn - totalOut), numFor.format(totalIn2 - totalOut2), numFor.format((totalIn - totalOut) - (totalIn2 - totalOut2)), false, "3");
        childFragTrans.add(R.id.lyt_overview_frag, fragBuf);


        // A commit is scheduled rather than run immediately, so the rows appear once the main
        // thread processes the transaction.
        childFragTrans.commit();
        dataPart.setVisibility(View.VISIBLE);
        dataShowed = true;
        imgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataShowed is flipped in the same handler right after the rotation starts, so
                // onAnimationEnd, which fires later, already sees the new state.
                if (dataShowed) {
                    rotate_left(context, imgExpand);
                    slide_up(context, dataPart);
                    dataPart.setVisibility(View.GONE);
                    dataShowed = false;
                } else {
                    rotate_right(context, imgExpand);
                    // The area is made visible before slide_down starts, so the animation runs on
                    // a view that is laid out.
                    dataPart.setVisibility(View.VISIBLE);
                    slide_down(context, dataPart);
                    dataShowed = true;
                }
            }
        });
    }

    // slide the view from below itself to the current position
    public static void slide_down(Context ctx, View view){

        // Static helper; neither slide animation registers a listener, so it never triggers the
        // icon swap.
        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);

        if(a != null){
            // reset and clearAnimation drop any animation still running on the view before the new
            // one starts.
            a.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(a);
            }
        }
    }

    // slide the view from its current position to below itself
    public static void slide_up(Context ctx, View view){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);

        if(a != null){
            a.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(a);
            }
        }
    }

    /**
     * Registers this view as the listener, so the icon is swapped when the rotation ends.
     */
    public void  rotate_left(Context ctx, View view){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_left);
        a.setAnimationListener(this);
        if(a != null){
            a.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(a);
            }
        }
    }

    /**
     * Mirrors rotate_left with the opposite rotation resource; it is used when the area is
     * expanded.
     */
    public void  rotate_right(Context ctx, View view){

        Animation a = AnimationUtils.loadAnimation(ctx, R.anim.rotate_right);
        a.setAnimationListener(this);
        if(a != null){
            a.reset();
            if(view != null){
                view.clearAnimation();
                view.startAnimation(a);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The icon follows the state reached after the click: collapsing leaves dataShowed false
        // and shows expand_more, while expanding shows expand_less.
        if (dataShowed) {
            imgExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
        }else{
            imgExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
