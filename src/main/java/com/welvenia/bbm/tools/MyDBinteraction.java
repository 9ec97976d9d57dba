/*
 * Runs one numbered action on a background thread against the MySettings table of the
 * application's greenDAO session. Counters and markers are stored there as string values under the
 * fixed keys NBRE_NOTIF_HANDLE, DATE_LAST_NOTIF_HANDLE, NBRE_NOTIF_SEND and ID_NOTIF_SEND.
 * doInBackground reads the action code from params[0] and its arguments from the following params.
 * It returns "1#" followed by the requested values joined by "#", or "NO DATA MATCH". For each
 * key, the row with the newest Dateupdate is used: save methods overwrite that row or create it,
 * and update methods add a delta to it. getAlarmForADay hands out per-day alarm ids and stores
 * them in the same table.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.os.AsyncTask;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.MySettings;
import com.welvenia.bbm.data.generated.model.MySettingsDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Parameters and result are strings; onPostExecute adds nothing, so a caller can only reach the
 * result through AsyncTask.get().
 */
public class MyDBinteraction extends AsyncTask<String,String,String>{

    /**
     * Codes are passed as text in params[0]; for example, execute("1","4","123") stores a handled
     * count of 4 and a date of 123.
     */
    public static final int ACTION_SET_NOTIF_HANDLE =1;// action to set last handled notifications
    public static final int ACTION_SET_NOTIF_SEND =2; // action to set last notifications sent
    public static final int ACTION_UPDATE_NBRE_NOTIF_HANDLE=3; //update the number of notifications handled
    public static final int ACTION_UPDATE_NBRE_NOTIF_SEND=4; // update the number of notifications sent
    public static final int ACTION_GET_NBRE_NOTIF_HANDLE=5;
    public static final int ACTION_GET_NBRE_NOTIF_SEND=6;
    public static final int ACTION_GET_DATE_LAST_NOTIF_HANDLE=7;
    public static final int ACTION_GET_ID_NOTIF_SEND=8;
    public static final int ACTION_GET_NBRE_AND_ID_NOTIF_SEND=9;
    public static final int ACTION_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE=10;
    public static final int ACTION_GET_NBRE_NOTIF_SEND_AND_UPDATE=11;
    public static final int ACTION_UPDATE_AND_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE=12;

    public Context context;
    /**
     * Taken from the application singleton when the task is built and used for every query below.
     */
    public DaoSession daoSession;



    public MyDBinteraction(Context context){
        this.context=context;
        daoSession = MyBbmApplication.getInstance().getDaoSession();
    }


