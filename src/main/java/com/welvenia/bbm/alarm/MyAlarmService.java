/*
 * Runs the app's reminder work on an IntentService worker thread. Each started intent whose action
 * is CREATE or CANCEL carries a callerEvent code, and execute() turns it into greenDAO changes to
 * statements, their OnTimeNotification occurrences and the Reminder rows attached to them, into
 * screen launches, or into database file copies. Most events then re-arm AlarmManager wake-ups for
 * the next running reminders. Every event other than the missed-check is followed by one nested
 * pass that marks past running reminders as missed. The application and DAO session fields are
 * assigned in onHandleIntent and must be set before the transaction and cancel helpers run.
 */
package com.welvenia.bbm.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.BbmStatementDao;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.OnTimeNotificationDao;
import com.welvenia.bbm.data.generated.model.Reminder;
import com.welvenia.bbm.data.generated.model.ReminderDao;
import com.welvenia.bbm.tools.MyJsonParser;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.UIeventManager;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class MyAlarmService extends IntentService {
    /**
     * Event codes read from the "callerEvent" extra and dispatched by execute(). An intent without
     * that extra reads as 0, CALLER_EVENT_REBOOT, which changes nothing in the database and only
     * re-arms alarms.
     */
    public static final int CALLER_EVENT_DONE = 3;
    public static final int CALLER_EVENT_REBOOT=0;
    public static final int CALLER_EVENT_NEW=1;
    public static final int CALLER_EVENT_UPDATE=2;
    public static final int CALLER_EVENT_MISSED=5;
    public static final int CALLER_EVENT_DELETE=6;
    public static final int CALLER_EVENT_DELETE_ALL=7;
    public static final int CALLER_EVENT_REFILL=8;
    public static final int CALLER_EVENT_CANCEL_ALL=9;
    public static final int CALLER_EVENT_NOTIF_ON_TIME=11;
    public static final int CALLER_EVENT_LIST=12;
    public static final int CALLER_EVENT_EDIT_ONE=13;
    public static final int CALLER_EVENT_CANCELED = 4;
    public static final int CALLER_EVENT_EXPORT_DB =14;
    public static final int CALLER_EVENT_IMPORT_DB =15;
    /**
     * These are the only intent actions onHandleIntent accepts. CREATE is also the action put on
     * every alarm intent built by getPendingFromReminder, so the PendingIntents rebuilt for
     * cancelling match the ones that were set.
     */
    public static final String CREATE ="CREATE" ;
    public static final String CANCEL ="CANCEL" ;
    /**
     * Cap on the reminders returned when the main re-arm query finds nothing and falls back to the
     * next running reminders after now.
     */
    public static final int LIMIT_NOTIFICATONS_TO_HANDLE = 10 ;
    /**
     * Action of the broadcast execute() sends once an event has been handled. It can carry one
     * category, taken from the "filterClass" extra.
     */
    public  static final String OP_COMPLETED = "com.welvenia.bbm.alarm.myalarmservice";
    /**
     * One hour in milliseconds (60 × 60 × 1000). It is used for the 24-hour default window and for
     * the timeEnd written before the missed-check pass.
     */
    public static final long AN_HOUR_TIME=3600000;
    /**
     * Built once in the constructor. Only the CREATE and CANCEL actions it holds let an intent
     * reach execute().
     */
    private IntentFilter matcher;
    /**
     * Shared by insertNotifAndReminder and getPendingFromReminder. Each sets the time before
     * reading it, so no value carries over between calls.
     */
    private Calendar cal;
    private NotificationManagerCompat mManager;
    /**
     * Application singleton, assigned in onHandleIntent. Methods that read preferences or the DAO
     * session through it depend on that assignment having happened.
     */
    MyBbmApplication bbmApp2;
    /**
     * Read by cancelAlarmRelated and by the insert and update transactions, and refreshed on every
     * intent. The other helpers fetch their own session from the application.
     */
    DaoSession daoSession ;
    /**
     * The name passed to super names the IntentService worker thread. The filter and the calendar
     * are ready before the first intent arrives.
     */
    public MyAlarmService() {
        super("MyAlarmService");
        System.out.println("MyAlarmService constructor pos 0");
        matcher=new IntentFilter();
        matcher.addAction(CREATE);
        matcher.addAction(CANCEL);
        cal = GregorianCalendar.getInstance();
        System.out.println("MyAlarmService constructor pos 1");
    }

   /**
    * Called on the worker thread with one intent at a time, so intents delivered here are handled
    * strictly one after another.
    */
   @Override
    protected void onHandleIntent(Intent intent) {
        String action=intent.getAction();
        try {
            String idReminder=""+intent.getLongExtra("idReminder", 0);
        }
        catch (Exception e){
            
        }
        try {
            String idAlarm=""+intent.getIntExtra("idAlarm", 0);
        }
        catch (Exception e){
            
        }
        // An absent extra gives 0, which is CALLER_EVENT_REBOOT: the database stays as it is and
        // alarms are re-armed.
        int callerEvent=intent.getIntExtra("callerEvent",0);

        // Must be assigned before execute(), because its helpers read preferences and the DAO
        // session through it.
        bbmApp2=MyBbmApplication.getInstance();
        boolean isFromNotif=intent.getBooleanExtra("isFromNotif",false);
        // An intent coming from a notification button clears every notification of the app and
        // resets the stored sent-count to "0". The next alarm then shows a detailed notification
        // again, instead of the grouped list that sendNotification chooses once the count is 1 or
        // more.
        if(isFromNotif)
        {
            cancelNotification();
            bbmApp2.saveNotifSendAndIdInPref("0","0");
        }

        // cancelAlarmRelated and the insert and update transactions read this field rather than
        // asking the application.
        daoSession=bbmApp2.getDaoSession();
        // An intent with any other action is dropped: no processing, no re-arm and no completion
        // broadcast.
        if (matcher.matchAction(action))
        {
           execute(callerEvent, intent, true);
        }
    }
    /**
     * Removes every notification this app has posted, including the shared one with id 20558. A
     * failure is only printed.
     */
    public void cancelNotification()
    {
        try{
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.cancelAll();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Central dispatcher. notifyAfterTraitement is true for intents coming from onHandleIntent. It
     * is false for the nested missed-check pass and for calls from the notification code, so only
     * the outer pass broadcasts OP_COMPLETED.
     */
    private void execute(int callerEvent, Intent intent, boolean notifyAfterTraitement)
    {
        // Start of the default processing window: the last notification time stored in
        // preferences.
        long timeStart=bbmApp2.getPrefDateLastNotif();
        String idRem="";
        try{
            idRem=""+intent.getLongExtra("idReminder",0);
        }
        catch (Exception e){}

        // timeStart defaults to the last notification time kept in preferences. timeEnd defaults
        // to 24 hours later.
        timeStart=intent.getLongExtra("timeStartNotif", timeStart);
        // Example: with timeStart 1,000,000 ms and no "timeEndNotif" extra, timeEnd is 1,000,000 +
        // 86,400,000 = 87,400,000.
        long timeEnd=intent.getLongExtra("timeEndNotif", (timeStart+24*AN_HOUR_TIME));
        boolean updateALarmAtEnd=false;

        Intent mServiceIntent=new Intent(this,MyBufferedReceiver.class);
        // Wraps the received intent in a broadcast PendingIntent with request code 0 and
        // FLAG_UPDATE_CURRENT, then wakes the device two seconds from now to deliver it. Intents
        // that are equal under filterEquals share this PendingIntent, so each call replaces both
        // its extras and its pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+2000, pi);

        // Statement JSON. Only the NEW and UPDATE cases read it.
        String theContent=intent.getStringExtra("theContent");
        switch (callerEvent){
            // No database change. Setting the flag alone makes the end of execute() re-arm the
            // next running reminders.
            case  CALLER_EVENT_REBOOT :
                updateALarmAtEnd=true;
                break;
            case  CALLER_EVENT_NEW :
                // A parse or insert failure is swallowed here, so the re-arm below still runs even
                // when nothing was stored.
                try {
                    JSONObject jsObj=new JSONObject(theContent);
                    BbmStatement bbmStat=MyJsonParser.stringToBbmStatement(theContent);
                    transactionInsertStatementNotif(bbmStat, jsObj);
                }
                catch (Exception e){

                }
                updateALarmAtEnd=true;
                break;
            // Alarm delivery. Only a notification is built, and sendNotification re-arms alarms
            // itself. Clearing notifyAfterTraitement also suppresses the OP_COMPLETED broadcast
            // for this intent.
            case  CALLER_EVENT_NOTIF_ON_TIME :
                updateALarmAtEnd=false;
                notifyAfterTraitement=false;
                onTimeNotificationRecived(intent);
                break;
            // A service has no activity stack, so FLAG_ACTIVITY_NEW_TASK is needed to start the
            // screen. All incoming extras are passed on, and "actionInActivity" tells the screen
            // which view to open.
            case  CALLER_EVENT_LIST :
                updateALarmAtEnd=false;
                Intent intentBuf=new Intent(this,Accueil2Activity.class);
                intentBuf.putExtras(intent.getExtras());
                intentBuf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBuf.putExtra("actionInActivity", "list");
                startActivity(intentBuf);
                break;

            // Same as LIST, but the screen is asked for the edit view. The notification's ids
            // travel along in the copied extras.
            case  CALLER_EVENT_EDIT_ONE :
                updateALarmAtEnd=false;
                Intent intentBufEdit=new Intent(this,Accueil2Activity.class);
                intentBufEdit.putExtras(intent.getExtras());
                intentBufEdit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBufEdit.putExtra("actionInActivity", "edit");
                startActivity(intentBufEdit);
                break;

            case  CALLER_EVENT_DONE :
                // Amount and date actually paid, defaulting to 0 and now. A 0 amount later leaves
                // the stored amount unchanged, because only values above 0 are written.
                double montantReel=intent.getDoubleExtra("montantReel",0);
                long dateReel=intent.getLongExtra("dateReel", System.currentTimeMillis());
                try {
                    boolean isCallFromNotif=intent.getBooleanExtra("isFromNotif",false);
                    // Ids are turned into strings here and parsed back by the helpers. An absent
                    // id becomes "0".
                    String idState=""+intent.getLongExtra("idStat",0);
                    String idNotif=""+intent.getLongExtra("idNotif",0);
                    String newState=intent.getStringExtra("newState");
                    // updateOp defaults to true here, so a done state also records the operation.
                    // In the CANCELED and CANCEL_ALL cases it defaults to false.
                    boolean updateOp=intent.getBooleanExtra("updateOp",true);
                    // From a notification, or from a screen that names no reminder (a missing
                    // id reads as 0), every reminder of that notification is cancelled and
                    // deleted before the state change. Otherwise only the reminder named by
                    // "idReminder" is removed, after the state change.
                    if(isCallFromNotif||idRem.equals("0"))
                    {
                        List<Reminder> reminders=new MyReccurentDBrequest(getApplicationContext()).getReminderFromNotif(Long.valueOf(idNotif));
                        if(reminders!=null&&reminders.size()>0)
                        {
                            cancelAlarmRelated(null, new ArrayList<Reminder>(reminders));
                        }
                        transactionSetStatementNotifOperation(idState, idNotif, null, newState, montantReel, dateReel, updateOp);
                    }
                    else{
                        transactionSetStatementNotifOperation(idState, idNotif, null, newState, montantReel, dateReel, updateOp);
                        // When no reminder has this id, rem is null and cancelAlarmRelated(null,
                        // null) does nothing.
                        Reminder rem=new MyReccurentDBrequest(getApplicationContext()).getSingleReminder(Long.parseLong(idRem));
                        cancelAlarmRelated(rem, null);
                    }
                }
                catch (Exception e){
                    // Any failure in this block is only logged. The rest of the block is skipped,
                    // but the re-arm flag below is still set.
                    Log.i("MyAlarmService", "MyAlarmService execute Exception sur JSON->" + e.getMessage());

                }
                updateALarmAtEnd=true;
                break;

            // Sent by the notification's Cancel button. It clears all notifications, cancels and
            // deletes every reminder of the notification, then sets the notification to the given
            // state, which that button sends as the missed state.
            case CALLER_EVENT_CANCELED:
                String idNotifCanceled=""+intent.getLongExtra("idNotif",0);
                cancelNotification();
                Long[] tabIdRem=new Long[1];
                tabIdRem[0]=Long.valueOf(idRem);
                List<Reminder> reminders3=new MyReccurentDBrequest(getApplicationContext()).getReminderFromNotif(Long.valueOf(idNotifCanceled));
                if(reminders3!=null&&reminders3.size()>0)
                {
                    cancelAlarmRelated(null, new ArrayList<Reminder>(reminders3));
                }
                try {
                    String idState=""+intent.getLongExtra("idStat",0);
                    String newState=intent.getStringExtra("newState");
                    boolean updateOp=intent.getBooleanExtra("updateOp",false);
                    // Amount and date are passed as 0. Even if updateOp were true with a done
                    // state, neither stored value would be overwritten.
                    transactionSetStatementNotifOperation(idState, idNotifCanceled, null, newState, 0, 0, updateOp);
                }
                catch (Exception e){
                    Log.i("MyAlarmService", "MyAlarmService execute Exception sur JSON->" + e.getMessage());
                }
                updateALarmAtEnd=true;
                break;

            // Removes one occurrence. Alarms are cancelled while the reminders still exist, then
            // the transaction deletes what its rules allow and may drop the statement when no
            // notification is left.
            case CALLER_EVENT_DELETE:
                String idNotif=""+intent.getLongExtra("idNotif",0);
                List<Reminder> reminders=new MyReccurentDBrequest(getApplicationContext()).getReminderFromNotif(Long.valueOf(idNotif));
                if(reminders!=null&&reminders.size()>0)
                {
                    cancelAlarmRelated(null, new ArrayList<Reminder>(reminders));
                }
                try {
                    transactionDeleteStatementNotif(null, Long.valueOf(idNotif), null,false);
                }
                catch (Exception e){
                }
                updateALarmAtEnd=true;
                break;

            // Statement-wide state change. Every reminder of statement "idStat" is cancelled and
            // removed. Passing idNotif as null selects the branch that moves all of the
            // statement's running notifications to newState.
            case CALLER_EVENT_CANCEL_ALL:
                String bbmStateId=""+intent.getLongExtra("idStat",0);
                List<Reminder> reminders1=new MyReccurentDBrequest(getApplicationContext()).getReminderFromBbm(Long.valueOf(bbmStateId));
                if(reminders1!=null&&reminders1.size()>0)
                {
                    cancelAlarmRelated(null, new ArrayList<Reminder>(reminders1));
                }
                try {
                    String newState=intent.getStringExtra("newState");
                    boolean updateOp=intent.getBooleanExtra("updateOp",false);
                    transactionSetStatementNotifOperation(bbmStateId, null, null, newState, 0, 0, updateOp);
                }
                catch (Exception e){

                }
                updateALarmAtEnd=true;
                break;

            // overDelete true removes the statement with all of its reminders and notifications.
            // With false, only the rows the "Deletable" queries return go, and the statement row
            // survives while any notification remains.
            case CALLER_EVENT_DELETE_ALL:
                String idBbmStat=""+intent.getLongExtra("idStat",0);
                boolean overDelete=intent.getBooleanExtra("overDelete", false);
                List<Reminder> reminders2=new MyReccurentDBrequest(getApplicationContext()).getReminderFromBbm(Long.valueOf(idBbmStat));
                if(reminders2!=null&&reminders2.size()>0)
                {
                    cancelAlarmRelated(null, new ArrayList<Reminder>(reminders2));
                }

                try {
                    transactionDeleteStatementNotif(null, null, Long.valueOf(idBbmStat),overDelete);
                }
                catch (Exception e){

                }
                updateALarmAtEnd=true;
                break;

            // Like REBOOT: only the re-arm at the end runs.
            case CALLER_EVENT_REFILL:
                updateALarmAtEnd=true;
                break;

            case CALLER_EVENT_UPDATE:
                //update prendre l'id pour recuperer,
                long idstat1=System.currentTimeMillis();
                String theStat=Long.toString(idstat1);
                // The statement keeps its existing id in the JSON, and that id selects the rows to
                // replace.
                BbmStatement bbmStat=MyJsonParser.stringToBbmStatement(theContent);

                // The idBbmStatement branch returns every reminder of the statement, whatever its
                // state or time, so all its alarms are cancelled and the reminders deleted; new
                // ones are made for the occurrences that remain below.
                List<Reminder> listNotifToCancel=getListNotifications3(null, bbmStat.getId(), true, true,
                        timeStart, timeEnd, getString(R.string.current_state_running), false, 1);
                cancelAlarmRelated(null, new ArrayList<Reminder>(listNotifToCancel));
                transactionDeleteStatementNotif(null, null, bbmStat.getId(), false);
                try {
                    JSONObject jsObj=new JSONObject(theContent);
                    System.out.print("MyAlarmService execeute voici json->"+jsObj.toString());
                    // Each reminder configuration is a "unit-amount" string read by
                    // insertNotifAndReminder. "listNotif" holds the occurrence times in
                    // milliseconds.
                    ArrayList<String> reminderConfList=MyJsonParser.jsonArrayToArrayReminder(jsObj.getJSONArray("listReminder"));
                    // deletePreviousStillRunning is true. The update first runs the non-overDelete
                    // removal for this statement, then writes the statement and inserts its new
                    // occurrences.
                    transactionUpdateStatementNotif(bbmStat,  MyJsonParser.jsonArrayToArrayList(jsObj.getJSONArray("listNotif")),
                            reminderConfList,true);
                }
                catch (Exception e)
                {

                }
                updateALarmAtEnd=true;
                break;

            case CALLER_EVENT_MISSED:
                //marque comme ratees les notifications en cours entre il y a deux mois et il y a cinq minutes
                List<Reminder> listMissed=null;
                // The window runs from two months before now to five minutes before now. At 10:00
                // on 15 May it covers 10:00 on 15 March to 09:55 on 15 May. timeStart and timeEnd
                // are not read in this case.
                Calendar cal2=Calendar.getInstance();
                cal2.setTimeInMillis(System.currentTimeMillis());
                cal2.add(Calendar.MONTH, -2);
                long missedDat1=cal2.getTimeInMillis();
                cal2.setTimeInMillis(System.currentTimeMillis());
                cal2.add(Calendar.MINUTE, -5);
                long missedDat2=cal2.getTimeInMillis();
                // alarmset is ignored (alarmsetMatter false) and extraIfNotFound is false. An
                // empty window therefore gives an empty list, and the limit of 100 never applies.
                listMissed= getListNotifications3(null, null, false, false,
                        missedDat1, missedDat2, getString(R.string.current_state_running),
                        false, 100);
                updateNotificationState(listMissed, getString(R.string.current_state_missed));
                updateALarmAtEnd=false;
                break;

            case CALLER_EVENT_EXPORT_DB:
                updateALarmAtEnd=false;
                // Export and import use the same fixed file name in the app's external files
                // directory, so an import reads the latest export.
                exportDB("bbmDBexported");
                break;

            case CALLER_EVENT_IMPORT_DB:
                updateALarmAtEnd=false;
                importDB("bbmDBexported");
                break;

            default:
                break;
        }
        // Re-arm step. date2 0 makes the window run from now to the getLastDayMonth value four
        // months ahead, and alarmset is not filtered. If nothing is found, the first 10 running
        // reminders after now are taken. Each reminder gets an RTC_WAKEUP alarm and is stored with
        // alarmset true.
        if(updateALarmAtEnd)
        {
            List<Reminder> listNotif=getListNotifications3(null, null, false, false,
                    System.currentTimeMillis(), 0, getString(R.string.current_state_running),
                            true, LIMIT_NOTIFICATONS_TO_HANDLE);
            updateAlarmsNew(listNotif, CREATE, false);
        }
        // The broadcast carries no extras, only the action and the optional category.
        if(notifyAfterTraitement)
        {
            Intent local=new Intent();
            local.setAction(OP_COMPLETED);
            String catSet=intent.getStringExtra("filterClass");
            if(catSet!=null)
                local.addCategory(catSet);
            sendBroadcast(local);
        }
        // Every handled event except the missed-check triggers exactly one nested missed-check
        // pass, and that pass stops the recursion. The timeEnd written here (timeStart minus one
        // hour) is stored in the intent, but the MISSED case computes its own window. The nested
        // pass also repeats the two-second broadcast alarm above.
        if(callerEvent!=CALLER_EVENT_MISSED)
        {
            timeEnd=timeStart-AN_HOUR_TIME;
            intent.putExtra("timeEndNotif", timeEnd);
            execute(CALLER_EVENT_MISSED, intent, false);
        }
    }
    /****************************************************/
    //methodes pour recuperer les notifications a temps
    /****************************************************/

    public void onTimeNotificationRecived(Intent intent) {
        // Builds the extras of a DONE event from the alarm intent. "montant" becomes
        // "montantReel", "timeNotif" becomes "dateReel", and the state becomes done with updateOp
        // true. intentOp is never started: only its extras go to sendNotification, where they seed
        // every notification button intent.
        long idStat=intent.getLongExtra("idStat", 0);
        int idAlarm=intent.getIntExtra("idAlarm", 0);
        long idRem=intent.getLongExtra("idReminder", 0);
        long idNotif=intent.getLongExtra("idNotif", 0);

        Context context=getApplicationContext();
        Intent intentOp=new Intent(context, MyAlarmService.class);
        intentOp.setAction(intent.getAction());
        intentOp.putExtras(intent.getExtras());
        intentOp.putExtra("name", intent.getStringExtra("name"));
        intentOp.putExtra("msg", intent.getStringExtra("msg"));
        // An absent time falls back to now, both for the time shown and for the payment date
        // recorded.
        intentOp.putExtra("timeNotif", intent.getLongExtra("timeNotif", System.currentTimeMillis()));
        intentOp.putExtra("typeStat", intent.getStringExtra("typeStat"));
        intentOp.putExtra("callerEvent",CALLER_EVENT_DONE);
        intentOp.putExtra("idStat", idStat);
        intentOp.putExtra("idAlarm", idAlarm);
        intentOp.putExtra("idReminder", idRem);
        intentOp.putExtra("idNotif", idNotif);
        intentOp.putExtra("updateOp", true);
        intentOp.putExtra("newState", getString(R.string.current_state_done));
        intentOp.putExtra("montantReel", intent.getDoubleExtra("montant",0));
        intentOp.putExtra("dateReel", intent.getLongExtra("timeNotif", System.currentTimeMillis()));
        intentOp.putExtra("isFromNotif",true);
        intentOp.putExtra("idReminder", idRem);

        sendNotification(intentOp.getExtras(), idStat, idRem, idAlarm);
    }

    /**
     * Returns reminders through one of three selectors, tried in order. The first is the explicit
     * ids in tabID. The second is every reminder of statement idBbmStatement. The third is a raw
     * SQL search over all statements, filtered by time window, state and, when asked, alarmset.
     * With extraIfNotFound, an empty result is replaced by up to queryLimit reminders in state
     * currentstateNotif that start after date1, earliest first.
     */
    public List<Reminder> getListNotifications3(Long[] tabID, Long idBbmStatement, boolean alarmsetMatter,
                                             boolean alarmset, long date1, long date2, String currentstateNotif,
                                             boolean extraIfNotFound, int queryLimit)
    {
        List<Reminder> listNotif=null;
        int alarmsetVal=0;
        if(alarmset)
            alarmsetVal=1;
        // date2 0 means open-ended. It becomes the getLastDayMonth value for the instant four
        // months ahead; a call on 10 March uses the value for 10 July. Because this conversion
        // comes first, getQueryRem never receives timeEnd 0 from this method.
        if(date2==0)
        {
            GregorianCalendar calen=new GregorianCalendar();
            calen.setTimeInMillis(System.currentTimeMillis());
            calen.add(Calendar.MONTH, 4);
            date2=MyBbmApplication.getLastDayMonth(calen.getTimeInMillis());
        }

        DaoSession daoSession = MyBbmApplication.getInstance().getDaoSession();
        ReminderDao remDao=daoSession.getReminderDao();

        //on supprime d'abord les operations qui seraient perdues
        MyReccurentDBrequest db= new MyReccurentDBrequest(getApplicationContext());
        // Runs on every call, whichever selector is used, and outside any transaction. Rows
        // removed here are missing from every result that follows.
        List<Reminder> listOverdue= db.getReminderOverdue(System.currentTimeMillis());
        if(listOverdue!=null&&listOverdue.size()>0)
        {
            //on efface
            for(Reminder re : listOverdue)
            {
                remDao.delete(re);
            }
        }

        QueryBuilder<Reminder> qb=remDao.queryBuilder();

        if(tabID!=null) {
            qb.orderAsc(ReminderDao.Properties.Timestart);
            // Reminders come back in ascending time order, whatever the order of the ids in tabID.
            qb.where(ReminderDao.Properties.Id.in(tabID));

        }
        else
        {
            if(idBbmStatement!=null)//je l'utilise lorsqu'une statement est en cours de modification
            {
                qb.orderAsc(ReminderDao.Properties.Timestart);
                // Joins each reminder to its OnTimeNotification through idnotif and keeps those
                // whose notification belongs to the statement. The time, state and alarmset
                // arguments are not applied in this branch.
                Join joinReminderNotif = qb.join(ReminderDao.Properties.Idnotif, OnTimeNotification.class);
                joinReminderNotif.where(OnTimeNotificationDao.Properties.Idstate.eq(idBbmStatement));
            }
            else //pour tous les statements
            {
                // The GROUP BY on the notification's idstate in getQueryRem yields one row per
                // statement, so this search returns at most one reminder per statement. No ORDER
                // BY is set on qb in this branch.
                String queryListIdReminder=
                        getQueryRem(false,0,false,0,alarmsetMatter, alarmsetVal,date1,date2,currentstateNotif, true);
                Long[] idReminder=getListIdReminderIn(queryListIdReminder);
                qb.where(ReminderDao.Properties.Id.in(idReminder));

            }
        }
        listNotif=qb.list();
        // A null list skips the fallback; only an empty list triggers it.
        if((listNotif!=null&&listNotif.size()<1)&&extraIfNotFound)
        {
            qb=remDao.queryBuilder();
            qb.where(ReminderDao.Properties.Timestart.gt(date1),
                    ReminderDao.Properties.Currentstate.eq(currentstateNotif));
            qb.orderAsc(ReminderDao.Properties.Timestart);
            qb.limit(queryLimit);
            listNotif=qb.list();
        }
        return listNotif;
    }
    /**
     * Builds SQL that selects OnTimeNotification ids whose timestart lies in [timeStart, timeEnd]
     * and whose state matches. It returns one row per statement, ordered by the statement's
     * earliest time, or its latest when orderCroissant is false. Values are inserted as text, with
     * the state inside single quotes.
     */
    public String getQuery(boolean bbmMatter, long idState, long timeStart, long timeEnd, String currentstateNotif, boolean orderCroissant)
    {
        String whereOption=" WHERE "+OnTimeNotificationDao.Properties.Timestart.columnName+" BETWEEN "+timeStart+" AND "+timeEnd+
                "  AND "+OnTimeNotificationDao.Properties.Currentstate.columnName+" = '"+currentstateNotif+"'" ;
        String groupByOption=" GROUP BY "+OnTimeNotificationDao.Properties.Idstate.columnName;
        String orderByOption="  ORDER BY MIN("+OnTimeNotificationDao.Properties.Timestart.columnName+") ASC ";
        if(!orderCroissant)
            orderByOption="  ORDER BY MAX("+OnTimeNotificationDao.Properties.Timestart.columnName+") DESC ";

        // A timeEnd of 1 or less turns the range into timestart >= timeStart.
        if(timeEnd<=1)
            whereOption=" WHERE "+OnTimeNotificationDao.Properties.Timestart.columnName+" >= "+timeStart+
            " AND "+OnTimeNotificationDao.Properties.Currentstate.columnName+" = '"+currentstateNotif+"'";
        // With bbmMatter, the search is limited to statement idState, grouping is dropped and rows
        // follow plain time order. Example: getQuery(true, 7, 100, 0, s, true) ends with ">= 100
        // AND <state> = 's' AND <idstate> = 7 ORDER BY <timestart> ASC".
        if(bbmMatter)
        {
            whereOption+=" AND "+OnTimeNotificationDao.Properties.Idstate.columnName+" = "+idState;
            groupByOption=" ";
            orderByOption="  ORDER BY "+OnTimeNotificationDao.Properties.Timestart.columnName+" ASC ";
            if(!orderCroissant)
                orderByOption="  ORDER BY "+OnTimeNotificationDao.Properties.Timestart.columnName+" DESC ";
        }
        String queryListIdNotifEnCours="SELECT "+ OnTimeNotificationDao.Properties.Id.columnName +" FROM "+OnTimeNotificationDao.TABLENAME+whereOption+
                groupByOption+orderByOption;
        return  queryListIdNotifEnCours;
    }
    /**
     * Builds SQL over the reminder and notification tables, joined in the WHERE clause on reminder
     * idnotif = notification id. It selects reminder ids whose own timestart and state match.
     * Filters are added in this order: the time window, alarmset when alarmsetMatter, then either
     * one notification or one statement, with notifMatter taking priority over bbmMatter. The
     * default form groups by statement and orders the groups by their earliest or latest reminder
     * time.
     */
    public String getQueryRem(boolean bbmMatter, long idState, boolean notifMatter, long idNotif,
                                    boolean alarmsetMatter, int alarmsetVal, long timeStart, long timeEnd,
                                    String currentstateNotif, boolean orderCroissant)
    {
        String whereOption=" WHERE "+ReminderDao.Properties.Idnotif.columnName+" = "+OnTimeNotificationDao.TABLENAME+"."+OnTimeNotificationDao.Properties.Id.columnName+
                "  AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+" BETWEEN "+timeStart+" AND "+timeEnd+
                "  AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Currentstate.columnName+" = '"+currentstateNotif+"'";
        String groupByOption=" GROUP BY "+OnTimeNotificationDao.Properties.Idstate.columnName;
        String orderByOption="  ORDER BY MIN("+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+") ASC ";
        if(!orderCroissant)
            orderByOption="  ORDER BY MAX("+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+") DESC ";

        // Open-ended form: timestart >= timeStart only, still joined to the reminder's own
        // notification.
        if(timeEnd<=1)
            whereOption=" WHERE "+ReminderDao.Properties.Idnotif.columnName+" = "+OnTimeNotificationDao.TABLENAME+"."+OnTimeNotificationDao.Properties.Id.columnName+
                    " AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+" >= "+timeStart+
                    " AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Currentstate.columnName+" = '"+currentstateNotif+"'";
        if(alarmsetMatter)
        {
            // alarmsetVal is written as 0 or 1, the values getListNotifications3 maps from its
            // boolean.
            whereOption+=" AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Alarmset.columnName+" = "+alarmsetVal;
        }
        if(notifMatter)
        {
            // Example: notifMatter with idNotif 42 and orderCroissant true ends with "AND
            // <reminder>.<idnotif> = 42 ORDER BY <reminder>.<timestart> ASC" and no grouping.
            // Every matching reminder of that notification is listed, earliest first.
            whereOption+=" AND "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Idnotif.columnName+" = "+idNotif+"  ";
            groupByOption=" ";
            orderByOption="  ORDER BY "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+" ASC ";
            if(!orderCroissant)
                orderByOption="  ORDER BY "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+" DESC ";
        }
        else
        {
            // The statement filter returns every reminder id of that statement, in time order.
            if(bbmMatter)
            {
                whereOption+=" AND "+OnTimeNotificationDao.Properties.Idstate.columnName+" = "+idState;
                groupByOption=" ";
                // Only the descending order is replaced here. addNewNotifToUnlimitedList uses this
                // form with orderCroissant false, so the statement's latest reminder id comes
                // first.
                if(!orderCroissant)
                    orderByOption="  ORDER BY "+ReminderDao.TABLENAME+"."+ReminderDao.Properties.Timestart.columnName+" DESC ";
            }
        }
        String queryListIdReminderEnCours="SELECT "+ReminderDao.TABLENAME+"."+ ReminderDao.Properties.Id.columnName +" FROM "+ReminderDao.TABLENAME+
                ","+OnTimeNotificationDao.TABLENAME+whereOption+groupByOption+orderByOption;

        return  queryListIdReminderEnCours;
    }
    /**
     * Runs a raw query and copies the first column of each row as a Long, in row order, into an
     * array as long as the row count. Errors while reading are printed, and any slots not yet read
     * stay null.
     */
    public Long[] getListIdNotifIn(String query)
    {
        Cursor cursor=null;
        Long[] idNotif=new Long[0];
        try {

            // Uses the application's session, so onHandleIntent must already have assigned
            // bbmApp2.
            cursor= bbmApp2.getDaoSession().getDatabase().rawQuery(query, null);
            int nbre=cursor.getCount();
            idNotif= new Long[nbre];
            int i=0;
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    idNotif[i]=cursor.getLong(0);
                    i++;
                    cursor.moveToNext();
                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            cursor.close();
        }
        return idNotif;
    }
    /**
     * Performs the same copy as getListIdNotifIn, but rawQuery sits outside the try, so a query
     * error throws to the caller. Read errors are logged and leave later slots null. An empty
     * result gives a zero-length array, never null.
     */
    public Long[] getListIdReminderIn(String query)
    {
        Cursor cursor= bbmApp2.getDaoSession().getDatabase().rawQuery(query, null);
        Long[] idRem=new Long[0];
        try {
            int nbre=cursor.getCount();
            idRem= new Long[nbre];
            int i=0;
            if(nbre>0) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        idRem[i] = cursor.getLong(0);
                        i++;
                        cursor.moveToNext();
                    }

                }
            }
        }
        catch (Exception ex)
        {
            Log.e("MyAlarmService","getListNotifications ERROR->");
            ex.printStackTrace();
        }
        finally {
            cursor.close();
        }
        return idRem;
    }
    /**
     * For CREATE, sets an RTC_WAKEUP alarm at each reminder's timestart and stores alarmset true
     * on that reminder. For CANCEL, cancels the alarm whose PendingIntent matches the one rebuilt
     * for the reminder. Any other action only builds the PendingIntents. A failure on one reminder
     * is swallowed and the loop continues.
     */
    public void updateAlarmsNew(List<Reminder> listAlarm, String action, boolean cancelAll)
    {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        if(listAlarm!=null)
        {

            long timeStart=System.currentTimeMillis();
            int tail=listAlarm.size();
            Iterator<Reminder> itera=listAlarm.iterator();
            ReminderDao remDao=bbmApp2.daoSession.getReminderDao();
            if(itera.hasNext())
            {
                ArrayList<Long> resultIdSet=new ArrayList<Long>();
                GregorianCalendar cal= new GregorianCalendar();
                while(itera.hasNext())
                {
                    Reminder rem=itera.next();
                    timeStart=rem.getTimestart();
                        // AlarmManager keeps one alarm per matching PendingIntent, and matching
                        // ignores extras. Reminders whose prepared idalarm is the same therefore
                        // replace each other's alarm, and the last one set in this loop wins.
                        PendingIntent pi=getPendingFromReminder(rem);
                        if(CREATE.equals(action))
                        {
                            try {
                                am.set(AlarmManager.RTC_WAKEUP, timeStart, pi);
                                rem.setAlarmset(true);
                                remDao.update(rem);
                                resultIdSet.add(rem.getId());
                            }
                            catch (Exception e){

                            }
                        }
                        else {
                            if (CANCEL.equals(action))
                                try {
                                    am.cancel(pi);
                                }
                                catch (Exception e){

                                }
                        }

                }
            }
        }

    }
    /**
     * Builds the broadcast PendingIntent for one reminder: MyAlarmReceiverOnTime, action CREATE,
     * request code idalarm. It carries the ids, display texts, amount, time and an operations
     * JSON. The reminder is first passed, with today's day of year, to
     * MyJsonParser.getReminderPrepaForAlarm, and every value is read from what that returns,
     * including the notification and statement reached through greenDAO relations.
     */
    public PendingIntent getPendingFromReminder(Reminder reminder)
    {
        Calendar calDayInYear=Calendar.getInstance();
        Reminder rem=MyJsonParser.getReminderPrepaForAlarm(reminder, calDayInYear.get(Calendar.DAY_OF_YEAR),
                getApplicationContext());
        StringBuffer allVal=new StringBuffer();
        allVal.append("_ID Statement->");
        long idStat=rem.getOnTimeNotification().getIdstate();
        String nom=rem.getOnTimeNotification().getBbmStatement().getNom();
        String descrip=rem.getOnTimeNotification().getBbmStatement().getDescrip();
        double montant=rem.getOnTimeNotification().getMontantprojecte();
        long timeStart=rem.getTimestart();
        double pu=rem.getOnTimeNotification().getBbmStatement().getPu();
        int qnte=rem.getOnTimeNotification().getBbmStatement().getQnte();
        rem.getOnTimeNotification().getBbmStatement().getSens();
        int idAlarm=rem.getIdalarm();
        double penality=0.0;
        // The total is quantity times unit price: qnte 3 and pu 2.5 give 7.5. Penalty is fixed at
        // 0 and paid at 1 in the JSON.
        double total=qnte*pu;
        int paid=1;

        BbmStatement bbm=rem.getOnTimeNotification().getBbmStatement();
        String theContent=MyJsonParser.BbmStatementToOperations(bbm,montant,penality,pu,qnte,total,
                timeStart,paid);

        allVal.append(idStat);
        allVal.append("_IS REPEATING EVENT->");
        allVal.append(bbm.getRecurring());
        allVal.append("_nom Statement->");
        allVal.append(nom);
        allVal.append("_Descrip Statement->");
        allVal.append(descrip);
        allVal.append("_iD Notif->");
        allVal.append(idStat);
        allVal.append("_Match Notif->");
        allVal.append(rem.getIsnotifmatch());
        allVal.append("_Time notif->");
        cal.setTimeInMillis(timeStart);
        allVal.append(cal.getTime().toString());
        Intent i= new Intent(this, MyAlarmReceiverOnTime.class);
        long idRem=rem.getId();
        i.putExtra("idStat", idStat);
        i.putExtra("idAlarm", idAlarm);
        i.setAction(CREATE);
        i.putExtra("idReminder", idRem);
        i.putExtra("theContent", theContent);

        i.putExtra("name", nom);
        i.putExtra("msg", descrip);
        i.putExtra("montant", montant);
        i.putExtra("timeNotif", timeStart);
        i.putExtra("typeStat",rem.getOnTimeNotification().getBbmStatement().getType());
        i.putExtra("renew", "false");
        i.putExtra("isReminder", rem.getIsnotifmatch());
        i.putExtra("isRepeating",rem.getOnTimeNotification().getBbmStatement().getRecurring());
        allVal.append("_New IDalarm->");
        allVal.append(idAlarm);
        allVal.append("_Time Alarm->");
        allVal.append(timeStart);
        allVal.append("_DateAlarm->");
        allVal.append(new Date(timeStart));

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // Rebuilding it for CANCEL therefore yields the same PendingIntent that was set.
        PendingIntent pi= PendingIntent.getBroadcast(this, idAlarm, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }
    /**
     * Extends an unlimited statement when one of its main reminders fires. It finds the latest
     * running reminder of the statement from rem's time onward and generates occurrences from that
     * reminder's notification start date using the statement's repeat settings. It then drops the
     * first occurrence and inserts the rest, each with reminders built from the statement's
     * "#"-separated reminderconf. A null rem or a statement that is not unlimited is left alone.
     */
    private void addNewNotifToUnlimitedList(Reminder rem)
    {
        if(rem!=null&&rem.getOnTimeNotification().getBbmStatement().getUnlimited())
        {
            // Descending order gives first the id with the latest reminder time from rem's time
            // onward.
            Long[] listId=getListIdReminderIn(getQueryRem(true, rem.getOnTimeNotification().getIdstate(), false, 0,
                            false, 0, rem.getTimestart(), 0,
                            getString(R.string.current_state_running),false));
            // An empty array means no running reminder remains from that time on, and nothing is
            // added.
            if(listId!=null&&listId.length>0)
            {
                MyReccurentDBrequest dBrequest= new MyReccurentDBrequest(getApplicationContext());
                Reminder bufRem=dBrequest.getSingleReminder(listId[0]);
                if(bufRem!=null)
                {
                    Log.e("MyAlarmService","addNewNotifToUnlimitedList pos 0 avec le getDayofweekormonth->"+bufRem.getOnTimeNotification().getBbmStatement().getDayofweekormonth());
                    ArrayList<Long> lstNotif= UIeventManager.generateRepeatOccurence(bufRem.getOnTimeNotification().getBbmStatement().getRepeatunit(),
                            bufRem.getOnTimeNotification().getBbmStatement().getRepeatfreq(),
                            bufRem.getOnTimeNotification().getDatestart(),
                            false,true,false,2,0L, bufRem.getOnTimeNotification().getBbmStatement().getDaysofweek(),
                            bufRem.getOnTimeNotification().getBbmStatement().getDayofweekormonth(),
                            bufRem.getOnTimeNotification().getBbmStatement().getDayweekinmonth());
                    // The first occurrence generated is the latest one already stored.
                    if(lstNotif!=null&&lstNotif.size()>1)
                    {
                        // A list of one would hold only the stored occurrence, which is why at
                        // least two are required before anything is inserted.
                        lstNotif.remove(0);
                        ArrayList<String> listReminder=
                                new ArrayList<String>(Arrays.asList(bufRem.getOnTimeNotification().getBbmStatement().getReminderconf().split("#")));
                        // false keeps the existing rows. The statement is written back with
                        // insertOrReplace, and its dateend moves to the last new occurrence.
                        transactionUpdateStatementNotif(bufRem.getOnTimeNotification().getBbmStatement(), lstNotif, listReminder,false);
                    }
                }
            }
        }
    }
    /**
     * Returns -1 for a null reminder or an unlimited statement, and 0 for a main reminder
     * (isnotifmatch) or when nothing follows. Otherwise it returns the id of the earliest reminder
     * of the same notification that has alarmset 0 and the running state, timed between rem's own
     * time and the statement's dateend.
     */
    private long checkSiDernierReminder(Reminder rem)
    {
        long val=0;
        if(rem==null)
            val=-1;
        else if(rem.getOnTimeNotification().getBbmStatement().getUnlimited())
            val=-1;
        else if(rem.getIsnotifmatch())
            val=0;
        else {
            Long[] listId=getListIdReminderIn(getQueryRem(false,0,true,rem.getIdnotif(),
                    true, 0,rem.getTimestart(),rem.getOnTimeNotification().getBbmStatement().getDateend(),
                    getString(R.string.current_state_running), true));
            if(listId==null)
                val=0;
            else {
                if(listId.length<1)
                {
                    val=0;
                }
                else
                    val=listId[0].longValue();
            }

        }
        return val;
    }
    /**
     * Writes newState on each reminder and, for main reminders only, on their notification as
     * well; extra reminders never change their notification. A null list does nothing. Each write
     * stands alone, outside any transaction.
     */
    public void updateNotificationState(List<Reminder> listNotif, String newState)
    {
        if(listNotif!=null)
        {
            int tail=listNotif.size();
            Iterator<Reminder> itera=listNotif.iterator();
            ReminderDao remDao=bbmApp2.daoSession.getReminderDao();
            if(itera.hasNext())
            {
                while(itera.hasNext())
                {
                    Reminder rem=itera.next();
                    rem.setCurrentstate(newState);
                    remDao.update(rem);
                    if((rem.getIsnotifmatch()))
                    {
                        OnTimeNotificationDao ontDao=bbmApp2.daoSession.getOnTimeNotificationDao();
                        OnTimeNotification ont=rem.getOnTimeNotification();
                        ont.setCurrentstate(newState);
                        ontDao.update(ont);
                    }

                }
            }
        }
    }

    /**
     * Overwrites "bbmdb" in the databases folder with the exported file. No DAO session is
     * reopened here.
     */
    private void importDB(String backupDBPath)
    {
        try{
            // getExternalFilesDir returns null when shared storage is unavailable. The resulting
            // exception is caught and shows the failure toast.
            File sd= getApplicationContext().getExternalFilesDir(null);
            File data = getApplicationContext().getDatabasePath("bbmdb").getParentFile();
            if(sd.canRead())
            {
                String currentDBPath="bbmdb";
                File currentDB=new File(data, currentDBPath);
                File backedFile=new File(sd,backupDBPath);
                // An absent backup file makes FileInputStream throw, so the failure toast is shown
                // and the current database stays untouched.
                FileChannel src=new FileInputStream(backedFile).getChannel();
                FileChannel dst=new FileOutputStream(currentDB).getChannel();
                // FileOutputStream has already truncated the target, and transferFrom copies
                // src.size() bytes from position 0, so the database file becomes a byte copy of
                // the backup.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getApplicationContext(), "Import Successful!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Import Failed!",
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Copies the "bbmdb" file into the app's external files directory under backupDBPath,
     * replacing any earlier copy. When that directory cannot be written, nothing happens and no
     * toast is shown.
     */
    private void exportDB(String backupDBPath)
    {
        try{
            File sd= getApplicationContext().getExternalFilesDir(null);
            File data = getApplicationContext().getDatabasePath("bbmdb").getParentFile();
            if(sd.canWrite())
            {
                String currentDBPath="bbmdb";
                File currentDB=new File(data, currentDBPath);
                File backupDB=new File(sd,backupDBPath);
                FileChannel src=new FileInputStream(currentDB).getChannel();
                FileChannel dst=new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                Toast.makeText(getApplicationContext(), "Backup Successful!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), "Backup Failed!",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
    /**
     * Maps the "list_priorite_notif" preference (default "1") to a priority: "4" MAX, "3" HIGH,
     * "2" DEFAULT, "1" LOW. Any other value leaves 0, which equals PRIORITY_DEFAULT. A stored "3"
     * gives PRIORITY_HIGH, whose value is 1.
     */
    public int getNotificationPriority()
    {
        int res=0;
        String val=PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("list_priorite_notif", "1");
        if(val.equalsIgnoreCase("4"))
            res=Notification.PRIORITY_MAX;
        else
            if(val.equalsIgnoreCase("3"))
                res=Notification.PRIORITY_HIGH;
            else
                if(val.equalsIgnoreCase("2"))
                    res=Notification.PRIORITY_DEFAULT;
                else
                    if(val.equalsIgnoreCase("1"))
                        res=Notification.PRIORITY_LOW;
        return  res;
    }

    /**
     * Follows the same flow as sendNotification, with these differences. The builder ignores the
     * sound and vibration preferences. The automatic-pay case passes the getIntentPrimary intent
     * to execute. In the three-button case, the Edit and confirm buttons and the content tap all
     * carry EDIT_ONE intents to MyBufferedReceiverForEdit, and the button labels are fixed
     * strings.
     */
    public void sendNotificationOld(Bundle bundle, long idStat, long idRem, int idAlarm)
    {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager systemService=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.logo_notif);
        mBuilder.setContentTitle(bundle.getCharSequence("name"));
        mBuilder.setContentText(bundle.getCharSequence("msg"));
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setSound(soundUri);
        mBuilder.setPriority(getNotificationPriority());


        String notifSend=bbmApp2.getNbreAndLastIdSendInPref();
        StringTokenizer tok=new StringTokenizer(notifSend, "#");
        tok.nextToken();
        int nbre=Integer.parseInt(tok.nextToken());
        int notifDejaSend=nbre;
        int nbreTotalNotifs=notifDejaSend+1;
        Intent intent=new Intent(this, MyBufferedReceiver.class);
        intent.putExtras(bundle);
        intent.putExtra("isFromNotif",true);
        intent.putExtra("idReminder", idRem);
        intent.setAction(bundle.getString("action"));
        ReminderDao remDao=bbmApp2.daoSession.getReminderDao();
        Reminder rem=remDao.loadDeep(idRem);

        if(rem!=null) {
            intent.putExtra("idNotif", rem.getIdnotif());
            if (rem.getOnTimeNotification().getBbmStatement().getIsautomaticpay()) {//c'est auto, on ne fait pas defile-notif
                intent=getIntentPrimary(intent, idStat, rem.getIdnotif(), idRem, idAlarm, bundle);
                cancelAlarmRelated(rem, null);
                execute(CALLER_EVENT_DONE, intent, false);
            } else {
                if (notifDejaSend >= 1) {
                    getMbuilderCorrespondant(intent, mBuilder, nbreTotalNotifs, false);
                } else {
                    if (!rem.getIsnotifmatch()) {
                        getMbuilderCorrespondant(intent, mBuilder, 0, true);
                    } else {
                        //notif regulier, non auto, non defilement => ce sera done, cancel, edit
                        intent=getIntentPrimary(intent, idStat, rem.getIdnotif(), idRem, idAlarm, bundle);

                        Intent intent2=new Intent(this, MyBufferedReceiverForEdit.class);
                        intent2.putExtras(bundle);//edit
                        intent2.putExtra("isFromNotif",true);
                        intent2.putExtra("idStat", idStat);
                        intent2.putExtra("idAlarm", idAlarm);
                        intent2.putExtra("idReminder", idRem);
                        intent2.putExtra("idNotif",rem.getIdnotif());
                        intent2.putExtra("callForActivity", true);
                        intent2.putExtra("actionInActivity","edit");
                        intent2.putExtra("updateOp",false);
                        intent2.putExtra("whoAmi","intent 2");
                        intent2.setAction(bundle.getString("action"));

                        intent2.putExtra("callerEvent", CALLER_EVENT_EDIT_ONE);

                        Intent intent3=new Intent(this, MyBufferedReceiverForCancel.class);
                        intent3.putExtras(bundle);
                        intent3.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_CANCELED);
                        intent3.putExtra("idStat", idStat);
                        intent3.putExtra("idAlarm", idAlarm);
                        intent3.putExtra("updateOp", false);
                        intent3.putExtra("newState",getString(R.string.current_state_missed));
                        intent3.putExtra("isFromNotif",true);
                        intent3.putExtra("idReminder", idRem);
                        intent3.putExtra("idNotif",rem.getIdnotif());
                        intent3.putExtra("callForActivity", false);
                        intent3.putExtra("whoAmi","intent 3");
                        intent3.setAction(bundle.getString("action"));

                        // intent and intent2 target the same receiver with the same action and
                        // request code 0, so they resolve to one PendingIntent, and the extras of
                        // the later call win.
                        PendingIntent pIntent=PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        PendingIntent pIntent2=PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        PendingIntent pIntent3=PendingIntent.getBroadcast(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.addAction(R.drawable.ic_cancel_white_24dp, "Cancel", pIntent3).setAutoCancel(true);
                        mBuilder.addAction(R.drawable.ic_edit_white_24dp, "Edit", pIntent2).setAutoCancel(true);
                        mBuilder.addAction(R.drawable.ic_done_white_24dp, "confirm", pIntent).setAutoCancel(true);
                        mBuilder.setContentText(getString(R.string.notif_option));
                        mBuilder.setContentIntent(pIntent);
                    }
                }
                int notifId=20558;
                mBuilder.setAutoCancel(true);
                mBuilder.setTicker(getText(R.string.notify_for_new_notif));
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(notifId, mBuilder.build());
                bbmApp2.saveNotifSendAndIdInPref("" + (notifDejaSend + 1), "" + idAlarm);//comme j'enleve l'alarm,
                // je peux renvoyer sur le meme emplacement
                cancelAlarmRelated(rem, null);
                //si c'etait la recurrence de base, et unlimited, je recree le remindes suivants
                if(rem.getIsnotifmatch() && rem.getOnTimeNotification().getBbmStatement().getUnlimited()){
                    addNewNotifToUnlimitedList(rem);
                }
            }
        }
        List<Reminder> listNotif=getListNotifications3(null, null, false, false,
                System.currentTimeMillis(), 0, getString(R.string.current_state_running),
                        true, LIMIT_NOTIFICATONS_TO_HANDLE);
        updateAlarmsNew(listNotif,CREATE,false);
    }

    /**
     * Shows the on-time notification for reminder idRem, or, for an automatic-pay statement,
     * records the payment at once without a notification. The stored sent-count and the reminder
     * kind pick the layout: a count of 1 or more gives a grouped list, a first extra reminder
     * gives a reminder notice, and a first main reminder gives Cancel, Edit and Confirm buttons.
     * Alarms are re-armed on every path, including when idRem is not found.
     */
    public void sendNotification(Bundle bundle, long idStat, long idRem, int idAlarm)
    {

        // Both "name" and "msg" must be present in the bundle, because toString is called on them.
        NotificationCompat.Builder mBuilder=getCustomNotifBuilder(bundle.getCharSequence("name").toString(),
                getString(R.string.app_name_short) + "- " + bundle.getCharSequence("msg").toString());
        // The preference holds "#"-separated tokens. The first is skipped and the second is parsed
        // as the number of notifications already shown, so "<first>#2" gives notifDejaSend 2 and a
        // grouped title of 3. A second token that is absent or not a number throws out of this
        // method.
        String notifSend=bbmApp2.getNbreAndLastIdSendInPref();
        StringTokenizer tok=new StringTokenizer(notifSend, "#");
        tok.nextToken();
        int nbre=Integer.parseInt(tok.nextToken());
        int notifDejaSend=nbre;
        int nbreTotalNotifs=notifDejaSend+1;

        Intent intent=new Intent(this, MyBufferedReceiver.class);
        intent.putExtras(bundle);
        intent.putExtra("isFromNotif",true);
        intent.putExtra("idReminder", idRem);
        intent.setAction(bundle.getString("action"));
        ReminderDao remDao=bbmApp2.daoSession.getReminderDao();
        // loadDeep also fills the to-one relations that the branches below read. It returns null
        // when the reminder no longer exists.
        Reminder rem=remDao.loadDeep(idRem);

        if(rem!=null) {
            intent.putExtra("idNotif", rem.getIdnotif());
            // The intent becomes a DONE event and is handled right here. The reminder is deleted
            // first. execute with isFromNotif true then cancels the notification's remaining
            // reminders and marks it done, using the projected amount carried as "montantReel".
            if (rem.getOnTimeNotification().getBbmStatement().getIsautomaticpay()) {//c'est auto, on ne fait pas defile-notif
                intent.putExtra("callerEvent", CALLER_EVENT_DONE);
                intent.putExtra("idStat", idStat);
                intent.putExtra("idAlarm", idAlarm);
                intent.putExtra("updateOp", true);
                intent.putExtra("newState",getString(R.string.current_state_done));
                intent.putExtra("idNotif", rem.getIdnotif());
                intent.putExtra("isFromNotif", true);
                intent.putExtra("idReminder", idRem);
                intent.putExtra("callForActivity", false);
                intent.putExtra("whoAmi", "intent 1");
                intent.setAction(bundle.getString("action"));
                cancelAlarmRelated(rem, null);
                execute(CALLER_EVENT_DONE, intent, false);
            } else {
                // At least one earlier notification is still counted. This one replaces it under
                // the same id with a grouped notice showing notifDejaSend + 1, and its tap opens
                // the unpaid list.
                if (notifDejaSend >= 1) {
                    getMbuilderCorrespondant(intent, mBuilder, nbreTotalNotifs, false);
                } else {
                    // Extra (non-matching) reminders show a reminder notice with a list action
                    // instead of payment buttons.
                    if (!rem.getIsnotifmatch()) {
                        getMbuilderCorrespondant(intent, mBuilder, 0, true);
                    } else {
                        //notif regulier, non auto, non defilement => ce sera done, cancel, edit
                        intent=getIntentPrimary(intent, idStat, rem.getIdnotif(), idRem, idAlarm, bundle);

                        // Confirm: a DONE event through MyBufferedReceiver, with the done state
                        // and updateOp true.
                        Intent intent2=new Intent(this, MyBufferedReceiver.class);
                        intent2.putExtras(bundle);
                        intent2.putExtra("callerEvent", CALLER_EVENT_DONE);
                        intent2.putExtra("idStat", idStat);
                        intent2.putExtra("idAlarm", idAlarm);
                        intent2.putExtra("updateOp", true);
                        intent2.putExtra("newState", getString(R.string.current_state_done));
                        intent2.putExtra("idNotif",rem.getIdnotif());
                        intent2.putExtra("isFromNotif", true);
                        intent2.putExtra("idReminder", idRem);
                        intent2.putExtra("callForActivity", false);
                        intent2.putExtra("whoAmi","intent 1");
                        intent2.setAction(bundle.getString("action"));

                        // Cancel: a CANCELED event whose newState is the missed state, so the
                        // occurrence is marked missed rather than paid.
                        Intent intent3=new Intent(this, MyBufferedReceiverForCancel.class);
                        intent3.putExtras(bundle);
                        intent3.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_CANCELED);
                        intent3.putExtra("idStat", idStat);
                        intent3.putExtra("idAlarm", idAlarm);
                        intent3.putExtra("updateOp", false);
                        intent3.putExtra("newState",getString(R.string.current_state_missed));
                        intent3.putExtra("isFromNotif",true);
                        intent3.putExtra("idReminder", idRem);
                        intent3.putExtra("idNotif",rem.getIdnotif());
                        intent3.putExtra("callForActivity", false);
                        intent3.putExtra("whoAmi","intent 3");
                        intent3.setAction(bundle.getString("action"));

                        // All three use request code 0 with FLAG_UPDATE_CURRENT. They remain
                        // separate PendingIntents only because their target receiver classes
                        // differ, since extras take no part in matching.
                        PendingIntent pIntent=PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        PendingIntent pIntent2=PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                        PendingIntent pIntent3=PendingIntent.getBroadcast(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.addAction(R.drawable.ic_cancel_white_24dp, getString(R.string.action_cancel), pIntent3).setAutoCancel(true);
                        mBuilder.addAction(R.drawable.ic_edit_white_24dp, getString(R.string.action_edit), pIntent).setAutoCancel(true);
                        mBuilder.addAction(R.drawable.ic_done_white_24dp, getString(R.string.action_confirm), pIntent2).setAutoCancel(true);
                        mBuilder.setContentText(getString(R.string.notif_option));
                        mBuilder.setContentIntent(pIntent);
                    }
                }
                // A fixed id makes each notification replace the previous one. This is why the
                // sent-count in preferences drives the grouped text.
                int notifId=20558;
                mBuilder.setAutoCancel(true);
                mBuilder.setTicker(getText(R.string.notify_for_new_notif));
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(notifId, mBuilder.build());
                // Stores count + 1 and this idAlarm. onHandleIntent resets both to "0" when a
                // notification button is used.
                bbmApp2.saveNotifSendAndIdInPref("" + (notifDejaSend + 1), "" + idAlarm);//comme j'enleve l'alarm,
                // je peux renvoyer sur le meme emplacement
                cancelAlarmRelated(rem, null);
                //si c'etait la recurrence de base, et unlimited, je recree le remindes suivants
                if(rem.getIsnotifmatch() && rem.getOnTimeNotification().getBbmStatement().getUnlimited()){
                    // rem has just been deleted, but the object still holds the notification and
                    // statement loaded by loadDeep, which addNewNotifToUnlimitedList reads.
                    addNewNotifToUnlimitedList(rem);
                }
            }
        }
        // Runs on every path, including a reminder id that no longer exists.
        List<Reminder> listNotif=getListNotifications3(null, null, false, false,
                System.currentTimeMillis(), 0, getString(R.string.current_state_running),
                true, LIMIT_NOTIFICATONS_TO_HANDLE);
        updateAlarmsNew(listNotif, CREATE, false);
    }

    /**
     * Builds the base notification with the given title and text. The sound comes from
     * "notifications_new_message_ringtone" when that is non-empty, otherwise the default
     * notification sound. Vibration stays on unless "notifications_new_message_vibrate" is false,
     * and priority comes from getNotificationPriority. An error while reading preferences keeps
     * these defaults.
     */
    private NotificationCompat.Builder getCustomNotifBuilder(String name, String sms)
    {
        Uri soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        boolean vibrate=true;

        try{
            SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(getApplication());
            String val=pref.getString("notifications_new_message_ringtone", "");
            vibrate=pref.getBoolean("notifications_new_message_vibrate", true);
            Log.e("MyAlarmService", " getCustomNotifBuilder uri alarm->" + val);
            if(!val.equalsIgnoreCase(""))
                soundUri=Uri.parse(val);
        }
        catch (Exception e){}


        NotificationManager systemService=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder=new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(name);
        mBuilder.setContentText(sms);
        mBuilder.setSmallIcon(R.drawable.logo_notif);
        if (vibrate)
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setSound(soundUri);
        mBuilder.setPriority(getNotificationPriority());

        return  mBuilder;
    }

    /**
     * Returns a new EDIT_ONE intent for MyBufferedReceiverForEdit, carrying the bundle plus the
     * given ids, with callForActivity true and updateOp false. Callers use the returned intent in
     * place of their own.
     */
    public Intent getIntentPrimary(Intent intent, long idStat, long idNotif, long idRem, int idAlarm, Bundle bundle)
    {
        Intent intent2=new Intent(this, MyBufferedReceiverForEdit.class);
        intent2.putExtras(bundle);//edit
        intent2.putExtra("isFromNotif",true);
        intent2.putExtra("idStat", idStat);
        intent2.putExtra("idAlarm", idAlarm);
        intent2.putExtra("idReminder", idRem);
        intent2.putExtra("idNotif", idNotif);
        intent2.putExtra("callForActivity", true);
        intent2.putExtra("actionInActivity", "edit");
        intent2.putExtra("updateOp", false);
        intent2.putExtra("whoAmi","intent 2");
        intent2.setAction(bundle.getString("action"));
        intent2.putExtra("callerEvent", CALLER_EVENT_EDIT_ONE);
        return intent2;
    }

    /**
     * Cancels the alarm of one reminder, or of each reminder in lst when rem is null, then deletes
     * the rows. Each PendingIntent is rebuilt from the reminder and its relations before the row
     * goes. With both arguments null nothing happens. Relies on the daoSession field assigned in
     * onHandleIntent.
     */
    public void cancelAlarmRelated(Reminder rem, ArrayList<Reminder> lst)
    {
        if(rem!=null)
        {
            ArrayList<Reminder> list= new ArrayList<Reminder>();
            rem.setAlarmset(true);
            rem.setCurrentstate(getString(R.string.current_state_done));
            ReminderDao remDao=daoSession.getReminderDao();
            list.add(rem);
            updateAlarmsNew(list, CANCEL, false);
            remDao.delete(rem);

        }
        else
        {
            if(lst!=null)
            {
                ReminderDao remDao=daoSession.getReminderDao();

                updateAlarmsNew(lst,CANCEL, true);
                for(Reminder r : lst)
                {
                    r.setAlarmset(true);
                    r.setCurrentstate(getString(R.string.current_state_done));
                    remDao.delete(r);
                }
            }
        }
    }

    /**
     * Turns intent, in place, into a LIST event for the unpaid list and adds a list action that,
     * like a tap, broadcasts it with request code 0. isReminder selects the reminder label.
     * Otherwise the count is shown: nbreTotalNotifs 3 gives the title "<short app name>- 3
     * <notif_nbre text>" and badge number 3.
     */
    public NotificationCompat.Builder getMbuilderCorrespondant(Intent intent, NotificationCompat.Builder mBuilder, int nbreTotalNotifs, boolean isReminder)
    {
        intent.putExtra("callerEvent",CALLER_EVENT_LIST);
        intent.putExtra("callForActivity", true);
        intent.putExtra("actionInActivity", "list");
        intent.putExtra("typeListing", "unpaid");

        if(isReminder)
        {
            mBuilder.setContentText(getString(R.string.notif_reminder_label)).setContentTitle(getString(R.string.app_name_short) + "- " + getString(R.string.notif_reminder_label));
        }
        else{
            mBuilder.setContentText(getString(R.string.notif_option_click_edit)).setNumber(nbreTotalNotifs).setContentTitle(getString(R.string.app_name_short) + "- " + nbreTotalNotifs + " " + getString(R.string.notif_nbre));
        }
        PendingIntent pIntent=PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.addAction(R.drawable.ic_list_white_24dp, "list", pIntent).setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);
        return mBuilder;
    }

    /**
     * Inserts a new statement and its occurrences from jsObj ("listNotif" times, "listReminder"
     * configurations) in one transaction. It returns the reloaded statement, or null on failure;
     * endTransaction then rolls back, since setTransactionSuccessful was not reached.
     * insertNotifAndReminder handles its own exceptions, so only failures outside it cause the
     * rollback.
     */
    public BbmStatement transactionInsertStatementNotif(BbmStatement bbmState, JSONObject jsObj)
    {
        BbmStatement result=null;
        try {
            ArrayList<Long> timesNotif = MyJsonParser.jsonArrayToArrayList(jsObj.getJSONArray("listNotif"));
            ArrayList<String> reminderConfList=MyJsonParser.jsonArrayToArrayReminder(jsObj.getJSONArray("listReminder"));
            BbmStatementDao bbmDao=daoSession.getBbmStatementDao();
            CategoryDao catDao=daoSession.getCategoryDao();

            Log.e("MyAlarmService", "MyAlarmService transactionInsertStatementNotif 1  dayOfWeekOrMonth->"+
                    bbmState.getDayofweekormonth());

            daoSession.getDatabase().beginTransaction();
            // The category is loaded by idcat and attached before the insert.
            bbmState.setCategory(catDao.load(bbmState.getIdcat()));
            // insert returns the new row id. Loading it back gives the stored entity with that id,
            // which every notification inserted below references.
            bbmState=bbmDao.load(bbmDao.insert(bbmState));

            insertNotifAndReminder(bbmState, timesNotif, reminderConfList);
            Log.e("MyAlarmService", "MyAlarmService transactionInsertStatementNotif 2  dayOfWeekOrMonth->"+
                    bbmState.getDayofweekormonth());

            daoSession.getDatabase().setTransactionSuccessful();
            result=bbmState;
        }
        catch (Exception e){e.printStackTrace();}
        finally {
            daoSession.getDatabase().endTransaction();
        }
        return result;
    }
    /**
     * Works through timesNotif in list order. For each time it inserts one OnTimeNotification in
     * the statement's state, with the projected amount set to the statement's montant and the
     * operation fields zeroed. It then inserts one extra reminder per configuration whose time is
     * still ahead, and finally the main reminder at the occurrence time, even when that time has
     * passed. Errors are printed and stop the rest of the loop.
     */
    private void insertNotifAndReminder(BbmStatement bbmState, ArrayList<Long> timesNotif, ArrayList<String> reminderConfList)
    {
        try {
            OnTimeNotificationDao onToDao=daoSession.getOnTimeNotificationDao();
            BbmStatementDao bbmDao=daoSession.getBbmStatementDao();
            long newDateEnd=0;
            int tail=timesNotif.size();

            for(int i=0; i<tail;i++)
            {
                cal.setTimeInMillis(timesNotif.get(i).longValue());
                OnTimeNotification onTno =new OnTimeNotification();
                onTno.setCurrentstate(bbmState.getCurrentstate());
                onTno.setBbmStatement(bbmState);
                newDateEnd=cal.getTimeInMillis();
                onTno.setIdstate(bbmState.getId());
                onTno.setDatestart(cal.getTimeInMillis());
                onTno.setTimestart(cal.getTimeInMillis());
                onTno.setDateop(0L);
                onTno.setDateprojecte(cal.getTimeInMillis());
                onTno.setDatereel(0L);
                onTno.setMontantop(0.0);
                onTno.setMontantprojecte(bbmState.getMontant());
                onTno.setPaidop(false);
                onTno.setPenalite(0.0);
                onTno.setTotalop(0.0);
                onTno.setQnteop(0);
                onTno.setPuop(0.0);
                onTno.setCh1("");
                onTno.setCh2("");
                onTno.setCh3("");
                OnTimeNotification onTno1=onToDao.load(onToDao.insert(onTno));


                //ici les multireminder
                ReminderDao remDao=daoSession.getReminderDao();
                if (reminderConfList!=null&&reminderConfList.size()>0)
                {
                    GregorianCalendar cal2=new GregorianCalendar();
                    for(String buf : reminderConfList)
                    {
                        String[] tab=buf.split("-");
                        Reminder bufRem=new Reminder();
                        bufRem.setIdnotif(onTno1.getId());
                        bufRem.setCurrentstate(onTno1.getCurrentstate());
                        bufRem.setOnTimeNotification(onTno1);
                        bufRem.setIsnotifmatch(false);
                        bufRem.setAlarmset(false);
                        bufRem.setIdalarm(0);
                        // An entry without "-" gives a single part and is skipped.
                        if(tab.length>=2)
                        {
                            // The amount is always subtracted, because "-" is prefixed to its
                            // parsed value. A non-numeric amount throws NumberFormatException,
                            // which is caught at the end and stops the remaining occurrences.
                            String val="-"+Integer.valueOf(tab[1]);
                            cal2.setTimeInMillis(onTno1.getTimestart());
                            // The unit codes are java.util.Calendar fields. For example, "6-2"
                            // (DAY_OF_YEAR) places the reminder two days before the occurrence.
                            // Any other code leaves the time at the occurrence itself.
                            switch (Integer.valueOf(tab[0])){
                                case Calendar.YEAR: cal2.add(Calendar.YEAR, Integer.valueOf(val));
                                    break;
                                case Calendar.MONTH: cal2.add(Calendar.MONTH, Integer.valueOf(val));
                                    break;
                                case Calendar.WEEK_OF_YEAR: cal2.add(Calendar.WEEK_OF_YEAR, Integer.valueOf(val));
                                    break;
                                case Calendar.DAY_OF_YEAR: cal2.add(Calendar.DAY_OF_YEAR, Integer.valueOf(val));
                                    break;
                                case Calendar.HOUR: cal2.add(Calendar.HOUR, Integer.valueOf(val));
                                    break;
                                case Calendar.MINUTE: cal2.add(Calendar.MINUTE, Integer.valueOf(val));
                                    break;
                            }
                            // Example: an occurrence at 09:00 with "12-30" (Calendar.MINUTE is 12)
                            // puts the reminder at 08:30. It is stored only if 08:30 is still
                            // ahead of now, with alarmset false and idalarm 0.
                            if(cal2.getTimeInMillis()>System.currentTimeMillis())
                            {
                                bufRem.setTimestart(cal2.getTimeInMillis());
                                remDao.insert(bufRem);
                            }
                        }
                    }
                }


                //on termine avec le correspondant
                Reminder remCorrespond=new Reminder();
                remCorrespond.setIdnotif(onTno1.getId());
                remCorrespond.setCurrentstate(onTno1.getCurrentstate());
                remCorrespond.setOnTimeNotification(onTno1);
                remCorrespond.setIsnotifmatch(true);
                remCorrespond.setTimestart(onTno1.getTimestart());
                remCorrespond.setAlarmset(false);
                remCorrespond.setIdalarm(0);
                remDao.insert(remCorrespond);
            }

            // The last time in list order becomes the end date, not the largest one: [100, 300,
            // 200] gives 200, and an empty list gives 0.
            bbmState.setTimeend(newDateEnd);
            bbmState.setDateend(newDateEnd);
            bbmDao.update(bbmState);
        }
        catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Writes the statement with insertOrReplace, keeping its id, and adds its occurrences and
     * reminders in one transaction. It returns the statement reloaded from the database, null on
     * failure, or the argument itself when that or timesNotif is null. With
     * deletePreviousStillRunning, the non-overDelete removal runs first in its own transaction. If
     * that removal dropped the statement row, insertOrReplace writes it back under the same id.
     */
    public BbmStatement transactionUpdateStatementNotif(BbmStatement bbmStatement, ArrayList<Long> timesNotif,
                                          ArrayList<String> reminderConfList, boolean deletePreviousStillRunning)
    {
        BbmStatement result=null;
        BbmStatementDao bbmDao=daoSession.getBbmStatementDao();
        OnTimeNotificationDao onToDao=daoSession.getOnTimeNotificationDao();
        CategoryDao catDao=daoSession.getCategoryDao();
        ReminderDao remDao=daoSession.getReminderDao();
        if(bbmStatement==null||timesNotif==null)
            return bbmStatement;
        try {
            if(deletePreviousStillRunning)
            {
                transactionDeleteStatementNotif(null,null,bbmStatement.getId(),false);
            }
            daoSession.getDatabase().beginTransaction();
            bbmStatement.setCategory(catDao.load(bbmStatement.getIdcat()));
            BbmStatement bbmState=bbmDao.load(bbmDao.insertOrReplace(bbmStatement));
            insertNotifAndReminder(bbmState, timesNotif, reminderConfList);
            daoSession.getDatabase().setTransactionSuccessful();

            result=bbmDao.load(bbmState.getId());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            daoSession.getDatabase().endTransaction();
        }
        return result;
    }

    /**
     * A reminder changes state when idRem is set. Then either the single notification idNotif
     * changes, or, when idNotif is null, every running notification of statement idState does. For
     * a notification moving to done with updateOp, MyJsonParser.OperationsFromOnTimeNotif fills
     * the operation fields and paidop becomes true. Any exception rolls everything back.
     */
    public void transactionSetStatementNotifOperation(String idState, String idNotif, String idRem, String newState, double montantReel, long dateReel, boolean updateOp)
    {
        DaoSession daoSession=bbmApp2.getDaoSession();
        try {
            daoSession.getDatabase().beginTransaction();
            //je change les reminder
            if(idRem!=null)
            {
                ReminderDao remDao= daoSession.getReminderDao();
                // An absent reminder yields null, and the resulting exception rolls back the whole
                // call.
                Reminder r=remDao.load(Long.valueOf(idRem));
                r.setCurrentstate(newState);
                remDao.insertOrReplace(r);
            }
            //je change les notif
            if(idNotif!=null)
            {
                OnTimeNotificationDao onTdao=daoSession.getOnTimeNotificationDao();
                OnTimeNotification onTBuf=onTdao.load(Long.valueOf(idNotif));
                if(onTBuf!=null)
                {
                    onTBuf.setCurrentstate(newState);
                    // Example: done with montantReel 0 and dateReel 5000 keeps the stored amount
                    // but sets datereel to 5000.
                    if(updateOp&&newState.equalsIgnoreCase(getString(R.string.current_state_done)))
                    {
                        onTBuf=MyJsonParser.OperationsFromOnTimeNotif(onTBuf);
                        if(onTBuf!=null)
                        {
                            onTBuf.setPaidop(true);
                            if(montantReel>0.0)
                                onTBuf.setMontantop(montantReel);
                            if(dateReel>0)
                                onTBuf.setDatereel(dateReel);

                        }
                    }
                    onTdao.update(onTBuf);

                }
            }
            else
            {
                //pour annuler totalement ou marquer comme paye tout une statement
                OnTimeNotificationDao bufDao=daoSession.getOnTimeNotificationDao();
                // Only notifications still in the running state change, so done or missed ones
                // keep their state. Reminders are not touched in this branch.
                QueryBuilder<OnTimeNotification> qb= bufDao.queryBuilder();
                qb.where(OnTimeNotificationDao.Properties.Currentstate.eq(getString(R.string.current_state_running)),
                        OnTimeNotificationDao.Properties.Idstate.eq(Long.valueOf(idState)));
                List<OnTimeNotification> listBuf=qb.list();
                if(listBuf!=null)
                {
                    for (OnTimeNotification on : listBuf)
                    {
                        on.setCurrentstate(newState);
                        bufDao.update(on);
                    }
                }
            }
            daoSession.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            daoSession.getDatabase().endTransaction();
        }

    }
    /**
     * Deletes at one of three levels, chosen by the first non-null id. The first is one reminder,
     * only when its notification is unpaid. The second is the deletable reminders of one
     * notification, then the notification if unpaid, then the statement if no notification
     * remains. The third is a statement's rows: all of them with overDelete, only the deletable
     * ones without. Alarms are not touched here, and the execute cases cancel them before calling.
     */
    public void transactionDeleteStatementNotif(Long idRem, Long idNotif, Long idState, boolean overDelete)
    {

        DaoSession daoSession=MyBbmApplication.getInstance().getDaoSession();
        try {
            daoSession.getDatabase().beginTransaction();
            OnTimeNotificationDao onTdao=daoSession.getOnTimeNotificationDao();
            ReminderDao remDao=daoSession.getReminderDao();
            MyReccurentDBrequest db= new MyReccurentDBrequest(getApplicationContext());
            if(idRem!=null)
            {
                Reminder re=db.getSingleReminder(idRem);
                if(re!=null&&!re.getOnTimeNotification().getPaidop())//not paidop, pour sur
                    remDao.delete(re);
            }
            else
            {
                if(idNotif!=null)
                {
                    //je supprime chaque reminder lie a cette notif que si l'operation n'a pas ete deja effectue
                    List<Reminder> lD=db.getReminderDeletableFromNotif(idNotif);
                    // The notification is deleted only when getReminderDeletableFromNotif returns
                    // a list, even an empty one.
                    if(lD!=null) {
                        remDao.deleteInTx(lD);
                        //je supprime chaque notif si et seulement si elle n'a pas encore ete enregistre comme operation
                            OnTimeNotification on = db.getSingleNotification(idNotif);
                            if(on!=null&&!on.getPaidop())
                            {
                                onTdao.delete(on);
                                // Runs inside this transaction, so its query already sees the
                                // notification as deleted.
                                deleteStatementWithoutNotif(db, daoSession, on.getIdstate());
                            }
                    }
                }
                else
                {
                    if(overDelete)
                    {
                        List<Reminder> lr=db.getReminderFromBbm(idState);
                        remDao.deleteInTx(lr);
                        List<OnTimeNotification> lo=db.getNotifFromBbm(idState);
                        onTdao.deleteInTx(lo);
                        BbmStatementDao statementDao=daoSession.getBbmStatementDao();
                        // The statement row goes last, after the reminders and notifications that
                        // refer to it.
                        statementDao.deleteByKey(idState);

                    }
                    else
                    {
                        List<Reminder> lr=db.getReminderDeletableFromBbm(idState);
                        remDao.deleteInTx(lr);
                        List<OnTimeNotification> lo=db.getNotifDeletableFromBbm(idState);
                        onTdao.deleteInTx(lo);
                        deleteStatementWithoutNotif(db, daoSession, idState);

                    }
                }
            }
            daoSession.getDatabase().setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            daoSession.getDatabase().endTransaction();
        }
    }

    //je me debarrasse de la statement si elle n'a aucune operation paye en dur enregistre
    private void deleteStatementWithoutNotif(MyReccurentDBrequest db, DaoSession daoSession, Long idState)
    {
        // Deletes the statement row only when getNotifFromBbm returns null or an empty list. It
        // runs inside the caller's transaction, so rows deleted just before are already absent
        // from this query.
        List<OnTimeNotification> existingList=db.getNotifFromBbm(idState);
        if(existingList==null||existingList.size()<1)
        {
            BbmStatementDao statementDao=daoSession.getBbmStatementDao();
            statementDao.deleteByKey(idState);
        }
    }

    /**
     * Returns null: the service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * These overrides only delegate. IntentService starts its worker thread in onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * IntentService queues the intent for onHandleIntent inside onStart, so the super call must
     * stay.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The super call quits the worker thread's looper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
