/*
 * Hosts the main screen: a toolbar, a navigation drawer and one content container whose fragment
 * is swapped when the user picks a drawer item, a toolbar action, a spoken command or a
 * notification link. Each request goes through loadFragmentLayout or a fragment's newInstance,
 * then launchFragment replaces the container, updates the title and records the fragment's class
 * name in both the FragmentManager back stack and myBackStack. Listing state (category, direction,
 * status, sort, date range, paid flags) lives in fields that the filter, sort and date callbacks
 * change before reloadListingFragment rebuilds the list. onSaveInstanceState writes that state and
 * the tag stack, and onCreate reads them back.
 */
package com.welvenia.bbm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.tools.MyReccurentDBrequest;
import com.welvenia.bbm.tools.help.MyHelpManager;
import com.welvenia.mycalcolibrary.SimpleCalcoFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;

import layout.DateChooseFragment;

/*
this is where you navigate through the different menus
 */
public class Accueil2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AddStatementFragment.OnFragmentInteractionListener,
        AllListingFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener,
        OperationsFragment.OnFragmentInteractionListener,
        UpcommingFragment.OnFragmentInteractionListener,
        MyChartFragment.OnFragmentInteractionListener,
        CategoryFragment.OnFragmentInteractionListener,
        CustomDayInCalendarFragment.OnFragmentInteractionListener,
        MyCustomCalendarFragment.OnFragmentInteractionListener,
        MyDetailChartFragment.OnFragmentInteractionListener,
        EditNotifStatusFragment.OnFragmentInteractionListener,
        ImageCropFragment.OnFragmentInteractionListener,
        DateChooseFragment.OnFragmentInteractionListener,
        ChooseSortFragment.OnFragmentInteractionListener,
        SimpleCalcoFragment.OnFragmentInteractionListener,
        CustomContextMenuNotifFragment.OnFragmentInteractionListener
        , ChooseFilterFragment.OnFragmentInteractionListener
        , MesTestsFragment.OnFragmentInteractionListener
        , AnnualOverviewFragment.OnFragmentInteractionListener
        , LineTableFragment.OnFragmentInteractionListener
        , ParamExportFragment.OnFragmentInteractionListener
        , BudgetFragment.OnFragmentInteractionListener
        , ListCategoryFragment.OnFragmentInteractionListener
        , AlarmCenterFragment.OnFragmentInteractionListener
        , AfficheShortInfosFragment.OnFragmentInteractionListener
        , AfficheBothPieFragment.OnFragmentInteractionListener
        , ShowWebviewFragment.OnFragmentInteractionListener
        , AddStatementQuickFragment.MyQuickAddListener
        , CategoryAndActivitiesFragment.OnFragmentInteractionListener
        , CategoryActivityListFragment.OnFragmentInteractionListener
        , ExpenseIncomeListFragment.OnFragmentInteractionListener
        , MyLineChartFragment.OnFragmentInteractionListener
{
    // Log tag passed to FirebaseCrash.logcat by every catch block that reports to crash reporting.
    private static final String TAG = "fireFromAccueil";
    // Milliseconds allowed between two back presses for onBackPressed to close the activity;
    // compared against System.currentTimeMillis().
    private static final int TIME_INTERVAL = 2000;
    public static final String MY_FRAGMENT_BACK_STACK="BBM_STACK_FRAGMENT";
    // Bundle key under which onSaveInstanceState stores myBackStack as one '#'-joined string and
    // onCreate splits it again.
    public static final String MY_BACK_STACK = "myBackStack";
    // The drawer item ids are exposed as named constants so fragments can pass them to
    // callNavigationFromFragment, and loadFragmentLayout uses them as switch case labels.
    public static final int MENU_ITEM_HOME = R.id.nav_draw_home;
    public static final int MENU_ITEM_ALARM_CENTER = R.id.nav_draw_alarm_center;
    public static final int MENU_ITEM_BUDGET = R.id.nav_draw_budget;
    public static final int MENU_ITEM_SETTING = R.id.nav_draw_settings;
    public static final int MENU_ITEM_CAT_SETTING = R.id.nav_draw_category;
    public static final int MENU_ITEM_CHART = R.id.nav_draw_chart_report;
    public static final int MENU_ITEM_CHART_DETAILS= R.id.nav_draw_detail_chart_report;
    public static final int MENU_ITEM_UPCOMING = R.id.nav_draw_upcoming;
    public static final int MENU_ITEM_YEAR_OVERVIEW = R.id.nav_draw_year_overview;
    public static final int MENU_ITEM_SHARE= R.id.nav_draw_share;
    public static final int MENU_ITEM_ABOUT = R.id.nav_draw_about;
    public static final int MENU_ITEM_TERMS = R.id.nav_draw_terms;
    public static final int MENU_ITEM_PRIVATE_POLICY = R.id.nav_draw_policy;
    public static final int MENU_ITEM_EXPENSE = R.id.nav_draw_expense;
    public static final int MENU_ITEM_INCOME = R.id.nav_draw_income;
    public static final int MENU_ITEM_HELP = R.id.nav_draw_help;
    // Static, so every instance of the activity shares it. Together with nbreSecInDay it gives the
    // default end of a date range: 86400 s × 1000 × 30 = 2,592,000,000 ms after now.
    public static int periodeUpcomingToShow=30;//30 jours après la date du jour!
    // Seconds in one day (24 × 60 × 60 = 86400). It is multiplied by 1000 wherever a millisecond
    // offset is needed.
    public static long nbreSecInDay=24*60*60;
    // '#'-joined record of "broadcastId_myId" pairs already registered, kept by isAlreadyRegister
    // and carried across re-creation in the saved state.
    private String myReceiverList = "";
    private BroadcastReceiver updateUIReciver=null;
    AppBarLayout barLayout;
    Toolbar tbar;
    String titleCur="";
    NavigationView navigationView;
    // The fragment most recently handed to the container. reloadListingFragment, definiSens and
    // showDialogOptionFilter read its arguments, so it must be set before any of them runs.
    Fragment currentFragment=null;
    // Time of the last back press that showed the exit toast; 0 until the first press.
    private long mBackPressed;
    boolean doubleBackToExitPressedOnce=false;
    // paidMatters says whether listings filter on paid status at all, and paid says which status
    // is wanted when they do; onFilterSelected derives both from status.
    boolean paidMatters=false;
    boolean paid=false;
    Category catcour; // catégorie actuelle sur laquelle on travaille
    List<Category> catList; //liste des catégories
    String sens1, status1, status2;
    String sens2;
    ArrayList<String> arraySens;
    ArrayList<String> arrayStatus;
    // Shared date range, in epoch milliseconds, for reloaded listings and the filter dialog;
    // fragments read it through getMyDateChoose1/2.
    long myDateChoose1, myDateChoose2;
    String sens,sortBy,status, sortType;
    SimpleDateFormat datFor;
    TextView getSpeak=null;
    // Time the activity was created. The quick-add expense and income fragments receive it as
    // their date, both as a string and as a long.
    long datCour;
    private InterstitialAd mInterstitialAd;
    TextView txtMore=null;
    String speakInput;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private ImageButton btnSpeak;
    private List<String> CMD_LIST_EXIT;
    private List<String> CMD_LIST_CANCEL;
    private List<String> CMD_LIST_LAUNCH_DETAIL_CHART;
    private List<String> CMD_LIST_LAUNCH_EXPENSES;
    private List<String> CMD_LIST_LAUNCH_INCOMES;
    private List<String> CMD_LIST_LAUNCH_UPCOMING;
    private List<String> CMD_LIST_LAUNCH_CAT_SETTINGS;
    private List<String> CMD_LIST_LAUNCH_SETTINGS;
    private List<String> CMD_LIST_LAUNCH_SHARE;
    private List<String> CMD_LIST_LAUNCH_HOME;
    private List<String> CMD_LIST_LAUNCH_ALARM_CENTER;
    private List<String> CMD_LIST_LAUNCH_BUDGET;
    private List<String> CMD_LIST_LAUNCH_YEAR_OVERVIEW;
    private List<String> CMD_LIST_LAUNCH_CHART;
    private List<String> CMD_LIST_LAUNCH_NEW_EXPENSE;
    private List<String> CMD_LIST_LAUNCH_NEW_INCOME;
    private List<String> CMD_LIST_SEARCH;
    // Log of spoken commands that led to a new prompt, each as {"Command No n", text}; reset when
    // the microphone action starts a new session.
    List<String[]> dataSpeech=new ArrayList<>();
    int speechNo=0;
    // Count of consecutive unrecognised spoken commands; it resets to 0 when it reaches 3.
    int nbreSpeechFail=0;
    private AdView adView;
    ImageView imgPrevious,imgNext;
    ImageView imgOption;
    TextView txtCurrentMonth;
    // Mirror of the FragmentManager back stack holding fragment class names, newest on top.
    // closeFragmentOnBackPressed uses it to find which entry to pop and which fragment to show
    // next.
    private Stack<String> myBackStack;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise the framework
        // throws, so the window is made full screen and title-less before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accueil2);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        myBackStack=new Stack<>();
        sens = "";
        sortBy = getString(R.string.sort_by_date);
        sortType = getString(R.string.sort_type_asc);
        status = getString(R.string.current_state_running);
        paidMatters=false;
        paid=false;

        // Each command list holds the phrases that onActivityResult matches exactly against
        // recognised speech; the phrases come from string-array resources, so they can be
        // localised.
        CMD_LIST_EXIT=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_exit)));
        CMD_LIST_CANCEL=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_cancel)));
        CMD_LIST_LAUNCH_EXPENSES=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_expenses)));
        CMD_LIST_LAUNCH_INCOMES=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_income)));
        CMD_LIST_LAUNCH_NEW_EXPENSE=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_add_expense)));
        CMD_LIST_LAUNCH_NEW_INCOME=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_add_income)));
        CMD_LIST_LAUNCH_UPCOMING=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_upcoming)));
        CMD_LIST_LAUNCH_SETTINGS =new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_settings)));
        CMD_LIST_LAUNCH_HOME=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_home)));
        CMD_LIST_LAUNCH_ALARM_CENTER=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_alarm_center)));
        CMD_LIST_LAUNCH_BUDGET=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_budget)));
        CMD_LIST_LAUNCH_YEAR_OVERVIEW=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_year_overview)));
        CMD_LIST_LAUNCH_CHART=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_chart)));
        CMD_LIST_LAUNCH_DETAIL_CHART=new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_detail_chart)));
        CMD_LIST_LAUNCH_CAT_SETTINGS =new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_cat_settings)));
        CMD_LIST_LAUNCH_SHARE =new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_share)));
        CMD_LIST_SEARCH =new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cmd_list_search)));

        // Initialised with the first cancel phrase so speakInput always holds a value.
        speakInput=CMD_LIST_CANCEL.get(0);
        getSpeak=(TextView)findViewById(R.id.txtGetSpeak);
        getSpeak.setVisibility(View.GONE);

        datFor=new SimpleDateFormat("MMMM yyyy");
        datCour = System.currentTimeMillis();
        // The default listing range is the current month, from its first day to its last day.
        myDateChoose1 = MyBbmApplication.getFirstDayMonth(System.currentTimeMillis());
        myDateChoose2 = MyBbmApplication.getLastDayMonth(System.currentTimeMillis());

        titleCur=getString(R.string.accueil_title);

        tbar = (Toolbar) findViewById(R.id.toolbar);
        tbar.setTitle(titleCur);
        barLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        setSupportActionBar(tbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState shows the
        // drawer icon in the state that matches the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, tbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Default working category is the first one returned by the database helper, so at least
        // one category must exist or get(0) throws.
        catcour = new MyReccurentDBrequest(getApplicationContext()).getCatList().get(0);
        // On re-creation the fragments come back through the FragmentManager, so only the fields
        // are restored here and nothing is launched again.
        if (savedInstanceState != null) {
            titleCur = savedInstanceState.getString("titleCour");
            // These two are static, so restoring them resets the values seen by every instance;
            // onSaveInstanceState always writes them, so the 0 defaults are not reached in normal
            // use.
            periodeUpcomingToShow = savedInstanceState.getInt("periodeUpcomingToShow", 0);
            nbreSecInDay = savedInstanceState.getLong("nbreSecInDay", 0);
            myDateChoose1 = savedInstanceState.getLong("myDateChoose1", 0);
            myDateChoose2 = savedInstanceState.getLong("myDateChoose2", 0);
            datCour = savedInstanceState.getLong("datCour", 0);
            long idCat = savedInstanceState.getLong("catCOurId", 0);
            sortBy = savedInstanceState.getString("sortBy");
            sortType = savedInstanceState.getString("sortType");
            sens = savedInstanceState.getString("sens");
            status = savedInstanceState.getString("status");
            myReceiverList = savedInstanceState.getString("My_RECEIVER_LIST");
            // Tokens come out bottom first, so pushing them in order rebuilds the stack with the
            // newest tag on top, as it was saved.
            StringTokenizer tok=new StringTokenizer(savedInstanceState.getString(MY_BACK_STACK),"#");
            while (tok.hasMoreTokens()){
                myBackStack.push(tok.nextToken());
            }
            // 0 means no category id was saved, and then the first category chosen above is kept.
            if (idCat != 0) {
                catcour = new MyReccurentDBrequest(getApplicationContext()).getCat(idCat);
            }
        } else {
            // on commence par lancer le fragment central
            launchFragment(loadFragmentLayout(-1, titleCur), true);
            try {
                // The pair of action name and class name is recorded in myReceiverList, so a later
                // call for the same pair returns true and no second receiver is registered.
                if (!isAlreadyRegister("com.welvenia.bbm.alarm.myalarmservice", getClass().getCanonicalName())) {
                    // creation du receiver
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.welvenia.bbm.alarm.myalarmservice");
                    filter.addCategory(getClass().getCanonicalName());

                    // Shows a "completed" toast whenever a broadcast with the alarm-service action
                    // and this class's category arrives while the receiver is registered.
                    updateUIReciver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Toast.makeText(getApplicationContext(), getString(R.string.op_completed), Toast.LENGTH_LONG).show();
                        }
                    };
                    registerReceiver(updateUIReciver, filter);
                }
            } catch (Exception ex) {
                FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                FirebaseCrash.report(ex);
                ex.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "idAccueilFB");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "test");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                Bundle extra = intent.getExtras();
                boolean isFromNotif = extra.getBoolean("isFromNotif", false);
                // Only intents from a notification carrying isFromNotif=true change the content;
                // any other extras are ignored.
                if (isFromNotif) {
                    // on raffiche la liste
                    String whatToShow = extra.getString("actionInActivity", "list");
                    if (whatToShow.equalsIgnoreCase("list")) {
                        // The notification list spans the first day of the previous month to the
                        // last day of next month, sorted by date ascending, with paid status
                        // mattering and unpaid entries wanted.
                        long dat1 = MyBbmApplication.getFirstDayPreviousMonth(System.currentTimeMillis());
                        long dat2 = MyBbmApplication.getLastDayNextMonth(System.currentTimeMillis());
                        launchFragment(AllListingFragment.newInstance("upcoming", "", "", dat1, dat2, getString(R.string.sort_by_date), getString(R.string.sort_type_asc), true, false), true);
                    } else if (whatToShow.equalsIgnoreCase("edit")) {
                        // on affiche le fragment
                        String idNotif = "" + extra.getLong("idNotif", 0);
                        String dateStart = extra.getString("dateStart");
                        launchFragment(EditNotifStatusFragment.newInstance(idNotif, dateStart), true);
                    }
                }
            }
        }

        adView = (AdView) findViewById(R.id.ad_my_adView);
        // The banner loads only when ads are enabled and a connection is available; otherwise the
        // view is removed from the layout so it takes no space.
        if (MyBbmApplication.isAffichePub(Accueil2Activity.this) && MyBbmApplication.isConnectionAvailable(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
    }
    /*
    this method is to ensure that all opened dialogs are closed
     */
    public void closeAllOpenedDialog(){
        // getFragments can hold null entries; instanceof is false for null, so those are skipped
        // without a separate check.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments!=null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
        }
    }

    // Returns the fragment whose tag matches the newest back-stack entry's name. launchFragment
    // names entries after the fragment's class, so this is the last fragment launched with
    // addToBackStack. The back stack must not be empty, or getBackStackEntryAt(-1) throws.
    private Fragment getCurrentFragmentFronStack(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        int tail = fragmentManager.getBackStackEntryCount()-1;
        String fragmentTag = fragmentManager.getBackStackEntryAt(tail).getName();
        Fragment fragReturn = fragmentManager.findFragmentByTag(fragmentTag);
        return fragReturn;
    }

    public void restoreActionBar() {
        setMyCustomActionBar();
    }
    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Free-form recognition in the device's default language; the result comes back in
        // onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Applies titleCur with no subtitle, hides the custom bar layout and its title, and resets
    // sens1 and status1 to their credit and paid defaults. launchFragment calls it after every
    // launch, so those two fields return to the defaults each time the content changes.
    private void setMyCustomActionBar() {
        try {
            setBarTitle(titleCur, null);
            LinearLayout lyt = (LinearLayout) barLayout.findViewById(R.id.lyt_custom_action_bar);
            sens1 = getString(R.string.sens_credit_affiche);
            status1 = getString(R.string.status_paid);
            TextView txt = (TextView) lyt.findViewById(R.id.txtTitle);
            txt.setVisibility(View.GONE);
            lyt.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.e("Accueil2Activ", "setMyCustomActionBar error->" + ex.getMessage());
        }
    }

    // A null subtitle clears any subtitle shown before; nothing happens until the toolbar has been
    // found in onCreate.
    public void setBarTitle(String title, String subTitle){
        if (tbar != null){
            tbar.setTitle(title);
            tbar.setSubtitle(subTitle);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press, and the exit logic runs only when the drawer
        // is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            getNbreFragmentInBackStack();
            myBackStack.size();
            getSupportFragmentManager().getFragments().size();
            getVisibleFragment();
            // un second appui dans l'intervalle ferme l'application
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                finish();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.tap_egain_to_exit), Toast.LENGTH_SHORT).show();
                mBackPressed = System.currentTimeMillis();
            }
        }
    }
    // Every field that onCreate restores is written here under the same keys, including the
    // category id only when a category is set, and the receiver list so registrations are not
    // repeated.
    protected void onSaveInstanceState(Bundle outState){
        outState.putBoolean("unRedemare", true);
        outState.putString("titleCour", titleCur);
        outState.putInt("periodeUpcomingToShow", periodeUpcomingToShow);
        outState.putLong("nbreSecInDay", nbreSecInDay);
        outState.putLong("myDateChoose1", myDateChoose1);
        outState.putLong("myDateChoose2", myDateChoose2);
        outState.putLong("datCour", datCour);
        if (catcour != null) {
            outState.putLong("catCOurId", catcour.getId());
        }
        outState.putString("sortBy", sortBy);
        outState.putString("sortType", sortType);
        outState.putString("sens", sens);
        outState.putString("sens1", sens1);
        outState.putString("status", status);
        outState.putString("My_RECEIVER_LIST", myReceiverList);
        // Now saving of the stack
        int tail=myBackStack.capacity();
        if (tail>0) {
            // Stack.elements enumerates from the bottom (index 0) to the top, so the joined string
            // lists tags oldest first, the order onCreate pushes them back.
            Enumeration<String> en = myBackStack.elements();
            String bStack= en.nextElement();
            while (en.hasMoreElements()) {
                bStack=bStack+"#"+en.nextElement();
            }
            outState.putString(MY_BACK_STACK,bStack);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accueil2, menu);
        // Reapplies the current title and hides the custom bar once the menu exists.
        restoreActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean ret=false;
        int id = item.getItemId();

        // The calculator and the quick-add entry are launched without a back-stack entry, so
        // myBackStack does not record them.
        if (id == R.id.calco) {
            //launch the calcolatrice
            SimpleCalcoFragment fragment = new SimpleCalcoFragment();
            launchFragment(fragment, false);
            ret=true;
        }else if (id==R.id.mic){
            speechNo=0;
            dataSpeech=new ArrayList<>();
            promptSpeechInput();
            ret=true;
        }else if (id==R.id.new_expense){
            // Opens the quick-add form as a debit dated datCour, titled as a new expense through
            // the titleFragment argument that launchFragment reads.
            AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true
                    , getString(R.string.sens_debit)
                    , "" + datCour
                    , 0
                    , 0
                    , datCour
                    , 0);
            String title = getString(R.string.add_new_debit);
            newFragment.getArguments().putString("titleFragment", title);
            launchFragment(newFragment, false);
            ret=true;
        }else if (id==R.id.about_app){
            // About and privacy policy go through the same path as drawer items, so their titles
            // come from the menu resource names.
            callNavigationFromFragment(MENU_ITEM_ABOUT);
            ret=true;
        }else if (id==R.id.private_policy){
            callNavigationFromFragment(MENU_ITEM_PRIVATE_POLICY);
            ret=true;
        }else{
            // Any other item goes to the framework, which also handles the Home/Up button.
            ret=super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The title is worked out from the item's resource name before loading, so
        // loadFragmentLayout stores it as the fragment's title.
        String title = getTitleFromIdMenu(id);
        launchFragment(loadFragmentLayout(id, title), true);

        // on ferme le tiroir de navigation
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void callNavigationFromFragment(int idMenuItem) {
        titleCur = getTitleFromIdMenu(idMenuItem);

        launchFragment(loadFragmentLayout(idMenuItem, titleCur), true);
    }
    /*
    the title is the string resource named like the menu item's resource entry, or the entry name itself
     */
    private String getTitleFromIdMenu(int idMenuItem){
        String entryName=null;
        try {
            // getResourceEntryName throws for an id that is not a resource, such as -1; the
            // exception is reported and the home string is returned instead.
            entryName = getResources().getResourceEntryName(idMenuItem);
        }catch (Exception ex){
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(ex);
        }
        // Example: R.id.nav_draw_budget has the entry name "nav_draw_budget", and the title is the
        // string resource of that name if one exists, else the text "nav_draw_budget" itself.
        return entryName!=null ? getStringResourceByName(entryName):getString(R.string.nav_draw_home);
    }
    /*
    this dispatch catches and reports any exception raised while handling a touch event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while a touch is being dispatched is reported to crash reporting,
        // and the event is then treated as unhandled by returning false.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(ex);
        }
        return false;

    }

    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no string resource has that name, and the name itself is
        // then returned, so the result is never null.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return resId!=0?getString(resId):aString;
    }

    // Looks up by container id, so it returns whatever fragment the FragmentManager currently has
    // in the main container, which can differ from currentFragment while a commit is pending.
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
        return currentFragment;
    }

    // Returns the number of FragmentManager back-stack entries; myBackStack is not consulted.
    private int getNbreFragmentInBackStack(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        int tail = fragmentManager.getBackStackEntryCount();
        return tail;
    }

    // Sets titleCur to the given title, builds the fragment for a menu id, and returns it without
    // launching it. Items that only start an action (share, rate, settings, database export and
    // import, help) leave the fragment null, and a PlaceholderFragment is returned in their place.
    // Every returned fragment also becomes currentFragment.
    private Fragment loadFragmentLayout(int idItem, String title) {
        final int REQUEST_CODE = 14;
        titleCur = title;
        Fragment fragment = null;

        // This local datCour hides the field, so the field keeps the activity's creation time;
        // dat1 and dat2 are the current month's first and last day.
        long datCour= System.currentTimeMillis();
        long dat1=MyBbmApplication.getFirstDayMonth(datCour);
        long dat2=MyBbmApplication.getLastDayMonth(datCour);
        switch (idItem) {
            case 9:
                fragment = ImageCropFragment.newInstance("", "");
                break;
            case MENU_ITEM_HOME:
                fragment = MyCustomCalendarFragment.newInstance("", "");
                fragment.getArguments().putString("titleFragment", getString(R.string.accueil_title));
                break;
            case MENU_ITEM_ALARM_CENTER:
                fragment = AlarmCenterFragment.newInstance("","");
                fragment.getArguments().putString("titleFragment", getString(R.string.nav_draw_alarm_center));
                break;
            case MENU_ITEM_INCOME:
                // Expense and income lists clear both paid flags and are built with the current
                // month and date-ascending sort.
                paidMatters=false;
                paid=false;
                fragment=ExpenseIncomeListFragment.newInstance("income", getString(R.string.sens_credit), "", dat1, dat2, getString(R.string.sort_by_date), getString(R.string.sort_type_asc), false, paid);
                break;
            case MENU_ITEM_EXPENSE:
                paidMatters=false;
                paid=false;
                fragment=ExpenseIncomeListFragment.newInstance("expense",getString(R.string.sens_debit), "", dat1, dat2, getString(R.string.sort_by_date), getString(R.string.sort_type_asc), false, paid);
                break;
            case MENU_ITEM_UPCOMING:
                paidMatters=true;
                paid=false;
                // The shared range becomes now through the last day of next month, which later
                // reloads and the filter dialog use; the fragment itself is built with the current
                // month's bounds.
                myDateChoose1 = System.currentTimeMillis();
                myDateChoose2 = MyBbmApplication.getLastDayNextMonth(System.currentTimeMillis());
                fragment=AllListingFragment.newInstance("upcoming","","", dat1, dat2, getString(R.string.sort_by_date), getString(R.string.sort_type_asc), paidMatters, paid);
                break;
            case MENU_ITEM_YEAR_OVERVIEW:
                Calendar calen = Calendar.getInstance();
                fragment=AnnualOverviewFragment.newInstance(calen.get(Calendar.YEAR));
                break;
            case MENU_ITEM_BUDGET:
                fragment= BudgetFragment.newInstance(MyBbmApplication.getFirstDayMonth(System.currentTimeMillis()), MyBbmApplication.getLastDayMonth(System.currentTimeMillis()),true, false);
                break;
            case MENU_ITEM_CHART:
                fragment = MyChartFragment.newInstance("debit", "arg2");
                break;
            case MENU_ITEM_CHART_DETAILS:
                fragment = AfficheBothPieFragment.newInstance("","",false,false);
                break;
            case R.id.nav_draw_share:
                shareMyApp();
                break;
            case R.id.nav_draw_rate:
                rateMyApp();
                break;
            case R.id.nav_draw_category:
                fragment = ListCategoryFragment.newInstance("","");
                break;

            case R.id.nav_draw_settings:
                Intent activity=new Intent();
                activity.setClass(this,ConfigActivity.class);
                // Settings open as a separate activity; its result arrives in onActivityResult
                // under this request code, which only clears speakInput there.
                startActivityForResult(activity, REQUEST_CODE);
                break;

            case R.id.nav_draw_save_db:
                // Export and import use the same file name, so an import reads what the last
                // export wrote.
                MyBbmApplication.exportDB(getApplicationContext(),"bbmDBexported.db");
                break;
            case R.id.nav_draw_upload_db:
                MyBbmApplication.importDB(getApplicationContext(),"bbmDBexported.db");
                break;
            case MENU_ITEM_ABOUT:
                fragment = ShowWebviewFragment.newInstance("about", "");
                break;
            case MENU_ITEM_PRIVATE_POLICY:
                fragment = ShowWebviewFragment.newInstance("policy", "");
                break;
            case MENU_ITEM_TERMS:
                fragment = ShowWebviewFragment.newInstance("terms", "");
                break;
            case MENU_ITEM_HELP:
                new MyHelpManager(this).showAccueilHelp("idAccueilHelp");
                break;
        }
        // Action-only items still return a fragment, so the caller's launchFragment always
        // replaces the container and adds a back-stack entry.
        if (fragment == null){
            fragment = PlaceholderFragment.newInstance(0);
        }
        // This writes the given title over any title argument set in the cases above, so
        // launchFragment always takes the caller's title from here.
        fragment.getArguments().putString("titleFragment", titleCur);
        currentFragment = fragment;
        return currentFragment;
    }

    // Replaces the container's fragment; a null fragment is ignored. The fragment's titleFragment
    // argument, when present, becomes titleCur before setMyCustomActionBar shows it, so the order
    // of those steps matters.
    public void launchFragment(Fragment newFragment, boolean addToBackStack) {
        if (newFragment != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            MyBbmApplication.hideSoftInput(getApplicationContext(), newFragment.getView(), false);
            titleCur = (newFragment.getArguments() != null && newFragment.getArguments().getString("titleFragment") != null) ?newFragment.getArguments().getString("titleFragment") : titleCur;
            FragmentManager fM = getSupportFragmentManager();
            FragmentTransaction transaction = fM.beginTransaction();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                transaction.setCustomAnimations(R.anim.slide_from_left, 0);
            }

            // The tag, the back-stack entry name and the myBackStack entry are all the class's
            // simple name, and getCurrentFragmentFronStack, getFragmentOnTop and
            // closeFragmentOnBackPressed look fragments up by that name.
            String fragmentTag=newFragment.getClass().getSimpleName();
            transaction.replace(R.id.my_main_containt, newFragment, fragmentTag);
            // Entries are pushed on both stacks together, which keeps myBackStack in step with the
            // FragmentManager back stack for closeFragmentOnBackPressed.
            if (addToBackStack) {
                transaction.addToBackStack(fragmentTag);
                myBackStack.push(fragmentTag);
            }
            // commit is asynchronous, so the new fragment is not yet in the container when
            // currentFragment is set on the next line.
            transaction.commit();
            currentFragment = newFragment;

            setMyCustomActionBar();
        }
    }

    @Override
    public boolean isAlreadyRegister(String broacastId, String myId) {
        boolean res=false;
        String combo=broacastId+"_"+myId;
        if (!myReceiverList.contains(combo)){
            myReceiverList=myReceiverList+"#"+combo;
            res=false;
        }else{
            res=true;
        }
        return res;
    }

    // Shows the fragment with this tag and hides every other non-null fragment in one transaction.
    // It returns false, changing nothing, when no fragment has the tag.
    private boolean bringFragmentToTop(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        boolean res=false;
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            List<Fragment> lst = fragmentManager.getFragments();
            for (Fragment f : lst) {
                if (f == fragment) {
                    fragmentTransaction.show(f);
                } else if (f != null) {
                    fragmentTransaction.hide(f);
                }
            }
            fragmentTransaction.commit();
            res=true;
        }
        return res;
    }

    /**
     * pour remplacer le onBackPressed
     */
    @Override
    public void closeFragmentOnBackPressed() {
        // Requires at least two tags in myBackStack: one is popped here and the next is read
        // below. POP_BACK_STACK_INCLUSIVE removes the newest back-stack entry named tagName together
        // with every entry above it.
        String tagName=myBackStack.elementAt(myBackStack.size()-1);
        getSupportFragmentManager().popBackStackImmediate(tagName,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        myBackStack.pop();

        // The tag now on top names the fragment to show after the pop.
        tagName=myBackStack.elementAt(myBackStack.size()-1);
        currentFragment = getSupportFragmentManager().findFragmentByTag(tagName);
        // When no fragment carries that tag, a new calendar fragment becomes currentFragment but
        // is not added to the FragmentManager, and bringFragmentToTop changes nothing.
        if (currentFragment==null){
            MyCustomCalendarFragment cus = MyCustomCalendarFragment.newInstance("", "");
            currentFragment=cus;
        }
        bringFragmentToTop(tagName);
    }
    @Override
    public void setCurrentFragment(Fragment fragment, boolean addToBackStack){
        currentFragment=fragment;
    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    // Start of the shared date range, for fragments that need the active filter period.
    public long getMyDateChoose1(){
        return myDateChoose1;
    }
    public long getMyDateChoose2(){
        return myDateChoose2;
    }

    @Override
    public void onFilterSelected(Category cat, String sen, String etat, long dat1, long dat2) {
        catcour = cat;
        sens = sen;
        status = etat;
        // Status maps to flags: "" clears both, the paid string sets paidMatters and paid, and the
        // unpaid string sets paidMatters only. Any other value keeps the previous flags.
        if (status.equalsIgnoreCase("")) {
            paidMatters=false;
            paid=false;
        } else if (status.equalsIgnoreCase(getString(R.string.status_paid))) {
            paidMatters=true;
            paid=true;
        } else if (status.equalsIgnoreCase(getString(R.string.status_unpaid))) {
            paidMatters=true;
            paid=false;
        }
        // A 0 date means not chosen: the start becomes now, and the end becomes now plus
        // periodeUpcomingToShow days (30 days is 2,592,000,000 ms).
        myDateChoose1 = dat1==0?System.currentTimeMillis():dat1;
        myDateChoose2 = dat2==0?(System.currentTimeMillis()+nbreSecInDay*1000L*periodeUpcomingToShow):dat2;

        reloadListingFragment();
    }

    @Override
    public void onChoiceDone(long idNotif, int pos, String msg) {

    }

    @Override
    public void onCalcClose(double v) {
        // If the container holds any fragment other than AddStatementFragment, the cast throws and
        // is only logged, so the calculator value is not applied.
        try {
            AddStatementFragment articleFrag = (AddStatementFragment)
                    getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
            if (articleFrag != null) {
                // It does, so call a method on that fragment
                // to update its display
                articleFrag.updateValFromCalco(v);
            }

        } catch (Exception ex){
            Log.e("Accueil2Activity","onCalClose error->"+ex.getMessage());
        }
    }

    @Override
    public void onSortSelected(String sortChoise, int typeSort) {
        // Choosing the current key again flips its order, and a new key always starts ascending.
        // For example, date ascending then date again gives descending, then another key gives
        // ascending. The comparison must come before sortBy is overwritten.
        if (sortBy.equalsIgnoreCase(sortChoise)){
            sortType=sortType.equalsIgnoreCase(getString(R.string.sort_type_asc))? getString(R.string.sort_type_desc) : getString(R.string.sort_type_asc);
        }else{
            sortType=getString(R.string.sort_type_asc);
        }

        // The key is stored only after the comparison above has used the old one.
        sortBy = sortChoise;
        reloadListingFragment();
    }

    @Override
    public void onDateSelected(long date1, long date2, boolean atLeastOne) {
        // Same defaults as onFilterSelected: a 0 start becomes now and a 0 end becomes now plus
        // periodeUpcomingToShow days.
        myDateChoose1=date1==0?System.currentTimeMillis():date1;
        myDateChoose2=date2==0?(System.currentTimeMillis()+nbreSecInDay*1000L*periodeUpcomingToShow):date2;

        // The list is rebuilt only when the dialog reports at least one chosen date, while the
        // defaults are stored either way.
        if (atLeastOne) {
            reloadListingFragment();
        }
    }

    // Rebuilds the list as an AllListingFragment from the shared fields, keeping the current
    // fragment's typeListing or defaulting to "upcoming", and pushes it onto the back stack.
    // currentFragment must be set and carry arguments, otherwise this throws.
    public void reloadListingFragment() {
        Fragment fragment;
        // on applique les filtres sur l'onglet actif
        Bundle bundle= currentFragment.getArguments();
        if (bundle.containsKey("typeListing")) {
            String typeListing = bundle.getString("typeListing");
            fragment = AllListingFragment.newInstance(typeListing, sens, "", myDateChoose1, myDateChoose2, sortBy, sortType, paidMatters, paid);
        } else {
            fragment = AllListingFragment.newInstance("upcoming", sens, "", myDateChoose1, myDateChoose2, sortBy, sortType, paidMatters, paid);
        }
        launchFragment(fragment, true);
    }

    @Override
    public void onFragmentInteraction(String id) {

    }

    public boolean isNumber(String txt){
        // Matches unsigned digits with an optional decimal part: "12" and "3.50" match, while
        // "-1", ".5", "1." and "1,5" do not.
        return txt.matches("\\d+(?:\\.\\d+)?");
    }

    public double getNumber(String txt){
        double res=0;
        try {
            // Text that does not parse, including null, is reported and gives 0, so 0 cannot be
            // told apart from a parse failure.
            res=Double.parseDouble(txt);
        }catch (Exception ex){
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(ex);
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, not only speech.
        speakInput="";
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Any branch that leaves this flag false reopens the recogniser below. Voice
                // input keeps looping until a navigation, new-entry or cancel command, or until
                // the result is not RESULT_OK.
                boolean containtStopPrompt=false;
                if (resultCode == RESULT_OK && null != data) {
                    try {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        // Only the first recognition alternative is used; an empty result list
                        // throws here, and the catch below then ends the voice loop.
                        speakInput = result.get(0);
                        getSpeak.setText(speakInput);
                        if (speakInput != null && !speakInput.equalsIgnoreCase("")){
                            // Matching uses List.contains, so the spoken text must equal a listed
                            // phrase exactly, including case; checks run in this order and the
                            // first match wins.
                            if (CMD_LIST_LAUNCH_HOME.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_HOME);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_ALARM_CENTER.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_ALARM_CENTER);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_EXPENSES.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_EXPENSE);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_INCOMES.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_INCOME);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_UPCOMING.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_UPCOMING);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_YEAR_OVERVIEW.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_YEAR_OVERVIEW);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_BUDGET.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_BUDGET);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_CHART.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_CHART);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_DETAIL_CHART.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_CHART_DETAILS);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_CAT_SETTINGS.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_CAT_SETTING);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_SETTINGS.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_SETTING);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_SHARE.contains(speakInput)){
                                callNavigationFromFragment(MENU_ITEM_SHARE);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_NEW_INCOME.contains(speakInput)){
                                AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true
                                        , getString(R.string.sens_credit)
                                        , "" + datCour
                                        , 0
                                        , 0
                                        , datCour
                                        , 0);
                                String title = getString(R.string.add_new_credit);
                                newFragment.getArguments().putString("titleFragment", title);
                                launchFragment(newFragment, false);
                                containtStopPrompt=true;
                            }else if (CMD_LIST_LAUNCH_NEW_EXPENSE.contains(speakInput)){
                                AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true
                                        , getString(R.string.sens_debit)
                                        , "" + datCour
                                        , 0
                                        , 0
                                        , datCour
                                        , 0);
                                String title = getString(R.string.add_new_debit);
                                newFragment.getArguments().putString("titleFragment", title);
                                launchFragment(newFragment, false);
                                containtStopPrompt=true;
                            }else if (speakInput.contains(CMD_LIST_SEARCH.get(0))){
                                String searchQuery =speakInput;
                                searchQuery=searchQuery.replace("search","");
                                Intent search = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
                                search.putExtra(SearchManager.QUERY, searchQuery);
                                startActivity(search);

                            }else if (CMD_LIST_CANCEL.contains(speakInput)){
                                containtStopPrompt=true;
                            }else if (CMD_LIST_EXIT.contains(speakInput)) {
                                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setTitle(R.string.onback_quit).setMessage(R.string.onback_really_quit)
                                        .setPositiveButton(R.string.onback_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setNegativeButton(R.string.onback_no, null)
                                        .show();
                            }else{
                                nbreSpeechFail++;
                                // Example: the first and second unrecognised phrases each show a
                                // toast quoting them; the third resets the counter to 0 and shows
                                // the unknown-command toast. Prompting continues in every case.
                                if (nbreSpeechFail >= 3) {

                                    nbreSpeechFail=0;
                                    speakInput=CMD_LIST_CANCEL.get(0);
                                    // on quitte et on dis que nous n'avons pas reconnu la commande
                                    Toast toast=Toast.makeText(getApplicationContext(), getString(R.string.commande_unknown), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }else{
                                    Toast toast=Toast.makeText(getApplicationContext(), getString(R.string.no_commande_in_speech)+" '"+speakInput+"'", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }

                        }else{
                            speakInput=CMD_LIST_CANCEL.get(0);
                        }

                        // Each repeat is logged in dataSpeech with an increasing number before the
                        // recogniser opens again.
                        if (!containtStopPrompt) {
                            speechNo++;
                            dataSpeech.add(new String[]{"Command No " + speechNo, speakInput});
                            promptSpeechInput();
                        }

                    } catch (Exception ex) {
                        FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                        FirebaseCrash.report(ex);
                        ex.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onMyCategoryDialog(String nom) {
        // Callers must only invoke this while an AddStatementQuickFragment fills the container;
        // any other type makes the cast throw.
        AddStatementQuickFragment articleFrag = (AddStatementQuickFragment)
                getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
        if (articleFrag != null) {
            articleFrag.updateValFromCategory(nom);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 in each spinner stands for no restriction; other positions index into
        // arraySens, catList or arrayStatus, so each spinner's entries must line up with its list.
        switch (parent.getId()){
            case R.id.cmbSens:
                if (position>0) {
                    sens1 = arraySens.get(position);
                    sens2=sens1;
                }else{
                    sens1="";
                    // With no direction chosen, sens1 is empty while sens2 falls back to debit.
                    sens2=getString(R.string.sens_debit);
                }
                reloadListingFragment();
                break;

            case R.id.cmbCategory:
                if (position>0) {
                    catcour = catList.get(position);
                }else{
                    catcour=null;
                }
                // Category and status choices are only stored; the direction and unpaid spinners
                // also rebuild the list.
                break;

            case R.id.cmbStatus:
                if (position>0) {
                    //si on a choisi quelque chose entre toutes les valeurs
                    status1 = arrayStatus.get(position);
                    status2=status1;
                }else{
                    status1="";
                    status2=getString(R.string.current_state_running);
                }
                break;


            case R.id.cmbUnpaid:
                if (position>0) {
                    //si on a choisi quelque chose entre toutes les valeurs
                    status1 = arrayStatus.get(position);
                    status2=status1;
                }else{
                    // tous sans contrainte
                    status1="";
                    status2=status1;
                }
                reloadListingFragment();
                break;
        }
    }

    /*
    Start any activity
     */
    private boolean MyStartActivity(Intent aIntent) {
        // Returns false instead of throwing when no installed activity handles the intent; callers
        // use that to try a fallback.
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(e);
            return false;
        }
    }
    /*
    The function to engage the share of the app
     */
    public void shareMyApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("application/vnd.android.package-archive");
        sharingIntent.setAction(Intent.ACTION_SEND);
        String myId=getPackageName();
        // The shared text is the share body followed on a new line by a store link made from a
        // base URI resource and the package name.
        String shareLink=getString(R.string.uri_base_gp_app)+myId;
        String shareBody=getString(R.string.share_body)+"\n"+shareLink;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        MyStartActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }
    /*
    The function to rate the app
     */
    public void rateMyApp(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String myId=getPackageName();
        // The first URI targets the store app; if nothing handles it, the web download page is
        // tried, and if that also fails, a toast is shown.
        intent.setData(Uri.parse(getString(R.string.uri_base_gp)+myId)); // If Google play is installed
        if (!MyStartActivity(intent)) // If Google play is not installed
        {
            intent.setData(Uri.parse(getString(R.string.uri_base_gp_app)+myId)); // Open download page
            if (!MyStartActivity(intent))
            {Toast.makeText(this, getString(R.string.play_store_not_installed), Toast.LENGTH_SHORT).show();} // Print "Please install Google Play" Toast
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // Sets sens from the current fragment's typeListing: debit for "expense", credit for "income",
    // empty for "upcoming". Any other value, or no typeListing at all, leaves sens unchanged.
    public void definiSens() {
        Bundle bundle = currentFragment.getArguments();
        if (bundle.containsKey("typeListing")) {
            String typeListing=bundle.getString("typeListing");
            if (typeListing.equalsIgnoreCase("expense")) {
                sens =getString(R.string.sens_debit);
            }else if (typeListing.equalsIgnoreCase("income")) {
                sens =getString(R.string.sens_credit);
            }else if(typeListing.equalsIgnoreCase("upcoming")) {
                sens = "";
            }
        }
    }
    @Override
    public void onClick( View v) {
        v.getId();
    }

    void showDialogDateChooser() {
        // Any dialog already tagged "dialog" is removed in the same transaction that shows the new
        // one, so only one such dialog is shown at a time.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        DateChooseFragment dateChooserFrag = DateChooseFragment.newInstance("", "");
        // DialogFragment.show adds the fragment to this transaction and commits it.
        dateChooserFrag.show(ft, "dialog");
    }

    void showDialogOptionFilter() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // The filter dialog receives the current listing type (default "upcoming"), the category
        // name or "", the direction and the shared dates as strings.
        Bundle bundle = currentFragment.getArguments();
        String typeListing="upcoming";
        if (bundle.containsKey("typeListing")){
            typeListing=bundle.getString("typeListing");
        }
        String nomCat="";
        if (catcour != null){
            nomCat=catcour.getNom();
        }
        ChooseFilterFragment filtreFragm = ChooseFilterFragment.newInstance(getString(R.string.option_filter), currentFragment.getClass().toString(), typeListing,nomCat, sens, "false", ""+myDateChoose1, ""+myDateChoose2);
        filtreFragm.show(ft, "dialog");
    }

    public void onSectionAttached(int number) {
        // Numbers 0 to 3 select a section title; any other number leaves titleCur as it is.
        switch (number) {
            case 0:
                titleCur = getString(R.string.title_first_open);
                break;
            case 1:
                titleCur = getString(R.string.title_section1);
                break;
            case 2:
                titleCur = getString(R.string.title_section2);
                break;
            case 3:
                titleCur = getString(R.string.title_section3);
                break;
        }
    }
    /**
     * Notification de la mise à jour
     * @param idCat
     * @param newMontant
     */
    @Override
    public void dataUpdated(long idCat, double newMontant) {
        try {
            // Refreshes the expense or income list after an amount changes. A different fragment
            // type makes the cast throw, and that is only reported and logged.
            ExpenseIncomeListFragment articleFrag = (ExpenseIncomeListFragment)
                    getSupportFragmentManager().findFragmentById(R.id.my_main_containt);
            if (articleFrag != null) {
                // On appelle une méthode pour la mise à jour du fragment
                articleFrag.updateInfos(false,idCat);
            }

        } catch (Exception ex){
            FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
            FirebaseCrash.report(ex);
            Log.e("Accueil2Activity","onCalClose error->"+ex.getMessage());
        }
    }

    // Same lookup as getCurrentFragmentFronStack: the fragment named by the newest back-stack
    // entry. It throws when the back stack is empty.
    private Fragment getFragmentOnTop(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        int tail = fragmentManager.getBackStackEntryCount()-1;
        String fragmentTag = fragmentManager.getBackStackEntryAt(tail).getName();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return currentFragment;

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments, so the arguments are never null and
            // loadFragmentLayout can add its title to them.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        /**
         * Fragments need a public no-argument constructor so the framework can re-create them
         * after the activity is rebuilt.
         */
        public PlaceholderFragment() {
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Shows the fragment_accueil layout; this is the content used for the start screen and
            // for menu items that only perform an action.
            View rootView = inflater.inflate(R.layout.fragment_accueil, container, false);
            return rootView;
        }
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }
    }
}
