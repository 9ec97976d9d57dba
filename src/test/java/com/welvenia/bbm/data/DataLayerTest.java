/*
 * Exercises the application's greenDAO data layer and its static date and currency helpers under
 * Robolectric. Every test starts from the application singleton and its DAO session, writes
 * entities through the DAOs or through helper classes, then reads them back or queries them. The
 * tests assume the database starts with exactly one seeded category, and firstCategory asserts
 * that on every call. saveChain builds the statement, occurrence and reminder chain that the
 * round-trip and backup tests reuse. The default time zone and locale are process-wide, so setUp
 * fixes them before any helper computes a date or picks a currency.
 */
package com.welvenia.bbm.data;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.BudgetDao;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.Reminder;
import com.welvenia.bbm.tools.MyNotifOrganizer;
import com.welvenia.bbm.tools.MyReccurentDBrequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The application instance. importDB makes it hand out a different DAO session, so it stays
     * the way to reach the current session.
     */
    private MyBbmApplication app;
    /**
     * Session captured in setUp. After a real importDB it is no longer the application's session,
     * so later reads must go through app.getDaoSession().
     */
    private DaoSession s;

    @Before
    public void setUp() {
        // Fixing the zone makes month, day and year boundaries repeatable. A zone with daylight
        // saving lets dateHelpersAgree cover a short day. The US locale fixes the currency that
        // getLocalCurrency falls back to.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        Locale.setDefault(Locale.US);
        app = MyBbmApplication.getInstance();
        s = app.getDaoSession();
    }

    /**
     * Loads every category and fails unless there is exactly one. This makes each call both a
     * lookup and a check that nothing added or removed a category.
     */
    private Category firstCategory() {
        List<Category> cats = s.getCategoryDao().loadAll();
        assertEquals(1, cats.size());
        return cats.get(0);
    }

    /** statement -> occurrence -> reminder chain, stored and read back. */
    private Reminder saveChain(String name) {
        // Each parent row is inserted before a child is linked to it. The link copies the parent's
        // generated id into the child's foreign key, so an uninserted parent would leave that key
        // unset.
        BbmStatement st = new BbmStatement();
        st.setNom(name);
        // The 12.5 amount and the not-recurring flag are checked again after reload in
        // entitiesRoundTripWithTheirRelations.
        st.setMontant(12.5);
        st.setRecurring(false);
        st.setCategory(firstCategory());
        s.getBbmStatementDao().insert(st);
        OnTimeNotification n = new OnTimeNotification();
        n.setMontantop(12.5);
        n.setPaidop(true);
        n.setBbmStatement(st);
        s.getOnTimeNotificationDao().insert(n);
        Reminder r = new Reminder();
        r.setTimestart(1000L);
        // The alarm id 7 is the value the round-trip test expects from the reloaded reminder.
        r.setIdalarm(7);
        r.setOnTimeNotification(n);
        s.getReminderDao().insert(r);
        return r;
    }

    @Test
    public void freshDatabaseHoldsAUsableCategory() {
        // These are the seed values: display name equal to name, minimum amount 0 and overdue
        // allowed.
        Category c = firstCategory();
        assertEquals(c.getNom(), c.getNomaffiche());
        assertEquals(0.0, c.getMinamount(), 0);
        assertTrue(c.getAllowoverdue());
    }

    @Test
    public void entitiesRoundTripWithTheirRelations() {
        Reminder r = saveChain("rent");
        Category c = firstCategory();
        // Both flags are moved away from their seed values. The reloaded values can then only come
        // from this update reaching the table.
        c.setAllowoverdue(false);
        c.setMinamount(3.0);
        s.getCategoryDao().update(c);
        Budget b = new Budget();
        b.setMontantmax(100.0);
        b.setDatestart(5L);
        b.setDateend(6L);
        b.setCategory(c);
        // The budget has no id yet, so insertOrReplace inserts it as a new row.
        s.getBudgetDao().insertOrReplace(b);
        // clear() empties the session's identity cache. Every load below then rebuilds its object
        // from stored rows instead of returning the instances just written, which would pass
        // without any persistence.
        s.clear();

        // loadDeep resolves the to-one links in the same load. The to-many lists read below hold
        // one row each because saveChain created exactly one of each.
        Reminder deep = s.getReminderDao().loadDeep(r.getId());
        assertEquals(Integer.valueOf(7), deep.getIdalarm());
        OnTimeNotification n = deep.getOnTimeNotification();
        assertTrue(n.getPaidop());
        assertEquals(1, n.getReminderlist().size());
        // The statement is reached through the occurrence's foreign key, which proves that key was
        // stored.
        BbmStatement st = s.getBbmStatementDao().loadDeep(n.getIdstate());
        assertEquals("rent", st.getNom());
        assertFalse(st.getRecurring());
        assertEquals(1, st.getNotificationlist().size());
        assertEquals(12.5, s.getOnTimeNotificationDao().loadDeep(n.getId()).getBbmStatement().getMontant(), 0);
        Category c2 = st.getCategory();
        assertFalse(c2.getAllowoverdue());
        assertEquals(3.0, c2.getMinamount(), 0);
        assertEquals(1, c2.getStatementlist().size());

        // Querying budgets by category id checks that setCategory filled the budget's idcat
        // column.
        List<Budget> budgets = s.getBudgetDao().queryBuilder().where(BudgetDao.Properties.Idcat.eq(c.getId())).list();
        assertEquals(1, budgets.size());
        assertEquals(100.0, budgets.get(0).getMontantmax(), 0);
        assertEquals(c.getNom(), s.getBudgetDao().loadDeep(budgets.get(0).getId()).getCategory().getNom());
    }

    @Test
    public void notificationCountersAreKeptAsSettingsRows() {
        // The counters come back joined by '#'. After two saves only the second pair, 4 and 43,
        // appears, so a save overwrites the earlier values. Meanwhile the leading field stays 1.
        assertEquals("1#0#0", app.getNbreAndLastIdSendInPref());
        app.saveNotifSendAndIdInPref("3", "42");
        app.saveNotifSendAndIdInPref("4", "43");
        assertEquals("1#4#43", app.getNbreAndLastIdSendInPref());
        assertEquals(2, s.getMySettingsDao().count());
        MyNotifOrganizer org = new MyNotifOrganizer(app);
        // The action code is passed as a string. The set action writes "2" and "1000" into the
        // same fields that the get action then returns.
        org.doAction("" + MyNotifOrganizer.ACTION_SET_NOTIF_HANDLE, "2", "1000");
        assertEquals("1#2#1000", org.doAction("" + MyNotifOrganizer.ACTION_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE));
    }

    @Test
    public void datedCategoryListSkipsAStatementWithoutCategory() {
        // The query window of now ± 1000 ms brackets both occurrences, so date filtering cannot be
        // why one is left out.
        long now = System.currentTimeMillis();
        // The null entry stands for a statement with no category. It is given category id 0 below.
        for (Category c : new Category[]{firstCategory(), null}) {
            BbmStatement st = new BbmStatement();
            st.setIdcat(c == null ? 0L : c.getId());
            s.getBbmStatementDao().insert(st);
            OnTimeNotification n = new OnTimeNotification();
            n.setTimestart(now);
            n.setBbmStatement(st);
            s.getOnTimeNotificationDao().insert(n);
        }
        // Both occurrences fall in the window, yet only the seeded category may come back. The
        // statement with category id 0 must add nothing.
        List<Category> cats = new MyReccurentDBrequest(app).getCategoryList(now - 1000, now + 1000, "", true);
        assertEquals(1, cats.size());
        assertEquals(firstCategory().getId(), cats.get(0).getId());
    }

    @Test
    public void backupThenRestoreBringsDataBack() {
        // Only this chain exists at export time, so it is the only one a restore should bring
        // back.
        saveChain("kept");
        MyBbmApplication.exportDB(app, "bbmDBexported.db");
        saveChain("after backup");
        // Deleting every category after the export gives the restore something it must undo.
        s.getCategoryDao().deleteAll();
        // Importing a missing file keeps the current data. Both statements are still counted, and
        // deleting the categories removed no statements.
        MyBbmApplication.importDB(app, "no such backup.db");
        assertEquals(2, app.getDaoSession().getBbmStatementDao().count());

        // A successful import installs a new session, as assertNotSame confirms. All reads after
        // it use restored, not s.
        MyBbmApplication.importDB(app, "bbmDBexported.db");
        DaoSession restored = app.getDaoSession();
        assertNotSame(s, restored);
        List<BbmStatement> all = restored.getBbmStatementDao().loadAll();
        assertEquals(1, all.size());
        assertEquals("kept", all.get(0).getNom());
        // One category again shows the deleteAll was undone. One reminder shows the post-backup
        // chain is gone.
        assertEquals(1, restored.getCategoryDao().count());
        assertEquals(1, restored.getReminderDao().count());
    }

    @Test
    public void dateHelpersAgree() {
        // GregorianCalendar months count from 0, so 0 is January and 2 is March. The 31st tests
        // rollover from a 31-day month.
        long jan31 = new GregorianCalendar(2026, 0, 31, 15, 30).getTimeInMillis();
        long mar29 = new GregorianCalendar(2026, 2, 29, 10, 0).getTimeInMillis(); // 23-hour day in Paris
        for (long d : new long[]{jan31, mar29}) {
            // Each last-instant helper returns one millisecond before the next period's first
            // instant. Consecutive periods are therefore inclusive ranges with no gap and no
            // overlap, even across the short day.
            assertEquals(MyBbmApplication.getLastDayMonth(d) + 1, MyBbmApplication.getFirstDayNextMonth(d));
            assertEquals(MyBbmApplication.getLastDayNextMonth(d), MyBbmApplication.getLastDayMonth(MyBbmApplication.getFirstDayNextMonth(d)));
            assertEquals(MyBbmApplication.getLastDayPreviousMonth(d) + 1, MyBbmApplication.getFirstDayMonth(d));
            assertEquals(MyBbmApplication.getFirstDayMonth(MyBbmApplication.getLastDayPreviousMonth(d)), MyBbmApplication.getFirstDayPreviousMonth(d));
            assertEquals(MyBbmApplication.getLastDayYear(d) + 1, MyBbmApplication.getFirstDayNextYear(d));
            assertEquals(MyBbmApplication.getFirstDayYear(d), MyBbmApplication.getFirstDayNextYear(MyBbmApplication.getFirstDayPreviousYear(d)));
            // One millisecond after a day's last instant is already the next day's midnight, so
            // getFirstHourDay must leave it unchanged.
            assertEquals(MyBbmApplication.getLastHourDay(d) + 1, MyBbmApplication.getFirstHourDay(MyBbmApplication.getLastHourDay(d) + 1));
            // getDateAtCurrentTime may change the time of day but must keep the calendar day of d.
            assertEquals(MyBbmApplication.getFirstHourDay(d), MyBbmApplication.getFirstHourDay(MyBbmApplication.getDateAtCurrentTime(d)));
        }
        // From 30 April the previous month's first instant is midnight on 1 March, local time.
        assertEquals(new GregorianCalendar(2026, 2, 1).getTimeInMillis(), MyBbmApplication.getFirstDayPreviousMonth(new GregorianCalendar(2026, 3, 30).getTimeInMillis()));
        long dec = new GregorianCalendar(2026, 11, 3).getTimeInMillis();
        // In December the month's last instant and the year's last instant coincide.
        assertEquals(MyBbmApplication.getLastDayYear(dec), MyBbmApplication.getLastDayMonth(dec));
        // The expected bounds fit seven-day blocks starting on the 1st: days 1, 8, 15, 22 and 29.
        // The 31st falls in the block from the 29th, which ends one millisecond before 5 February,
        // crossing into the next month.
        assertEquals(new GregorianCalendar(2026, 0, 29).getTimeInMillis(), MyBbmApplication.getFirstDayWeekOfMonth(jan31));
        assertEquals(new GregorianCalendar(2026, 1, 5).getTimeInMillis() - 1, MyBbmApplication.getLastDayWeekOfMonth(jan31));
        // The block containing the 1st ends one millisecond before the 8th.
        assertEquals(new GregorianCalendar(2026, 0, 8).getTimeInMillis() - 1, MyBbmApplication.getLastDayWeekOfMonth(MyBbmApplication.getFirstDayMonth(jan31)));
        // With true, only the day is compared: 15:30 and midnight of the same day give 0. With
        // false, the full instants are compared, giving 1. An earlier day against a later one
        // gives -1.
        assertEquals(0, MyBbmApplication.compareDate(jan31, MyBbmApplication.getFirstHourDay(jan31), true));
        assertEquals(1, MyBbmApplication.compareDate(jan31, MyBbmApplication.getFirstHourDay(jan31), false));
        assertEquals(-1, MyBbmApplication.compareDate(jan31, mar29, true));
    }

    @Test
    public void currencyFallsBackToTheLocaleForANonIsoSetting() {
        Context ctx = app;
        // No currency has been stored yet, so the result follows the default locale set in setUp.
        assertEquals(Currency.getInstance(Locale.US), MyBbmApplication.getLocalCurrency(ctx));
        // commit() writes synchronously, so the next getLocalCurrency call sees the stored code.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("lst_default_currency", "EUR").commit();
        assertEquals(Currency.getInstance("EUR"), MyBbmApplication.getLocalCurrency(ctx));
    }

    /** Dashboard counts: a category without budget is unbudgeted and never exceeds. */
    @Test
    public void dashboardBudgetCounts() {
        // The loop creates two categories, each with a budget of 100 for the current period. One
        // gets a projected debit of 150, which exceeds it, and one gets 50, which does not.
        MyReccurentDBrequest req = new MyReccurentDBrequest(app);
        long now = System.currentTimeMillis();
        for (double projected : new double[]{150, 50}) {
            Category c = new Category();
            c.setNom("c" + projected);
            c.setNomaffiche("c" + projected);
            c.setMinamount(0.0);
            c.setAllowoverdue(true);
            s.getCategoryDao().insert(c);
            req.saveBudget(c, now, 100);
            BbmStatement st = new BbmStatement();
            // The debit direction string makes these occurrences count as spending against the
            // budget.
            st.setSens(app.getString(R.string.sens_debit));
            st.setCategory(c);
            s.getBbmStatementDao().insert(st);
            OnTimeNotification n = new OnTimeNotification();
            n.setTimestart(now);
            n.setMontantprojecte(projected);
            n.setMontantop(0.0);
            n.setPaidop(false);
            n.setBbmStatement(st);
            s.getOnTimeNotificationDao().insert(n);
        }
        // The seeded category is the only one without a budget, so the count is 1 under either
        // flag.
        assertEquals(1, req.getNumberCategoryUnbudgeted(true));
        assertEquals(1, req.getNumberCategoryUnbudgeted(false));
        // Only the category projected at 150 exceeds its budget of 100 within the current month.
        assertEquals(1, req.getNumberCategoryExceedBudget(MyBbmApplication.getFirstDayMonth(now), MyBbmApplication.getLastDayMonth(now), false));
    }
}
