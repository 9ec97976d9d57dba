/*
 * Describes one showcase (its screens, size, top or bottom position and display counters) and
 * keeps its counters as one JSON string per id in the private "com.welvenia.showcase" preferences,
 * through ShowCaseParser. Each constructor first takes the default display size, then applies any
 * explicit values. validateData merges the stored counters into this object and writes it back.
 * stopShowing records a stop, and show reads the stored record and starts MyShowCaseActivity only
 * while that record still allows display. showScreeFormat starts the same activity without reading
 * the preferences.
 */
package com.welvenia.bbm.tools.showcase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.welvenia.bbm.MyBbmApplication;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds one showcase's display settings and keeps its counters in the "com.welvenia.showcase"
 * preferences, stored as one JSON string per id.
 */
public class ShowCaseUI {

    /**
     * Screens of this showcase; initBasic creates it empty, but setList may replace it with null,
     * which addToList handles.
     */
    ArrayList<ShowCaseScreen> list;
    /**
     * Key under which this showcase's JSON is stored, and the "id" extra sent to the activity.
     */
    String id;
    /**
     * Compared in show against maxShowed as read from the stored record: with 4 and 5 the showcase
     * still launches, with 5 and 5 it does not.
     */
    int nbreShowed = 0;
    int maxShowed = 5;
    /**
     * The 550 and 750 initializers are overwritten with the display size by initBasic in every
     * constructor; position stays BOTTOM unless setPosition is called.
     */
    int width = 550, height = 750, position = SHOW_CASE_UI_POSITION_BOTTOM; // by
    // default
    boolean toShow = true;
    /**
     * Once the stored record holds true here, show launches nothing, whatever the counters say.
     */
    boolean canceledByUser = false;
    Context context;
    public static final int SHOW_CASE_UI_POSITION_TOP = 0;
    public static final int SHOW_CASE_UI_POSITION_BOTTOM = 1;

    // shared preference name for showCase
    public static final String SHOW_CASE_PREF_NAME = "com.welvenia.showcase";

    // shared preference mode
    private static final int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * Width and height come from the default display.
     */
    public ShowCaseUI(Context context, String id) {
        super();
        initBasic(context, id);
    }

    public ShowCaseUI(Context context, String id, int nbreShowed,
                      int maxShowed, boolean toShow, boolean canceledByUser) {
        super();
        initBasic(context, id);
        this.nbreShowed = nbreShowed;
        this.maxShowed = maxShowed;
        this.toShow = toShow;
        this.canceledByUser = canceledByUser;
    }

    /**
     * Width and height are assigned after initBasic, so they replace the display size it set.
     */
    public ShowCaseUI(Context context, String id, int nbreShowed,
                      int maxShowed, boolean toShow, boolean canceledByUser,
                      int width, int height) {
        super();

        initBasic(context, id);
        this.nbreShowed = nbreShowed;
        this.maxShowed = maxShowed;
        this.toShow = toShow;
        this.canceledByUser = canceledByUser;
        this.width = width;
        this.height = height;
    }

