/*
 * Declares one callback that shows a progress bar and starts the given service intent.
 */
package com.welvenia.bbm.tools;

import android.content.Intent;

public interface MyProgressBarCaller {
    void showProgresBarAndStartService(Intent serviceIntent);
}
