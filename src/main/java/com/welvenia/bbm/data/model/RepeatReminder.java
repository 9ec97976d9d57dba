/*
 * Defines the repeatreminder SQLite table and a Serializable bean whose int fields mirror its five
 * non-key integer columns and its key. The bean also has a link to a RepeatState object. The
 * static onCreate and onUpgrade build or rebuild the table on a database the caller passes in. The
 * bean itself never reads or writes rows.
 */
package com.welvenia.bbm.data.model;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * Java serialization writes every field, repeatState included, whose class is also Serializable;
 * that RepeatState holds a RepeatReminder array, so a graph of the two may refer back to itself.
 */
public class RepeatReminder implements Serializable{
    public RepeatReminder() {
    }
    //table & columns name:
    public static final String TABLE_NAME ="repeatreminder";
    /**
     * These constants carry surrounding spaces, for example " _id". The spaces are harmless
     * between tokens in the create statement but stay part of the string wherever a constant is
     * used on its own.
     */
    public static final String COLUMN_ID = " _id";
    public static final String COLUMN_TEMPS_AVANT_REMIND = " tempsAvantRemind ";
    public static final String COLUMN_UNITE_TEMPS_AVANT = " uniteTempsAvant ";
    public static final String COLUMN_PRIORITY = " Priority ";
    public static final String COLUMN_ACTIF = " actif ";
    public static final String COLUMN_EFFECTUE = " effectue ";


    /**
     * SQL CREATE STATEMENT FOR REPEADATEREMINDER TABLE
     */
    private static final String DATABASE_CREATE_TABLE = "create table " + TABLE_NAME +"("
            +COLUMN_ID+" integer primary key autoincrement "+" , "
            +COLUMN_TEMPS_AVANT_REMIND +" integer "+" , "
            +COLUMN_UNITE_TEMPS_AVANT+" integer "+" , "
            +COLUMN_PRIORITY+" integer "+" , "
            + COLUMN_ACTIF +" integer "+" , "
            + COLUMN_EFFECTUE +" integer " + ");";

    /*******************************
     * OnCreate onUpgrade
     ********************************/
    public static void onCreate(SQLiteDatabase db) {
        // Has no IF NOT EXISTS, so it throws if the table already exists.
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores the versions: all rows are lost, and onCreate rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /********* properties:*****/
    private int _id;
    private int tempsAvantRemind;
    private int uniteTempsAvant;
    /**
     * Priority keeps its capital P, as the column does; setPriority can assign it without this.
     * because its parameter is lowercase.
     */
    private int Priority;
    /**
     * actif and effectue are ints matching integer columns rather than booleans; this class
     * imposes no range on them.
     */
    private int actif;
    private int effectue;

    /* properties of type object*/
    private RepeatState repeatState;

    /*
    ************* getters and setters method**************
    **************************************************************
    */

    public int get_id() {
        return _id;
    }

    public int getTempsAvantRemind() {
        return tempsAvantRemind;
    }

    public int getUniteTempsAvant() {
        return uniteTempsAvant;
    }

    public int getPriority() {
        return Priority;
    }

    public int getActif() {
        return actif;
    }

    public int getEffectue() {
        return effectue;
    }

    public RepeatState getRepeatState() {
        return repeatState;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setTempsAvantRemind(int tempsAvantRemind) {
        this.tempsAvantRemind = tempsAvantRemind;
    }

    public void setUniteTempsAvant(int uniteTempsAvant) {
        this.uniteTempsAvant = uniteTempsAvant;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public void setActif(int actif) {
        this.actif = actif;
    }

    public void setEffectue(int effectue) {
        this.effectue = effectue;
    }

    public void setRepeatState(RepeatState repeatState) {
        this.repeatState = repeatState;
    }
}
