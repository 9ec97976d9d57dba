/*
 * Stand-in for Firebase Crash Reporting (com.google.firebase.crash, discontinued), which no registry
 * here serves: the messages and the reported errors are written to Logcat instead of being sent.
 */
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, message);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
