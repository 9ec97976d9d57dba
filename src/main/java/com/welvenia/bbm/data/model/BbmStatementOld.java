/*
 * Defines the bbmstatement SQLite table through its name, column-name constants, create statement
 * and static create and upgrade hooks. It also holds a plain in-memory bean whose fields mirror
 * those columns, plus four state flags. onCreate and onUpgrade work on a SQLiteDatabase passed in
 * by the caller, and addPrefix builds table-qualified column names. Nothing here reads a row into
 * the bean or writes it back; the shared column constants are the only link between the two.
 */
package com.welvenia.bbm.data.model;

import android.database.sqlite.SQLiteDatabase;

public class BbmStatementOld {

    /* name of table in DB*/
    public static final String TABLE_NAME = "bbmstatement";
    /*columns name in DB*/
    public static final String COL_ID ="_id";
    public static final String COL_NOM="nom";
    public static final String COL_DESCRIP="descrip";
    public static final String COL_TYPE="type";
    public static final String COL_SENS="sens";
    public static final String COL_RECURRING="recurring";
    public static final String COL_QNTE="qnte";
    public static final String COL_PU="pu";
    public static final String COL_MONTANT="montant";
    public static final String COL_URL="url";
    public static final String COL_DATESTART="datestart";
    public static final String COL_TIMESTART="timestart";
    public static final String COL_DATEEND="dateend";
    public static final String COL_TIMEEND="timeend";
    public static final String COL_UNLIMITED="unlimited";
    public static final String COL_TYPEEND="typeend";
    public static final String COL_REPEATUNIT="repeatunit";
    public static final String COL_REPEATFREQ="repeatfreq";
    public static final String COL_NBREREPEAT="nbrerepeat";
    /**
     * Declared integer in the table; the CURRENT_STATE_* values below are digit strings, which
     * SQLite's integer affinity stores as the integers 1 to 4.
     */
    public static final String COL_CURRENT_STATE ="currentstate";

    /*String constants definition for filed COL_CURRENT_STATE */
    public static final String CURRENT_STATE_RUNNING="1";
    public static final String CURRENT_STATE_DONE="2";
    public static final String CURRENT_STATE_CANCELED="3";
    public static final String CURRENT_STATE_MISSED="4";

    /*Owned properties=arrays  that are parts of BbmStatemnt  */
    private OnTimeNotificationOld[] onTimeNotification;
    /* SQL STATEMENT FOR CREATE TABLE */
    private static final String DATABASE_CREATE_TABLE = "create table " + TABLE_NAME + "("
            +COL_ID+" integer primary key autoincrement " + " , "
            +COL_NOM+ " text " + " , "
            +COL_DESCRIP+ " text " + " , "
            +COL_TYPE+ " text " + " , "
            +COL_SENS+ " text " + " , "
            +COL_RECURRING+ " integer " + " , "
            +COL_QNTE+ " integer " + " , "
            +COL_PU+ " real " + " , "
            +COL_MONTANT+ " real " + " , "
            +COL_URL+ " text " + " , "
            +COL_DATESTART+ " integer " + " , "
            +COL_TIMESTART+ " integer " + " , "
            +COL_DATEEND+ " integer " + " , "
            +COL_TIMEEND+ " integer " + " , "
            +COL_UNLIMITED+ " integer " + " , "
            +COL_TYPEEND+ " text " + " , "
            +COL_REPEATUNIT+ " text " + " , "
            +COL_REPEATFREQ+ " integer " + " , "
            +COL_NBREREPEAT+ " integer " + " , "
            +COL_CURRENT_STATE +" integer" + " " + ");";

    //properties of  structure attributes of  current statement Bbm (NOM , DESCRIPTION ,TYPE , SENS ,MONTANTAPAYE etc:
    private long _id;
    private String nom;
    private String descrip;
    private String type;
    private String sens;
    /**
     * SQLite has no boolean type, so the recurring and unlimited columns are declared integer
     * while these fields are Java booleans.
     */
    private boolean recurring;
    private float qnte;
    /**
     * pu and montant are doubles to match the real columns.
     */
    private double pu;
    private double montant;
    private String url;
    /**
     * Start and end are each split into a date field and a time field, matching the separate
     * integer columns; this class fixes no unit for them.
     */
    private long datestart;
    private long timestart;
    private long dateend;
    private long timeend;
    private boolean unlimited;
    private String typeend;
    private String repeatunit;
    private int repeatfreq;
    /**
     * Repeat settings: repeatunit is free text, and repeatfreq and nbrerepeat are ints. Nothing
     * here checks them against each other or against unlimited and typeend.
     */
    private int nbrerepeat;
    //properties defining bbmstate (running , done, missed , canceled:
    private boolean running;
    private boolean done;
    private boolean canceled;
    private boolean missed;


    /**
     * Leaves every field at its Java default: null strings, zero numbers, false flags.
     */
    public BbmStatementOld() {
    }
    /*----------------------------------------------
     * Method for creating and upgrading the database
     * --------------------------------------------*/
    public static void onCreate(SQLiteDatabase db) {


        // Runs the create statement as it is; it has no IF NOT EXISTS, so it throws if the table
        // is already there.
        db.execSQL(DATABASE_CREATE_TABLE);}

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Ignores both version numbers: each upgrade drops the table with all its rows and
        // recreates it empty. IF EXISTS lets the drop succeed even when the table was never
        // created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);}
    public static String addPrefix(String name)
    {
        // Example: addPrefix(COL_DATESTART) gives "bbmstatement.datestart", which keeps it apart
        // from same-named columns of other tables, such as ontimenotification.datestart, in one
        // query.
        return BbmStatementOld.TABLE_NAME + "." + name ;
    }
    //*getters and setters (accesseurs et moitateurs properties :

    /**********************************************************
     *  bbmStatemnt fields
     *******************************************************/

    public long get_id() {
        return _id;
    }
    public void set_id(long mid) {
        _id = mid;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSens() {
        return sens;
    }

    public void setSens(String sens) {
        this.sens = sens;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public float getQnte() {
        return qnte;
    }

    public void setQnte(float qnte) {
        this.qnte = qnte;
    }

    public double getPu() {
        return pu;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public double getMontant() {
        return montant;
    }

    public void setMontant(double montant) {
        this.montant = montant;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDatestart() {
        return datestart;
    }

    public void setDatestart(long datestart) {
        this.datestart = datestart;
    }

    public long getTimestart() {
        return timestart;
    }

    public void setTimestart(long timestart) {
        this.timestart = timestart;
    }

    public long getDateend() {
        return dateend;
    }

    public void setDateend(long dateend) {
        this.dateend = dateend;
    }

    public long getTimeend() {
        return timeend;
    }

    public void setTimeend(long timeend) {
        this.timeend = timeend;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public String getTypeend() {
        return typeend;
    }

    public void setTypeend(String typeend) {
        this.typeend = typeend;
    }

    public String getRepeatunit() {
        return repeatunit;
    }

    public void setRepeatunit(String repeatunit) {
        this.repeatunit = repeatunit;
    }

    public int getRepeatfreq() {
        return repeatfreq;
    }

    public void setRepeatfreq(int repeatfreq) {
        this.repeatfreq = repeatfreq;
    }

    public int getNbrerepeat() {
        return nbrerepeat;
    }

    public void setNbrerepeat(int nbrerepeat) {
        this.nbrerepeat = nbrerepeat;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isMissed() {
        return missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }
}
