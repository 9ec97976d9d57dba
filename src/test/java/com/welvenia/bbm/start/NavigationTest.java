/*
 * Drives the main activity under Robolectric through its drawer, options menu, voice commands,
 * broadcast receiver and home calendar. After each action it checks the fragment in the main
 * container, the toolbar title and the intents started. setUp fixes UTC and builds a fresh
 * activity per test. Small helpers wrap repeated steps: drawer fires a navigation item, say fakes
 * a full speech-recognition round trip, and shown and title read back the result. Every action is
 * followed by idling the main looper, so posted fragment transactions and UI updates have run
 * before anything is asserted. Started intents are read from the shadow activity's queues in
 * order, so tests consume entries they don't check.
 */
package com.welvenia.bbm.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.AddStatementQuickFragment;
import com.welvenia.bbm.AfficheBothPieFragment;
import com.welvenia.bbm.AlarmCenterFragment;
import com.welvenia.bbm.AllListingFragment;
import com.welvenia.bbm.AnnualOverviewFragment;
import com.welvenia.bbm.BudgetFragment;
import com.welvenia.bbm.ConfigActivity;
import com.welvenia.bbm.CustomDayInCalendarFragment;
import com.welvenia.bbm.ExpenseIncomeListFragment;
import com.welvenia.bbm.ListCategoryFragment;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.MyChartFragment;
import com.welvenia.bbm.MyCustomCalendarFragment;
import com.welvenia.bbm.R;
import com.welvenia.bbm.ShowWebviewFragment;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.tools.showcase.MyShowCaseActivity;
import com.welvenia.mycalcolibrary.SimpleCalcoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Rebuilt in setUp. The phone-width test replaces it once per screen configuration, and the
     * helpers always act on the latest one.
     */
    private Accueil2Activity activity;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // setup() takes the activity through create, start, post-create and resume before it is
        // returned.
        activity = Robolectric.buildActivity(Accueil2Activity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Tasks posted to the main looper, such as fragment commits and posted UI work, run only
        // when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment in the main container is what the user currently sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
    }

    private String title() {
        // String.valueOf turns a null title into "null", so comparisons fail cleanly instead of
        // throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * performIdentifierAction runs the item through the navigation view's listener, as a tap
     * would.
     */
    private void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Intent next() {
        // Each call removes the oldest started intent not yet read. Tests call it once per
        // expected intent and discard intents they skip.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Says the phrase as the recogniser returns it, after the mic item opened it. */
    private void say(String phrase) {
        // The mic item must start the recogniser for a result. The reply is a results list with
        // the phrase as the only candidate, delivered as a successful result.
        shadowOf(activity).clickMenuItem(R.id.mic);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
        idle();
    }

    private String phrase(int arrayId) {
        // Only the first phrase of each command array is used. The other entries are not
        // exercised.
        return activity.getResources().getStringArray(arrayId)[0];
    }

    private static Map<Integer, Class<?>> screens() {
        // LinkedHashMap keeps the drawer order, so failures appear in a fixed sequence. Several
        // ids map to the same class: income and expense, and the three web pages.
        Map<Integer, Class<?>> m = new LinkedHashMap<>();
        m.put(R.id.nav_draw_home, MyCustomCalendarFragment.class);
        m.put(R.id.nav_draw_alarm_center, AlarmCenterFragment.class);
        m.put(R.id.nav_draw_income, ExpenseIncomeListFragment.class);
        m.put(R.id.nav_draw_expense, ExpenseIncomeListFragment.class);
        m.put(R.id.nav_draw_upcoming, AllListingFragment.class);
        m.put(R.id.nav_draw_year_overview, AnnualOverviewFragment.class);
        m.put(R.id.nav_draw_budget, BudgetFragment.class);
        m.put(R.id.nav_draw_chart_report, MyChartFragment.class);
        m.put(R.id.nav_draw_detail_chart_report, AfficheBothPieFragment.class);
        m.put(R.id.nav_draw_category, ListCategoryFragment.class);
        m.put(R.id.nav_draw_about, ShowWebviewFragment.class);
        m.put(R.id.nav_draw_policy, ShowWebviewFragment.class);
        m.put(R.id.nav_draw_terms, ShowWebviewFragment.class);
        return m;
    }

    @Test
    public void startShowsToolbarDrawerAndFirstScreen() {
        assertEquals(activity.getString(R.string.accueil_title), title());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        // The drawer entry count is asserted directly, so adding or removing a menu item means
        // changing this number.
        assertEquals(19, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().size());
        // The first screen is the activity's own placeholder fragment, not one of the drawer
        // screens.
        assertEquals(Accueil2Activity.PlaceholderFragment.class, shown().getClass());
        assertTrue(shown().getView().isShown());
    }

    @Test
    public void eachDrawerItemOpensItsScreenUnderItsTitle() {
        for (Map.Entry<Integer, Class<?>> e : screens().entrySet()) {
            drawer(e.getKey());
            // The id's resource name is the assertion message, so a failure names the drawer item.
            assertEquals(activity.getResources().getResourceEntryName(e.getKey()), e.getValue(), shown().getClass());
            assertNotNull(shown().getView());
            // The expected title is the string resource named like the item id, for example
            // nav_draw_budget. Every drawer id therefore needs a string of the same name.
            assertEquals(activity.getString(activity.getResources().getIdentifier(
                    activity.getResources().getResourceEntryName(e.getKey()), "string", activity.getPackageName())), title());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onPhonesTheTitleStaysWholeAndTheToolbarItemsReachable() {
        // These titles are reachable only through setBarTitle, not from the drawer. They are
        // checked after all drawer screens.
        int[] titles = {R.string.edit_event, R.string.add_new_credit, R.string.add_new_debit, R.string.add_category};
        for (String width : new String[]{"w320dp-h640dp", "w360dp-h740dp", "w411dp-h820dp"}) {
            // Qualifiers are set before the activity is built, so its layout uses the width under
            // test.
            RuntimeEnvironment.setQualifiers(width + "-normal-port-hdpi");
            // visible() attaches and lays out the window. isShown() and the title's text layout
            // then reflect a real measurement, which native graphics mode makes accurate.
            activity = Robolectric.buildActivity(Accueil2Activity.class).setup().visible().get();
            idle();
            Menu nav = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
            // The index runs past the drawer's size. With 19 items, i = 19 sets titles[0] and i =
            // 22 sets titles[3].
            for (int i = 0; i < nav.size() + titles.length; i++) {
                if (i < nav.size()) drawer(nav.getItem(i).getItemId());
                else activity.setBarTitle(activity.getString(titles[i - nav.size()]), null);
                idle();
                Toolbar bar = (Toolbar) activity.findViewById(R.id.toolbar);
                boolean overflow = false, whole = false;
                // Among the toolbar's children, the TextView showing the title must be visible
                // with no ellipsis on its first line. Any ImageView inside the ActionMenuView
                // counts as the overflow button.
                for (int c = 0; c < bar.getChildCount(); c++) {
                    View v = bar.getChildAt(c);
                    if (v instanceof TextView && title().equals(((TextView) v).getText().toString()))
                        whole = v.isShown() && ((TextView) v).getLayout().getEllipsisCount(0) == 0;
                    if (v instanceof ActionMenuView)
                        for (int k = 0; k < ((ActionMenuView) v).getChildCount(); k++)
                            overflow |= ((ActionMenuView) v).getChildAt(k) instanceof ImageView;
                }
                assertTrue(width + " " + title(), whole);
                // Each action item passes if it has its own view or if an overflow button exists
                // to reach it.
                for (int item : new int[]{R.id.calco, R.id.mic, R.id.new_expense})
                    assertTrue(width + " " + item, activity.findViewById(item) != null || overflow);
            }
        }
    }

    @Test
    public void aboutPolicyAndTermsShowTheirShippedPage() throws Exception {
        for (String page : new String[]{"about", "policy", "terms"}) {
            // The drawer id and the asset name both come from the page name, for example
            // nav_draw_terms and terms.html.
            drawer(activity.getResources().getIdentifier("nav_draw_" + page, "id", activity.getPackageName()));
            WebView web = (WebView) shown().getView().findViewById(R.id.webview_page);
            assertEquals("file:///android_asset/" + page + ".html", shadowOf(web).getLastLoadedUrl());
            // available() above zero shows the shipped asset exists and is not empty.
            assertTrue(activity.getAssets().open(page + ".html").available() > 0);
        }
    }

    @Test
    public void optionsMenuItems() {
        shadowOf(activity).clickMenuItem(R.id.calco);
        idle();
        // The calculator screen comes from the separate calculator library.
        assertEquals(SimpleCalcoFragment.class, shown().getClass());
        shadowOf(activity).clickMenuItem(R.id.new_expense);
        idle();
        assertEquals(AddStatementQuickFragment.class, shown().getClass());
        assertEquals(activity.getString(R.string.add_new_debit), title());
        shadowOf(activity).clickMenuItem(R.id.about_app);
        idle();
        // About and policy reuse one web-page fragment class, told apart by the "page" argument.
        assertEquals("about", shown().getArguments().getString("page"));
        shadowOf(activity).clickMenuItem(R.id.private_policy);
        idle();
        assertEquals("policy", shown().getArguments().getString("page"));
    }

    @Test
    public void voiceCommandsOpenTheirScreens() {
        int[] lists = {R.array.cmd_list_home, R.array.cmd_list_alarm_center, R.array.cmd_list_expenses, R.array.cmd_list_income,
                R.array.cmd_list_upcoming, R.array.cmd_list_year_overview, R.array.cmd_list_budget, R.array.cmd_list_chart,
                R.array.cmd_list_detail_chart, R.array.cmd_list_cat_settings};
        Class<?>[] expected = {MyCustomCalendarFragment.class, AlarmCenterFragment.class, ExpenseIncomeListFragment.class,
                ExpenseIncomeListFragment.class, AllListingFragment.class, AnnualOverviewFragment.class, BudgetFragment.class,
                MyChartFragment.class, AfficheBothPieFragment.class, ListCategoryFragment.class};
        // Each recognised command must open its screen without restarting the recogniser.
        for (int i = 0; i < lists.length; i++) {
            say(phrase(lists[i]));
            assertEquals(phrase(lists[i]), expected[i], shown().getClass());
            assertNull("a recognised command stops listening", shadowOf(activity).getNextStartedActivityForResult());
        }
        // Both add commands open the quick-add screen. Only the title tells credit from debit.
        say(phrase(R.array.cmd_list_add_income));
        assertEquals(AddStatementQuickFragment.class, shown().getClass());
        assertEquals(activity.getString(R.string.add_new_credit), title());
        say(phrase(R.array.cmd_list_add_expense));
        assertEquals(activity.getString(R.string.add_new_debit), title());
    }

    @Test
    public void voiceActionsShareSettingsSearchCancelExitAndUnknown() {
        // Share is a plain start of a chooser, while settings is started for a result.
        say(phrase(R.array.cmd_list_share));
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        say(phrase(R.array.cmd_list_settings));
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After a search the recogniser starts again. One earlier queued intent is skipped before
        // the search intent is read.
        say(phrase(R.array.cmd_list_search) + " coffee prices");
        assertNotNull("the recogniser opens again", shadowOf(activity).getNextStartedActivityForResult());
        next();
        Intent search = next();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The leading space shows the query is the rest of the phrase after the keyword, not
        // trimmed.
        assertEquals(" coffee prices", search.getStringExtra(android.app.SearchManager.QUERY));
        // Pending for-result requests are drained, with a matching plain intent each, so the
        // cancel check sees only what cancel triggers.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            next();
        }

        say(phrase(R.array.cmd_list_cancel));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        say("bla bla");
        // An unknown phrase is echoed in quotes in a toast, and listening restarts.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("'bla bla'"));
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        say(phrase(R.array.cmd_list_exit));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The exit command asks for confirmation. Pressing the positive button finishes the
        // activity.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        drawer(R.id.nav_draw_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text ends with the store details link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        drawer(R.id.nav_draw_rate);
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
    }

    @Test
    public void saveDbThenUploadDbRestoresTheBackup() {
        // The count is read before the save so the restore can be compared with it.
        CategoryDao dao = MyBbmApplication.getInstance().getDaoSession().getCategoryDao();
        long before = dao.count();
        drawer(R.id.nav_draw_save_db);
        Category extra = new Category();
        extra.setNom("after backup");
        extra.setNomaffiche("after backup");
        dao.insert(extra);
        assertEquals(before + 1, dao.count());
        // Upload replaces the database session. The final count is read through a fresh
        // getDaoSession() call, not through dao.
        drawer(R.id.nav_draw_upload_db);
        assertEquals(before, MyBbmApplication.getInstance().getDaoSession().getCategoryDao().count());
    }

    @Test
    public void settingsOpensAndSaves() {
        drawer(R.id.nav_draw_settings);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ConfigActivity.class.getName(), intent.getComponent().getClassName());
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        ListView list = config.getListView();
        int pos = 0;
        // The switch is found by its key rather than its list position. It must be present, or the
        // scan runs past the adapter.
        while (!"switch_block_over_budget".equals(((android.preference.Preference) list.getAdapter().getItem(pos)).getKey())) {
            pos++;
        }
        // A click on a switch preference toggles it from its default false to true and stores the
        // new value.
        list.performItemClick(null, pos, pos);
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(config).getBoolean("switch_block_over_budget", false));
    }

    @Test
    public void helpShowsTheShowcase() {
        drawer(R.id.nav_draw_help);
        Intent intent = next();
        assertEquals(MyShowCaseActivity.class.getName(), intent.getComponent().getClassName());
        // The showcase activity is built from the very intent help started, so it receives the
        // same extras.
        MyShowCaseActivity show = Robolectric.buildActivity(MyShowCaseActivity.class, intent).setup().get();
        idle();
        GridLayout grid = (GridLayout) show.findViewById(R.id.lyt_grid);
        assertTrue(grid.getChildCount() > 0);
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text. found.get(0)
        // fails if none matched.
        grid.findViewsWithText(found, show.getString(R.string.help_accueil_top_1), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void aScreenClosingShowsThePreviousOne() {
        drawer(R.id.nav_draw_budget);
        drawer(R.id.nav_draw_alarm_center);
        // Closing the top screen must reveal the previous one. The budget fragment is found by a
        // tag equal to its class's simple name.
        activity.closeFragmentOnBackPressed();
        idle();
        Fragment budget = activity.getSupportFragmentManager().findFragmentByTag("BudgetFragment");
        assertTrue(budget.isVisible());
    }

    @Test
    public void operationCompletedBroadcastShowsItsToast() {
        // The activity's receiver matches this action with the activity's class name as category,
        // and answers with the op_completed toast.
        activity.sendBroadcast(new Intent("com.welvenia.bbm.alarm.myalarmservice").addCategory(Accueil2Activity.class.getCanonicalName()));
        idle();
        assertEquals(activity.getString(R.string.op_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeCalendarShowsTheDaysOccurrencesAndMovesByMonth() {
        DaoSession dao = MyBbmApplication.getInstance().getDaoSession();
        BbmStatement expense = new BbmStatement();
        expense.setNom("rent");
        expense.setSens(activity.getString(R.string.sens_debit));
        dao.getBbmStatementDao().insert(expense);
        OnTimeNotification occurrence = new OnTimeNotification();
        occurrence.setIdstate(expense.getId());
        // 36,000,000 ms is 10 hours, so the occurrence falls at 10:00 UTC on the 1st of the
        // current month.
        occurrence.setTimestart(MyBbmApplication.getFirstDayMonth(System.currentTimeMillis()) + 36000000L);
        occurrence.setMontantprojecte(25.0);
        dao.getOnTimeNotificationDao().insert(occurrence);

        drawer(R.id.nav_draw_home);
        Fragment home = shown();
        // The grid always holds 42 day cells, six rows of seven.
        assertEquals(42, countDays(home));
        String corners = "";
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            View cell = f.getView();
            corners += ((android.widget.TextView) cell.findViewById(R.id.centerInfos)).getText() + ":"
                    + ((android.widget.TextView) cell.findViewById(R.id.topRight)).getText()
                    + ((android.widget.TextView) cell.findViewById(R.id.bottomRight)).getText() + " ";
        }
        // Each cell adds its centre text, a colon, then its two right-corner texts joined, then a
        // space. Day 1 must read "1:125". The startsWith case covers day 1 being the very first
        // cell.
        assertTrue(corners, corners.contains(" 1:125 ") || corners.startsWith("1:125 "));
        android.widget.TextView month = (android.widget.TextView) home.getView().findViewById(R.id.txtCurrentMonth);
        String current = month.getText().toString();
        // Stepping forward changes the month label and keeps 42 cells. Stepping back restores the
        // original label.
        home.getView().findViewById(R.id.imgNext).performClick();
        idle();
        assertTrue(!current.equals(month.getText().toString()));
        assertEquals(42, countDays(home));
        home.getView().findViewById(R.id.imgPrevious).performClick();
        idle();
        assertEquals(current, month.getText().toString());
    }

    /**
     * Only day-cell fragments that are still added are counted, so cells removed when the month
     * changes don't count.
     */
    private static int countDays(Fragment home) {
        int n = 0;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof CustomDayInCalendarFragment && f.isAdded()) {
                n++;
            }
        }
        return n;
    }
}
