/*
 * Keeps notification counters and markers as key/value rows in the MySettings table, reached
 * through the application's shared greenDAO session. The keys are NBRE_NOTIF_HANDLE,
 * DATE_LAST_NOTIF_HANDLE, NBRE_NOTIF_SEND and ID_NOTIF_SEND, plus one row per day number for alarm
 * counters. doAction turns a string action code and string arguments into calls to the save,
 * update and get methods, and returns a "1#..." reply. Every read takes the row with the newest
 * Dateupdate for its key. Each save refreshes that row, or creates it when none exists.
 * getIdAlarmForADay builds a numeric id from a day's counter and then advances that counter.
 */
package com.welvenia.bbm.tools;

import android.content.Context;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.MySettings;
import com.welvenia.bbm.data.generated.model.MySettingsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MyNotifOrganizer {

    /**
     * Codes read from params[0] by doAction: 1 to 4 write values, 5 to 10 read them, and 11 and 12
     * pair a read with a change to a counter.
     */
    public static final int ACTION_SET_NOTIF_HANDLE = 1;
    public static final int ACTION_SET_NOTIF_SEND = 2;
    public static final int ACTION_UPDATE_NBRE_NOTIF_HANDLE = 3;
    public static final int ACTION_UPDATE_NBRE_NOTIF_SEND = 4;
    public static final int ACTION_GET_NBRE_NOTIF_HANDLE = 5;
    public static final int ACTION_GET_NBRE_NOTIF_SEND = 6;
    public static final int ACTION_GET_DATE_LAST_NOTIF_HANDLE = 7;
    public static final int ACTION_GET_ID_NOTIF_SEND = 8;
    public static final int ACTION_GET_NBRE_AND_ID_NOTIF_SEND = 9;
    public static final int ACTION_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE = 10;
    public static final int ACTION_GET_NBRE_NOTIF_SEND_AND_UPDATE = 11;
    public static final int ACTION_UPDATE_AND_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE = 12;

    public Context context;

    public DaoSession daoSession;

    /**
     * Every DAO call in this class goes through the session taken here from the application
     * singleton.
     */
    public MyNotifOrganizer(Context con){
        context = con;
        daoSession = MyBbmApplication.getInstance().getDaoSession();
    }

    /**
     * params[0] : action code, followed by the action's arguments.
     * @return "1#..." on success, "NO DATA MATCH" otherwise
     */
    public String doAction(String... params){
        // This stays the reply in two cases: the code matches no case, since the switch has no
        // default, or any exception is thrown. The empty catch leaves res as it was, so
        // {"1","x","5"} fails in parseInt and returns "NO DATA MATCH".
        String res = "NO DATA MATCH";
        try{
            int action = Integer.parseInt(params[0]);
            switch (action) {
                case ACTION_SET_NOTIF_HANDLE :
                    // params[1] is parsed as an int count and params[2] as a long. A missing index
                    // throws, and the default reply is returned before anything is saved.
                    int nbre = Integer.parseInt(params[1]);
                    long dateLastNotif = Long.parseLong(params[2]);
                    setNotifsHandle(nbre, dateLastNotif);
                    res = "1#action success !";
                    break;
                case ACTION_SET_NOTIF_SEND :
                    nbre = Integer.parseInt(params[1]);
                    // For this action params[2] is the notification id to store alongside the send
                    // count.
                    long idNotifSend = Long.parseLong(params[2]);
                    setNotifSend(nbre, idNotifSend);
                    res = "1#action success !";
                    break;
                case ACTION_UPDATE_NBRE_NOTIF_HANDLE :
                    nbre = Integer.parseInt(params[1]);
                    // The parsed value is added to the stored count, so a negative argument lowers
                    // it.
                    updateNbreNotifHeld(nbre);
                    res = "1#action success !";
                    break;
                case ACTION_UPDATE_NBRE_NOTIF_SEND :
                    nbre = Integer.parseInt(params[1]);
                    updateNbreNotifsSend(nbre);
                    res = "1#action success !";
                    break;
                case ACTION_GET_NBRE_NOTIF_HANDLE :
                    nbre = getNbreNotifsHeld();
                    // Single read replies have the form "1#" followed by the value, e.g. "1#7".
                    res = "1#"+nbre;
                    break;
                case ACTION_GET_NBRE_NOTIF_SEND :
                    nbre = getNbreNotifsSend();
                    res = "1#"+nbre;
                    break;
                case ACTION_GET_DATE_LAST_NOTIF_HANDLE :
                    dateLastNotif = getDateLastNotifHeld();
                    res = "1#"+dateLastNotif;
                    break;
                case ACTION_GET_ID_NOTIF_SEND :
                    long idN = getIdNotifsSend();
                    res = "1#"+idN;
                    break;
                case ACTION_GET_NBRE_AND_ID_NOTIF_SEND :
                    nbre = getNbreNotifsSend();
                    idN = getIdNotifsSend();
                    // Two values are joined with '#': a count of 3 and an id of 12 give "1#3#12".
                    res = "1#"+nbre+"#"+idN;
                    break;
                case ACTION_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE :
                    nbre = getNbreNotifsHeld();
                    dateLastNotif = getDateLastNotifHeld();
                    res = "1#"+nbre+"#"+dateLastNotif;
                    break;
                case ACTION_GET_NBRE_NOTIF_SEND_AND_UPDATE :
                    // The count is read before the increment, so the reply carries the old value.
                    // A stored 4 replies "1#4" and leaves 5. With no row, the reply is "1#0" and a
                    // row holding 1 is created.
                    nbre = getNbreNotifsSend();
                    res = "1#"+nbre;
                    updateNbreNotifsSend(1);
                    break;
                case ACTION_UPDATE_AND_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE :
                    // The decrement comes first, so the reply shows the new value. A stored 3
                    // becomes 2 and the reply is "1#2#" followed by the stored date. With no row,
                    // a row holding -1 is created.
                    updateNbreNotifHeld(-1);
                    nbre = getNbreNotifsHeld();
                    dateLastNotif = getDateLastNotifHeld();
                    res = "1#"+nbre+"#"+dateLastNotif;
                    break;
            }
        }catch(Exception ex){

        }


        return res;
    }


    /**
     * The count and the date go to two separate rows, each saved under its own key.
     */
    public void setNotifsHandle(int nbre,long dateLastNotif){
        saveNbreNotifHandle(nbre);
        saveLastDateNotifHandle(dateLastNotif);
    }

    public void setNotifSend(int nbre, long idNotifSend){
        saveNbreNotifSend(nbre);
        saveIdNotifSend(idNotifSend);
    }

    /**
     * Adds the delta to the newest NBRE_NOTIF_SEND row. A missing row counts as zero, so the delta
     * itself is saved as the value. A non-numeric stored value makes parseInt throw.
     */
    private void updateNbreNotifsSend(int nbre){
        MySettings mys = getNbreNotifsSendObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();

        if(mys!=null){
            int res = Integer.parseInt(mys.getVal())+nbre;
            mys.setVal(""+res);
            bufDao.insertOrReplace(mys);
        }else{
            saveNbreNotifSend(nbre);
        }
    }

    /**
     * Reuses the newest row for the key when there is one; otherwise it builds a new row with
     * placeholder ch1 and ch2. Dateupdate is set on both paths because every lookup orders by it.
     */
    public void saveNbreNotifHandle(int nbre){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        MySettings mys = getNbreNotifsHeldObject();

        if(mys!=null){
            mys.setVal(""+nbre);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            mys = new MySettings();
            mys.setKey("NBRE_NOTIF_HANDLE");
            mys.setVal(""+nbre);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        // The reused object carries the id it was loaded with, so the write replaces that row
        // instead of adding a second row for the key.
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    /**
     * Same upsert as saveNbreNotifHandle, but the value is the long date written as decimal text.
     */
    public void saveLastDateNotifHandle(long dateLastNotif){
        MySettings mys = getDateLastNotifHeldObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();

        if(mys!=null){
            mys.setVal(""+dateLastNotif);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            mys = new MySettings();
            mys.setKey("DATE_LAST_NOTIF_HANDLE");
            mys.setVal(""+dateLastNotif);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    /**
     * When nothing is stored, the current time is returned instead of zero.
     */
    public long getDateLastNotifHeld(){
        MySettings myS = getDateLastNotifHeldObject();
        long res;
        if(myS!=null){
            res = Long.parseLong(myS.getVal());
        }else{
            res = System.currentTimeMillis();
        }
        return res;
    }

    /**
     * Several rows may share the key; the one with the largest Dateupdate wins, and null is
     * returned when there are none.
     */
    private MySettings getDateLastNotifHeldObject(){
        // latest setting with this key
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("DATE_LAST_NOTIF_HANDLE"));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);

        List<MySettings> listBuf = qb.list();
        if(listBuf!=null && listBuf.size()>0){
            return listBuf.get(0);
        }else{
            return null;
        }
    }

    /**
     * Returns 0 when no row exists. A non-numeric value makes parseInt throw.
     */
    public int getNbreNotifsHeld(){
        MySettings myS = getNbreNotifsHeldObject();
        int res=0;
        if(myS!=null){
           res = Integer.parseInt(myS.getVal());
            long id = myS.getId();
        }
        return res;
    }


    private MySettings getNbreNotifsHeldObject(){
        // latest setting with this key
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("NBRE_NOTIF_HANDLE"));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);

        List<MySettings> listBuf = qb.list();
        if(listBuf!=null && listBuf.size()>0){
            return listBuf.get(0);
        }else{
            return null;
        }
    }

    /**
     * Same read-add-write as updateNbreNotifsSend, applied to the handled count. Action 3 passes
     * the caller's delta and action 12 passes -1.
     */
    public void updateNbreNotifHeld(int nbre){
        MySettings mys = getNbreNotifsHeldObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();

        if(mys!=null){
            int res = Integer.parseInt(mys.getVal())+nbre;
            mys.setVal(""+res);
            bufDao.insertOrReplace(mys);
        }else{
            saveNbreNotifHandle(nbre);
        }
    }

    /**
     * Upsert for NBRE_NOTIF_SEND, following the same pattern as saveNbreNotifHandle.
     */
    public void saveNbreNotifSend(int nbre){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        MySettings mys = getNbreNotifsSendObject();

        if(mys!=null){
            mys.setVal(""+nbre);
            mys.setDateupdate(System.currentTimeMillis());
        }else{
            mys = new MySettings();
            mys.setKey("NBRE_NOTIF_SEND");
            mys.setVal(""+nbre);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));

    }

    /**
     * The id is stored as decimal text under ID_NOTIF_SEND and is parsed back with Long.parseLong
     * by getIdNotifsSend.
     */
    public void saveIdNotifSend(long idNotifSen){
        MySettingsDao bufDao = daoSession.getMySettingsDao();

        MySettings mys = getIdNotifsSendObject();

        if(mys!=null){
            mys.setVal(""+idNotifSen);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            mys = new MySettings();
            mys.setKey("ID_NOTIF_SEND");
            mys.setVal(""+idNotifSen);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));

    }

    /**
     * Returns 0 when no id has been stored.
     */
    public long getIdNotifsSend(){
        MySettings myS = getIdNotifsSendObject();
        long res=0;
        if(myS!=null){
            res = Long.parseLong(myS.getVal());
        }
        return res;
    }

    private MySettings getIdNotifsSendObject(){
        // latest setting with this key
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("ID_NOTIF_SEND"));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);

        List<MySettings> listBuf = qb.list();
        if(listBuf!=null && listBuf.size()>0){
            return listBuf.get(0);
        }else{
            return null;
        }
    }

    public int getNbreNotifsSend(){
        MySettings myS = getNbreNotifsSendObject();
        int res=0;
        if(myS!=null){
            res = Integer.parseInt(myS.getVal());
            long id = myS.getId();
        }
        return res;
    }

    /**
     * Also used by updateNbreNotifsSend and saveNbreNotifSend to find the row they overwrite.
     */
    public MySettings getNbreNotifsSendObject(){
        // latest setting with this key
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("NBRE_NOTIF_SEND"));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);

        List<MySettings> listBuf = qb.list();
        if(listBuf!=null && listBuf.size()>0){
            return listBuf.get(0);
        }else{
            return null;
        }
    }

    /**
     * The key is the day number as text, so day rows share the table with the named keys. A day
     * without a row gets one created with counter "1" and empty ch1 and ch2, then reloaded from
     * the DAO and returned.
     */
    public MySettings getAlarmForADay(int dayInYear){
        String dayInYearStr = ""+dayInYear;
        MySettings mys = null;
        // latest setting for this day, created with counter 1 if missing
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq(dayInYearStr));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);

        List<MySettings> listBuf = qb.list();
        MySettings settings;
        if(listBuf!=null && listBuf.size()>0){
            settings = listBuf.get(0);
        }else {
            mys = new MySettings();
            mys.setDateupdate(System.currentTimeMillis());
            mys.setKey(dayInYearStr);
            mys.setVal("1");
            mys.setCh1("");
            mys.setCh2("");
            settings = bufDao.load(bufDao.insertOrReplace(mys));
        }

        return settings;
    }

    /**
     * Each call uses up one counter value. The first call for day 45 creates the row with 1,
     * returns 1045 and leaves 2, so the next call returns 2045. If no row comes back, res stays 0
     * and the id equals the day.
     */
    public int getIdAlarmForADay(int dayInYear){
        int res=0;
        MySettings myS = getAlarmForADay(dayInYear);

        if(myS!=null){
            res = Integer.parseInt(myS.getVal());
        }
        // The id is the counter followed by the day on three digits: day 45 with counter 3 gives
        // 3045, so no two pairs give the same id.
        res = res*1000+dayInYear;

        //update old settings
        updateIdAlarmForADay(dayInYear);

        return res;
    }

    /**
     * Finds or creates the day's row, then adds one. Called for a day without a row, it creates
     * counter 1 and raises it to 2 at once.
     */
    public void updateIdAlarmForADay(int dayInYear){
        MySettings mys = getAlarmForADay(dayInYear);
        MySettingsDao bufDao = daoSession.getMySettingsDao();

        if(mys!=null){
            int res = Integer.parseInt(mys.getVal())+1;
            mys.setVal(""+res);
            bufDao.insertOrReplace(mys);
        }
    }


}
