/*
 * Full-screen walkthrough that lays out showcase screens on a GridLayout whose row and column
 * counts are read from the inflated layout. onCreate sizes the grid from intent extras, works out
 * a pixel size per cell, and loads a serialized showcase from private preferences by id. It then
 * shows either the first screen or a labelled grid of every cell. Each screen adds one fragment
 * per configured cell, which may span several grid cells, then fills each uncovered cell with a
 * blank one-cell fragment. The cell fragments call goToNext, gotIt or okAction to advance, stop
 * the showcase or close.
 */
package com.welvenia.bbm.tools.showcase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.welvenia.bbm.R;

import java.util.ArrayList;
import java.util.List;

public class MyShowCaseActivity extends AppCompatActivity implements MyShowCaseCellFragment.OnFragmentInteractionListener{
    /**
     * Index into screenList of the screen now shown; only goToNext moves it forward.
     */
    private int posShowing=0;
    private GridLayout lytGrid;
    private ShowCaseUI showCaseUI;
    /**
     * Screens of the parsed showcase, read again at every navigation step.
     */
    private ArrayList<ShowCaseScreen> screenList;
    private int totalColumn;
    private int totalRow;
    /**
     * Pixel size of one grid cell, computed once in onCreate; a spanning cell multiplies it by its
     * span.
     */
    private int cellWidth;
    private int cellHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_show_case);

        Bundle b =getIntent().getExtras();
        // Width and height come from the extras and become the grid's layout size in pixels.
        int width = b.getInt("width");
        int height=b.getInt("height");
        b.getInt("position");
        boolean showScreeFormat = b.getBoolean("showScreenFormat");

        lytGrid = (GridLayout)findViewById(R.id.lyt_grid);

        // Scale the main layout
        lytGrid.getLayoutParams().width = width;
        lytGrid.getLayoutParams().height = height;

        //Set view for the sreen
        // Get the total number of row and column
        totalColumn = lytGrid.getColumnCount();
        // The per-cell sizes and the fill loops below all rely on these counts.
        totalRow = lytGrid.getRowCount();

        //Set total cell size
        // Height
        cellHeight = getDimRationScreen(height, totalRow);

        // Set total width
        cellWidth = getDimRationScreen(width,totalColumn);

        // Each cell size is the grid size divided by the cell count and rounded, e.g. 1000 px over
        // 3 columns gives 333 px per column.
        Log.e("myShowCaseActivity", "For the " + " _height->" + height+"_Width->"+width + "_BasicHeight->"+cellHeight + "_BasicWidth->"+cellWidth + "_totalRow->"+totalRow + "_totalCol->"+totalColumn  );
        // A missing id, a failed preference read or a parse failure lands in the catch, which
        // leaves the grid empty and the activity open.
        try {
            String id = getIntent().getExtras().getString("id");

            SharedPreferences prefs = getSharedPreferences(
                    "com.welvenia.showcase", Context.MODE_PRIVATE);

            // An id not found in the preferences reads as the empty string, and the parser
            // receives that string.
            String val = prefs.getString(id, "");

            showCaseUI = ShowCaseParser.stringToShowCaseUI(this,val);
            screenList = showCaseUI.getList();

            posShowing = 0;

            // Format mode draws only the labelled grid and leaves the show count alone; the normal
            // path counts this display by passing true to showAScreen.
            if( showScreeFormat ){
                showScreenFormat(0);
            }else {
                showAScreen(posShowing, true);
            }
        }catch(Exception ex){
            Log.e("ShowCaseActiv", "ShowCaseActivity error->");
            ex.printStackTrace();
        }
    }

    /**
     * Builds one screen in a single fragment transaction: a frame and a fragment for each
     * configured cell, blank one-cell frames for the rest, one commit, and an optional update of
     * the show count.
     */
    private void showAScreen(int screenIndex, boolean updateShowed){
        try {
            // An index out of range falls back to the first screen, e.g. index 5 with three
            // screens shows screen 0. With no screens at all, get(0) throws and the catch logs it.
            if (screenIndex < 0 || screenIndex >= screenList.size() ){
                screenIndex = 0;
            }
            ShowCaseScreen screen = screenList.get(screenIndex);

            // This variable will be used to record the screen match got.
            ArrayList<String> arrMatchCell = new ArrayList<>();

            FragmentManager fragMan = getSupportFragmentManager();
            FragmentTransaction fragTrans = fragMan.beginTransaction();

            for (ShowCaseCell cell : screen.getList()) {
                boolean showImg = cell.isShowImg();
                boolean showText = cell.isShowText();
                boolean showCmd = cell.isShowButton();
                boolean showImgAsGif = cell.isShowImgAsGif();
                // The image id is stored as text. A non-numeric value throws here, and the catch
                // stops building the rest of the screen.
                int imgRes = Integer.parseInt(cell.getImgId());
                String text = cell.getText();
                String cmdText = cell.getButtonText();
                boolean isOpaque = cell.isOpaque();
                int cellRow = cell.getCellRow();
                int cellCol = cell.getCellCol();
                int cellWidthSet = cell.getCellWidth();
                int cellHeightSet = cell.getCellHeight();
                int gradiantX = cell.getGradientPositionX();
                int gradiantY = cell.getGradientPositionY();
                int gradianRadius = cell.getGradientRadius();
                int actionButton = cell.getActionButton();
                int gravityH = cell.getGravityH();
                int gravityV = cell.getGravityV();

                //Cell width and height are not automatically set in the class
                // , to avoid being Out of the grid repectively total widht,height,
                //work with simple calculation
                if ((cellCol + cellWidthSet) > totalColumn) {
                    // So for the column
                    cellWidthSet = (totalColumn - cellCol);
                }


                // As with columns above, a span that runs past the last row is cut to end at it,
                // e.g. 6 rows, start row 4 and height 3 gives height 2.
                if ((cellRow + cellHeightSet) > totalRow) {
                    // So for the row
                    cellHeightSet = (totalRow - cellRow);
                }

                // The pixel size passed to the fragment equals the frame's layout size set below,
                // so the content fills exactly its grid area.
                int viewWidth = cellWidth * cellWidthSet;
                int viewHeight = cellHeight * cellHeightSet;

                Fragment fragBuf = MyShowCaseCellFragment.newInstance(showImg, showImgAsGif, imgRes, showText, text, showCmd,
                        actionButton,cmdText,isOpaque ,viewWidth,viewHeight,
                        gradiantX,gradiantY, gradianRadius,false, gravityH, gravityV);

                FrameLayout fl = new FrameLayout(this);
                // From API 17 the platform generates unique view ids. Below that, a fixed resource
                // id is picked from the row and column digits.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    fl.setId(View.generateViewId());
                }else{
                    fl.setId(getFrameIdMatch("" + cellRow + cellCol));
                }
                // rowSpec and columnSpec put the frame at its start cell and make it span
                // cellHeightSet rows and cellWidthSet columns.
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams(lytGrid.generateLayoutParams(null));
                lp.rowSpec = GridLayout.spec(cellRow, cellHeightSet);
                lp.columnSpec = GridLayout.spec(cellCol, cellWidthSet);
                lp.height = cellHeight * cellHeightSet;
                lp.width = cellWidth * cellWidthSet;

                Log.e("myShowCase","For the  Cell "
                        + "row->"+cellRow+
                        "_col->"+cellCol+ "_height->" + lp.height +
                        "_Width->"+lp.width + "_BasicHeight->"+cellHeight +
                        "_BasicWidth->"+cellWidth+
                        "_cellHeight->"+cellHeightSet +
                        "_cellWidth->"+cellWidthSet );

                fl.setLayoutParams(lp);

                // Register the space occupied by the frag.
                for(int i=0; i< cellHeightSet; i++){
                    for(int j=0; j< cellWidthSet; j++){
                        // Each covered position is recorded as "row-col", e.g. a 2x2 cell at row
                        // 1, column 2 adds 1-2, 1-3, 2-2 and 2-3. The dash keeps keys such as 1-12
                        // and 11-2 apart.
                        int posX = cellRow+i;
                        int posY = cellCol + j;
                        arrMatchCell.add(posX + "-" + posY);
                    }
                }

                // The fragment is queued against the frame's id before the frame joins the grid.
                // This works because the transaction runs only after commit, and by then every
                // frame is in place.
                fragTrans.add(fl.getId(), fragBuf, "frag" + cellRow + cellCol);

                lytGrid.addView(fl);
            }// end of loading screen element

            // Add the empty fragment where the space are not used
            for (int i = 0 ; i < totalRow ; i++  ){
                for (int j = 0 ; j < totalColumn ; j++  ){
                    // Only positions that no configured cell covers get a blank, opaque one-cell
                    // fragment, so every grid position ends up holding a frame.
                    if( !arrMatchCell.contains(i + "-" + j) ){
                        // Add an empty fragment here
                        Fragment fragBuf = MyShowCaseCellFragment.newInstance(false,false,0,false,"Cell-"+i+"_"+j,false,
                                ShowCaseCell.ACTION_BUTTON_GOT_IT, "" ,true , cellWidth, cellHeight, 0,0,0,false,Gravity.LEFT, Gravity.CENTER_VERTICAL);

                        FrameLayout fl = new FrameLayout(this);
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            fl.setId(View.generateViewId());
                        }else{
                            fl.setId(getFrameIdMatch("" + i + j));
                        }
                        int cellHeightSet = 1;
                        int cellWidthSet = 1;
                        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(lytGrid.generateLayoutParams(null));
                        lp.rowSpec = GridLayout.spec(i, cellHeightSet);
                        lp.columnSpec = GridLayout.spec(j, cellWidthSet);
                        lp.height = cellHeight * cellHeightSet;
                        lp.width = cellWidth * cellWidthSet;

                        fl.setLayoutParams(lp);

                        fragTrans.add(fl.getId(), fragBuf, "frag" + i + j);

                        lytGrid.addView(fl);
                    }
                }
            }// end of loading empty element

            //Show the fragments
            fragTrans.commit();

            //Update if required showcase element
            if( updateShowed ){
                // Update the number of time showed.
                showCaseUI.setNbreShowed( showCaseUI.getNbreShowed() + 1 );

                // Runs only when updateShowed is true. onCreate passes true and goToNext passes
                // false, so each launch adds one to the show count however many screens are
                // viewed.
                showCaseUI.validateData(this);
            }

        }catch(Exception ex){
            Log.e("ShowCaseActiv", "ShowCaseActivity error->");
            ex.printStackTrace();
        }
    }

    /**
     * Fills every grid position with a one-cell fragment whose shown text is its own label, e.g.
     * Cell-2_3, so the grid layout itself can be seen.
     */
    public void showScreenFormat( int screenIndex ){
        try {
            if (screenIndex < 0 || screenIndex >= screenList.size() ){
                screenIndex = 0;
            }
            FragmentManager fragMan = getSupportFragmentManager();
            FragmentTransaction fragTrans = fragMan.beginTransaction();

            // Add a labelled fragment in every cell of the grid
            for (int i = 0 ; i < totalRow ; i++  ){
                for (int j = 0 ; j < totalColumn ; j++  ){
                    // Uses the same arguments as the blank filler in showAScreen, except that the
                    // text is shown and the fifteenth argument is true.
                    Fragment fragBuf = MyShowCaseCellFragment.newInstance(false,false,0,true,"Cell-"+i+"_"+j,false,
                            ShowCaseCell.ACTION_BUTTON_GOT_IT, "" ,true , cellWidth, cellHeight, 0,0,0,true,Gravity.LEFT, Gravity.CENTER_VERTICAL);

                    FrameLayout fl = new FrameLayout(this);
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        fl.setId(View.generateViewId());
                    }else{
                        fl.setId(getFrameIdMatch("" + i + j));
                    }
                    int cellHeightSet = 1;
                    int cellWidthSet = 1;
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(lytGrid.generateLayoutParams(null));
                    lp.rowSpec = GridLayout.spec(i, cellHeightSet);
                    lp.columnSpec = GridLayout.spec(j, cellWidthSet);
                    lp.height = cellHeight * cellHeightSet;
                    lp.width = cellWidth * cellWidthSet;

                    fl.setLayoutParams(lp);

                    fragTrans.add(fl.getId(), fragBuf, "frag" + i + j);

                    lytGrid.addView(fl);
                    }
                }// end of loading cell elements

            //Show the fragments
            fragTrans.commit();

        }catch(Exception ex){
            Log.e("ShowCaseActiv", "ShowCaseActivity error->");
            ex.printStackTrace();
        }
    }


    /**
     * Queues removal of every fragment the manager holds in one transaction. It is committed
     * before showAScreen commits the next screen, so the removals run first.
     */
    private void removeAllFragment(){
        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction childFragTrans = fragMan.beginTransaction();

        List<Fragment> lstFragment = fragMan.getFragments();

        // A null list and null entries are both skipped rather than passed to remove.
        if (lstFragment != null){
            for ( Fragment f : lstFragment ){
                if (f != null) childFragTrans.remove(f);
            }
        }
        childFragTrans.commit();
    }

    /**
     * Remove all view added to the gridview
     */
    private void removeAllView(){
        // removeAllViewsInLayout drops the frames without requesting a layout pass; the frames
        // that showAScreen adds next request one.
        lytGrid.removeAllViewsInLayout();
    }

    /**
     * This function is used to retrun a view Id for a fragment to place .
     * @param combi the row and column of the position joined as a string.
     * @return an Id value corresponding to the position.
     */
    private int getFrameIdMatch(String combi){
        // Keys are a row digit 0 to 9 followed by a column digit 0 to 4, e.g. row 2 and column 3
        // give "23" and cel23. "00", null, empty and any other key, such as a three-digit "112",
        // all give cel00.
        int res;
        if( combi != null && !combi.equalsIgnoreCase("") ){
            if( combi.equalsIgnoreCase("01") ){
                res = R.id.alarm_center_cel01;
            }else if( combi.equalsIgnoreCase("02") ){
                res = R.id.alarm_center_cel02;
            }else if( combi.equalsIgnoreCase("03") ){
                res = R.id.alarm_center_cel03;
            }else if( combi.equalsIgnoreCase("04") ){
                res = R.id.alarm_center_cel04;
            }else if( combi.equalsIgnoreCase("10") ){
                res = R.id.alarm_center_cel10;
            }else if( combi.equalsIgnoreCase("11") ){
                res = R.id.alarm_center_cel11;
            }else if( combi.equalsIgnoreCase("12") ){
                res = R.id.alarm_center_cel12;
            }else if( combi.equalsIgnoreCase("13") ){
                res = R.id.alarm_center_cel13;
            }else if( combi.equalsIgnoreCase("14") ){
                res = R.id.alarm_center_cel14;
            }else if( combi.equalsIgnoreCase("20") ){
                res = R.id.alarm_center_cel20;
            }else if( combi.equalsIgnoreCase("21") ){
                res = R.id.alarm_center_cel21;
            }else if( combi.equalsIgnoreCase("22") ){
                res = R.id.alarm_center_cel22;
            }else if( combi.equalsIgnoreCase("23") ){
                res = R.id.alarm_center_cel23;
            }else if( combi.equalsIgnoreCase("24") ){
                res = R.id.alarm_center_cel24;
            }else if( combi.equalsIgnoreCase("30") ){
                res = R.id.alarm_center_cel30;
            }else if( combi.equalsIgnoreCase("31") ){
                res = R.id.alarm_center_cel31;
            }else if( combi.equalsIgnoreCase("32") ){
                res = R.id.alarm_center_cel32;
            }else if( combi.equalsIgnoreCase("33") ){
                res = R.id.alarm_center_cel33;
            }else if( combi.equalsIgnoreCase("34") ){
                res = R.id.alarm_center_cel34;
            }else if( combi.equalsIgnoreCase("40") ){
                res = R.id.alarm_center_cel40;
            }else if( combi.equalsIgnoreCase("41") ){
                res = R.id.alarm_center_cel41;
            }else if( combi.equalsIgnoreCase("42") ){
                res = R.id.alarm_center_cel42;
            }else if( combi.equalsIgnoreCase("43") ){
                res = R.id.alarm_center_cel43;
            }else if( combi.equalsIgnoreCase("44") ){
                res = R.id.alarm_center_cel44;
            }else if( combi.equalsIgnoreCase("50") ){
                res = R.id.alarm_center_cel50;
            }else if( combi.equalsIgnoreCase("51") ){
                res = R.id.alarm_center_cel51;
            }else if( combi.equalsIgnoreCase("52") ){
                res = R.id.alarm_center_cel52;
            }else if( combi.equalsIgnoreCase("53") ){
                res = R.id.alarm_center_cel53;
            }else if( combi.equalsIgnoreCase("54") ){
                res = R.id.alarm_center_cel54;
            }else if( combi.equalsIgnoreCase("60") ){
                res = R.id.alarm_center_cel60;
            }else if( combi.equalsIgnoreCase("61") ){
                res = R.id.alarm_center_cel61;
            }else if( combi.equalsIgnoreCase("62") ){
                res = R.id.alarm_center_cel62;
            }else if( combi.equalsIgnoreCase("63") ){
                res = R.id.alarm_center_cel63;
            }else if( combi.equalsIgnoreCase("64") ){
                res = R.id.alarm_center_cel64;
            }else if( combi.equalsIgnoreCase("70") ){
                res = R.id.alarm_center_cel70;
            }else if( combi.equalsIgnoreCase("71") ){
                res = R.id.alarm_center_cel71;
            }else if( combi.equalsIgnoreCase("72") ){
                res = R.id.alarm_center_cel72;
            }else if( combi.equalsIgnoreCase("73") ){
                res = R.id.alarm_center_cel73;
            }else if( combi.equalsIgnoreCase("74") ){
                res = R.id.alarm_center_cel74;
            }else if( combi.equalsIgnoreCase("80") ){
                res = R.id.alarm_center_cel80;
            }else if( combi.equalsIgnoreCase("81") ){
                res = R.id.alarm_center_cel81;
            }else if( combi.equalsIgnoreCase("82") ){
                res = R.id.alarm_center_cel82;
            }else if( combi.equalsIgnoreCase("83") ){
                res = R.id.alarm_center_cel83;
            }else if( combi.equalsIgnoreCase("84") ){
                res = R.id.alarm_center_cel84;
            }else if( combi.equalsIgnoreCase("90") ){
                res = R.id.alarm_center_cel90;
            }else if( combi.equalsIgnoreCase("91") ){
                res = R.id.alarm_center_cel91;
            }else if( combi.equalsIgnoreCase("92") ){
                res = R.id.alarm_center_cel92;
            }else if( combi.equalsIgnoreCase("93") ){
                res = R.id.alarm_center_cel93;
            }else if( combi.equalsIgnoreCase("94") ){
                res = R.id.alarm_center_cel94;
            }else{
                res = R.id.alarm_center_cel00;
            }
        }else{
            res = R.id.alarm_center_cel00;
        }

        return res;
    }

    /**
     * This function get the size in ration to use for each cell in the dimension given
     * @param totalValue
     * @param nbreCell
     * @return
     */
    private int getDimRationScreen(int totalValue, float nbreCell){
        // nbreCell is a float, so the division keeps the fraction before rounding, e.g. 1000 / 3 =
        // 333.33 rounds to 333 and 1000 / 6 = 166.67 rounds to 167. With zero cells the quotient
        // is infinite and Math.round returns Integer.MAX_VALUE instead of throwing.
        int res = 50;
        float buf = totalValue / nbreCell;
        try{
            res = Math.round( buf );
        }catch(Exception ex){
            Log.e("ShowCaseActivity", "getDimRationScreen error->");
            ex.printStackTrace();
        }
        return res;
    }
    @Override
    public void goToNext() {

        // The current fragments and frames are cleared first, so the next screen's cells are not
        // stacked on the current ones.
        removeAllFragment();
        removeAllView();

        // Show next screen
        if( posShowing < (screenList.size()-1) ){
            posShowing++;
        }
        showAScreen(posShowing, false);
    }

    @Override
    public void gotIt() {
        // Calls stopShowing with this activity and true before closing; okAction closes without
        // that call.
        showCaseUI.stopShowing(this, true);
        finish();
    }

    @Override
    public void okAction() {
        finish();
    }

}
