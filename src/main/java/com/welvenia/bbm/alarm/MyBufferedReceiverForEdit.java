/*
 * Receiver that forwards its intent's extras to MyAlarmService through MyBufferedReceiver.handOn,
 * under CREATE, the same action MyBufferedReceiver itself uses.
 */
package com.welvenia.bbm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the notification's edit action and a tap on a notification with actions, and hands the
 * intent with all its extras on to MyAlarmService, under an action the service acts on; the
 * "callerEvent" extra tells it what to do.
 */
public class MyBufferedReceiverForEdit extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyBufferedReceiver.handOn(context, intent, MyAlarmService.CREATE);
    }
}
