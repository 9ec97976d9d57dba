/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks an ad would make. The stand-in ads never
 * call them (MyAdsManager loads again on a failed load, so reporting failure would loop).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
