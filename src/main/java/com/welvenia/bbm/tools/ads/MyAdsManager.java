/*
 * Prepares an interstitial ad and shows a CSV export dialog that displays it. getIntertistinalAdd
 * creates the ad and starts loading it only when the application reports that ads are enabled and
 * a connection is available; otherwise it returns null. The ad requests a new load after a failed
 * load and after it is closed, so the same instance can be shown again. showExportDialog takes
 * that ad, which may be null, shows it as the export begins, and reports any export status other
 * than success in a centered toast.
 */
package com.welvenia.bbm.tools.ads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.gmbcsvexporter.ExportParam;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * This class is used to manage ADS
 */
public class MyAdsManager {
    /**
     * Used for creating the ad, reading string resources, showing toasts and building the export
     * dialog, and fixed at construction.
     */
    Context context;


    public MyAdsManager(Context context){
        this.context = context;
    }

    public InterstitialAd getIntertistinalAdd(){

        InterstitialAd mInterstitialAd = null;

        // Both checks must pass; if either is false no ad is created and the caller receives null.
        if( MyBbmApplication.isAffichePub(context) && MyBbmApplication.isConnectionAvailable(context)  ){
            Log.e("AllListing","Preparing the Interstitial");
            // Prepare an Interstitial Ad Listener

            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(
                    context.getString(R.string.ad_id_interstitial_in_use));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener is an anonymous class, which can capture only final or effectively
            // final locals. mInterstitialAd is reassigned above, so the callbacks reload through
            // this final copy.
            final InterstitialAd mInterstitialAd2 = mInterstitialAd;
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.e("ExportParam", "onAdLoaded");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("ExportParam", "onAdFailedToLoad");
                    // Asking for a new ad after a failure, and again after a close, keeps this one
                    // instance loading for its next show.
                    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdOpened() {
                    Log.e("ExportParam", "onAdOpened");

                }
                @Override
                public void onAdLeftApplication() {
                    Log.e("ExportParam", "onAdLeftApplication");
                }
                @Override
                public void onAdClosed() {
                    Log.e("ExportParam", "onAdClosed");
                    mInterstitialAd2.loadAd(new AdRequest.Builder().build());
                }
            });
        }
        return mInterstitialAd;
    }

    /*
    This function is used to force the application to wait for a time "waitTime" in
    millisecond.
     */
    private void createWaitTime(long waitTime){
        long debut = System.currentTimeMillis();
        long actuel = System.currentTimeMillis();

        while ( actuel - debut < waitTime ){
            actuel = System.currentTimeMillis();
        }
    }


    /* ***************** Export from dialog export to CSV - Begin **********************/
    /**
     * This function is used to show the dialog to export data to CSV
     */
    public void showExportDialog(final InterstitialAd mInterstitialAd,ArrayList<entityToExport> entityToExportList, String idExport, String importTitle , String[] metaData) {

        // The ad passed in may be null, so onPreExport checks it before calling show.
        ExportParam.OnExportParamListner exportListner = new ExportParam.OnExportParamListner() {
            public static final long WAIT_TIME = 10000;

            // The ad appears when the export starts, and only if one was created.
            @Override
            public void onPreExport(String name, String email, boolean dispoUpdate, Uri fichier) {
                // Start the pub.
                if( mInterstitialAd != null )
                    mInterstitialAd.show();
            }

            @Override
            public void onPostExport(String name, String email, boolean dispoUpdate, String operationStatusMessage, Uri fileToSend) {
                // A status starting with "1" shows nothing. Any other status has its first two
                // characters dropped before display, e.g. "0:No file written" becomes "No file
                // written".
                if (!operationStatusMessage.startsWith("1")) {
                    String message = operationStatusMessage.substring(2);
                    Toast toast =Toast.makeText(MyAdsManager.this.context, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        };

        ExportParam exporter = new ExportParam(context, exportListner, idExport);
        exporter.setExportData(entityToExportList, importTitle, metaData);
        // The dialog opens only when the exporter reports data to export; otherwise the user sees
        // only the no-data toast.
        if (exporter.isDataAvailable()) {
            exporter.show();
        }else{
            Toast.makeText(context, context.getString(R.string.no_data_to_export), Toast.LENGTH_LONG).show();
        }
    }
    /* ***************** Export from dialog export to CSV - End ************************/


}