    @Override
    protected String doInBackground(String... params) {
        // Returned when the code matches no case or when any step throws.
        String res ="NO DATA MATCH";

        try {
            // A missing or non-numeric parameter throws here or in a later parse, and the catch
            // below leaves the default result.
            int action = Integer.parseInt(params[0]);
            long dateLastNotif;
            int nbreNotif;
            long idNotifSend;

            switch (action){
                case ACTION_SET_NOTIF_HANDLE:
                    nbreNotif = Integer.parseInt(params[1]);
                    dateLastNotif = Long.parseLong(params[2]);
                    setNotifsHandle(nbreNotif,dateLastNotif);
                    // 1#action success !
                    res = "1#action success !";
                    break;

                case ACTION_SET_NOTIF_SEND:
                    nbreNotif = Integer.parseInt(params[1]);
                    idNotifSend = Long.parseLong(params[2]);
                    setNotifSend(nbreNotif, idNotifSend);
                    res = "1#action success !";
                    break;

                // params[1] is added to the stored count as a delta; it does not replace the
                // count.
                case ACTION_UPDATE_NBRE_NOTIF_SEND:
                    nbreNotif = Integer.parseInt(params[1]);
                    updateNbreNotifsSend(nbreNotif);
                    res = "1#action success !";
                    break;
                case ACTION_UPDATE_NBRE_NOTIF_HANDLE:
                    nbreNotif = Integer.parseInt(params[1]);
                    updateNbreNotifHeld(nbreNotif);
                    res = "1#action success !";
                    break;

                case ACTION_GET_DATE_LAST_NOTIF_HANDLE:
                    //get last date when a notification was validated
                    dateLastNotif = getDateLastNotifHeld();
                    //1#1992888
                    res = "1#"+dateLastNotif;
                    break;

                case ACTION_GET_ID_NOTIF_SEND:
                    //get the ID of the last notification sent
                    idNotifSend = getIdNotifsSend();
                    res = "1#"+idNotifSend;
                    break;

                case ACTION_GET_NBRE_NOTIF_HANDLE:
                    // get the number of notifications handled by appuser
                    nbreNotif = getNbreNotifsHeld();
                    res = "1#"+nbreNotif;
                    break;

                case ACTION_GET_NBRE_NOTIF_SEND:
                    nbreNotif = getNbreNotifsSend();
                    res = "1#"+nbreNotif;
                    break;

                case ACTION_GET_NBRE_NOTIF_SEND_AND_UPDATE:
                    nbreNotif = getNbreNotifsSend();
                    // The count is read before it is incremented, so a stored 3 returns "1#3" and
                    // leaves 4 in the table.
                    res = "1#"+nbreNotif;
                    // update the number
                    updateNbreNotifsSend(1);
                    break;

                case ACTION_GET_NBRE_AND_ID_NOTIF_SEND:
                    // get the number of notification sent and the ID of those notifications
                    nbreNotif = getNbreNotifsSend();
                    idNotifSend = getIdNotifsSend();
                    // Two values joined by "#", for example a count of 2 and an id of 57 give
                    // "1#2#57".
                    res = "1#" + nbreNotif + "#" + idNotifSend;
                    break;

                case ACTION_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE:
                    // get the number of notifications handled and the date of the last handled notification
                    nbreNotif = getNbreNotifsHeld();
                    dateLastNotif=getDateLastNotifHeld();
                    res = "1#" + nbreNotif + "#" + dateLastNotif;
                    break;

                case ACTION_UPDATE_AND_GET_NBRE_AND_DATE_LAST_NOTIF_HANDLE:
                    // reduce the number of notifications handled
                    updateNbreNotifHeld(-1);

                    // get the number of notifications handled and the date of the last handled notification
                    nbreNotif = getNbreNotifsHeld();

                    dateLastNotif=getDateLastNotifHeld();

                    res = "1#" + nbreNotif + "#" + dateLastNotif;
                    break;
            }
        }catch (Exception e){

        }

        return res;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }


    /**
     * Stores the count and the date as two separate writes under two keys.
     */
    public void setNotifsHandle(int nbreNotifHandle, long dateLastNotif){
       saveNbreNotifHandle(nbreNotifHandle);
        saveLastDateNotifHandle(dateLastNotif);
    }

    public void setNotifSend(int nbreNotifSend, long idNotif){
        saveNbreNotifSend(nbreNotifSend);
        saveIdNotifSend(idNotif);
    }

    /**
     * Adds the given value to the stored number of notifications sent,
     * creating the entry if it does not exist yet.
     * @param nbreNotifSend the number to add
     */
    private void updateNbreNotifsSend(int nbreNotifSend){
        MySettings mys = getNbreNotifsSendObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        if (mys!=null){
            // The stored text must parse as an int; otherwise NumberFormatException reaches the
            // catch in doInBackground. Unlike the save methods, this path leaves Dateupdate
            // unchanged.
            int res = Integer.parseInt(mys.getVal());
            res += nbreNotifSend;
            mys.setVal(res+"");
            bufDao.insertOrReplace(mys);
        }else{
            //create a new entry
            saveNbreNotifSend(nbreNotifSend);
        }
    }

