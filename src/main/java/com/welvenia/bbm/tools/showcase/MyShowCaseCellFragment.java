/*
 * Displays one showcase cell. newInstance packs every display setting into the argument Bundle,
 * and onCreate reads them back into fields and derives the gradient radius. onCreateView then
 * inflates the layout, hides every child, shows the image, text and button the flags ask for, and
 * chooses a background. The host Activity must implement OnFragmentInteractionListener, which
 * onAttach checks, and a tap on the button is routed by actionButton to one of its three
 * callbacks. Because onAttach runs before onCreate and onCreateView, mListener is set before any
 * click can arrive, and the fields read in onCreate are filled before onCreateView uses them.
 */
package com.welvenia.bbm.tools.showcase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvenia.bbm.R;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyShowCaseCellFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyShowCaseCellFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyShowCaseCellFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_TITLE = "title";
    /**
     * Keys of the argument Bundle; newInstance writes each one and onCreate reads it back, so a
     * renamed key must change in both places or the value falls back to the default given to
     * getInt or getFloat, false for getBoolean and null for getString.
     */
    private static final String ARG_DETAIL = "detail";
    private static final String ARG_IMG_RESOURCE = "imgResId";
    private static final String ARG_IS_OPAQUE = "isOpaque";
    private static final String ARG_IS_SHOW_BORDER = "showBorder";
    private static final String ARG_SHOW_IMG = "showImg";
    private static final String ARG_SHOW_IMG_AS_GIF = "showImgAsGif";
    private static final String ARG_SHOW_TEXT = "showText";
    private static final String ARG_BUTTON_OK_SHOW = "showButton";
    private static final String ARG_BUTTON_OK_TEXT = "buttonText";
    private static final String ARG_ACTION_BUTTON = "actionButton";
    private static final String ARG_GRADIENT_POS_X = "ggradientPosX";
    private static final String ARG_GRADIENT_POS_Y = "ggradientPosY";
    private static final String ARG_GRADIENT_RADIUS = "ggradientRadius";
    private static final String ARG_VIEW_WIDTH = "viewWidth";
    private static final String ARG_VIEW_HEIGHT = "viewHeight";
    private static final String ARG_VIEW_GRAVITY_H = "gravityH";
    private static final String ARG_VIEW_GRAVITY_V = "gravityV";
    private String title;
    private String detail;
    /**
     * These initial values are kept only when the fragment has no arguments; otherwise onCreate
     * overwrites every one of them.
     */
    private boolean isOpaque = true;
    private boolean showBorder = true;
    private boolean showImg = true;
    private boolean showText = false;
    private boolean showButton = false;
    private boolean showImgAsGif = false;
    /**
     * Drawable resource id, used both as the Glide source and its placeholder when showImgAsGif is
     * set, otherwise set directly on the ImageView.
     */
    private int imgResId;
    private String buttonText ;
    private int actionButton;
    /**
     * Gradient center on a 0 to 10 scale; onCreateView divides by 10f, so the default 5 becomes
     * 0.5, the middle of the view.
     */
    private int gradientPosX;
    private int gradientPosY;
    /**
     * Percentage of the view's smaller side, converted to pixels into gradientRadiusAjusted.
     */
    private int gradientRadius;
    private int gravityH;
    private int gravityV;
    /**
     * Used only to size the gradient radius; they default to 288 and 502 when the keys are
     * missing.
     */
    float viewWidth,viewHeight;
    /**
     * Stays 0 when there are no arguments, because only onCreate computes it.
     */
    int gradientRadiusAjusted=0;

    RelativeLayout lytAllView;
    TextView txtTitle,txtDetail;
    ImageView viewImg;
    private Button cmdOk;

    /**
     * Host Activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private MyReccurentDBrequest db;
    private GregorianCalendar cal;
    private SimpleDateFormat datFor;


    public MyShowCaseCellFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MyShowCaseCellFragment.
     */
    public static MyShowCaseCellFragment newInstance(boolean showImg, boolean showImgAsGif, int imgResId, boolean showText
                                                    , String text, boolean showButton, final int actionButton
                                                    , final String buttonText, boolean opaque, float viewW, float viewH
                                                    , int gradientX, int gradientY, int radRadius, boolean showBorder
                                                    , int gravityH, int gravityV) {
        // The same text is stored under both the title and the detail key, so both read back the
        // same string; settings travel in the Bundle because fragment arguments are kept when the
        // framework recreates the fragment.
        MyShowCaseCellFragment fragment = new MyShowCaseCellFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, text);
        args.putString(ARG_DETAIL, text);
        args.putInt(ARG_IMG_RESOURCE, imgResId);
        args.putBoolean(ARG_SHOW_IMG, showImg);
        args.putBoolean(ARG_SHOW_IMG_AS_GIF, showImgAsGif);
        args.putBoolean(ARG_SHOW_TEXT, showText);
        args.putBoolean(ARG_BUTTON_OK_SHOW, showButton);
        args.putString(ARG_BUTTON_OK_TEXT, buttonText);
        args.putBoolean(ARG_IS_OPAQUE, opaque);
        args.putBoolean(ARG_IS_SHOW_BORDER, showBorder);
        args.putInt(ARG_GRADIENT_POS_X, gradientX);
        args.putInt(ARG_GRADIENT_POS_Y, gradientY);
        args.putInt(ARG_GRADIENT_RADIUS, radRadius);
        args.putInt(ARG_ACTION_BUTTON, actionButton);
        args.putInt(ARG_VIEW_GRAVITY_H,gravityH);
        args.putInt(ARG_VIEW_GRAVITY_V,gravityV);
        args.putFloat(ARG_VIEW_WIDTH, viewW);
        args.putFloat(ARG_VIEW_HEIGHT, viewH);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its initializer and gradientRadiusAjusted stays 0.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            detail = getArguments().getString(ARG_DETAIL);
            imgResId=getArguments().getInt(ARG_IMG_RESOURCE,0);
            showImg =getArguments().getBoolean(ARG_SHOW_IMG);
            showImgAsGif =getArguments().getBoolean(ARG_SHOW_IMG_AS_GIF);
            showText=getArguments().getBoolean(ARG_SHOW_TEXT);
            showButton = getArguments().getBoolean(ARG_BUTTON_OK_SHOW);
            buttonText = getArguments().getString(ARG_BUTTON_OK_TEXT);
            isOpaque = getArguments().getBoolean(ARG_IS_OPAQUE);
            showBorder = getArguments().getBoolean(ARG_IS_SHOW_BORDER);
            gradientPosX = getArguments().getInt(ARG_GRADIENT_POS_X, 5);
            gradientPosY = getArguments().getInt(ARG_GRADIENT_POS_Y,5);
            gradientRadius =getArguments().getInt(ARG_GRADIENT_RADIUS,100);
            gravityH = getArguments().getInt(ARG_VIEW_GRAVITY_H, Gravity.LEFT);
            gravityV = getArguments().getInt(ARG_VIEW_GRAVITY_V, Gravity.CENTER_VERTICAL);
            actionButton=getArguments().getInt(ARG_ACTION_BUTTON,ShowCaseCell.ACTION_BUTTON_GOT_IT);
            viewWidth = getArguments().getFloat(ARG_VIEW_WIDTH, 288f);
            viewHeight = getArguments().getFloat(ARG_VIEW_HEIGHT, 502f);
            // radius is a percentage of the smaller side of the view
            gradientRadiusAjusted=viewHeight>viewWidth?Math.round(viewWidth):Math.round(viewHeight);
            // The product is divided with integer division before rounding: with the default 288
            // by 502 view the smaller side is 288, so radius 100 gives 288, and radius 33 gives
            // 9504 / 100 = 95.
            gradientRadiusAjusted=Math.round((gradientRadiusAjusted*gradientRadius)/100);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root=inflater.inflate(R.layout.fragment_my_show_case_cell, container, false);
        lytAllView=(RelativeLayout) root.findViewById(R.id.lyt_all_view);
        txtTitle=(TextView) root.findViewById(R.id.txt_title);
        txtDetail=(TextView) root.findViewById(R.id.txt_detail);
        viewImg=(ImageView) root.findViewById(R.id.vw_Img);
        cmdOk=(Button) root.findViewById(R.id.cmd_got_it);
        viewImg.setOnClickListener(this);
        cal=new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        datFor=new SimpleDateFormat(getString(R.string.date_pattern));

        db=new MyReccurentDBrequest(getContext());
        // Every optional child is hidden first, so only the flags below decide what is visible,
        // whatever the layout file sets.
        txtDetail.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);
        viewImg.setVisibility(View.GONE);
        cmdOk.setVisibility(View.GONE);
        cmdOk.setOnClickListener(this);
        if(showButton==true){
            cmdOk.setVisibility(View.VISIBLE);
            cmdOk.setText(buttonText);
        }
        if(showImg) {
            viewImg.setVisibility(View.VISIBLE);
            // Glide decodes the resource as an animated GIF, shows the same resource as a still
            // placeholder while loading and cross-fades into the animation; Glide.with ties the
            // load to the Activity lifecycle.
            if (showImgAsGif == true)
                Glide.with(getActivity())
                        .load(imgResId)
                        .asGif()
                        .placeholder(imgResId)
                        .crossFade()
                        .into(viewImg);
            else {
                viewImg.setImageResource(imgResId);
            }
        }
        // Only the title view is made visible; its gravity combines the horizontal and vertical
        // Gravity flags with a bitwise OR, for example LEFT | CENTER_VERTICAL by default.
        if(showText){
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
            txtDetail.setText(title);
            txtTitle.setGravity(gravityH | gravityV);
        }
        // Opaque cells use a fixed layout background, with or without a border; the gradient below
        // is built only for cells that are not opaque.
        if(isOpaque==true){
            if(showBorder==true)lytAllView.setBackgroundResource(R.drawable.back_grid_cell_transparent_center_border);
                            else lytAllView.setBackgroundResource(R.drawable.back_grid_cell_transparent_none);
        }
        else {
            // The resource must be a layer list whose drw_back_grid_center layer is a
            // GradientDrawable, or these casts throw ClassCastException.
            Drawable d = getResources().getDrawable(R.drawable.back_grid_cell_transparent_center);
            LayerDrawable ld = (LayerDrawable) d;
            GradientDrawable c = (GradientDrawable) ld.findDrawableByLayerId(R.id.drw_back_grid_center);

            c.setGradientRadius(gradientRadiusAjusted);
            c.setGradientCenter(gradientPosX / 10f,gradientPosY / 10f); //x  , y must between[0,1] (convert to 0 to 1f)

            ShapeDrawable cir = new ShapeDrawable();
            cir.getPaint().setColor(Color.BLACK);

            // mutate() gives this drawable its own state, so the radius and center set on it do
            // not change other drawables loaded from the same resource; the new LayerDrawable
            // holds just this one layer.
            GradientDrawable gg = (GradientDrawable) c.mutate();
            gg.setGradientRadius(gradientRadiusAjusted);
            gg.setGradientCenter(gradientPosX / 10f,gradientPosY / 10f); //x  , y must between[0,1] (convert to 0 to 1f)
            Drawable[] layers = new Drawable[]{gg};
            LayerDrawable ll = new LayerDrawable(layers);

            // setBackground exists from API 16 (Jelly Bean); older devices need the deprecated
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) lytAllView.setBackground(ll);
            else lytAllView.setBackgroundDrawable(ll);
        }
      return root;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here, at attach time, instead of at
        // the first click.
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
        // Dropping the reference lets the Activity be released once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the button id has a case; clicks on the image, which also uses this listener, match
        // no case and do nothing.
        switch(v.getId()){
            case R.id.cmd_got_it:
                // actionButton picks the callback: ACTION_BUTTON_GOT_IT calls gotIt,
                // ACTION_BUTTON_NEXT calls goToNext and ACTION_BUTTON_OK calls okAction; any other
                // value does nothing.
                if(actionButton==ShowCaseCell.ACTION_BUTTON_GOT_IT)mListener.gotIt();
                            else if(actionButton==ShowCaseCell.ACTION_BUTTON_NEXT)
                                           mListener.goToNext();
                            else if(actionButton==ShowCaseCell.ACTION_BUTTON_OK)
                                           mListener.okAction();
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Each callback is invoked from onClick on the UI thread for the matching actionButton
         * value.
         */
        void gotIt();
        void goToNext();
        void okAction();
    }
}
