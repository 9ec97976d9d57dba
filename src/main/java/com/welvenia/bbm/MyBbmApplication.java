/*
 * Runs once per process before any activity: onCreate sets the static instance and opens the
 * database, so getInstance and daoSession are valid for every later caller. Only exportDB and
 * importDB reach the live session, through getInstance, to checkpoint or to close and reopen the
 * database. Settings are read again from the default shared preferences on every call, and the
 * notification counters are delegated to MyNotifOrganizer. The date helpers all work in the
 * device's default time zone through GregorianCalendar and build on startOfDay and endOfDay.
 */
package com.welvenia.bbm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoMaster;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.tools.MyNotifOrganizer;
import com.welvenia.bbm.tools.TestConnexion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Application class (manifest android:name): opens the greenDAO database "bbmdb" and holds the
 * session every screen and the alarm service use, plus the shared date, settings and screen helpers.
 */
public class MyBbmApplication extends Application {

    public static final String DB_NAME = "bbmdb";

    /**
     * Assigned in onCreate; until then getInstance returns null.
     */
    private static MyBbmApplication instance;

    /**
     * Kept so importDB can close the open database before overwriting its file.
     */
    private DaoMaster.DevOpenHelper helper;

    /**
     * openDB replaces this session after an import, so callers should fetch it again rather than
     * hold an older reference.
     */
    public DaoSession daoSession;

