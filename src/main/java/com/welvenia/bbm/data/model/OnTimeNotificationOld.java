/*
 * Defines the ontimenotification SQLite table and a bean holding a start date, a start time and
 * four state flags. Each row points at a bbmstatement row through the bbmstatementid column. The
 * static onCreate, onUpgrade and addPrefix work like those of BbmStatementOld, with console
 * messages printed around each step.
 */
package com.welvenia.bbm.data.model;

import android.database.sqlite.SQLiteDatabase;

public class OnTimeNotificationOld {
    /* name of table in database */
    public static final String TABLE_NAME ="ontimenotification";
    /* possible value for field COL_CURRENT_STATE */
    public static final int CURRENT_STATE_RUNNING=1;
    public static final int CURRENT_STATE_DONE=2;
    public static final int CURRENT_STATE_CANCELED=3;
    public static final int CURRENT_STATE_MISSED=4;
  //columns name
    public static final String COL_ID="_id";
    /**
     * Holds the _id of the parent bbmstatement row; no foreign-key constraint is declared, so the
     * database does not check it.
     */
    public static final String COL_BBMSTATEMENT_ID="bbmstatementid";//referrence
    public static final String COL_DATESTART="datestart";
    public static final String COL_TIMESTART="timestart";
    public static final String COL_ALARM_SET="alarmset";
    public static final String COL_CURRENT_STATE="currentstate";

    /** SQL STATEMENT FOR CREATING on TIME NOTIFICATION TABLE */
    private static final String DATABASE_CREATE_TABLE = "create table " + TABLE_NAME + "("
            + COL_ID + " integer primary key autoincrement " + " , "
            + COL_BBMSTATEMENT_ID +" integer " + " , "
            + COL_DATESTART +" integer " + " , "
            + COL_TIMESTART +" integer " + " , "
            +COL_ALARM_SET+" integer " + " , "
            +COL_CURRENT_STATE+ " integer " + ");";

    //properties of  on Time Notification
    private int _id;
    /**
     * Only the start values and state flags have fields; the bbmstatementid and alarmset columns
     * have none in this bean.
     */
    private long dateStart;
    private long timeStart;
    private boolean running;
    private boolean done;
    private boolean canceled;
    private boolean missed;
    /*Owned properties*/

    private BbmStatementOld bbmStatement;
    /**
     * In-memory object links that are not columns; nothing in this class fills them.
     */
    private RepeatReminder[] repeatReminder;

    /*-----------------------------------------------
     * Method for creating and upgrading the database
     * ---------------------------------------------*/
    public static void onCreate(SQLiteDatabase db) {

        db.execSQL(DATABASE_CREATE_TABLE);
        // System.out goes to the log on Android, so these messages trace table setup there.
        System.out.println("OnTimenotification onCreate after create");
        }
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("OnTimenotification onUpdate before DROP");
        // Whatever the versions, the table is dropped with all its rows and then recreated empty
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        System.out.println("OnTimenotification onUpdate after DROP");
        onCreate(db);
        System.out.println("OnTimenotification onUpdate after create");
    }
    public static String addPrefix(String name)
    {
        return OnTimeNotificationOld.TABLE_NAME + "." + name ;
    }

    /********************************************************
     * getters and setters methods
     *********************************************************/
    public long getDateStart() {
        return dateStart;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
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
