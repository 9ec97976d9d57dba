/*
 * Defines the operations SQLite table and its static create, upgrade and prefix helpers. Each row
 * links to a bbmstatement row through bbmstatementid and stores the sens, qnte, pu, montant and
 * total columns, a paid flag and a penalty. The amount, quantity and unit price also appear again
 * as *projecte columns next to a projected and a real date. The private fields for one operation
 * have no accessors, so only the constants and static methods are reachable from outside.
 */
package com.welvenia.bbm.data.model;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

public class OperationsOld {

    public static final String TABLE_NAME = "operations";
    /*columns names definition*/
    public static final String COL_ID = "_id";
    /**
     * Holds bbmstatement._id. The two tables share names such as sens, qnte, pu and montant, so a
     * query over both needs addPrefix.
     */
    public static final String COL_BBMSTATEMENT_ID = "bbmstatementid";//ref
    public static final String COL_SENS = "sens";
    public static final String COL_QNTE = "qnte";
    public static final String COL_PU = "pu";
    public static final String COL_MONTANT = "montant";
    public static final String COL_TOTAL = "total";
    public static final String COL_PAID = "paid";

    /**
     * The SQL names end in "projecte" while the constants end in PROJECT; build queries through
     * the constants so the spelling stays right.
     */
    public static final String COL_MONTANT_PROJECT = "montantprojecte";
    public static final String COL_DATE_PROJECT = "dateprojecte";
    public static final String COL_DATE_REEL = "datereel";
    public static final String COL_QNTE_PROJECT = "qnteprojecte";
    public static final String COL_PU_PROJECT = "puprojecte";
    public static final String COL_PENALITY ="penality";

    /*  SQL statement*/
    private static final String DATABASE_CREATE_TABLE ="create table " + TABLE_NAME +"("
            +COL_ID+" integer primary key autoincrement "+" , "
            +COL_BBMSTATEMENT_ID+" integer "+" , "
            +COL_SENS+" text "+" , "
            +COL_QNTE+" integer "+" , "
            +COL_PU+" real "+" , "
            +COL_MONTANT+" real "+" , "
            +COL_TOTAL+" real "+" , "
            +COL_PAID+ " integer "+" , "
            +COL_MONTANT_PROJECT+" real "+" , "
            +COL_QNTE_PROJECT+" integer "+" , "
            +COL_PU_PROJECT+" real "+" , "
            +COL_DATE_PROJECT+" integer "+" , "
            +COL_DATE_REEL+" integer "+" , "
            + COL_PENALITY +" real " + ");";

    //operations properties:
    private int _id;
    private long dateOp;
    private Resources[] resources;
    private double montant;
    private double montantReel;
    private double total;
    private double Penalite;
    private float qnte;
    private double pu;
    private long dateprojecte;
    private long datereel;
    private boolean paid;
    private double montantProjecte;

    /*Owned properties:the parent "bbmStatement"*/
    private BbmStatementOld bbmStatement;

    /*-----------------------------------------------
     * Method for creating and upgrading the database
     * ---------------------------------------------*/
    public static void onCreate(SQLiteDatabase db) {

        // Has no IF NOT EXISTS, so it throws if the table already exists.
        db.execSQL(DATABASE_CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with every row on any version change, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public static String addPrefix(String name)
    {
        // Example: addPrefix(COL_MONTANT) yields "operations.montant".
        return OperationsOld.TABLE_NAME + "." + name ;
    }


}
