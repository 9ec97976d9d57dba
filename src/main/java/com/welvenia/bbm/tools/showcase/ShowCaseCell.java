/*
 * Holds the settings of one showcase cell as plain mutable fields: its image and whether it is
 * animated, its text, an optional button and the action it triggers, text gravity, gradient center
 * and radius, opacity, and its place in a grid given by row, column and a width and height in
 * cells. ShowCaseParser writes and reads every field to and from JSON, and the field initializers
 * are what a parsed cell keeps for every key from the point where parsing stops.
 */
package com.welvenia.bbm.tools.showcase;

import android.view.Gravity;

/**
 * Description of one cell of a ShowCaseScreen.
 */
public class ShowCaseCell {
    /**
     * Values of actionButton; MyShowCaseCellFragment.onClick compares against them to choose
     * gotIt, goToNext or okAction.
     */
    public static int ACTION_BUTTON_GOT_IT=1;
    public static int ACTION_BUTTON_NEXT=2;
    public static int ACTION_BUTTON_OK=3;

    private boolean isOpaque = true;

    /**
     * Image reference kept as a String and serialized as is.
     */
    private String imgId="0";
    private boolean showImg=true;
    private boolean showImgAsGif=false;

    private String text="";
    private boolean showText=false;

    /**
     * Grid placement: row and column index, plus a span of one row and one column unless set
     * otherwise.
     */
    private int cellRow=0;
    private int cellCol=0;
    private int cellWidth=1;
    private int cellHeight=1;

    private boolean showButton=false;
    private String buttonText="";
    private int actionButton=ShowCaseCell.ACTION_BUTTON_GOT_IT;

    private int gravityH=Gravity.LEFT;
    private int gravityV=Gravity.CENTER_VERTICAL;
    /**
     * Gradient center on a 0 to 10 scale, 5 being the middle once divided by 10; the radius is a
     * percentage, 100 by default.
     */
    private int gradientPositionX=5;
    private int gradientPositionY=5;
    private int gradientRadius=100;


    /**
     * isOpaque is already true by its initializer, so this constructor leaves every field at its
     * default.
     */
    public ShowCaseCell(){
        isOpaque=true;
    }

    /**
     * Fields not passed keep their initial values, so the cell spans one row and one column.
     */
    public ShowCaseCell(String imgId, String text, int cellRow, int cellCol) {
        this.imgId = imgId;
        this.text = text;
        this.cellRow = cellRow;
        this.cellCol = cellCol;
    }

    public ShowCaseCell(String imgId, String text, int cellRow, int cellCol, int cellWidth, int cellHeight) {
        this.imgId = imgId;
        this.text = text;
        this.cellRow = cellRow;
        this.cellCol = cellCol;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /**
     * Getters and setters
     */

    public boolean isOpaque() {
        return isOpaque;
    }

    public void setOpaque(boolean opaque) {
        isOpaque = opaque;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public boolean isShowImg() {
        return showImg;
    }

    public void setShowImg(boolean showImg) {
        this.showImg = showImg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public int getCellRow() {
        return cellRow;
    }

    public void setCellRow(int cellRow) {
        this.cellRow = cellRow;
    }

    public int getCellCol() {
        return cellCol;
    }

    public void setCellCol(int cellCol) {
        this.cellCol = cellCol;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getGradientPositionX() {
        return gradientPositionX;
    }

    public void setGradientPositionX(int gradientPositionX) {
        this.gradientPositionX = gradientPositionX;
    }

    public int getGradientPositionY() {
        return gradientPositionY;
    }

    public void setGradientPositionY(int gradientPositionY) {
        this.gradientPositionY = gradientPositionY;
    }

    public int getGravityH() {
        return gravityH;
    }

    public void setGravityH(int gravityH) {
        this.gravityH = gravityH;
    }

    public int getGravityV() {
        return gravityV;
    }

    public void setGravityV(int gravityV) {
        this.gravityV = gravityV;
    }

    public int getGradientRadius() {
        return gradientRadius;
    }

    public void setGradientRadius(int gradientRadius) {
        this.gradientRadius = gradientRadius;
    }

    public boolean isShowImgAsGif() {
        return showImgAsGif;
    }

    public void setShowImgAsGif(boolean showImgAsGif) {
        this.showImgAsGif = showImgAsGif;
    }

    public int getActionButton() {
        return actionButton;
    }

    public void setActionButton(int actionButton) {
        this.actionButton = actionButton;
    }
}
