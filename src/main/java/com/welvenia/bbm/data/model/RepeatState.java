/*
 * Defines the repeatstatements SQLite table and a Serializable bean whose int fields mirror its
 * columns. The bean also holds an array of RepeatReminder objects kept only in memory. Static
 * onCreate and onUpgrade create or rebuild the table on a database the caller supplies, printing
 * progress to standard output. No method here moves data between the bean and the table.
 */
package com.welvenia.bbm.data.model;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class RepeatState implements Serializable {
    public RepeatState() {
    }

    //table & columns name:
    public static final String TABLE_NAME ="repeatstatements";
 //des colonne:
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VAL = "val";
    public static final String COLUMN_FREQUENCE = "frequence";
    /**
     * The constant is named DATEDEBUT but the column it names is datestart; the matching bean
     * field is dateStart.
     */
    public static final String COLUMN_DATEDEBUT = "datestart";
    public static final String COLUMN_DATEFIN = "datefin";
    public static final String COLUMN_NBREREPEAT = "nbrerepeat";
    /*******************************
* SQL CREATE STATEMENT FOR REPEATSTATEMENTS TABLE
*******************************/
    private static final String DATABASE_CREATE_TABLE = "create table " +TABLE_NAME +"("
            +COLUMN_ID +" integer primary key autoincrement "+" , "
            +COLUMN_VAL +" integer "+" , "
            +COLUMN_FREQUENCE+" integer "+" , "
            +COLUMN_DATEDEBUT+" integer "+" , "
            +COLUMN_DATEFIN+ " integer "+" , "
            + COLUMN_NBREREPEAT + " integer " + ");";

    /*******************************
            * OnCreate onUpgrade
    ********************************/
    public static void onCreate(SQLiteDatabase db) {
        // Has no IF NOT EXISTS, so it throws if the table already exists.
        db.execSQL(DATABASE_CREATE_TABLE);
        System.out.println("RepeatState onCreate after create");
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("RepeatState onUpdate before DROP");
        // Every upgrade, whatever the versions, drops all rows; if the drop or the create throws,
        // the later prints never run.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        System.out.println("RepeatState onUpdate after DROP");
        onCreate(db);
        System.out.println("RepeatState onUpdate after create");
    }

    /********* properties:*****/
    private int _id;
    private int val;
    private int frequence;
    /**
     * dateStart and datefin are ints, so they hold at most 2147483647; larger values cannot be
     * stored in these fields.
     */
    private int dateStart;
    private int datefin;
    private int nbreRepeat;
    /* properties of type array   */
    private RepeatReminder[] repeatReminder;


    /*
    ************* getters and setters method
    **************************************************************
    */
    public int get_id() {
        return _id;
    }

    public int getVal() {
        return val;
    }

    public int getFrequence() {
        return frequence;
    }

    public int getDateStart() {
        return dateStart;
    }

    public int getDatefin() {
        return datefin;
    }

    public int getNbreRepeat() {
        return nbreRepeat;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes to its elements show up in this
     * object.
     */
    public RepeatReminder[] getRepeatReminder() {
        return repeatReminder;
    }


    public void set_id(int _id) {
        this._id = _id;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public void setFrequence(int frequence) {
        this.frequence = frequence;
    }

    public void setDateStart(int dateStart) {
        this.dateStart = dateStart;
    }

    public void setDatefin(int datefin) {
        this.datefin = datefin;
    }

    public void setNbreRepeat(int nbreRepeat) {
        this.nbreRepeat = nbreRepeat;
    }

    /**
     * Stores the caller's array reference; later changes the caller makes to it are visible here.
     */
    public void setRepeatReminder(RepeatReminder[] repeatReminder) {
        this.repeatReminder = repeatReminder;
    }
}
