/*
 * Groups the cells shown together on one screen with a display order, a display time and the row
 * and column of the ok control, defaulting to order 1, time 5 and ok shown at row and column 24.
 * The list is package-visible so ShowCaseParser reads it directly, and getList returns that same
 * list rather than a copy.
 */
package com.welvenia.bbm.tools.showcase;

import java.util.ArrayList;

/**
 * List of ShowCaseCell displayed together on one screen
 */
public class ShowCaseScreen {
    private int displayOrder=1;
    private int displayTime=5;
    private boolean showOk=true;
    private int okRow=24;
    private int okCol=24;

    ArrayList<ShowCaseCell> list;

    public ShowCaseScreen(){
        list=new ArrayList<>();
    }

    public ShowCaseScreen(int displayOrder, int displayTime) {
        this.displayOrder = displayOrder;
        this.displayTime = displayTime;
        list=new ArrayList<>();
    }

    /**
     * Getters and setters
     */

    public int getOkCol() {
        return okCol;
    }

    public void setOkCol(int okCol) {
        this.okCol = okCol;
    }

    public int getOkRow() {
        return okRow;
    }

    public void setOkRow(int okRow) {
        this.okRow = okRow;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public boolean isShowOk() {
        return showOk;
    }

    public void setShowOk(boolean showOk) {
        this.showOk = showOk;
    }

    public ArrayList<ShowCaseCell> getList() {
        return list;
    }

    public void setList(ArrayList<ShowCaseCell> list) {
        this.list = list;
    }

    /**
     * setList can store null, so the list is recreated here before adding; null items are accepted
     * and added as is.
     */
    public void addToList(ShowCaseCell item) {
        if(list==null) list=new ArrayList<>();
        this.list.add(item);
    }
}
