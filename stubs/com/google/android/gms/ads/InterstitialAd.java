/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the pre-20.0 API), which no registry here serves:
 * keeps its unit id and listener, never loads an ad, so show() shows nothing and the listener is
 * never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        // Google's loadAd throws IllegalStateException if no unit id was set; this stub never
        // checks it.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad service stands behind the stand-in: the request is dropped. */
    public void loadAd(AdRequest adRequest) {
    }

    /** No ad was ever loaded, so there is nothing to show. */
    public void show() {
        Log.d("InterstitialAd", "no ad loaded for " + adUnitId);
    }
}
