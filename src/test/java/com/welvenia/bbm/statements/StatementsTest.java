/*
 * Drives Accueil2Activity under Robolectric the way a user would: it clicks views and types into
 * the input and calculator dialogs, then checks the rows in the application's DAO session and the
 * totals drawn on screen. The helpers share the one activity built in setUp and the main looper,
 * so almost every step ends in idle() to let posted work and fragment changes finish before the
 * next lookup. A save only records a service start, so runService must follow every action that
 * starts one, or nothing reaches the database. current() must be read again after each navigation,
 * since the container's fragment changes.
 */
package com.welvenia.bbm.statements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.AddStatementFragment;
import com.welvenia.bbm.AddStatementQuickFragment;
import com.welvenia.bbm.AllListingFragment;
import com.welvenia.bbm.ExpenseIncomeListFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.MyListFragment;
import com.welvenia.bbm.R;
import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Expenses and incomes, run from Accueil2Activity: the add form, its checks and repeat, the
 * upcoming list and the income/expense screens with their totals, edit, delete, filter, sort,
 * month arrows and CSV export.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

    /**
     * Built anew in setUp for each test; every helper reads fragments, dialogs and resources
     * through it.
     */
    private Accueil2Activity act;
    /**
     * Formats expected totals with the app's own currency, so the strings match the screen
     * whatever currency the default locale would pick.
     */
    private NumberFormat numFor;

    @Before
    public void setUp() {
        // UTC has no daylight-saving shift, so a week between occurrences is exactly 7 × 24 ×
        // 3,600,000 = 604,800,000 ms, and the Calendar reads in assertSameWeekDayInMonth see no
        // shift either.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Spinners tell their listener of a new selection on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // setup() takes the activity through create, start, resume and visible before the first
        // idle.
        act = Robolectric.buildActivity(Accueil2Activity.class).setup().get();
        idle();
        numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(act));
    }

    @After
    public void tearDown() {
        // Clearing the property keeps it from reaching tests run later in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void idle() {
        // Runs every task already due on the main looper; posted clicks, dialog actions and
        // fragment commits wait for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // Returns whatever fragment the main container holds now, so a value kept from before a
        // navigation or save can be stale.
        return act.getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets the listener's posted work and any fragment change finish
        // before the caller looks at the views.
        idle();
    }

    private Dialog dialog() {
        // The most recently shown dialog; older ones are still tracked, so call this right after
        // the step that opens the wanted one.
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the add form: an expense from the options menu, an income from the income screen. */
    private View openForm(boolean income) {
        if (income) {
            act.callNavigationFromFragment(R.id.nav_draw_income);
            idle();
            click(current().getView(), R.id.add_new_item);
        } else {
            shadowOf(act).clickMenuItem(R.id.new_expense);
        }
        idle();
        // Both paths must land on the quick form; the assertion fails here when a navigation
        // changes, instead of later on a missing view.
        assertTrue(current() instanceof AddStatementQuickFragment);
        return current().getView();
    }

    /** Name through the input dialog, amount through the calculator. */
    private void fill(View form, String name, String digits) {
        // A null name leaves the field empty without opening its dialog, which the refusal test
        // uses; a null amount does the same for the calculator.
        if (name != null) {
            click(form, R.id.txt_nomEvent2);
            ((EditText) dialog().findViewById(R.id.edt_input)).setText(name);
            dialog().findViewById(R.id.btn_input_ok).performClick();
        }
        if (digits != null) {
            click(form, R.id.txt_amount2);
            Dialog calc = dialog();
            for (char c : digits.toCharArray())
                calc.findViewById(act.getResources().getIdentifier("calco_btn_" + c, "id", act.getPackageName())).performClick();
            calc.findViewById(R.id.calco_btn_ok).performClick();
        }
        idle();
    }

    /** Runs the service request the screen started, and delivers its completion broadcast. */
    private void runService() throws Exception {
        // Robolectric only records started services; this takes the oldest recorded start, so each
        // call consumes one request, and the assertion fails when the last step started none.
        Intent intent = shadowOf(act.getApplication()).getNextStartedService();
        assertNotNull(intent);
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class, intent).create().get();
        // onHandleIntent is not public, so it is reached by reflection; calling it on the test
        // thread runs the whole request before the next line.
        Method m = MyAlarmService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, intent);
        idle();
    }

    private void save(View form, int saveId) throws Exception {
        // Every save button used here starts one service request; the inline delete button goes
        // through this helper for the same reason.
        click(form, saveId);
        runService();
    }

    private List<BbmStatement> statements() {
        // Reads the table directly, so it sees what the service wrote whether or not a screen
        // shows it; tests take index 0 as the first saved statement.
        return MyBbmApplication.getInstance().getDaoSession().getBbmStatementDao().loadAll();
    }

    private List<OnTimeNotification> notifs() {
        return MyBbmApplication.getInstance().getDaoSession().getOnTimeNotificationDao().loadAll();
    }

    private String text(View root, int id) {
        // Works for any TextView subclass, which covers the form's clickable fields.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View upcoming() {
        // Navigates on each call and returns the list's view; a view kept from an earlier call may
        // belong to a list no longer shown.
        act.callNavigationFromFragment(R.id.nav_draw_upcoming);
        idle();
        assertTrue(current() instanceof AllListingFragment);
        return current().getView();
    }

    private RecyclerView.Adapter<?> rows(View list) {
        // The adapter's item count counts every row it holds, laid out or not.
        return ((RecyclerView) list.findViewById(R.id.recycle_view_frag)).getAdapter();
    }

    private void addExpenseAndIncome() throws Exception {
        // Leaves one 250 expense and one 1000 income, so the balance is 1000 − 250 = 750.
        View form = openForm(false);
        fill(form, "Rent", "250");
        save(form, R.id.img_save2);
        form = openForm(true);
        fill(form, "Salary", "1000");
        save(form, R.id.img_save2);
    }

    @Test
    public void expenseAndIncomeSavedFromTheFormShowInTheListsWithTheirTotals() throws Exception {
        View form = openForm(false);
        fill(form, "Rent", "250");
        save(form, R.id.img_save2);
        // The form closes on the expense screen, which shows the new total.
        assertTrue(current() instanceof ExpenseIncomeListFragment);
        View screen = current().getView();
        assertEquals(numFor.format(250), text(screen, R.id.txt_expense));
        // With only the expense saved, the balance is 0 − 250, shown as a negative amount.
        assertEquals(numFor.format(-250), text(screen, R.id.txt_balance));

        form = openForm(true);
        fill(form, "Salary", "1000");
        save(form, R.id.img_save2);
        assertTrue(current() instanceof ExpenseIncomeListFragment);
        screen = current().getView();
        assertEquals(numFor.format(1000), text(screen, R.id.txt_income));
        // Now 1000 − 250 = 750.
        assertEquals(numFor.format(750), text(screen, R.id.txt_balance));

        // Rent was saved first, so it is row 0; its sens is the debit string and the income's the
        // credit string.
        BbmStatement rent = statements().get(0);
        assertEquals("Rent", rent.getNom());
        assertEquals(act.getString(R.string.sens_debit), rent.getSens());
        assertEquals(act.getString(R.string.sens_credit), statements().get(1).getSens());

        View list = upcoming();
        // Both statements appear in the upcoming list with the same three totals the screens
        // showed.
        assertEquals(2, rows(list).getItemCount());
        assertEquals(numFor.format(1000), text(list, R.id.txtIncome));
        assertEquals(numFor.format(250), text(list, R.id.txtExpenses));
        assertEquals(numFor.format(750), text(list, R.id.txtBalance));

        // The list of running statements' occurrences shows both too.
        act.launchFragment(new MyListFragment(), true);
        idle();
        assertEquals(2, rows(current().getView()).getItemCount());
    }

    @Test
    public void anEmptyNameOrAmountIsRefusedWithItsMessage() {
        View form = openForm(false);
        // Saving a blank form is refused through a message dialog, whose text sits in the alert's
        // standard android.R.id.message view.
        click(form, R.id.img_save2);
        assertEquals(act.getString(R.string.must_fill_out_field),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        fill(form, "Rent", null);
        // A name alone is still refused, since the amount is empty.
        click(form, R.id.img_save2);
        assertEquals(act.getString(R.string.must_fill_out_field),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // No service request and no row show the refusal came before anything was saved.
        assertNull(shadowOf(act.getApplication()).getNextStartedService());
        assertTrue(statements().isEmpty());
    }

    @Test
    public void aWeeklyRepeatGivesItsOccurrences() throws Exception {
        View form = openForm(false);
        fill(form, "Gym", "15");
        ((Spinner) form.findViewById(R.id.cmbFrequency2)).setSelection(2); // weekly
        // The frequency change reaches the form only once the spinner reports its selection, which
        // the system property set in setUp turns on and this idle delivers.
        idle();
        click(form, R.id.img_more2);
        Dialog repeat = dialog();
        ((RadioButton) repeat.findViewById(R.id.rdb_end_occu)).setChecked(true);
        ((EditText) repeat.findViewById(R.id.edt_end_occu)).setText("4");
        ((EditText) repeat.findViewById(R.id.edt_reminder_1)).setText("2");
        // The dialog asks for an end after 4 occurrences and a reminder of 2.
        repeat.findViewById(R.id.btn_repeat_ok).performClick();
        idle();
        // The summary must start with the repeat_every text followed by an interval of 1.
        assertTrue(text(form, R.id.txt_infos_repeat).startsWith(act.getString(R.string.repeat_every) + " 1 "));
        save(form, R.id.img_save2);

        BbmStatement gym = statements().get(0);
        assertEquals("wk", gym.getRepeatunit());
        assertTrue(gym.getRecurring());
        List<OnTimeNotification> occ = notifs();
        assertEquals(4, occ.size());
        // Consecutive starts must be 604,800,000 ms apart, which is exact because the zone is UTC.
        for (int i = 1; i < 4; i++)
            assertEquals(7 * 24 * 3600000L, occ.get(i).getTimestart() - occ.get(i - 1).getTimestart());
        // The stored end date is the fourth occurrence's start, not a later bound.
        assertEquals(occ.get(3).getTimestart(), gym.getDateend());
        // The reminder of 2 typed in the dialog shows at the end of the stored reminder string.
        assertTrue(gym.getReminderconf().endsWith("-2#"));

        // A tap on its row of the upcoming list opens it for edit; saving keeps the 4 occurrences.
        RecyclerView rec = (RecyclerView) upcoming().findViewById(R.id.recycle_view_frag);
        // A short tap on the row's name opens the statement in the form, not the long-press menu.
        tap(layoutRow(rec, 0).findViewById(R.id.txtName));
        form = current().getView();
        assertEquals("Gym", text(form, R.id.txt_nomEvent2));
        save(form, R.id.img_save2);
        // Still one statement and 4 occurrences: the edit added neither a second statement nor a
        // second set of occurrences.
        assertEquals(1, statements().size());
        assertEquals("occu", statements().get(0).getTypeend());
        assertEquals(4, notifs().size());
    }

    @Test
    public void deletingOneOccurrenceFromTheUpcomingListMenuDropsItsRow() throws Exception {
        addExpenseAndIncome();
        View list = upcoming();
        // Row 0 is one of the two one-offs; its delete removes that occurrence only.
        deleteRow((RecyclerView) list.findViewById(R.id.recycle_view_frag), 0);
        assertEquals(1, notifs().size());
        // The list drops the row without navigating again.
        assertEquals(1, rows(list).getItemCount());
        // A one-off's last occurrence takes its statement with it.
        assertEquals(1, statements().size());
    }

    @Test
    public void rowsDeletedFromAScrolledListAndFromTheNextListDropOnlyThoseRows() throws Exception {
        View form = openForm(false);
        fill(form, "Bread", "2");
        ((Spinner) form.findViewById(R.id.cmbFrequency2)).setSelection(1); // daily
        // Same reason as in the weekly test: the daily choice reaches the form only after this
        // idle.
        idle();
        click(form, R.id.img_more2);
        Dialog repeat = dialog();
        ((RadioButton) repeat.findViewById(R.id.rdb_end_occu)).setChecked(true);
        ((EditText) repeat.findViewById(R.id.edt_end_occu)).setText("70");
        repeat.findViewById(R.id.btn_repeat_ok).performClick();
        idle();
        save(form, R.id.img_save2);
        // Next month has a row a day; the last one is deleted once the list is scrolled to it.
        View list = upcoming();
        // Seventy daily occurrences reach past the end of next month even when this month is a
        // 31-day one entered on its 1st (31 + 31 = 62), so next month's list has a row for every
        // day.
        click(list, R.id.img_next);
        int count = rows(list).getItemCount();
        RecyclerView rec = (RecyclerView) list.findViewById(R.id.recycle_view_frag);
        // Scrolling first lets the layout in layoutRow bind the last position, which a 2000-pixel
        // layout from the top would not reach.
        rec.scrollToPosition(count - 1);
        deleteRow(rec, count - 1);
        // 70 − 1 = 69 occurrences left.
        assertEquals(69, notifs().size());
        assertEquals(count - 1, rows(list).getItemCount());
        // The list opened next deletes its own row; the first list, now hidden, is left alone.
        list = upcoming();
        click(list, R.id.img_next);
        deleteRow((RecyclerView) list.findViewById(R.id.recycle_view_frag), 0);
        // 68 = 69 − 1, so exactly one more occurrence went.
        assertEquals(68, notifs().size());
        assertEquals(count - 2, rows(list).getItemCount());
    }

    /** A long press on the row opens its menu; its delete runs through the service. */
    private void deleteRow(RecyclerView rec, int pos) throws Exception {
        // The name view receives the touch, as a finger on the row would.
        View row = layoutRow(rec, pos).findViewById(R.id.txtName);
        long t = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the press stays held.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the clock by a second passes the long-press timeout and fires the row's long
        // click, which shows its menu dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // long press
        dialog().findViewById(R.id.txtDelete).performClick();
        idle();
        // The delete starts a service request just as a save does.
        runService();
    }

    @Test
    public void aMonthlyRepeatOnTheNthWeekDayKeepsItWhenEdited() throws Exception {
        View form = openForm(false);
        fill(form, "Club", "40");
        ((Spinner) form.findViewById(R.id.cmbFrequency2)).setSelection(3); // monthly
        idle();
        click(form, R.id.img_more2);
        Dialog repeat = dialog();
        ((RadioButton) repeat.findViewById(R.id.rdb_day_of_week)).setChecked(true);
        ((RadioButton) repeat.findViewById(R.id.rdb_end_occu)).setChecked(true);
        ((EditText) repeat.findViewById(R.id.edt_end_occu)).setText("3");
        // The dialog picks the day-of-week mode and an end after 3 occurrences.
        repeat.findViewById(R.id.btn_repeat_ok).performClick();
        idle();
        save(form, R.id.img_save2);
        // All 3 occurrences must fall on the same weekday and the same week number in their month.
        assertSameWeekDayInMonth(3);

        RecyclerView rec = (RecyclerView) upcoming().findViewById(R.id.recycle_view_frag);
        // Opening from the upcoming list and saving unchanged must keep that mode.
        tap(layoutRow(rec, 0).findViewById(R.id.txtName));
        save(current().getView(), R.id.img_save2);
        assertSameWeekDayInMonth(3);

        // The full form keeps them too, and the amount it shows.
        act.launchFragment(AddStatementFragment.newInstance(false, act.getString(R.string.sens_debit), "",
                "" + statements().get(0).getId()), true);
        idle();
        // The full form saves through its own btn_valide button; opened with the statement's id,
        // it must still leave 3 occurrences of the same kind.
        save(current().getView(), R.id.btn_valide);
        assertSameWeekDayInMonth(3);
        // The amount of 40 entered at first survives both edits.
        assertEquals(40, statements().get(0).getMontant(), 0.001);
    }

    /**
     * Compares every occurrence with the first on DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH: if the
     * first is a month's second Tuesday, each other must be a second Tuesday too, so a
     * same-date-each-month repeat would fail.
     */
    private void assertSameWeekDayInMonth(int count) {
        List<OnTimeNotification> occ = notifs();
        assertEquals(count, occ.size());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(occ.get(0).getTimestart());
        for (OnTimeNotification o : occ) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(o.getTimestart());
            assertEquals(first.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_WEEK));
            assertEquals(first.get(Calendar.DAY_OF_WEEK_IN_MONTH), c.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        }
    }

    private void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up 10 ms apart stay well under the long-press timeout, so the view sees a
        // click.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private View layoutRow(RecyclerView rec, int pos) {
        // Measuring and laying out at an exact 1000 × 2000 binds the rows that fit in that height;
        // a position outside it has no view holder and the next line then throws, which is why the
        // scrolled test scrolls first.
        rec.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1000, 2000);
        return rec.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void editAndDeleteFromTheCategoryPanelChangeTheRowsAndTheTotals() throws Exception {
        View form = openForm(true);
        fill(form, "Salary", "1000");
        ((EditText) form.findViewById(R.id.txt_note)).setText("June");
        // The note "June" set before saving is checked later to survive the inline edit.
        save(form, R.id.img_save2);
        View screen = current().getView();
        // The category panel expands into one inline row per statement.
        click(screen, R.id.txt_more);
        // Fragments nest here: the screen holds a category panel, which holds one fragment per
        // statement row.
        Fragment panel = current().getChildFragmentManager().getFragments().get(0);
        View rowView = panel.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("Salary", text(rowView, R.id.txt_nomEvent));

        click(rowView, R.id.txt_amount);
        Dialog calc = dialog();
        // Clear first drops the shown 1000, then 1, 2, 0, 0 make 1200 and ok hands it back to the
        // row.
        for (int id : new int[]{R.id.calco_btn_clear, R.id.calco_btn_1, R.id.calco_btn_2, R.id.calco_btn_0, R.id.calco_btn_0, R.id.calco_btn_ok})
            calc.findViewById(id).performClick();
        save(rowView, R.id.img_save);
        assertEquals(1, statements().size());
        assertEquals(1200, statements().get(0).getMontant(), 0.001);
        assertEquals("June", statements().get(0).getDescrip());
        assertEquals(1, notifs().size());
        // The occurrence's projected amount follows the statement's new amount.
        assertEquals(1200, notifs().get(0).getMontantprojecte(), 0.001);
        // The screen and the panel show the new amount (the panel through updateInfos(false, idCat)).
        assertEquals(numFor.format(1200), text(screen, R.id.txt_income));
        assertEquals(String.format(act.getString(R.string.total_month), numFor.format(1200)), text(panel.getView(), R.id.txt_month));

        // Deleting the row removes the statement and its occurrences, back on the income screen.
        save(rowView, R.id.img_delete);
        assertTrue(statements().isEmpty());
        assertTrue(notifs().isEmpty());
        // The fragment now shown is the income screen, known by its sens argument being the credit
        // string.
        assertEquals(act.getString(R.string.sens_credit), current().getArguments().getString(ExpenseIncomeListFragment.ARG_SENS));
        // The screen shown after the delete no longer counts the statement.
        assertEquals(numFor.format(0), text(current().getView(), R.id.txt_income));
        List<Fragment> panels = current().getChildFragmentManager().getFragments();
        // Both null and an empty list pass, as either means no panel is left.
        assertTrue(panels == null || panels.isEmpty());
        assertEquals(0, rows(upcoming()).getItemCount());
    }

    @Test
    public void filterSortAndMonthArrowsChangeTheUpcomingList() throws Exception {
        // The upcoming list's own add button adds an expense.
        click(upcoming(), R.id.add_new_item);
        View form = current().getView();
        fill(form, "Rent", "250");
        save(form, R.id.img_save2);
        form = openForm(true);
        fill(form, "Salary", "1000");
        save(form, R.id.img_save2);
        View list = upcoming();
        RecyclerView rec = (RecyclerView) list.findViewById(R.id.recycle_view_frag);
        assertEquals(2, rows(list).getItemCount());

        // Sort by amount is pressed twice: the first puts Rent (250) before Salary (1000), the
        // second gives the reverse order.
        click(list, R.id.imgViewSort);
        dialog().findViewById(R.id.btn_sort_amount).performClick();
        idle();
        assertEquals("Rent", firstRowName(rec));
        click(list, R.id.imgViewSort);
        dialog().findViewById(R.id.btn_sort_amount).performClick();
        idle();
        assertEquals("Salary", firstRowName(rec));

        click(list, R.id.img_filter_option);
        Dialog filter = dialog();
        ((Spinner) filter.findViewById(R.id.cmbSens)).setSelection(2); // expenses
        // Applying the expense choice keeps only Rent.
        filter.findViewById(R.id.btn_valide).performClick();
        idle();
        assertEquals(1, rows(list).getItemCount());
        assertEquals("Rent", firstRowName(rec));

        String month = text(list, R.id.txtCurrentMonth);
        // Both statements are one-offs this month, so next month shows no rows; back on this month
        // there is 1 row, not 2, so the filter is kept across months.
        click(list, R.id.img_next);
        assertTrue(!month.equals(text(list, R.id.txtCurrentMonth)));
        assertEquals(0, rows(list).getItemCount());
        click(list, R.id.img_previous);
        assertEquals(month, text(list, R.id.txtCurrentMonth));
        assertEquals(1, rows(list).getItemCount());
    }

    private String firstRowName(RecyclerView rec) {
        // Reads txtTitle, the row's shown name; taps go to txtName instead.
        return ((TextView) layoutRow(rec, 0).findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void exportWritesTheShownRowsToACsvFile() throws Exception {
        addExpenseAndIncome();
        View list = upcoming();
        click(list, R.id.cmd_export);
        Dialog export = dialog();
        ((EditText) export.findViewById(R.id.csv_export_file_name)).setText("upcoming");
        // The file is written under the app's external files directory, with .csv added to the
        // typed name.
        export.findViewById(R.id.csv_export_ok).performClick();
        idle();
        File csv = new File(act.getExternalFilesDir(null), "upcoming.csv");
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // A header line and one line per row: 1 + 2 = 3.
        assertEquals(3, lines.size());
        assertEquals(act.getString(R.string.expo_date_label) + "," + act.getString(R.string.name_aff) + ","
                + act.getString(R.string.amount_aff), lines.get(0));
        // The two rows may come in either order; amounts are written as doubles, so 250 appears as
        // 250.0.
        assertTrue(lines.get(1).contains(",Rent,250.0") || lines.get(2).contains(",Rent,250.0"));
        assertTrue(lines.get(1).contains(",Salary,1000.0") || lines.get(2).contains(",Salary,1000.0"));

        // The expense screen exports one row per category panel: its month and year totals.
        act.callNavigationFromFragment(R.id.nav_draw_expense);
        idle();
        // The expense screen has its own export button.
        click(current().getView(), R.id.cmd_export);
        export = dialog();
        ((EditText) export.findViewById(R.id.csv_export_file_name)).setText("expenses");
        export.findViewById(R.id.csv_export_ok).performClick();
        idle();
        lines = Files.readAllLines(new File(act.getExternalFilesDir(null), "expenses.csv").toPath(), StandardCharsets.UTF_8);
        assertEquals(act.getString(R.string.category_name) + "," + act.getString(R.string.monthly_amount) + ","
                + act.getString(R.string.yearly_amount), lines.get(0));
        // The one category holds Rent, so its monthly and yearly totals are both 250.0.
        assertTrue(lines.get(1).endsWith(",250.0,250.0"));
        // Header, the category row and a closing period line make 3.
        assertEquals(3, lines.size());
        // The period line names the current month as both ends, formatted in the default locale.
        String month = new java.text.SimpleDateFormat("MMMM yyyy").format(new java.util.Date());
        assertEquals(String.format(act.getString(R.string.period_from), month, month), lines.get(2));
    }
}
