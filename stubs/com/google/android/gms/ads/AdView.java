/*
 * Stand-in for Google Mobile Ads' AdView, which no registry here serves: a view that can be
 * inflated from XML, takes ad requests and never serves an ad, so it takes no room and never
 * calls back.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Google's AdView is a ViewGroup whose loadAd throws without ad size and unit id; this checks
 * neither.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With no ad to show, the view takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** No ad service stands behind the stand-in: the request is dropped. */
    public void loadAd(AdRequest adRequest) {
    }
}
