/*
 * Receiver that copies a fired alarm intent into a start request for MyAlarmService, marked as the
 * on-time event.
 */
package com.welvenia.bbm.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarms MyAlarmService sets for reminders. Hands the fired alarm back to the
 * service as its on-time event, with the alarm's extras and its action kept in the "action" extra,
 * from which the service builds the notification's action intents.
 */
public class MyAlarmReceiverOnTime extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, MyAlarmService.class);
        if (intent.getExtras() != null)
            service.putExtras(intent.getExtras());
        // A null action becomes CREATE, and the same value is set both as the service action and
        // in the "action" extra.
        String action = intent.getAction() != null ? intent.getAction() : MyAlarmService.CREATE;
        service.setAction(action);
        // These extras are set after putExtras, so they override any extras of the same name that
        // came with the alarm.
        service.putExtra("action", action);
        service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_NOTIF_ON_TIME);
        context.startService(service);
    }
}
