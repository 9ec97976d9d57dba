/*
 * Receiver that forwards its intent's extras to MyAlarmService under CREATE. handOn is the shared
 * forwarding step that the cancel and edit receivers reuse with their own actions.
 */
package com.welvenia.bbm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification's confirm action, its list action and its body when it lists the
 * pending occurrences, and hands the intent with all its extras on to MyAlarmService, under an
 * action the service acts on; the "callerEvent" extra tells it what to do.
 */
public class MyBufferedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handOn(context, intent, MyAlarmService.CREATE);
    }

    /** Starts MyAlarmService with the received intent's extras, under the given action. */
    static void handOn(Context context, Intent intent, String action) {
        // A new explicit intent is built, so only the extras travel on; the received action is
        // replaced by the given one.
        Intent service = new Intent(context, MyAlarmService.class);
        // Without extras the service still starts, just with none.
        if (intent.getExtras() != null)
            service.putExtras(intent.getExtras());
        service.setAction(action);
        context.startService(service);
    }
}