    public static MyBbmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before openDB, so getInstance already returns this object while the database is
        // opening.
        instance = this;
        openDB();
    }

    /** Opens "bbmdb", builds a new session on it and puts a first category in an empty table. */
    private void openDB() {
        // greenDAO's DevOpenHelper creates the tables on first open and, when the schema version
        // changes, drops and recreates them.
        helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
        CategoryDao catDao = daoSession.getCategoryDao();
        // Because openDB also runs after an import, the seed category is added on first launch and
        // again whenever an imported database has no categories.
        if (catDao.count() == 0) {
            Category cat = new Category();
            cat.setNom(getString(R.string.default_category));
            cat.setNomaffiche(getString(R.string.default_category));
            cat.setMinamount(0.0);
            cat.setAllowoverdue(true);
            cat.setCh1("1");
            cat.setCh2("ch2");
            cat.setCh3("ch3");
            catDao.insertOrReplace(cat);
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    // ---- notification counters, kept as MySettings rows by MyNotifOrganizer

    public void saveNotifSendAndIdInPref(String nbreSent, String idAlarm) {
        // doAction takes its action as a String, hence "" + the constant.
        new MyNotifOrganizer(this).doAction("" + MyNotifOrganizer.ACTION_SET_NOTIF_SEND, nbreSent, idAlarm);
    }

    /** "1#count#lastId" */
    public String getNbreAndLastIdSendInPref() {
        return new MyNotifOrganizer(this).doAction("" + MyNotifOrganizer.ACTION_GET_NBRE_AND_ID_NOTIF_SEND);
    }

    public long getPrefDateLastNotif() {
        return new MyNotifOrganizer(this).getDateLastNotifHeld();
    }

    // ---- backup and restore of the database file

    /** Copies the database file to fileName in the app's external files folder. */
    public static void exportDB(Context context, String fileName) {
        try {
            File sd = context.getExternalFilesDir(null);
            // When the folder is not writable nothing is copied and no message is shown.
            if (sd.canWrite()) {
                // moves what is still in the write-ahead log into the file copied below
                Cursor cursor = getInstance().daoSession.getDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
                cursor.moveToFirst();
                cursor.close();
                // getDatabasePath resolves the same name DevOpenHelper opened, so the copy is the
                // live database file.
                copyFile(context.getDatabasePath(DB_NAME), new File(sd, fileName));
                Toast.makeText(context, "Backup Successful!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Backup Failed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /** Replaces the database file with fileName from the app's external files folder, then reopens the session. */
    public static void importDB(Context context, String fileName) {
        MyBbmApplication app = getInstance();
        try {
            File sd = context.getExternalFilesDir(null);
            if (sd.canRead()) {
                // Closing the helper closes the open database, so the file is not replaced under
                // an active connection.
                app.helper.close();
                copyFile(new File(sd, fileName), context.getDatabasePath(DB_NAME));
                Toast.makeText(context, "Import Successful!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Import Failed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } finally {
            // Runs whether the copy worked or not: if the helper was closed, openDB builds a new
            // helper and session on whatever file is now in place; if the folder could not be read
            // the database was never closed and stays in use.
            if (!app.daoSession.getDatabase().isOpen()) {
                app.openDB();
            }
        }
    }

    private static void copyFile(File from, File to) throws Exception {
        FileChannel src = new FileInputStream(from).getChannel();
        // Opening the FileOutputStream truncates the target, so after transferFrom it holds
        // exactly the src.size() bytes copied from position 0.
        FileChannel dst = new FileOutputStream(to).getChannel();
        dst.transferFrom(src, 0, src.size());
        src.close();
        dst.close();
    }

    // ---- settings (edited by ConfigActivity)

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The currency chosen in the settings, or the one of the device's locale when the setting holds no ISO 4217 code. */
    public static Currency getLocalCurrency(Context context) {
        // With no saved choice, the default "CFA" is not an ISO 4217 code, so Currency.getInstance
        // throws and the catch falls back to the locale's currency.
        String code = getPrefs(context).getString("lst_default_currency", "CFA");
        try {
            return Currency.getInstance(code);
        } catch (Exception e) {
            return Currency.getInstance(Locale.getDefault());
        }
    }

    public static boolean isOverdueAllowed(Context context) {
        return getPrefs(context).getBoolean("switch_overdue_allowed", true);
    }

    public static boolean isBlockOverBudgetActivated(Context context) {
        return getPrefs(context).getBoolean("switch_block_over_budget", false);
    }

    public static boolean isClickMenuContextuel(Context context) {
        return getPrefs(context).getBoolean("switch_click_menu_contextuel", false);
    }

    public static double getAmountMinCat(Context context) {
        try {
            // The setting is stored as a string; a missing or non-numeric value gives 0, for
            // example "12,5" fails parseDouble and returns 0.
            return Double.parseDouble(getPrefs(context).getString("edit_amount_min_cat", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /** No paid version exists, so ads are always wanted. */
    public static boolean isAffichePub(Context context) {
        return true;
    }

    public static boolean isConnectionAvailable(Context context) {
        return new TestConnexion(context).isConnectingToInternet();
    }

    // ---- screen helpers

    /** Screen size in pixels: x is the width, y the height. */
    public static Point getDimScreen(Context context, boolean width, boolean height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen width (isWidth) or height divided by ratio, rounded. */
    public static int getDimRationScreen(Context context, float ratio, boolean isWidth, boolean rounded) {
        Point p = getDimScreen(context, true, true);
        // Example: a screen 1080 pixels wide with ratio 4 and isWidth true gives 1080 / 4 = 270.
        return Math.round((isWidth ? p.x : p.y) / ratio);
    }

    public static int dpToPixel(int dp, Context context) {
        // Example: 16 dp at density 2.0 gives 32 pixels, and at 1.5 gives 24.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // first pass reads the size only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Doubles the sample size while halving once more would still leave both sides at least
        // the requested size. Example: a 2000x1000 image asked at 500x250 has halves 1000x500; at
        // 1 both pass, giving 2; at 2 both pass (500>=500, 250>=250), giving 4; at 4 the height
        // gives 125 < 250, so 4 is used and the bitmap decodes at 500x250.
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels, taking one pixel in every inSampleSize along each
        // side.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static void hideSoftInput(Context context, View view, boolean implicitOnly) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY hides the keyboard only when it was not shown explicitly; 0 hides
            // it either way.
            imm.hideSoftInputFromWindow(view.getWindowToken(), implicitOnly ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0);
        }
    }

    /**
     * Colours the text from "from" up to "to" (to the end when both are the same), in bold if asked.
     */
    public static Spannable setPartTextColor(Spannable span, String from, int color, boolean bold, String to) {
        String text = span.toString();
        // Only the first occurrence of from is styled; when from is absent the span is returned
        // untouched.
        int start = text.indexOf(from);
        if (start < 0) {
            return span;
        }
        // to is searched only after from ends. Example: in "Total: 50 EUR" with from "Total" and
        // to "EUR", end is 10, so "Total: 50 " is coloured; a missing to extends the colour to the
        // end of the text.
        int end = from.equals(to) ? -1 : text.indexOf(to, start + from.length());
        if (end < 0) {
            end = text.length();
        }
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the colour and the
        // bold.
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    // ---- dates: a "first" is 00:00:00.000 of its day, a "last" 23:59:59.999 of its day

    private static Calendar startOfDay(long date) {
        // Uses the default time zone, so the same millisecond can fall on another day under
        // another zone setting.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(date);
        // HOUR_OF_DAY, not HOUR, so the time becomes midnight regardless of the AM/PM field.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The millisecond before the start of the day after cal's day. */
    private static long endOfDay(Calendar cal) {
        Calendar c = startOfDay(cal.getTimeInMillis());
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Adding a calendar day keeps local midnight across clock changes. Example: on a 24-hour
        // day starting at S the result is S + 86400000 - 1; on a 23-hour day it is S + 82800000 -
        // 1.
        return c.getTimeInMillis() - 1;
    }

    public static long getFirstHourDay(long date) {
        return startOfDay(date).getTimeInMillis();
    }

    public static long getLastHourDay(long date) {
        return endOfDay(startOfDay(date));
    }

    /** The same day as date, at the current time of day. */
    public static long getDateAtCurrentTime(long date) {
        Calendar now = new GregorianCalendar();
        Calendar cal = startOfDay(date);
        // Example: a date on 3 June at 08:00 read at 17:42:10.500 gives 3 June 17:42:10.500.
        cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }

    /** Sign of date1 - date2 (-1, 0 or 1); with dayOnly only the calendar days are compared. */
    public static int compareDate(long date1, long date2, boolean dayOnly) {
        if (dayOnly) {
            // Example: 10:00 and 22:00 of the same day compare as 0 with dayOnly and as -1 without
            // it.
            date1 = getFirstHourDay(date1);
            date2 = getFirstHourDay(date2);
        }
        return date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
    }

    private static Calendar firstDayMonth(long date, int addMonths) {
        Calendar cal = startOfDay(date);
        // The day is set to 1 before the months are added, so the result is always a 1st at
        // midnight. Example: 31 March with addMonths -1 gives 1 February, and December with +1
        // gives 1 January of the next year.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, addMonths);
        return cal;
    }

    private static long lastDayMonth(long date, int addMonths) {
        Calendar cal = firstDayMonth(date, addMonths);
        // getActualMaximum reads the length of the month reached, so a February ends on the 28th
        // or 29th at 23:59:59.999 and a December on the 31st.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return endOfDay(cal);
    }

    public static long getFirstDayMonth(long date) {
        return firstDayMonth(date, 0).getTimeInMillis();
    }

    public static long getLastDayMonth(long date) {
        return lastDayMonth(date, 0);
    }

    public static long getFirstDayNextMonth(long date) {
        return firstDayMonth(date, 1).getTimeInMillis();
    }

    public static long getLastDayNextMonth(long date) {
        return lastDayMonth(date, 1);
    }

    public static long getFirstDayPreviousMonth(long date) {
        return firstDayMonth(date, -1).getTimeInMillis();
    }

    public static long getLastDayPreviousMonth(long date) {
        return lastDayMonth(date, -1);
    }

    private static Calendar firstDayYear(long date, int addYears) {
        Calendar cal = startOfDay(date);
        // Jumping to day 1 of the year before adding years always gives 1 January at midnight of
        // the target year.
        cal.set(Calendar.DAY_OF_YEAR, 1);
        cal.add(Calendar.YEAR, addYears);
        return cal;
    }

    public static long getFirstDayYear(long date) {
        return firstDayYear(date, 0).getTimeInMillis();
    }

    public static long getLastDayYear(long date) {
        // One millisecond before 1 January of the next year, that is 31 December 23:59:59.999.
        return firstDayYear(date, 1).getTimeInMillis() - 1;
    }

    public static long getFirstDayNextYear(long date) {
        return firstDayYear(date, 1).getTimeInMillis();
    }

    public static long getFirstDayPreviousYear(long date) {
        return firstDayYear(date, -1).getTimeInMillis();
    }

    /** Weeks of a month start on the 1st, 8th, 15th, 22nd and 29th. */
    public static long getFirstDayWeekOfMonth(long date) {
        Calendar cal = startOfDay(date);
        // Example: the 17th gives 1 + 7 * (16 / 7) = 1 + 14 = 15, and the 30th gives 1 + 7 * 4 =
        // 29.
        cal.set(Calendar.DAY_OF_MONTH, 1 + 7 * ((cal.get(Calendar.DAY_OF_MONTH) - 1) / 7));
        return cal.getTimeInMillis();
    }

    /** Last day of the 7-day week that getFirstDayWeekOfMonth starts; the last week may end in the next month. */
    public static long getLastDayWeekOfMonth(long date) {
        Calendar cal = startOfDay(getFirstDayWeekOfMonth(date));
        // Example: for the 30th of a 31-day month, the week runs from the 29th through the 4th of
        // the next month.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return endOfDay(cal);
    }
}
