/*
 * Drives the reminder feature end to end without a device. saveIntent builds the CREATE intent for
 * MyAlarmService, runService handles it synchronously, and the tests then inspect the DAO session
 * and the shadow AlarmManager. fireFirstReminder picks the earliest alarm aimed at
 * MyAlarmReceiverOnTime, and deliver runs its receiver plus every service that receiver started,
 * so each step leaves the database and the alarms as the next step expects them. All tests share
 * the application's DaoSession and run in UTC.
 */
package com.welvenia.bbm.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.EditNotifStatusFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.MyJsonParser;
import com.welvenia.bbm.tools.UIeventManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reminders from saving a statement to settling its occurrences, with Robolectric's AlarmManager
 * and NotificationManager as the device: alarms are fired, notification actions pressed and the
 * started services run as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFlowTest {
    /**
     * One day in milliseconds.
     */
    static final long DAY = 86400000L;
    Context ctx;
    DaoSession session;

    @Before
    public void setUp() {
        // Occurrence dates come from calendar arithmetic in the default zone. Pinning the zone to
        // UTC makes expected times such as start - DAY hold on any host.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        ctx = RuntimeEnvironment.getApplication();
        session = MyBbmApplication.getInstance().getDaoSession();
    }

    /** The service intent AddStatementQuickFragment.saveState builds for a new statement. */
    static Intent saveIntent(Context ctx, String nom, double montant, boolean autoPay, String repeatUnit, int count,
                             long start, String... reminders) throws Exception {
        // Uses the same generator as AlarmRepeatTest. With the "no" unit the list is just [start],
        // and its last entry becomes dateend below.
        ArrayList<Long> occ = UIeventManager.generateRepeatOccurence(repeatUnit, 1, start, false, true, false, count, 0, "", 0, 0);
        StringBuilder conf = new StringBuilder();
        // Joins the reminder entries, each followed by '#'. For example "6-1" gives "6-1#", and no
        // entries give an empty string.
        for (String r : reminders)
            conf.append(r).append('#');
        BbmStatement b = new BbmStatement();
        b.setNom(nom);
        b.setNomsystem(nom);
        b.setDescrip("");
        // Takes the first stored category, so at least one category must exist in the database or
        // get(0) throws.
        b.setIdcat(MyBbmApplication.getInstance().getDaoSession().getCategoryDao().loadAll().get(0).getId());
        b.setType("cat");
        b.setSens(ctx.getString(R.string.sens_debit));
        b.setNbrerepeat(count);
        b.setRecurring(!"no".equals(repeatUnit));
        b.setIsautomaticpay(autoPay);
        b.setQnte(0);
        b.setPu(0.0);
        b.setMontant(montant);
        b.setUrl("test");
        b.setDatestart(start);
        b.setTimestart(start);
        b.setTypeend("occu");
        b.setUnlimited(false);
        b.setCurrentstate(ctx.getString(R.string.current_state_running));
        b.setRepeatfreq(1);
        b.setRepeatunit(repeatUnit);
        b.setReminderconf(conf.toString());
        b.setDaysofweek("");
        b.setDayofweekormonth(0);
        b.setDayweekinmonth(0);
        b.setDateend(occ.get(occ.size() - 1));
        b.setTimeend(b.getDateend());
        JSONObject js = MyJsonParser.BbmStatementToJson(b);
        js.putOpt("listNotif", new JSONArray(occ));
        js.putOpt("listReminder", new JSONArray(Arrays.asList(reminders)));
        Intent service = new Intent(ctx, MyAlarmService.class);
        service.setAction("CREATE");
        // The window passed along runs from one hour before start to one day after it.
        service.putExtra("timeStartNotif", start - 3600000L);
        service.putExtra("timeEndNotif", start + DAY);
        service.putExtra("theContent", js.toString());
        // A new statement uses callerEvent 1. The edit test switches it to 2 and adds the
        // statement id to the JSON.
        service.putExtra("callerEvent", 1);
        service.putExtra("filterClass", "com.welvenia.bbm.AddStatementQuickFragment");
        return service;
    }

    static void runService(Intent intent) {
        // create() gives the service its context. Calling onHandleIntent directly then runs the
        // work on the test thread, so the work is finished when this returns.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    /** Runs the services that receivers and screens have started, as the system would. */
    static void runStartedServices(Context ctx) {
        Intent next;
        // getNextStartedService removes each intent it returns. Services started while the loop
        // runs are therefore also run, and the loop ends only when none are left.
        while ((next = shadowOf((Application) ctx).getNextStartedService()) != null)
            runService(next);
    }

    /** What the system does when a broadcast PendingIntent goes off: runs its receiver. */
    static void deliver(Context ctx, PendingIntent pi) throws Exception {
        Intent intent = shadowOf(pi).getSavedIntent();
        // Reflection needs the PendingIntent's intent to name an explicit receiver class that has
        // a public no-argument constructor.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance();
        receiver.onReceive(ctx, intent);
        // The receivers hand their work to services, so those services run before the caller
        // checks the result.
        runStartedServices(ctx);
    }

    /** The reminder alarms armed, by time. */
    static List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms(Context ctx) {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        // Skips the app's other alarms and keeps only those whose saved intent names
        // MyAlarmReceiverOnTime. The list stays in the shadow's order, which is why
        // fireFirstReminder searches for the earliest itself.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && MyAlarmReceiverOnTime.class.getName().equals(i.getComponent().getClassName()))
                list.add(a);
        }
        return list;
    }

    static void fireFirstReminder(Context ctx) throws Exception {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms(ctx);
        // Throws if no reminder alarm is armed. When two alarms have the same time, the one
        // earlier in the list wins.
        ShadowAlarmManager.ScheduledAlarm first = alarms.get(0);
        for (ShadowAlarmManager.ScheduledAlarm a : alarms)
            if (a.triggerAtTime < first.triggerAtTime)
                first = a;
        deliver(ctx, first.operation);
    }

    Notification shownNotification() {
        // Returns null when nothing was posted under that id; the auto-pay test relies on this.
        return shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(20558);
    }

    List<OnTimeNotification> occurrences() {
        // Ordered by due time, so index 0 is the earliest occurrence across all statements.
        return session.getOnTimeNotificationDao().queryBuilder().orderAsc(
                com.welvenia.bbm.data.generated.model.OnTimeNotificationDao.Properties.Timestart).list();
    }

    @Test
    public void savingArmsTheFirstReminder() throws Exception {
        // Starting three days ahead keeps a reminder set one day before start in the future.
        long start = System.currentTimeMillis() + 3 * DAY;
        runService(saveIntent(ctx, "Rent", 500, false, "no", 1, start, "6-1"));

        assertEquals(1, session.getBbmStatementDao().count());
        assertEquals(1, occurrences().size());
        // One occurrence with one reminder entry gives two Reminder rows, yet only one alarm is
        // armed, at start - DAY. For example, a start three days from now gives an alarm two days
        // from now.
        assertEquals(2, session.getReminderDao().count());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms(ctx);
        assertEquals(1, alarms.size());
        assertEquals(start - DAY, alarms.get(0).triggerAtTime);
    }

    @Test
    public void notificationActionsConfirmCancelAndEdit() throws Exception {
        long start = System.currentTimeMillis() + DAY;
        // Three weekly occurrences, one for each notification action below.
        runService(saveIntent(ctx, "Gym", 30, false, "wk", 3, start));
        String done = ctx.getString(R.string.current_state_done);

        // Due: the notification offers cancel, edit and confirm; confirm pays the amount.
        fireFirstReminder(ctx);
        Notification n = shownNotification();
        assertEquals(3, n.actions.length);
        assertEquals(ctx.getString(R.string.action_confirm), n.actions[2].title.toString());
        // Index 2 is confirm, as the title check shows. Indexes 0 and 1 are cancel and edit, used
        // in the steps below.
        deliver(ctx, n.actions[2].actionIntent);
        OnTimeNotification first = occurrences().get(0);
        assertEquals(done, first.getCurrentstate());
        assertTrue(first.getPaidop());
        assertEquals(30.0, first.getMontantop(), 0.001);

        // The next occurrence is armed; cancel marks it missed.
        fireFirstReminder(ctx);
        deliver(ctx, shownNotification().actions[0].actionIntent);
        OnTimeNotification second = occurrences().get(1);
        // Cancelling from the notification records the state as missed, not canceled.
        assertEquals(ctx.getString(R.string.current_state_missed), second.getCurrentstate());
        assertFalse(second.getPaidop());

        // Edit opens the app on EditNotifStatusFragment for the third one.
        fireFirstReminder(ctx);
        deliver(ctx, shownNotification().actions[1].actionIntent);
        Intent started = shadowOf((Application) ctx).getNextStartedActivity();
        assertEquals(Accueil2Activity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent the edit
        // action started. Idling the main looper lets the pending fragment transaction commit
        // before the fragments are searched.
        Accueil2Activity activity = Robolectric.buildActivity(Accueil2Activity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditNotifStatusFragment edit = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof EditNotifStatusFragment)
                edit = (EditNotifStatusFragment) f;
        assertNotNull(edit);
        // The occurrence id reaches the fragment as a string argument.
        assertEquals("" + occurrences().get(2).getId(), edit.getArguments().getString("idNotif"));
    }

    @Test
    public void autoPaidStatementIsPaidWhenItsAlarmFires() throws Exception {
        runService(saveIntent(ctx, "Loan", 120, true, "no", 1, System.currentTimeMillis() + DAY));
        fireFirstReminder(ctx);

        // With automatic payment the alarm settles the occurrence by itself. No notification is
        // posted, 120 is recorded as paid, and its reminders and their alarms are removed.
        assertNull(shownNotification());
        OnTimeNotification occ = occurrences().get(0);
        assertTrue(occ.getPaidop());
        assertEquals(ctx.getString(R.string.current_state_done), occ.getCurrentstate());
        assertEquals(120.0, occ.getMontantop(), 0.001);
        assertEquals(0, session.getReminderDao().count());
        assertTrue(reminderAlarms(ctx).isEmpty());
    }

    @Test
    public void editedStatementKeepsNoReminderOfItsOldOccurrences() throws Exception {
        long start = System.currentTimeMillis() + DAY;
        runService(saveIntent(ctx, "Gym", 30, false, "wk", 3, start, "6-1"));
        // Same name and reminder, but 40 instead of 30, two occurrences instead of three, and a
        // start 200 days later, so no old date matches a new one.
        Intent edit = saveIntent(ctx, "Gym", 40, false, "wk", 2, start + 200 * DAY, "6-1");
        JSONObject js = new JSONObject(edit.getStringExtra("theContent"));
        // Giving the JSON the existing id, together with callerEvent 2, makes the save an update
        // of that statement.
        js.put("id", session.getBbmStatementDao().loadAll().get(0).getId());
        edit.putExtra("theContent", js.toString());
        edit.putExtra("callerEvent", 2);
        runService(edit);

        // Clears the session cache so the queries below read the rows as the service left them.
        session.clear();
        assertEquals(2, occurrences().size());
        for (com.welvenia.bbm.data.generated.model.Reminder r : session.getReminderDao().loadAll())
            assertNotNull(session.getOnTimeNotificationDao().load(r.getIdnotif()));
        fireFirstReminder(ctx);
        // The earliest armed reminder posts a notification, so it belongs to a live occurrence.
        assertNotNull(shownNotification());
    }

    @Test
    public void unlimitedSeriesGetsItsNextOccurrenceWhenOneIsDue() throws Exception {
        long start = System.currentTimeMillis() + DAY;
        // A second statement, with two monthly occurrences from two days after Gym's start, checks
        // that only Gym's series grows.
        runService(saveIntent(ctx, "Other", 10, false, "mt", 2, start + 2 * DAY));
        // Count 0, with the list rebuilt below using the unlimited flag, makes Gym an unlimited
        // weekly series. Its stored occurrences cover one year, as
        // AlarmRepeatTest.unlimitedCoversOneYear shows for monthly repeats.
        Intent save = saveIntent(ctx, "Gym", 30, false, "wk", 0, start);
        JSONObject js = new JSONObject(save.getStringExtra("theContent"));
        js.put("unlimited", true);
        js.put("listNotif", new JSONArray(UIeventManager.generateRepeatOccurence("wk", 1, start, true, false, false, 0, 0, "", 0, 0)));
        save.putExtra("theContent", js.toString());
        runService(save);
        long gym = session.getBbmStatementDao().queryBuilder().where(
                com.welvenia.bbm.data.generated.model.BbmStatementDao.Properties.Nom.eq("Gym")).unique().getId();
        List<OnTimeNotification> before = session.getOnTimeNotificationDao()._queryBbmStatement_Notificationlist(gym);

        // Gym's first occurrence, at start, is due before Other's at start + 2 * DAY.
        fireFirstReminder(ctx);
        session.clear();
        List<OnTimeNotification> after = session.getOnTimeNotificationDao()._queryBbmStatement_Notificationlist(gym);
        assertEquals(before.size() + 1, after.size());
        long last = before.get(before.size() - 1).getTimestart();
        // The added occurrence falls exactly one week after Gym's previous last one, so a last
        // time t gives t + 604800000.
        assertEquals(last + 7 * DAY, (long) after.get(after.size() - 1).getTimestart());
        // Other keeps its two occurrences.
        assertEquals(2, occurrences().size() - after.size());
    }

    @Test
    public void importBringsBackWhatExportSaved() throws Exception {
        // The export runs first, so the saved database holds no statement.
        runService(new Intent(ctx, MyAlarmService.class).setAction("CREATE").putExtra("callerEvent", MyAlarmService.CALLER_EVENT_EXPORT_DB));
        runService(saveIntent(ctx, "Rent", 50, false, "no", 1, System.currentTimeMillis() + DAY));
        assertEquals(1, session.getBbmStatementDao().count());
        runService(new Intent(ctx, MyAlarmService.class).setAction("CREATE").putExtra("callerEvent", MyAlarmService.CALLER_EVENT_IMPORT_DB));
        // Import brings back the exported state, so the Rent saved after the export is gone.
        assertEquals(0, session.getBbmStatementDao().count());
    }
}