    /**
     * Shared by all constructors and must run before their field assignments, otherwise the
     * display size would overwrite the explicit width and height.
     */
    private void initBasic(Context context, String id){
        this.context = context;
        this.id = id;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Fills size with the default display's width and height in pixels.
        display.getSize(size);
        // screen= default
        this.width = size.x;
        this.height = size.y;

        list = new ArrayList<ShowCaseScreen>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNbreShowed() {
        return nbreShowed;
    }

    public void setNbreShowed(int nbreShowed) {
        this.nbreShowed = nbreShowed;
    }

    public int getMaxShowed() {
        return maxShowed;
    }

    public void setMaxShowed(int maxShowed) {
        this.maxShowed = maxShowed;
    }

    public boolean isToShow() {
        return toShow;
    }

    public void setToShow(boolean toShow) {
        this.toShow = toShow;
    }

    public boolean isCanceledByUser() {
        return canceledByUser;
    }

    public void setCanceledByUser(boolean canceledByUser) {
        this.canceledByUser = canceledByUser;
    }

    public ArrayList<ShowCaseScreen> getList() {
        return list;
    }

    public void setList(ArrayList<ShowCaseScreen> list) {
        this.list = list;
    }

    /**
     * Creates the list on demand, so adding still works after setList(null).
     */
    public void addToList(ShowCaseScreen item) {
        if (list == null) {
            list = new ArrayList<ShowCaseScreen>();
        }

        list.add(item);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * valider les donnees de ce ShowCase
     *
     * @param _context
     */
    public void validateData(Context _context) {
        // Stored values win over this object's: nbreShowed, canceledByUser and toShow are copied
        // from the stored record when it parses, while maxShowed, width and height keep this
        // instance's values. The merged state is then written back under id.
        SharedPreferences pref = _context.getSharedPreferences(
                SHOW_CASE_PREF_NAME, PRIVATE_MODE);

        SharedPreferences.Editor editor = pref.edit();

        // recuperer les donnees de ce showCase
        String val = pref.getString(id, "");

        ShowCaseUI ui = ShowCaseParser.stringToShowCaseUI(context, val);

        if (ui != null) {
            // update les donnees de ce ui
            this.setNbreShowed(ui.getNbreShowed());
            this.setCanceledByUser(ui.isCanceledByUser());
            this.setToShow(ui.isToShow());
        }

        JSONObject json = ShowCaseParser.showCaseUIToJson(this);

        // Nothing is written when serialization yields null; commit writes synchronously before
        // returning.
        if (json != null) {
            editor.putString(this.getId(), json.toString());
            editor.commit();
        }
    }

    /**
     * stopper le showCase de id.
     *
     * @param _context
     */
    public void stopShowing(Context _context, boolean canceledByUser) {
        SharedPreferences pref = _context.getSharedPreferences(
                SHOW_CASE_PREF_NAME, PRIVATE_MODE);

        SharedPreferences.Editor editor = pref.edit();

        // A user cancel sets only canceledByUser and leaves toShow as it is; any other stop sets
        // toShow to false. Once saved, either change makes show refuse.
        if (canceledByUser)
            this.setCanceledByUser(canceledByUser);
        else
            this.setToShow(false);

        JSONObject json = ShowCaseParser.showCaseUIToJson(this);

        if (json != null) {
            editor.putString(this.getId(), json.toString());
            editor.commit();
        }
    }

    /**
     * shower le showcase
     *
     * @param context
     */
    public void show(Context context) {
        // The decision uses the stored record's counters and flags, not this object's fields; if
        // parsing yields no object, nothing is launched.
        SharedPreferences pref = context.getSharedPreferences(
                SHOW_CASE_PREF_NAME, PRIVATE_MODE);
        SharedPreferences.Editor editor = pref.edit();
        // recuperer les donnees de ce showCase
        String val = pref.getString(id, "");

        ShowCaseUI ui = ShowCaseParser.stringToShowCaseUI(context, val);

        if (ui != null) {
            // debuter ce showcase que si ui.nbreShowed < ui.maxShowed
            if (ui.getNbreShowed() < ui.getMaxShowed()
                    && !ui.isCanceledByUser()) {
                if (ui.isToShow()) {
                    // lancer un intent de MyShowCaseActivity
                    Intent showCase = new Intent(context,
                            MyShowCaseActivity.class);
                    showCase.putExtra("id", this.getId());

                    // envoyer les parametres neecssaires
                    //-- width --//
                    Point p = MyBbmApplication.getDimScreen(context, true, true);
                    // A width or height of 0 falls back to MyBbmApplication.getDimScreen, and that
                    // fallback is also kept in the field.
                    if (this.width == 0) {
                        width = p.x;
                    }
                    if (this.height == 0) {
                        height = p.y;
                    }
                    showCase.putExtra("width", width);
                    showCase.putExtra("height", height);
                    showCase.putExtra("position", position);

                    // start intent not result
                    context.startActivity(showCase);
                }
            }
        }
    }

    /**
     * Launches the activity directly with a fixed id, the full screen size and bottom position,
     * with no preference check and no counter.
     */
    public static void showScreeFormat(Context context){
        Intent showCase = new Intent(context, MyShowCaseActivity.class);
        showCase.putExtra("id", "idScreenFormat");

        // envoyer les parametres neecssaires
        //-- width --//
        Point p = MyBbmApplication.getDimScreen(context, true, true);
        int width = p.x;
        int height = p.y;
        showCase.putExtra("width", width);
        showCase.putExtra("height", height);
        showCase.putExtra("position", ShowCaseUI.SHOW_CASE_UI_POSITION_BOTTOM);

        // screen format
        showCase.putExtra("showScreenFormat", true);

        // start intent not result
        context.startActivity(showCase);
    }
}
