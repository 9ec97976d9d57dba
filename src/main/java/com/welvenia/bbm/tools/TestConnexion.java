/*
 * Reports whether the device has a connected network right now, using the platform connectivity
 * service reached through the context given at construction.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TestConnexion {
    private Context context;

    public TestConnexion( Context context){
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager conectM = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conectM.getActiveNetworkInfo();
        boolean isConnected = false;

        // With no active network the lookup returns null, so the result stays false.
        if (activeNetwork != null) {
            isConnected = activeNetwork.isConnected();

        }
        return isConnected;
    }
}