    public void saveNbreNotifHandle(int nbreNotifHandle){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        // Reuses the newest row for the key, so repeated saves update it instead of adding rows; a
        // new row gets the placeholder texts "ch1" and "ch2".
        MySettings mys=getNbreNotifsHeldObject();
        if (mys!=null) {
            mys.setVal(""+nbreNotifHandle);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            //create a new entry
            mys = new MySettings();
            mys.setKey("NBRE_NOTIF_HANDLE");
            mys.setVal(""+nbreNotifHandle);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        // insertOrReplace returns the row key, which load uses to read the stored row back.
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    public void saveLastDateNotifHandle(long dateLastNotif){
        MySettings mys=getDateLastNotifHeldObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        if (mys!=null) {
            mys.setVal(""+dateLastNotif);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            //create a new entry
            mys = new MySettings();
            mys.setKey("DATE_LAST_NOTIF_HANDLE");
            mys.setVal(""+dateLastNotif);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    public long getDateLastNotifHeld(){
        MySettings myS=getDateLastNotifHeldObject();
        // The current time is the fallback when no date has been stored.
        long res= System.currentTimeMillis();
        if (myS!=null){
            res = Long.parseLong(myS.getVal());
        }
        return res;
    }

    private MySettings getDateLastNotifHeldObject(){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("DATE_LAST_NOTIF_HANDLE") );

        // Newest Dateupdate first, so if a key has several rows, the most recently saved one wins.
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);
        List<MySettings> listBuf = qb.list();
        return listBuf!=null && listBuf.size()>0? listBuf.get(0): null;
    }

    public int getNbreNotifsHeld(){
        MySettings myS=getNbreNotifsHeldObject();
        int res=0;
        if (myS!=null){
            res = Integer.parseInt(myS.getVal());
            long conId = myS.getId();

        }
        return res;
    }

    private MySettings getNbreNotifsHeldObject(){
        MySettingsDao bufDao= daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("NBRE_NOTIF_HANDLE") );

        qb.orderDesc(MySettingsDao.Properties.Dateupdate);
        List<MySettings> listBuf= qb.list();
        return listBuf!=null && listBuf.size()>0? listBuf.get(0): null;
    }

    /**
     * Adds nbre as a delta to the handled count; with no row, the delta becomes the initial value,
     * for example -1.
     */
    public void updateNbreNotifHeld(int nbre){
        MySettings mys=getNbreNotifsHeldObject();
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        if (mys!=null) {
            int res = Integer.parseInt(mys.getVal());
            res += nbre;
            mys.setVal("" + res);
            bufDao.insertOrReplace(mys);
        }else {
            //create a new entry
            saveNbreNotifHandle(nbre);
        }

    }

    /**
     * Same overwrite-or-create rule as saveNbreNotifHandle, under the key NBRE_NOTIF_SEND.
     */
    public void saveNbreNotifSend(int nbreNotifSend){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        MySettings mys=getNbreNotifsSendObject();
        if (mys!=null) {
            mys.setVal(""+nbreNotifSend);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            //create a new entry
            mys = new MySettings();
            mys.setKey("NBRE_NOTIF_SEND");
            mys.setVal(""+nbreNotifSend);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    /**
     * Stores the last sent id under ID_NOTIF_SEND, overwriting the newest row or creating one.
     */
    public void saveIdNotifSend(long idNotifSen){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        MySettings mys=getIdNotifsSendObject();
        if (mys!=null) {
            mys.setVal(""+idNotifSen);
            mys.setDateupdate(System.currentTimeMillis());
        }else {
            //create a new entry
            mys = new MySettings();
            mys.setKey("ID_NOTIF_SEND");
            mys.setVal(""+idNotifSen);
            mys.setDateupdate(System.currentTimeMillis());
            mys.setCh1("ch1");
            mys.setCh2("ch2");
        }
        MySettings settings = bufDao.load(bufDao.insertOrReplace(mys));
    }

    public long getIdNotifsSend(){
        //get the last notification send
        MySettings myS=getIdNotifsSendObject();
        if (myS!=null){
            return Long.parseLong(myS.getVal());
        }
        // 0 is returned when no id has been stored.
        return 0;
    }

    private MySettings getIdNotifsSendObject(){
        MySettingsDao bufDao = daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("ID_NOTIF_SEND") );

        qb.orderDesc(MySettingsDao.Properties.Dateupdate);
        List<MySettings> listBuf = qb.list();
        return listBuf!=null && listBuf.size()>0? listBuf.get(0): null;
    }

    /**
     * 0 is returned when no count has been stored.
     */
    public int getNbreNotifsSend(){
        MySettings myS=getNbreNotifsSendObject();
        int res=0;
        if (myS!=null){
            res = Integer.parseInt(myS.getVal());
            long conId = myS.getId();

        }
        return res;
    }

    public MySettings getNbreNotifsSendObject(){
        MySettingsDao bufDao= daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Key.eq("NBRE_NOTIF_SEND") );

        qb.orderDesc(MySettingsDao.Properties.Dateupdate);
        List<MySettings> listBuf= qb.list();
        return listBuf!=null && listBuf.size()>0? listBuf.get(0): null;
    }

    /**
     * A row whose Ch1 equals idStat is returned as found, whatever day it was made on; only when
     * none exists is a new id made for today.
     */
    public MySettings getAlarmForADay(String idStat){
        MySettingsDao bufDao= daoSession.getMySettingsDao();
        QueryBuilder<MySettings> qb = bufDao.queryBuilder();
        qb.where(MySettingsDao.Properties.Ch1.eq(idStat));
        qb.orderDesc(MySettingsDao.Properties.Dateupdate);
        List<MySettings> listBuf = qb.list();
        MySettings settings;
        if (listBuf!=null && listBuf.size()>0) {// alarm already asigned
            settings=listBuf.get(0);
        }else{// id alarm has not been generated for this idStat
            // The key is today's date as eight digits in the default time zone, and it groups
            // every alarm made that day.
            SimpleDateFormat datFor = new SimpleDateFormat("yyyyMMdd");
            String dateIn8DigitStr = datFor.format(new Date());

            qb = bufDao.queryBuilder();
            qb.where(MySettingsDao.Properties.Key.eq(dateIn8DigitStr));
            qb.orderDesc(MySettingsDao.Properties.Dateupdate);
            listBuf = qb.list();

            NumberFormat numFor = NumberFormat.getIntegerInstance();
            // Minimum and maximum of two digits give a zero-padded sequence of exactly two digits,
            // for example 3 becomes "03"; past 99 the high digits are dropped, so 100 becomes
            // "00".
            numFor.setMaximumIntegerDigits(2);
            numFor.setMinimumIntegerDigits(2);
            int nbre=0;
            if (listBuf==null || listBuf.size()<=0 ){
                // first alarm of the day
            }else{
                nbre=listBuf.size();
            }

            // The sequence is one more than the number of rows already stored for today, so two
            // existing rows give 03 appended to the date digits.
            nbre+=1;
            //create a new entry
            MySettings mys = new MySettings();
            mys.setDateupdate(System.currentTimeMillis());
            mys.setKey(dateIn8DigitStr);
            mys.setVal(dateIn8DigitStr + numFor.format(nbre));
            // Storing idStat in Ch1 makes the next call for the same idStat find this row in the
            // first query.
            mys.setCh1(idStat+"");
            mys.setCh2("");
            settings = bufDao.load(bufDao.insertOrReplace(mys));
        }

        return settings ;
    }

    public int getIdAlarmForADay(String idStat){
        // 9999999 is returned when getAlarmForADay gives no row; otherwise the stored
        // date-plus-sequence text is parsed as the id.
        int res=9999999;
        MySettings myS=getAlarmForADay(idStat);
        if (myS!=null){
            res=Integer.parseInt(myS.getVal());
        }
        return res;
    }
}
