/*
 * Tests three dialog libraries one by one on a bare Activity, without the app's screens, along
 * with MyAdsManager's export entry point. Each dialog is built with a callback that appends to the
 * shared heard list, shown, driven by clicking its own buttons, and the test then compares heard
 * with the expected calls in order. The export tests also read the written file back or the latest
 * toast.
 */
package com.welvenia.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import com.welvenia.bbm.R;
import com.welvenia.bbm.tools.ads.MyAdsManager;
import com.welvenia.gmbcsvexporter.ExportParam;
import com.welvenia.gmbcsvexporter.entityToExport;
import com.welvenia.gmbdatepickerpro.DatePickerPro;
import com.welvenia.mycalcolibrary.SimpleCalco2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The maker's own libraries: date picker, calculator and CSV exporter. */
@RunWith(RobolectricTestRunner.class)
public class LibsTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so heard starts empty every time; its order is the
     * order the callbacks ran.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // A zone with daylight saving: 10 March and 20 May 2030 lie on either side of the switch,
        // so keeping 14:30 means a gap of 71 days less one hour, which adding whole days in
        // milliseconds would miss.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idle lets the dialog finish what the click posted before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedDayReachesListenerWithTheTimeOfDayKept() {
        long initial = new GregorianCalendar(2030, Calendar.MARCH, 10, 14, 30).getTimeInMillis();
        DatePickerPro picker = new DatePickerPro(activity, d -> heard.add(d), initial, true);
        picker.show();
        ((DatePicker) picker.findViewById(R.id.gmb_date_picker_picker)).updateDate(2030, Calendar.MAY, 20);
        click(picker, R.id.gmb_date_picker_ok);

        assertEquals(Arrays.asList(new GregorianCalendar(2030, Calendar.MAY, 20, 14, 30).getTimeInMillis()), heard);
        assertFalse(picker.isShowing());
    }

    @Test
    public void pastDaysCannotBePickedUnlessAllowedAndCancelTellsNothing() {
        Calendar today = Calendar.getInstance();
        // With false, a past date is not kept: picking 1 January 2001 reports today's day instead.
        // Only year and day of year are compared, so the time of day may differ.
        DatePickerPro picker = new DatePickerPro(activity, d -> heard.add(d), today.getTimeInMillis(), false);
        picker.show();
        ((DatePicker) picker.findViewById(R.id.gmb_date_picker_picker)).updateDate(2001, Calendar.JANUARY, 1);
        click(picker, R.id.gmb_date_picker_ok);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis((Long) heard.get(0));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        assertEquals(today.get(Calendar.YEAR), picked.get(Calendar.YEAR));

        DatePickerPro cancelled = new DatePickerPro(activity, d -> heard.add(d), today.getTimeInMillis(), true);
        cancelled.show();
        click(cancelled, R.id.gmb_date_picker_cancel);
        // Cancel adds nothing, so heard still holds only the first picker's date.
        assertEquals(1, heard.size());
        assertFalse(cancelled.isShowing());
    }

    private SimpleCalco2 calculator() {
        SimpleCalco2 calco = new SimpleCalco2(activity, r -> heard.add(r));
        calco.show();
        return calco;
    }

    @Test
    public void computationResultReachesCaller() {
        // The expected 7.5 holds only if each operator applies to the running result from left to
        // right; with usual precedence 12.5 + 3 × 2 would give 18.5. ok completes the pending
        // division before reporting.
        SimpleCalco2 calco = calculator();
        // (12.5 + 3) x 2 = 31, then (31 - 1) / 4 = 7.5
        for (int id : new int[]{R.id.calco_btn_1, R.id.calco_btn_2, R.id.calco_btn_point, R.id.calco_btn_5,
                R.id.calco_btn_add, R.id.calco_btn_3, R.id.calco_btn_mul, R.id.calco_btn_2, R.id.calco_btn_equal,
                R.id.calco_btn_sub, R.id.calco_btn_1, R.id.calco_btn_div, R.id.calco_btn_4, R.id.calco_btn_ok}) {
            click(calco, id);
        }
        assertEquals(Arrays.asList(7.5), heard);
        assertFalse(calco.isShowing());
    }

    @Test
    public void clearForgetsTheComputationAndDivisionByZeroGivesNoNumber() {
        SimpleCalco2 calco = calculator();
        // 9 + 5, then clear, then 4: clear drops the pending 9 + as well as the 5, so ok reports
        // 4.0, not 13.0.
        for (int id : new int[]{R.id.calco_btn_9, R.id.calco_btn_add, R.id.calco_btn_5, R.id.calco_btn_clear,
                R.id.calco_btn_4, R.id.calco_btn_ok}) {
            click(calco, id);
        }
        SimpleCalco2 byZero = calculator();
        // 8 ÷ 0 reports 0.0 to the listener rather than Infinity or NaN.
        for (int id : new int[]{R.id.calco_btn_8, R.id.calco_btn_div, R.id.calco_btn_0, R.id.calco_btn_ok}) {
            click(byZero, id);
        }
        assertEquals(Arrays.asList(4.0, 0.0), heard);
    }

    private static entityToExport row(String... values) {
        // Every row gives the same three titles; the values array is returned as passed, with no
        // copy.
        return new entityToExport() {
            @Override
            public String[] getFieldTitle() {
                return new String[]{"Date", "Name", "Amount"};
            }

            @Override
            public String[] getFieldValue() {
                return values;
            }
        };
    }

    @Test
    public void exportWritesHeaderAndRowsToCsvFileAndReportsSuccess() throws Exception {
        ExportParam exporter = new ExportParam(activity, new ExportParam.OnExportParamListner() {
            @Override
            public void onPreExport(String dir, String file, boolean compressed, Uri uri) {
                heard.add("pre");
            }

            @Override
            public void onPostExport(String dir, String file, boolean compressed, String result, Uri uri) {
                heard.add(result);
                heard.add(uri);
            }
        }, "class com.welvenia.bbm.AllListingFragment");
        // Two rows, a title and a totals row; the first row's name holds a comma.
        exporter.setExportData(new ArrayList<>(Arrays.asList(row("01/02/2030", "Rent, flat", "500.0"),
                row("03/02/2030", "Food", "12.5"))), "Upcoming events", new String[]{"Total", "", "512.5"});
        assertTrue(exporter.isDataAvailable());
        exporter.show();
        ((EditText) exporter.findViewById(R.id.csv_export_file_name)).setText("upcoming");
        click(exporter, R.id.csv_export_ok);

        assertEquals("pre", heard.get(0));
        // The result handed to onPostExport must start with 1_; the message shows the whole string
        // when it does not.
        assertTrue((String) heard.get(1), ((String) heard.get(1)).startsWith("1_"));
        File file = new File(((Uri) heard.get(2)).getPath());
        assertEquals("upcoming.csv", file.getName());
        // The value with a comma is quoted, the totals row comes last, and the title does not
        // appear in the file.
        assertEquals(Arrays.asList("Date,Name,Amount", "01/02/2030,\"Rent, flat\",500.0", "03/02/2030,Food,12.5",
                "Total,,512.5"), Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void exportFromTheAppShowsTheFailureMessageOrThatThereIsNoData() {
        MyAdsManager adsManager = new MyAdsManager(activity);
        ArrayList<entityToExport> rows = new ArrayList<>(Arrays.asList(row("01/02/2030", "Food", "12.5")));
        adsManager.showExportDialog(null, rows, "class com.welvenia.bbm.BudgetFragment", "Budget", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.csv_export_file_name)).setText("no/such/folder/budget");
        // The typed name points into folders that do not exist, so the write fails and a toast
        // starting with "Export failed: " is shown.
        click(dialog, R.id.csv_export_ok);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Export failed: "));

        // An empty list gives the no-data toast instead of a dialog: only the first dialog was
        // ever shown.
        adsManager.showExportDialog(null, new ArrayList<entityToExport>(), "id", "Budget", null);
        assertEquals(activity.getString(R.string.no_data_to_export), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
