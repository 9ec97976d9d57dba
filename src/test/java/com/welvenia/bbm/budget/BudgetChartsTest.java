/*
 * Drives the budget, category, annual overview, chart and dashboard screens through a
 * Robolectric-built Accueil2Activity. Each test writes categories, budgets and single-occurrence
 * statements straight into the application's DAO session. It then opens a screen through the
 * activity's navigation and checks views, dialogs, toasts, CSV exports or chart data against those
 * rows. Every UI action is followed by draining the main looper, so fragment transactions and
 * posted work finish before an assertion reads them. setUp fixes the default time zone to UTC
 * before any month boundary is computed, and every timestamp is an offset from the first instant
 * of the current month.
 */
package com.welvenia.bbm.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.AddStatementQuickFragment;
import com.welvenia.bbm.AfficheBothPieFragment;
import com.welvenia.bbm.AlarmCenterFragment;
import com.welvenia.bbm.AllListingFragment;
import com.welvenia.bbm.AnnualOverviewFragment;
import com.welvenia.bbm.BudgetFragment;
import com.welvenia.bbm.CategoryFragment;
import com.welvenia.bbm.ListCategoryFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.MyChartFragment;
import com.welvenia.bbm.MyCustomCalendarFragment;
import com.welvenia.bbm.MyDetailChartFragment;
import com.welvenia.bbm.MyLineChartFragment;
import com.welvenia.bbm.R;
import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.DataToChart;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Budgets, categories, the annual overview, the charts and the dashboard, run from
 * Accueil2Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetChartsTest {

    /**
     * Kept so a test can recreate the activity; act must be re-read from it afterwards because
     * recreate builds a new instance.
     */
    private ActivityController<Accueil2Activity> ctl;
    private Accueil2Activity act;
    /**
     * The application's own DAO session, so rows inserted here are the ones the screens read.
     */
    private DaoSession s;
    /**
     * Currency formatter set to the app's local currency in setUp; it matches amounts the screens
     * print with a currency sign.
     */
    private NumberFormat numFor;
    /**
     * Locale number format with at least two decimals, for amounts shown without a currency; in an
     * English locale 120 becomes "120.00".
     */
    private NumberFormat plain;
    /**
     * First instant of the current month; tests add whole hours to it (3600000 ms is one hour) to
     * date statements inside this month.
     */
    private long monthStart;

    @Before
    public void setUp() {
        // Must come first: monthStart and the Calendar instances the screens create take the
        // default zone at the time they are created.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // setup() runs create, start and resume; visible() attaches the window, which the recreate
        // test relies on through isAttachedToWindow.
        ctl = Robolectric.buildActivity(Accueil2Activity.class).setup().visible();
        act = ctl.get();
        // Lets the fragments committed during startup reach the container before the tests look
        // them up.
        idle();
        s = MyBbmApplication.getInstance().getDaoSession();
        numFor = NumberFormat.getCurrencyInstance();
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(act));
        plain = NumberFormat.getInstance();
        plain.setMinimumFractionDigits(2);
        // Computed after the zone change, so it is the month start in UTC.
        monthStart = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
    }

    /**
     * Runs everything queued on the main looper so far, so fragment transactions, toasts and
     * posted view updates have taken effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever fragment the main container holds now; it changes each time navigation replaces it.
     */
    private Fragment current() {
        return act.getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
    }

    /**
     * Asks the activity to navigate as its drawer would, waits for the transaction and returns the
     * view of the fragment that now fills the container.
     */
    private View open(int navId) {
        act.callNavigationFromFragment(navId);
        idle();
        return current().getView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, so a wrong id fails loudly instead of
     * comparing an empty value.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drains the looper after the click, so any screen or dialog the click opens is in place on
     * return.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Inserts a category with a minimum of 0 and overdue allowed, so neither rule interferes
     * unless a test sets its own; the same name is stored in both name fields.
     */
    private Category category(String name) {
        Category c = new Category();
        c.setNom(name);
        c.setNomaffiche(name);
        c.setMinamount(0.0);
        c.setAllowoverdue(true);
        // The returned entity is later compared with chart slice ids through getId, so it must be
        // the inserted one.
        s.getCategoryDao().insert(c);
        return c;
    }

    /** A statement with one occurrence at the given time. */
    private BbmStatement op(Category c, String name, boolean debit, double amount, long time, boolean paid) {
        // Writes the statement, then its single notification that links to it; the statement is
        // inserted first so the link refers to a stored row.
        BbmStatement st = new BbmStatement();
        st.setNom(name);
        st.setMontant(amount);
        // The direction is stored as the app's localized string, the same resource the screens
        // compare against, so the test does not depend on the language.
        st.setSens(act.getString(debit ? R.string.sens_debit : R.string.sens_credit));
        st.setRecurring(false);
        st.setCategory(c);
        s.getBbmStatementDao().insert(st);
        OnTimeNotification n = new OnTimeNotification();
        n.setTimestart(time);
        n.setMontantprojecte(amount);
        // A paid occurrence records the full amount as done, an unpaid one records 0 against the
        // projected amount; e.g. paid 30 gives 30 of 30, unpaid 50 gives 0 of 50.
        n.setMontantop(paid ? amount : 0.0);
        n.setPaidop(paid);
        n.setBbmStatement(st);
        s.getOnTimeNotificationDao().insert(n);
        return st;
    }

    /** Types digits on the calculator dialog that is showing and closes it with OK. */
    private void calculator(String digits) {
        // Assumes the most recent dialog is the calculator; each character is mapped to a button
        // id by name, so "300" clicks calco_btn_3, calco_btn_0, calco_btn_0 and then OK.
        Dialog calc = ShadowDialog.getLatestDialog();
        for (char c : digits.toCharArray())
            calc.findViewById(act.getResources().getIdentifier("calco_btn_" + c, "id", act.getPackageName())).performClick();
        calc.findViewById(R.id.calco_btn_ok).performClick();
        idle();
    }

    /**
     * Sends a down and an up at the same point and time; the amount fields open the calculator on
     * touch, which performClick would not reach.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Exports through the CSV dialog the screen opened and returns the lines written. */
    private List<String> export(View screen, String file) throws Exception {
        // The export button must open the CSV dialog; the name is typed and confirmed, and the
        // file is read back as UTF-8 lines.
        click(screen, R.id.cmd_export);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.csv_export_file_name)).setText(file);
        d.findViewById(R.id.csv_export_ok).performClick();
        idle();
        // Reads from the external files directory when one is available and falls back to internal
        // files otherwise; the name gets a ".csv" suffix.
        File dir = act.getExternalFilesDir(null) != null ? act.getExternalFilesDir(null) : act.getFilesDir();
        return Files.readAllLines(new File(dir, file + ".csv").toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The list sits inside a scroll view, so its rows are found after forcing a layout rather than
     * by adapter position.
     */
    private View rowOf(RecyclerView list, String name) {
        // lays every row out, as the scroll view around the list lets it
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A width of 1000 exact and an unspecified height make the RecyclerView lay out every
        // item, so rows below the fold are children too.
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.txtTitleProgress))) return row;
        }
        // On failure the message lists the adapter count and every title seen, e.g. "no row Food
        // in 2:Rent|Other|".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) b.append(text(list.getChildAt(i), R.id.txtTitleProgress)).append('|');
        throw new AssertionError("no row " + name + " in " + list.getAdapter().getItemCount() + ":" + b);
    }

    /**
     * The large qualifier selects the dashboard layout that holds all six cells tagged frag1 to
     * frag6.
     */
    @Test
    @Config(qualifiers = "large")
    public void dashboardCardsCountTheDataAndOpenTheirScreens() {
        Category food = category("Food");
        category("Rent");
        // Only Food gets a budget this month, 100.
        new MyReccurentDBrequest(act).saveBudget(food, monthStart, 100);
        // One unpaid expense of 150, which the dashboard both counts as missed and sets against
        // Food's budget of 100.
        op(food, "Market", true, 150, monthStart + 3600000L, false);

        open(R.id.nav_draw_alarm_center);
        Fragment center = current();
        // The dashboard cells are child fragments found by tag; each shows its count in txt_detail
        // after a localized label.
        String missed = text(center.getChildFragmentManager().findFragmentByTag("frag1").getView(), R.id.txt_detail);
        assertEquals(act.getString(R.string.nbre_notif_missed) + " 1", missed);
        assertEquals(act.getString(R.string.total_evt) + " 1",
                text(center.getChildFragmentManager().findFragmentByTag("frag3").getView(), R.id.txt_detail));
        // Categories without a budget this month: the first one and Rent.
        assertEquals(act.getString(R.string.nbre_unbudgeted) + " 2",
                text(center.getChildFragmentManager().findFragmentByTag("frag4").getView(), R.id.txt_detail));
        // Over budget: Food only (150 projected for 100); categories with no budget have no limit.
        View exceed = center.getChildFragmentManager().findFragmentByTag("frag6").getView();
        assertEquals(act.getString(R.string.nbre_exceed_budget) + " 1", text(exceed, R.id.txt_detail));
        // The budget total card of the month.
        View total = center.getChildFragmentManager().findFragmentByTag("frag5").getView();
        assertEquals(String.format(act.getString(R.string.budget_set), numFor.format(100)), text(total, R.id.txt_budget_total_set));

        // Each icon click replaces the dashboard, so the dashboard is opened again before the next
        // cell is tried.
        click(center.getChildFragmentManager().findFragmentByTag("frag4").getView(), R.id.imgIcon);
        assertTrue(current() instanceof MyCustomCalendarFragment);
        open(R.id.nav_draw_alarm_center);
        click(current().getChildFragmentManager().findFragmentByTag("frag6").getView(), R.id.imgIcon);
        assertTrue(current() instanceof BudgetFragment);
        open(R.id.nav_draw_alarm_center);
        click(current().getChildFragmentManager().findFragmentByTag("frag1").getView(), R.id.imgIcon);
        assertTrue(current() instanceof AllListingFragment);
    }

    @Test
    public void theDashboardAndThePieScreenKeepTheirCellsWhenRecreated() {
        // Both screens are built from child fragments: the dashboard has six cells and the pie
        // screen two, as cells holds.
        int[] screens = {R.id.nav_draw_alarm_center, R.id.nav_draw_detail_chart_report};
        int[] cells = {6, 2};
        for (int k = 0; k < 2; k++) {
            open(screens[k]);
            // Destroys and rebuilds the activity with its saved state; act is re-read because the
            // old instance is gone.
            ctl.recreate();
            act = ctl.get();
            idle();
            int shown = 0;
            for (Fragment f : current().getChildFragmentManager().getFragments())
                if (f != null) { shown++; assertTrue(f.getTag(), f.getView().isAttachedToWindow()); }
            assertEquals(cells[k], shown);
        }
        // After the loop the container holds the last screen recreated, the pie screen.
        assertTrue(current() instanceof AfficheBothPieFragment);
    }

    @Test
    public void budgetSetupKeepsTheEnteredAmountsAndReportsOnlyASave() {
        Category food = category("Food");
        // An existing budget of 100, so the dialog edits it rather than creating one.
        new MyReccurentDBrequest(act).saveBudget(food, monthStart, 100);
        View screen = open(R.id.nav_draw_budget);
        Fragment budgets = current();
        // The edit icon of Food's row opens the budget setup dialog.
        click(rowOf((RecyclerView) screen.findViewById(R.id.recycle_view_frag), "Food"), R.id.imgEdit);
        Dialog setup = ShadowDialog.getLatestDialog();
        // The amount field opens the calculator on touch; 300 is typed and confirmed.
        touch(setup.findViewById(R.id.txtMontantMax));
        calculator("300");
        // Showing the months keeps the amount entered.
        setup.findViewById(R.id.swt_budget_each_month).performClick();
        // Read through the decor view because text takes a View; the field must still show 300 in
        // currency format.
        assertEquals(numFor.format(300), text(setup.getWindow().getDecorView(), R.id.txtMontantMax));
        // A refused month amount keeps the dialog and the budget screen as they are.
        touch(setup.findViewById(R.id.mois1));
        calculator("0");
        setup.findViewById(R.id.cmd_ok).performClick();
        idle();
        assertEquals(act.getString(R.string.amount_invalide_mois), ShadowToast.getTextOfLatestToast());
        assertTrue(setup.isShowing());
        // Same fragment instance: the refused save neither closes the dialog nor replaces the
        // budget screen.
        assertTrue(current() == budgets);
    }

    @Test
    public void aBudgetSetThroughBudgetSetupShowsWithProjectedAndPaidAmounts() throws Exception {
        Category food = category("Food");
        // Food has 30 paid and 50 unpaid this month, 80 projected in all.
        op(food, "Market", true, 30, monthStart + 3600000L, true);
        op(food, "Restaurant", true, 50, monthStart + 7200000L, false);

        View screen = open(R.id.nav_draw_budget);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_view_frag);
        click(rowOf(list, "Food"), R.id.imgEdit);
        Dialog setup = ShadowDialog.getLatestDialog();
        touch(setup.findViewById(R.id.txtMontantMax));
        calculator("200");
        // No month is shown, so OK stores the one amount for every month, giving the 12 rows
        // checked below.
        setup.findViewById(R.id.cmd_ok).performClick();
        idle();

        // A limit of 200 for each month of the year.
        List<Budget> rows = s.getBudgetDao().queryBuilder().list();
        assertEquals(12, rows.size());
        for (Budget b : rows) assertEquals(200, b.getMontantmax(), 0);

        // The screen and list are fetched again from the current fragment after the save instead
        // of reusing the old references.
        screen = current().getView();
        list = (RecyclerView) screen.findViewById(R.id.recycle_view_frag);
        View row = rowOf(list, "Food");
        // Remaining is the budget less the projected amount: 200 - 80 = 120.
        assertEquals(plain.format(120), text(row, R.id.txtReste));
        // Done text starts with the projected 80, then the localized "of" and the limit as stored,
        // "200.0".
        assertTrue(text(row, R.id.txtDone).startsWith(plain.format(80) + act.getString(R.string.of) + "200.0"));
        assertEquals(String.format(act.getString(R.string.budget_set), numFor.format(200)), text(screen, R.id.txt_budget_total_set));
        // The actual total holds the paid 30 only, not the projected 80.
        assertTrue(text(screen, R.id.txt_budget_total_actual).contains(numFor.format(30)));

        List<String> csv = export(screen, "budget");
        // Budget 200, projected 80, paid 30, unpaid 50; the last two fields match 80/200 = 40% and
        // 30/200 = 15%.
        assertTrue(csv.contains("Food,200.0,80.0,30.0,50.0,40.0,15.0"));
    }

    @Test
    public void theEditIconOfARowSetsTheBudgetOfTheShownPeriod() {
        Category food = category("Food");
        MyReccurentDBrequest db = new MyReccurentDBrequest(act);
        db.saveBudget(food, monthStart, 100);
        View screen = open(R.id.nav_draw_budget);
        // First day of the month after the year's last day, i.e. January of the next year.
        long nextJan = MyBbmApplication.getFirstDayNextMonth(MyBbmApplication.getLastDayYear(monthStart));
        // One img_next click per month from this month through December; started in October this
        // clicks three times and lands on next January.
        for (long m = monthStart; m < nextJan; m = MyBbmApplication.getFirstDayNextMonth(m)) click(screen, R.id.img_next);
        click(rowOf((RecyclerView) screen.findViewById(R.id.recycle_view_frag), "Food"), R.id.imgEdit);
        Dialog setup = ShadowDialog.getLatestDialog();
        touch(setup.findViewById(R.id.txtMontantMax));
        calculator("250");
        setup.findViewById(R.id.cmd_ok).performClick();
        idle();
        // The edit wrote the shown period, next January, and left this month's 100 as it was.
        assertEquals(250, db.getBudgetFromBd(food, nextJan).getMontantmax(), 0);
        assertEquals(100, db.getBudgetFromBd(food, monthStart).getMontantmax(), 0);
    }

    @Test
    public void aPeriodOfSeveralMonthsCountsEachMonthOnce() {
        Category food = category("Food");
        // January and February of this year, each with a budget of 100; the only expense is 40 in
        // February.
        long jan = MyBbmApplication.getFirstDayYear(System.currentTimeMillis());
        long feb = MyBbmApplication.getFirstDayNextMonth(jan);
        MyReccurentDBrequest db = new MyReccurentDBrequest(act);
        db.saveBudget(food, jan, 100);
        db.saveBudget(food, feb, 100);
        op(food, "Market", true, 40, feb + 3600000L, false);
        // The budget screen opened on a two-month range directly, not through navigation.
        act.launchFragment(BudgetFragment.newInstance(jan, MyBbmApplication.getLastDayMonth(feb), false, false), true);
        idle();
        View screen = current().getView();
        // The range totals each month's budget once, 100 + 100 = 200.
        assertEquals(String.format(act.getString(R.string.budget_set), numFor.format(200)), text(screen, R.id.txt_budget_total_set));
        // Remaining over the range: 200 - 40 = 160.
        assertEquals(plain.format(160), text(rowOf((RecyclerView) screen.findViewById(R.id.recycle_view_frag), "Food"), R.id.txtReste));
    }

    @Test
    public void aDayScaledPeriodOfSeveralMonthsSumsItsMonths() {
        Category food = category("Food");
        // Two calls to getFirstDayNextMonth from the year start give the first day of March.
        long mar = MyBbmApplication.getFirstDayNextMonth(MyBbmApplication.getFirstDayNextMonth(MyBbmApplication.getFirstDayYear(System.currentTimeMillis())));
        long apr = MyBbmApplication.getFirstDayNextMonth(mar);
        MyReccurentDBrequest db = new MyReccurentDBrequest(act);
        db.saveBudget(food, mar, 300);
        db.saveBudget(food, apr, 300);
        // Each month's budget taken on its own range with the last argument true, then summed.
        double months = db.getBudgetSetPeriode(food, mar, MyBbmApplication.getLastDayMonth(mar), true).getMontantmax()
                + db.getBudgetSetPeriode(food, apr, MyBbmApplication.getLastDayMonth(apr), true).getMontantmax();
        // The two-month range with the same argument must give that sum, to within 0.001.
        assertEquals(months, db.getBudgetSetPeriode(food, mar, MyBbmApplication.getLastDayMonth(apr), true).getMontantmax(), 0.001);
    }

    @Test
    public void anExpenseOverABlockedBudgetIsRefusedAndCanBeForced() throws Exception {
        // Committed synchronously so the setting is in place before the expense form reads it.
        PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("switch_block_over_budget", true).commit();
        // The first stored category gets a budget of 100; the form below leaves its category
        // spinner as it is.
        Category first = s.getCategoryDao().loadAll().get(0);
        new MyReccurentDBrequest(act).saveBudget(first, monthStart, 100);

        shadowOf(act).clickMenuItem(R.id.new_expense);
        idle();
        View form = current().getView();
        // The name field opens an input dialog; the text is typed and confirmed with its OK
        // button.
        click(form, R.id.txt_nomEvent2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_input)).setText("TV");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
        click(form, R.id.txt_amount2);
        // 250 against a budget of 100 goes over the blocked limit.
        calculator("250");
        click(form, R.id.img_save2);

        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.over_limit_msg),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // While the warning is open nothing has been handed to a service yet.
        assertNull(shadowOf(act.getApplication()).getNextStartedService());
        // The positive button forces the save, which starts a service with the statement's data.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(act.getApplication()).getNextStartedService();
        assertNotNull(intent);
        // The service is created with the captured intent and onHandleIntent is called by
        // reflection, as it is not public, so the save runs synchronously here.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class, intent).create().get();
        Method m = MyAlarmService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(service, intent);
        // The forced expense is stored under the name typed in the dialog.
        assertEquals("TV", s.getBbmStatementDao().loadAll().get(0).getNom());
    }

    @Test
    public void aCategoryIsCreatedEditedListedAndItsMinimumHolds() {
        View screen = open(R.id.nav_draw_category);
        assertTrue(current() instanceof ListCategoryFragment);
        // The add button replaces the list with the category form.
        click(screen, R.id.cmd_add_category);
        assertTrue(current() instanceof CategoryFragment);
        View form = current().getView();
        ((EditText) form.findViewById(R.id.cat_txtNom)).setText("Food");
        ((EditText) form.findViewById(R.id.txt_montant_min)).setText("20");
        // Saving returns to the list, which now holds the preloaded category and Food.
        click(form, R.id.cat_cmdSave);

        assertTrue(current() instanceof ListCategoryFragment);
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.recycle_view_frag);
        assertEquals(2, list.getAdapter().getItemCount());
        View food = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if ("Food".equals(text(list.getChildAt(i), R.id.txtName))) food = list.getChildAt(i);
        food.performClick();
        idle();
        form = current().getView();
        // The minimum comes back as stored, "20.0", not as typed.
        assertEquals("20.0", text(form, R.id.txt_montant_min));
        ((EditText) form.findViewById(R.id.cat_txtNom)).setText("Groceries");
        click(form, R.id.cat_cmdSave);
        // Renaming updates the row: the count stays at 2 and the second category in getCatList now
        // shows "Groceries".
        assertEquals(2, s.getCategoryDao().count());
        Category c = new MyReccurentDBrequest(act).getCatList().get(1);
        assertEquals("Groceries", c.getNomaffiche());
        list = (RecyclerView) current().getView().findViewById(R.id.recycle_view_frag);
        assertEquals("Groceries", text(list.getChildAt(1), R.id.txtName));

        // A new expense of 5 in that category is refused: its minimum is 20.
        shadowOf(act).clickMenuItem(R.id.new_expense);
        idle();
        View add = current().getView();
        ((Spinner) add.findViewById(R.id.cmb_cat)).setSelection(1);
        idle();
        click(add, R.id.txt_nomEvent2);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_input)).setText("Snack");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
        click(add, R.id.txt_amount2);
        // 5 is below the category minimum of 20.
        calculator("5");
        click(add, R.id.img_save2);
        assertEquals(act.getString(R.string.montant_must_over_min),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refusal dialog leaves no statement stored.
        assertEquals(0, s.getBbmStatementDao().count());
    }

    @Test
    public void theOverviewMonthsAndCategoryTableAddUp() throws Exception {
        Category food = category("Food");
        // Income 1000 paid, expenses 150 paid and 300 unpaid, all this month.
        op(food, "Salary", false, 1000, monthStart + 3600000L, true);
        op(food, "Market", true, 150, monthStart + 7200000L, true);
        op(food, "Rent", true, 300, monthStart + 9000000L, false);

        View screen = open(R.id.nav_draw_year_overview);
        assertTrue(current() instanceof AnnualOverviewFragment);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycle_view_frag);
        // Only the current month has data, so the overview shows one month item.
        assertEquals(1, list.getAdapter().getItemCount());
        View month = list.getChildAt(0);
        // In 1000, out 150 + 300 = 450, balance 1000 - 450 = 550.
        assertEquals(String.format(act.getString(R.string.overview_in), numFor.format(1000)), text(month, R.id.txtIn1));
        assertEquals(String.format(act.getString(R.string.overview_out), numFor.format(450)), text(month, R.id.txtIn2));
        assertEquals(String.format(act.getString(R.string.overview_bal), numFor.format(550)), text(month, R.id.txtBalIn));
        // The second balance line holds 150, the only paid expense.
        assertTrue(text(month, R.id.txtBal2).contains(plain.format(150)));

        // Expanding the month fills its category table.
        click(month, R.id.img_custom_view_expand);
        android.widget.TableLayout table = (android.widget.TableLayout) month.findViewById(R.id.lyt_overview_frag);
        // header, Food, total
        android.widget.TableRow foodRow = (android.widget.TableRow) table.getChildAt(1);
        assertEquals("Food", ((TextView) foodRow.getChildAt(0)).getText().toString());
        assertEquals(numFor.format(1000), ((TextView) foodRow.getChildAt(1)).getText().toString());
        assertEquals(numFor.format(450), ((TextView) foodRow.getChildAt(2)).getText().toString());
        assertEquals(numFor.format(550), ((TextView) foodRow.getChildAt(3)).getText().toString());

        List<String> csv = export(screen, "overview");
        // Two lines; the second carries the month's 1000 in, 450 out and 550 balance.
        assertEquals(2, csv.size());
        assertTrue(csv.get(1).contains("1000.0") && csv.get(1).contains("450.0") && csv.get(1).contains("550.0"));
    }

    @Test
    public void anOpenRowsHolderBoundToAnotherItemComesBackClosed() {
        Category food = category("Food");
        long jan = MyBbmApplication.getFirstDayYear(System.currentTimeMillis());
        // Expenses in January and February give two rows in each list below.
        op(food, "Market", true, 150, jan + 3600000L, false);
        op(food, "Rent", true, 300, MyBbmApplication.getFirstDayNextMonth(jan) + 3600000L, false);

        // The budget list: Food's open row is bound to the other category, as a scrolled list does.
        act.launchFragment(BudgetFragment.newInstance(jan, MyBbmApplication.getLastDayMonth(jan), true, false), true);
        idle();
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.recycle_view_frag);
        View row = rowOf(list, "Food");
        click(row, R.id.img_custom_view_expand);
        // Expanding Food's row adds one child to its table.
        assertEquals(1, ((android.view.ViewGroup) row.findViewById(R.id.lyt_overview_frag)).getChildCount());
        // 1 - position sends the holder at 0 to item 1 and the holder at 1 to item 0, as recycling
        // does.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1 - list.getChildAdapterPosition(row));
        // After the rebind the details are hidden and the table is emptied, so no stale rows from
        // Food remain.
        assertEquals(View.GONE, row.findViewById(R.id.lyt_custom_view_data).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) row.findViewById(R.id.lyt_overview_frag)).getChildCount());

        // The year overview: January's open card is bound to February.
        list = (RecyclerView) open(R.id.nav_draw_year_overview).findViewById(R.id.recycle_view_frag);
        View month = list.getChildAt(0);
        click(month, R.id.img_custom_view_expand);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(month), 1);
        assertEquals(View.GONE, month.findViewById(R.id.lyt_custom_view_data).getVisibility());
        assertEquals(0, ((android.view.ViewGroup) month.findViewById(R.id.lyt_overview_frag)).getChildCount());
    }

    /**
     * Returns the value of the first DataToChart entry whose label starts with the given text; a
     * prefix is enough because slice labels can carry more after the name; throws if none matches.
     */
    private static float valueOf(IDataSet<? extends Entry> set, String label) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e instanceof DataToChart && ((DataToChart) e).getLabel().startsWith(label)) return e.getY();
        }
        throw new AssertionError("no slice " + label);
    }

    @Test
    public void chartsGetTheRightValuesAndASliceOpensItsStatements() {
        Category food = category("Food");
        Category rent = category("Rent");
        // Food spends 150 + 20 = 170, Rent spends 300, and Rent's 1000 credit is income.
        op(food, "Market", true, 150, monthStart + 3600000L, false);
        op(food, "Bakery", true, 20, monthStart + 3600000L, false);
        op(rent, "Flat", true, 300, monthStart + 7200000L, false);
        op(rent, "Salary", false, 1000, monthStart + 7200000L, true);

        open(R.id.nav_draw_detail_chart_report);
        assertTrue(current() instanceof AfficheBothPieFragment);
        // The expense pie is the child tagged frag2 of the pie screen.
        MyDetailChartFragment out = (MyDetailChartFragment) current().getChildFragmentManager().findFragmentByTag("frag2");
        PieChart pie = (PieChart) out.getView().findViewById(R.id.chart);
        IDataSet<? extends Entry> slices = ((PieData) pie.getData()).getDataSetByIndex(0);
        assertEquals(2, slices.getEntryCount());
        float foodValue = 0;
        DataToChart foodSlice = null;
        for (int i = 0; i < 2; i++) {
            DataToChart d = (DataToChart) slices.getEntryForIndex(i);
            // Slices carry the category id as a string and the type "cat"; Food's slice is kept
            // for the tap below, and the other slice must be Rent's 300, the credit left out.
            if (d.getIdData().equals("" + food.getId())) { foodSlice = d; foodValue = d.getY(); }
            else assertEquals(300f, d.getY(), 0.01);
            assertEquals("cat", d.getType());
        }
        assertEquals(170f, foodValue, 0.01);

        // A tap on Food's slice shows its statements.
        out.onValueSelected(foodSlice, null);
        idle();
        slices = ((PieData) pie.getData()).getDataSetByIndex(0);
        assertEquals(2, slices.getEntryCount());
        // Slices are now of type "bbm", one per Food statement: 150 and 20.
        assertEquals("bbm", ((DataToChart) slices.getEntryForIndex(0)).getType());
        assertEquals(150f, valueOf(slices, "Market"), 0.01);
        assertEquals(20f, valueOf(slices, "Bakery"), 0.01);

        // The chart report's trend: one point a month, income, expense and balance.
        open(R.id.nav_draw_chart_report);
        assertTrue(current() instanceof MyChartFragment);
        Fragment line = current().getChildFragmentManager().findFragmentByTag("fragChartLine");
        LineData data = ((LineChart) line.getView().findViewById(R.id.chart)).getData();
        assertEquals(3, data.getDataSetCount());
        // Month index from a Calendar in the UTC default set in setUp, so it matches the month of
        // monthStart.
        int m = Calendar.getInstance().get(Calendar.MONTH);
        float[] expected = {1000, 470, 530};
        // Three series, income, expense and balance, with 12 points each; point m has x = m and
        // this month's values 1000, 150 + 20 + 300 = 470 and 1000 - 470 = 530.
        for (int k = 0; k < 3; k++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(k);
            assertEquals(12, set.getEntryCount());
            assertEquals(m, set.getEntryForIndex(m).getX(), 0);
            assertEquals(expected[k], set.getEntryForIndex(m).getY(), 0.01);
        }
        // A tap on a point keeps the chart as it is.
        ((MyLineChartFragment) line).onValueSelected(data.getDataSetByIndex(0).getEntryForIndex(m), null);
        assertEquals(1000f, ((LineChart) line.getView().findViewById(R.id.chart)).getData().getDataSetByIndex(0).getEntryForIndex(m).getY(), 0.01);
        // Clearing the selection redraws: the legend shows the new income total.
        op(food, "Bonus", false, 500, monthStart + 3600000L, true);
        ((MyLineChartFragment) line).onNothingSelected();
        // The income legend carries the new total, 1000 + 500 = 1500, in currency format.
        assertEquals(act.getString(R.string.income_affiche_simple) + "(" + numFor.format(1500) + ")",
                ((LineChart) line.getView().findViewById(R.id.chart)).getData().getDataSetByIndex(0).getLabel());
    }
}
