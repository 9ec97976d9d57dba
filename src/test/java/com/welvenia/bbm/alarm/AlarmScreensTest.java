/*
 * Exercises the screens that settle occurrences, against a weekly "Gym" statement of four
 * occurrences saved in setUp through the AlarmFlowTest helpers. showList opens the upcoming list
 * in Accueil2Activity and lays out its RecyclerView so rows exist. swipe and menu drive that list
 * with real touch events, and editScreen opens EditNotifStatusFragment the way the notification
 * does. After each gesture the main looper is idled and started services run, so occurrences()
 * reads what the screens and the service wrote.
 */
package com.welvenia.bbm.alarm;

import static com.welvenia.bbm.alarm.AlarmFlowTest.DAY;
import static com.welvenia.bbm.alarm.AlarmFlowTest.runService;
import static com.welvenia.bbm.alarm.AlarmFlowTest.runStartedServices;
import static com.welvenia.bbm.alarm.AlarmFlowTest.saveIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.AllListingFragment;
import com.welvenia.bbm.CustomContextMenuNotif2;
import com.welvenia.bbm.EditNotifStatusFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.OnTimeNotificationDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.List;

/**
 * Settling occurrences from the app: the upcoming list's swipes and context menu
 * (MyNotificationListAdapterFrag, CustomContextMenuNotif2) and EditNotifStatusFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    Context ctx;
    DaoSession session;
    Accueil2Activity act;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        ctx = RuntimeEnvironment.getApplication();
        session = MyBbmApplication.getInstance().getDaoSession();
        // Four weekly occurrences of 30, starting tomorrow, with no reminder entries; every test
        // starts from them.
        runService(saveIntent(ctx, "Gym", 30, false, "wk", 4, System.currentTimeMillis() + DAY));
    }

    List<OnTimeNotification> occurrences() {
        // Clearing drops cached entities, so each call reloads rows from the database.
        session.clear();
        return session.getOnTimeNotificationDao().queryBuilder().orderAsc(OnTimeNotificationDao.Properties.Timestart).list();
    }

    /** The app's upcoming list (AllListingFragment), laid out. */
    void showList() {
        // The activity is built once per test and reused, so later calls navigate back to the list
        // in that same activity.
        if (act == null)
            act = Robolectric.buildActivity(Accueil2Activity.class).setup().get();
        act.callNavigationFromFragment(R.id.nav_draw_upcoming);
        // Runs the fragment transaction the navigation posted, so current() returns the list
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        layOut();
    }

    void layOut() {
        list = (RecyclerView) current().getView().findViewById(R.id.recycle_view_frag);
        // RecyclerView only creates and binds rows during layout. The list must be measured and
        // laid out, here at a fixed 1000 by 2000, before findViewHolderForAdapterPosition returns
        // a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    Fragment current() {
        return act.getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
    }

    View amountOfRow(int pos) {
        // Throws if the row at pos was not laid out, for example one beyond what fits in 2000
        // pixels.
        return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.txtMontant);
    }

    /** A touch on the amount of a row, sent through the list as the screen would. */
    MotionEvent touch(int pos, long down, long at, int action, float dx) {
        View v = amountOfRow(pos);
        int[] inList = new int[2], onView = new int[2];
        list.getLocationInWindow(inList);
        v.getLocationInWindow(onView);
        // x is in list coordinates. When dx is zero or more, it is the amount view's left edge
        // plus 5 plus dx; otherwise it is the right edge minus 5 plus dx. For example, dx 300 on a
        // view whose left edge is at 100 gives 405. y is the view's vertical middle.
        float x = onView[0] - inList[0] + (dx >= 0 ? 5 : v.getWidth() - 5) + dx;
        return MotionEvent.obtain(down, at, action, x, onView[1] - inList[1] + v.getHeight() / 2f, 0);
    }

    void swipe(int pos, float dx) {
        long t = SystemClock.uptimeMillis();
        // A swipe is a down, two moves at one third and two thirds of dx, and an up at dx, all
        // within 60 ms and sharing one down time.
        list.dispatchTouchEvent(touch(pos, t, t, MotionEvent.ACTION_DOWN, 0));
        list.dispatchTouchEvent(touch(pos, t, t + 20, MotionEvent.ACTION_MOVE, dx / 3));
        list.dispatchTouchEvent(touch(pos, t, t + 40, MotionEvent.ACTION_MOVE, 2 * dx / 3));
        list.dispatchTouchEvent(touch(pos, t, t + 60, MotionEvent.ACTION_UP, dx));
        shadowOf(Looper.getMainLooper()).idle();
        // Settling a row starts a service, which runs here before the test reads the database.
        runStartedServices(ctx);
    }

    /** Long press on a row, then a choice in the context menu it opens. */
    void menu(int pos, int item) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(pos, t, t, MotionEvent.ACTION_DOWN, 0));
        // Advancing the looper clock by a second while the finger is down lets the long-press
        // timeout pass before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(touch(pos, t, t + 1000, MotionEvent.ACTION_UP, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The long press must open the app's context menu dialog. item is the id of a view inside
        // that dialog.
        assertTrue(dialog instanceof CustomContextMenuNotif2);
        dialog.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices(ctx);
        // A second idle handles work queued on the main thread while the services ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeRightPaysTheRowAndSwipeLeftCancelsIt() {
        showList();
        OnTimeNotification first = occurrences().get(0);
        int rows = list.getAdapter().getItemCount();
        swipe(0, 300);
        OnTimeNotification paid = occurrences().get(0);
        assertTrue(paid.getPaidop());
        assertEquals(ctx.getString(R.string.current_state_done), paid.getCurrentstate());
        assertEquals(30.0, paid.getMontantop(), 0.001);
        // The paid date equals the occurrence's due time, and the paid row leaves the list.
        assertEquals(first.getTimestart(), paid.getDatereel());
        assertEquals(rows - 1, list.getAdapter().getItemCount());
        // Its reminder is no longer armed: the next occurrence's is.
        assertEquals(occurrences().get(1).getTimestart().longValue(), AlarmFlowTest.reminderAlarms(ctx).get(0).triggerAtTime);
        assertEquals(1, AlarmFlowTest.reminderAlarms(ctx).size());

        swipe(0, -300);
        // The first row has left the list, so row 0 is now the second occurrence. A left swipe
        // marks it canceled and removes it as well.
        assertEquals(ctx.getString(R.string.current_state_canceled), occurrences().get(1).getCurrentstate());
        assertEquals(rows - 2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowDueYesterdayIsOneDayOverdue() {
        OnTimeNotification first = occurrences().get(0);
        // Moves the first occurrence to exactly one day ago.
        first.setTimestart(System.currentTimeMillis() - DAY);
        session.getOnTimeNotificationDao().update(first);
        showList();
        // The list shows one month at a time. When yesterday falls in the previous month, for
        // example on a run on the 1st, the test steps back a month and lays the list out again.
        if (MyBbmApplication.getFirstDayMonth(first.getTimestart()) != MyBbmApplication.getFirstDayMonth(System.currentTimeMillis())) {
            current().getView().findViewById(R.id.img_previous).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            layOut();
        }
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Expects "1", the app's days string, then its overdue string, separated by spaces.
        assertEquals("1 " + ctx.getString(R.string.days) + " " + ctx.getString(R.string.overdue),
                ((android.widget.TextView) row.findViewById(R.id.txtDescrip)).getText().toString());
    }

    @Test
    public void contextMenuEditsPaysDeletesAndDeletesAll() {
        List<OnTimeNotification> occ = occurrences();
        showList();
        menu(0, R.id.txtEdit);
        assertTrue(current() instanceof EditNotifStatusFragment);
        assertEquals("" + occ.get(0).getId(), current().getArguments().getString("idNotif"));

        // Row 0 is still occ[0], which the paid item now pays.
        showList();
        menu(0, R.id.txtPaid);
        // The edit screen left behind no longer reacts: the list stays.
        assertTrue(current() instanceof AllListingFragment);
        assertTrue(occurrences().get(0).getPaidop());
        assertEquals(30.0, occurrences().get(0).getMontantop(), 0.001);

        showList();
        // The paid occurrence has left the list, so row 0 is now occ[1]. Deleting it leaves three
        // occurrences in the database.
        menu(0, R.id.txtDelete);
        assertNull(session.getOnTimeNotificationDao().load(occ.get(1).getId()));
        assertEquals(3, occurrences().size());

        showList();
        // Row 0 is now occ[2]. Deleting all removes the unsettled occurrences, leaves only the
        // paid occ[0], and keeps its statement.
        menu(0, R.id.txtDeleteAll);
        List<OnTimeNotification> left = occurrences();
        assertEquals(1, left.size());
        assertEquals(occ.get(0).getId(), left.get(0).getId());
        assertNotNull(session.getBbmStatementDao().load(left.get(0).getIdstate()));
    }

    /** EditNotifStatusFragment on an occurrence, opened as a tap on its notification's edit does. */
    Accueil2Activity editScreen(OnTimeNotification occ) {
        Intent intent = new Intent(ctx, Accueil2Activity.class);
        intent.putExtra("isFromNotif", true);
        intent.putExtra("actionInActivity", "edit");
        // The id is put in as a long here, while the flow test reads the fragment's argument back
        // as a string.
        intent.putExtra("idNotif", occ.getId());
        Accueil2Activity activity = Robolectric.buildActivity(Accueil2Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void press(Accueil2Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices(ctx);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editScreenPaysTheAmountAndDateGivenOrCancels() {
        OnTimeNotification occ = occurrences().get(0);
        Accueil2Activity activity = editScreen(occ);
        NumberFormat numFor = NumberFormat.getCurrencyInstance();
        // The amount is typed in the currency format of the app's local currency, as the screen
        // displays amounts.
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(ctx));
        ((EditText) activity.findViewById(R.id.bbm_stat_montant_reel)).setText(numFor.format(27.5));
        long paidOn = occ.getTimestart() - DAY;
        ((EditText) activity.findViewById(R.id.bbm_stat_edit_datestart_reel_val)).setText("" + paidOn);
        press(activity, R.id.bbm_stat_edit_cmd_confirm);

        OnTimeNotification paid = occurrences().get(0);
        assertTrue(paid.getPaidop());
        assertEquals(27.5, paid.getMontantop(), 0.001);
        assertEquals(paidOn, (long) paid.getDatereel());

        // Cancel on the edit screen records canceled, while the notification's cancel records
        // missed.
        press(editScreen(occurrences().get(1)), R.id.bbm_stat_edit_cmd_cancel);
        assertEquals(ctx.getString(R.string.current_state_canceled), occurrences().get(1).getCurrentstate());
    }

    /** Answers the "delete all or this one" question of a repeating occurrence. */
    void answer(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices(ctx);
    }

    @Test
    public void editScreenDeletesThisOccurrenceOrAll() {
        List<OnTimeNotification> occ = occurrences();
        press(editScreen(occ.get(1)), R.id.bbm_stat_edit_cmd_delete);
        // The negative answer deletes only this occurrence, so occ[1] is gone and three remain.
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, occurrences().size());
        assertNull(session.getOnTimeNotificationDao().load(occ.get(1).getId()));

        press(editScreen(occ.get(2)), R.id.bbm_stat_edit_cmd_delete);
        // The positive answer deletes every occurrence, and the statement with them.
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, occurrences().size());
        assertEquals(0, session.getBbmStatementDao().count());
    }
}
