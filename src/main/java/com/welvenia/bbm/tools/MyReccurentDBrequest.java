/*
 * Reads and aggregates the app's statement, notification, reminder, category and budget tables
 * through one greenDAO session, and sends update, delete and pay requests to MyAlarmService as
 * Intents. Most reads build a QueryBuilder, and some join each notification to its statement
 * (aliased J1) to filter by direction or category. Raw SQL is used where distinct ids or sums are
 * needed. The budget methods build on getNotificationParCatDateStateSens:
 * getBudgetMensuelDeCategory totals one month's debit notifications, and getBudgetSetPeriode and
 * getBudgetPeriode2 add those monthly totals over longer spans. Every instance method shares the
 * session and the caller's Context, whose string resources supply the state, sort and direction
 * values compared in queries.
 */
package com.welvenia.bbm.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.BbmStatementDao;
import com.welvenia.bbm.data.generated.model.Budget;
import com.welvenia.bbm.data.generated.model.BudgetDao;
import com.welvenia.bbm.data.generated.model.Category;
import com.welvenia.bbm.data.generated.model.CategoryDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.OnTimeNotificationDao;
import com.welvenia.bbm.data.generated.model.Reminder;
import com.welvenia.bbm.data.generated.model.ReminderDao;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MyReccurentDBrequest 
{
    /**
     * Taken from the application singleton once, in the constructor, and shared by every query; no
     * method here opens or closes it.
     */
    DaoSession  daoSession  ;
    /**
     * Resolves the string resources that queries compare against (states, sort labels, the debit
     * direction) and starts MyAlarmService. deleteNotif also builds an AlertDialog with it, which
     * needs a context that can show windows, such as an Activity.
     */
    Context     context     ;

    public MyReccurentDBrequest(Context context)
    {
        this.context    = context                                                   ;
        // The session comes from MyBbmApplication.getInstance(), so the application object must
        // exist before an instance is built.
        daoSession      = MyBbmApplication.getInstance().getDaoSession() ;
    }

    /**
     * Loads by primary key through the DAO; greenDAO's load returns null when no row has this id.
     */
    public OnTimeNotification getSingleNotification(long id)
    {
        OnTimeNotification              res         ;
        OnTimeNotificationDao           bufDao      ;

        bufDao                                  = daoSession.getOnTimeNotificationDao() ;
        res                                     = bufDao.load(id)                                   ;
        return res ;
    }

    /**
     * Same primary-key load as getSingleNotification, on the reminder table; null when the id is
     * absent.
     */
    public Reminder getSingleReminder(long id)
    {
        Reminder              res         ;
        ReminderDao           bufDao      ;

        bufDao                                  = daoSession.getReminderDao() ;
        res                                     = bufDao.load(id)                                   ;
        return res ;
    }

    public List<Reminder> getReminderFromNotif(long idNotif)
    {
        List<Reminder>                  lst         ;
        QueryBuilder<Reminder>          qb          ;
        ReminderDao                     bufDao      ;

        bufDao                      = daoSession.getReminderDao()           ;
        qb                          = bufDao.queryBuilder()                 ;
        // Only running reminders match. The stored state is compared with the text of
        // R.string.current_state_running, so the state column holds resource text, and changing
        // that string changes which rows match. Both conditions passed to one where() are ANDed,
        // and results come earliest Timestart first.
        qb.where(ReminderDao.Properties.Idnotif.eq(idNotif)                 , ReminderDao.Properties.Currentstate.eq(context.getString(R.string.current_state_running)));
        qb.orderAsc(ReminderDao.Properties.Timestart)                       ;
        lst                         = qb.list()                             ;
        return lst;
    }


    public List<Reminder> getReminderFromBbm(long idBbm)
    {
        List<Reminder>                  lst         ;
        QueryBuilder<Reminder>          qb          ;
        ReminderDao                     bufDao      ;

        bufDao                      = daoSession.getReminderDao()           ;
        qb                          = bufDao.queryBuilder()                 ;
        // Same running-state filter as getReminderFromNotif, but the owning statement is reached
        // through the reminder's notification rather than given directly.
        qb.where(ReminderDao.Properties.Currentstate.eq(context.getString(R.string.current_state_running)));
        qb.orderAsc(ReminderDao.Properties.Timestart)                       ;

        // The join links each reminder's Idnotif to the notification's key, so the Idstate filter
        // keeps reminders whose notification belongs to statement idBbm. As in an inner join,
        // reminders with no matching notification drop out.
        Join joinNotifBbstate = qb.join(ReminderDao.Properties.Idnotif, OnTimeNotification.class) ;
        joinNotifBbstate.where(OnTimeNotificationDao.Properties.Idstate.eq(idBbm)) ;
        lst                         = qb.list()                             ;
        return lst;
    }

    public List<Reminder> getReminderDeletableFromNotif(long idNotif)
    {
        List<Reminder>             lst         ;
        QueryBuilder<Reminder>     qb          ;
        ReminderDao                 bufDao      ;

        bufDao                      = daoSession.getReminderDao()                                                           ;
        qb                          = bufDao.queryBuilder()                                                                 ;
        // A reminder counts as deletable when its Isnotifmatch flag is not true and its
        // notification is not paid. notEq(true) becomes a SQL inequality on the stored boolean, so
        // by SQL comparison rules a row whose flag is NULL matches neither eq nor notEq. Unlike
        // the other reminder reads, this one does not look at the running state.
        qb.where(ReminderDao.Properties.Isnotifmatch.notEq(true), ReminderDao.Properties.Idnotif.eq(idNotif)) ;
        qb.orderAsc(ReminderDao.Properties.Timestart)                                                                       ;
        Join joinNotifBbstate       = qb.join(ReminderDao.Properties.Idnotif, OnTimeNotification.class) ;
        joinNotifBbstate.where(OnTimeNotificationDao.Properties.Paidop.notEq(true)) ;
        lst                         = qb.list()                             ;
        return lst;
    }


    public List<Reminder> getReminderDeletableFromBbm(long idBbm)
    {
        List<Reminder>             lst         ;
        QueryBuilder<Reminder>     qb          ;
        ReminderDao                 bufDao      ;

        bufDao                      = daoSession.getReminderDao()                                                           ;
        qb                          = bufDao.queryBuilder()                                                                 ;
        // Same deletable rule as getReminderDeletableFromNotif, scoped by statement instead of by
        // notification. Both the unpaid test and the statement id are placed on the joined
        // notification, so one call covers every notification of that statement.
        qb.where(ReminderDao.Properties.Isnotifmatch.notEq(true)) ;
        qb.orderAsc(ReminderDao.Properties.Timestart)                                                                       ;
        Join joinNotifBbstate       = qb.join(ReminderDao.Properties.Idnotif, OnTimeNotification.class) ;
        joinNotifBbstate.where(OnTimeNotificationDao.Properties.Paidop.notEq(true) , OnTimeNotificationDao.Properties.Idstate.eq(idBbm)) ;
        lst                         = qb.list()                             ;
        return lst ;
    }

    public List<Reminder> getReminderOverdue(long timeOverdue)
    {
        List<Reminder>             lst         ;
        QueryBuilder<Reminder>     qb          ;
        ReminderDao                 bufDao      ;

        bufDao                      = daoSession.getReminderDao()                                                           ;
        qb                          = bufDao.queryBuilder()                                                                 ;
        // Any reminder that starts before timeOverdue is returned, whatever its state. No ordering
        // is set, so row order is left to the database. The bound is strict: a reminder starting
        // exactly at timeOverdue is left out.
        qb.where(ReminderDao.Properties.Timestart.lt(timeOverdue))                                                    ;
        lst                         = qb.list()                             ;
        return lst ;
    }


    public List<OnTimeNotification> getNotifDeletableFromBbm(long idBbm)
    {
        List<OnTimeNotification>              lst         ;
        QueryBuilder<OnTimeNotification>        qb          ;
        OnTimeNotificationDao                   bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao()    ;
        qb                          = bufDao.queryBuilder()                         ;
        // Unpaid notifications of one statement, earliest first. This is the same unpaid test that
        // the deletable reminder queries apply through their join.
        qb.where(OnTimeNotificationDao.Properties.Idstate.eq(idBbm) , OnTimeNotificationDao.Properties.Paidop.notEq(true));
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart)                     ;
        lst                         = qb.list()                     ;
        return lst ;
    }

    public List<OnTimeNotification> getNotifFromBbm(long idBbm)
    {
        List<OnTimeNotification>              lst         ;
        QueryBuilder<OnTimeNotification>        qb          ;
        OnTimeNotificationDao                   bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao()    ;
        qb                          = bufDao.queryBuilder()                         ;
        // Unlike the other notification reads, this one sets no ordering, so callers must not rely
        // on time order.
        qb.where(OnTimeNotificationDao.Properties.Idstate.eq(idBbm));
        lst                         = qb.list()                                     ;
        return lst ;
    }

    public List<OnTimeNotification> getNotification()
    {
        List<OnTimeNotification>            lst         ;
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        // Every notification with no filter, earliest Timestart first.
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        lst                         = qb.list()                             ;
        return lst ;
    }

    public List<OnTimeNotification> getListOperation()
    {
        List<OnTimeNotification>            lst         ;
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        // Only paid notifications are returned, ordered by Dateop rather than by the scheduled
        // Timestart.
        qb.where(OnTimeNotificationDao.Properties.Paidop.eq(true));
        qb.orderAsc(OnTimeNotificationDao.Properties.Dateop);
        lst                         = qb.list()                             ;
        return lst ;
    }

    public List<OnTimeNotification> getNotificationBetweenDate(long da1,long da2)
    {
        List<OnTimeNotification>            lst         ;
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        // between() is inclusive at both ends, so a notification starting exactly at da1 or da2 is
        // included.
        qb.where(OnTimeNotificationDao.Properties.Timestart.between(da1,da2));
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        lst                         = qb.list()                             ;
        return lst ;
    }

    public List<OnTimeNotification> getNotificationBetweenDatePlusSens(long da1 , long da2 , String sens)
    {
        List<OnTimeNotification>                lst             ;
        QueryBuilder<OnTimeNotification>        qb              ;
        OnTimeNotificationDao                   bufDao          ;
        bufDao                          = daoSession.getOnTimeNotificationDao() ;
        qb                              = bufDao.queryBuilder()                 ;
        qb.where(OnTimeNotificationDao.Properties.Timestart.between(da1,da2));
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        // Each notification is joined to its statement through Idstate so that the statement's
        // Sens column can filter the rows. The text comparison is exact, so case matters.
        Join joinNotifBbstate           = qb.join(OnTimeNotificationDao.Properties.Idstate, BbmStatement.class) ;
        joinNotifBbstate.where(BbmStatementDao.Properties.Sens.eq(sens)) ;
        lst                             = qb.list()                             ;
        return lst ;
    }

    public long getOldestNotifDate()
    {
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;
        List<OnTimeNotification> lst  ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        // Only the first row is read, so the limit of two does not change the result. With no
        // notifications at all, the current time is returned, and either way the caller gets a
        // time value.
        qb.limit(2);
        lst                         = qb.list()                             ;
        if(lst!= null && lst.size() > 0)
        {
            return lst.get(0).getTimestart() ;
        }
        else
        {
            return System.currentTimeMillis();
        }
    }

    public long getNewestNotifDate()
    {
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;
        List<OnTimeNotification> lst  ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        // Mirror of getOldestNotifDate: descending order puts the latest Timestart first, and an
        // empty table again yields the current time.
        qb.orderDesc(OnTimeNotificationDao.Properties.Timestart);
        qb.limit(2);
        lst                         = qb.list()                             ;
        if(lst!= null && lst.size() > 0)
        {
            return lst.get(0).getTimestart() ;
        }
        else
        {
            return System.currentTimeMillis();
        }
    }

    public List<OnTimeNotification> getNotificationBetweenDatePlusState(long da1 , long da2 , String currentState)
    {
        List<OnTimeNotification>            lst         ;
        QueryBuilder<OnTimeNotification>    qb          ;
        OnTimeNotificationDao               bufDao      ;

        bufDao                      = daoSession.getOnTimeNotificationDao() ;
        qb                          = bufDao.queryBuilder()                 ;
        // Both conditions are ANDed. An empty currentState is matched literally instead of meaning
        // any state, unlike getNotificationParCatDateStateSens, which drops the state filter for
        // empty input.
        qb.where(OnTimeNotificationDao.Properties.Timestart.between(da1,da2) , OnTimeNotificationDao.Properties.Currentstate.eq(currentState));
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        lst                         = qb.list()                             ;
        return lst                                                          ;
    }

    public List<OnTimeNotification> getNotificationBetweenDatePlusStatePlusSens(long da1 ,  long da2 , String currentState , String sens) {
        List<OnTimeNotification> lst;
        QueryBuilder<OnTimeNotification> qb;
        OnTimeNotificationDao bufDao;

        bufDao = daoSession.getOnTimeNotificationDao();
        qb = bufDao.queryBuilder();
        // Combines the date-and-state filter of getNotificationBetweenDatePlusState with the
        // statement-direction join of getNotificationBetweenDatePlusSens.
        qb.where(OnTimeNotificationDao.Properties.Timestart.between(da1, da2), OnTimeNotificationDao.Properties.Currentstate.eq(currentState));
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        Join joinNotifBbstate = qb.join(OnTimeNotificationDao.Properties.Idstate, BbmStatement.class);
        joinNotifBbstate.where(BbmStatementDao.Properties.Sens.eq(sens));
        lst = qb.list();
        return lst;
    }

    /**
     * Central filtered read behind the counts, totals, min, max and budget methods. Each optional
     * filter is skipped when its argument is null or empty, and d2 of 0 stands for one year after
     * date1.
     */
    public List<OnTimeNotification> getNotificationParCatDateStateSens(Category cat , BbmStatement bbm ,  long date1 , long d2, String status , String sens, String sortBy , String sortType , boolean paidMatters , boolean paid)
    {
        List<OnTimeNotification>                lst            ;
        QueryBuilder<OnTimeNotification>        qb              ;
        OnTimeNotificationDao                   bufDao          ;
        
        bufDao                      = daoSession.getOnTimeNotificationDao()                                         ;
        qb                          = bufDao.queryBuilder()                                                         ;
        // The statement join is created first, even when neither sens nor cat is given, so every
        // returned row must still have a matching statement. Filters added later to this join act
        // on the statement table.
        Join joinNotifBbstate       = qb.join(OnTimeNotificationDao.Properties.Idstate, BbmStatement.class)         ;
        GregorianCalendar           cal                 = new GregorianCalendar()                                   ;

        // Worked example for the end bound: date1 with d2 = 0 gives date2 exactly one calendar
        // year later at the same time of day. Any non-zero d2 is used unchanged.
        cal.setTimeInMillis(date1)                                                                                  ;
        if(d2==0)
        {
            // no end date: one year from the start
            cal.add(Calendar.YEAR, 1)                                                                               ;
        }
        else
        {
            cal.setTimeInMillis(d2)                                                                                 ;
        }
        long date2 = cal.getTimeInMillis();
        // A null or empty status means any state; otherwise the state must equal status exactly.
        // Each where() call adds to the conditions already on the builder, so every later filter
        // is ANDed with this one.
        if(status == null || status.equalsIgnoreCase(""))
        {
            qb.where(OnTimeNotificationDao.Properties.Timestart.between(date1, date2));

        }
        else
        {
            qb.where(OnTimeNotificationDao.Properties.Timestart.between(date1, date2), OnTimeNotificationDao.Properties.Currentstate.eq(status));
        }

        // A statement or category that has no id yet is treated like null and adds no filter.
        if(bbm != null && bbm.getId() != null )
        {
            qb.where(OnTimeNotificationDao.Properties.Idstate.eq(bbm.getId()));
        }
        // paidMatters turns the paid filter on. When it is false, paid is ignored and both paid
        // and unpaid rows come back.
        if(paidMatters)
        {
            qb.where(OnTimeNotificationDao.Properties.Paidop.eq(paid));
        }
        if(sens != null && !sens.equalsIgnoreCase(""))
        {
            joinNotifBbstate.where(BbmStatementDao.Properties.Sens.eq(sens))                                        ;
        }
        if(cat != null && cat.getId() != null )
        {
            joinNotifBbstate.where(BbmStatementDao.Properties.Idcat.eq(cat.getId()));
        }
        // An empty sortBy falls back to ascending Timestart. A non-empty sortBy that matches none
        // of the three labels adds no ordering at all, so row order is left to the database.
        // Labels are compared with the string resources ignoring case, and any sortType other than
        // the ascending label sorts descending.
        if(sortBy != null && !sortBy.equalsIgnoreCase(""))
        {
            // J1 is the alias of the joined statement table
            if(sortBy.equalsIgnoreCase(context.getString(R.string.sort_by_amount)))
            {
                if(sortType.equalsIgnoreCase(context.getString(R.string.sort_type_asc)))
                {
                    qb.orderRaw(" J1.'montant' ASC ");
                }
                else
                {
                    qb.orderRaw("  J1.'montant'  DESC");
                }
            }
            else if(sortBy.equalsIgnoreCase(context.getString(R.string.sort_by_name)))
            {
                if(sortType.equalsIgnoreCase(context.getString(R.string.sort_type_asc)))
                {
                    // Wrapping the name in LOWER makes the name sort ignore case.
                    qb.orderRaw(" LOWER(J1.'nom') ASC ");
                }
                else
                {
                    qb.orderRaw("  LOWER(J1.'nom')  DESC");
                }
            }
            else if(sortBy.equalsIgnoreCase(context.getString(R.string.sort_by_date)))
            {
                if(sortType.equalsIgnoreCase(context.getString(R.string.sort_type_asc)))
                {
                    qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
                }
                else
                {
                    qb.orderDesc(OnTimeNotificationDao.Properties.Timestart);
                }
            }
        }
        else
        {
            qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        }
        lst                         = qb.list()                                                                     ;
        return lst ;
    }

    public int getNombreNotif(Category cat, BbmStatement bbm, long date1, long d2 , String status , String sens, String sortBy , String sortType , boolean paidMatters , boolean paid)
    {
        int nbre = 0 ;
        // Sorting does not change a count, so empty sort arguments are passed and the default
        // ascending order applies. A null or empty result gives 0.
        List<OnTimeNotification> list = getNotificationParCatDateStateSens(cat, bbm, date1, d2 , status , sens, "", "", paidMatters, paid);
        if(list != null && list.size() > 0 )
        {
            nbre = list.size();
        }
        return nbre;
    }

    public float getSommePeriode(Category cat , BbmStatement bbm ,  long date1 , long d2, String status , String sens , String sortBy , String sortType , boolean paidMatters , boolean paid)
    {
        double                      total   = 0         ;
        List<OnTimeNotification>    lst                         ;


        lst                         = getNotificationParCatDateStateSens(cat, bbm, date1, d2 , status , sens, sortBy , sortType, paidMatters, paid);
        if(lst != null && lst.size() > 0 )
        {
            for(OnTimeNotification on : lst)
            {
                // The actual amount Montantop is summed only when the caller filters to paid rows.
                // In every other case, including paidMatters with paid false, the projected
                // Montantprojecte is used. Example: two paid rows of 20 and 30, with paidMatters
                // and paid both true, give 50.
                if(paidMatters && paid)
                {
                    total += on.getMontantop()  ;
                }
                else
                {
                    total += on.getMontantprojecte() ;
                }
            }
        }
        // The double total becomes a float through its decimal text: a total of 12.5 gives the
        // string 12.5 and then 12.5f, and digits beyond float precision are lost. An empty result
        // returns 0.
        return Float.parseFloat("" + total) ;
    }

    public float getMinPeriode(Category cat , BbmStatement bbm ,  long date1 , long d2, String status , String sens , String sortBy , String sortType, boolean paidMatters , boolean paid)
    {
        double                      min   = 0         ;
        List<OnTimeNotification>    lst                         ;


        lst                         = getNotificationParCatDateStateSens(cat, bbm, date1, d2 , status , sens, sortBy , sortType, paidMatters, paid);
        if(lst != null && lst.size() > 0 )
        {
            for(OnTimeNotification on : lst)
            {
                if(paidMatters && paid)
                {
                    // Zero doubles as not set, so the first amount always replaces it, and an
                    // amount of exactly zero is replaced by whichever amount follows it. Example:
                    // projected amounts 40, 15 and 25 give 15. An empty list gives 0.
                    if(on.getMontantop() < min || min == 0)
                    {
                        min = on.getMontantop()  ;
                    }
                }
                else
                {
                    if(on.getMontantprojecte() < min || min == 0)
                    {
                        min = on.getMontantprojecte() ;
                    }
                }
            }
        }
        return Float.parseFloat("" + min) ;
    }

    public float getMaxPeriode(Category cat , BbmStatement bbm ,  long date1 , long d2, String status , String sens , String sortBy , String sortType, boolean paidMatters , boolean paid)
    {
        double                      max   = 0         ;
        List<OnTimeNotification>    lst                         ;


        lst                         = getNotificationParCatDateStateSens(cat, bbm, date1, d2 , status , sens, sortBy , sortType, paidMatters, paid);
        if(lst != null && lst.size() > 0 )
        {
            for(OnTimeNotification on : lst)
            {
                if(paidMatters && paid)
                {
                    // max starts at 0 and only grows, so the result is never negative. An empty
                    // list, or one whose amounts are all negative, gives 0. Example: 40, 15 and 25
                    // give 40.
                    if(on.getMontantop() > max )
                    {
                        max = on.getMontantop()  ;
                    }
                }
                else
                {
                    if(on.getMontantprojecte() > max )
                    {
                        max = on.getMontantprojecte() ;
                    }
                }
            }
        }
        return Float.parseFloat("" + max) ;
    }




    /**
     * Static, so it works without an instance: it packs an update request into a service Intent
     * and starts MyAlarmService at once. idAlarm is fixed at 0, isFromNotif is false, and renew is
     * the text false rather than a boolean.
     */
    public static void updateNotification(Context context , long idStat , long idNotif , String action , String newState , int callerEvent , double montant,  long timeStart , boolean updateOp)
    {
        Intent service = new Intent(context, MyAlarmService.class);
        service.putExtra("callerEvent", callerEvent);
        service.putExtra("idStat", idStat);
        service.putExtra("idAlarm", 0) ;
        service.putExtra("updateOp", false);
        service.putExtra("newState", newState);
        service.putExtra("isFromNotif", false);
        service.putExtra("idNotif", idNotif) ;
        service.setAction(action);
        service.putExtra("montantReel" , montant) ;
        service.putExtra("dateReel", timeStart);
        service.putExtra("renew", "false");
        // updateOp was already put as false above. putExtra replaces an earlier value stored under
        // the same key, so the service receives the updateOp argument.
        service.putExtra("updateOp" , updateOp);
        context.startService(service);
    }

    public List<Category> getCatList()
    {
        CategoryDao bufDao = daoSession.getCategoryDao() ;
        QueryBuilder<Category> qb = bufDao.queryBuilder() ;
        // Categories come sorted by Nom. getCategoryUnbudgeted and getListCategoryExceedBudget
        // walk this list, so their results keep the same order.
        qb.orderAsc(CategoryDao.Properties.Nom);
        return qb.list() ;
    }

    /**
     * Returns null when no category has this id.
     */
    public Category getCat(Long id)
    {
        CategoryDao bufDao = daoSession.getCategoryDao() ;
        QueryBuilder<Category> qb = bufDao.queryBuilder() ;
        qb.orderAsc(CategoryDao.Properties.Nom);
        qb.where(CategoryDao.Properties.Id.eq(id)) ;
        List<Category> lst = qb.list() ;
        return lst.size() > 0 ? lst.get(0) : null ;
    }

    public Long[] getListIdBbmByCat(long idCat, long date1, long date2, String sens)
    {
        String      query = ""          ;
        String      andSens = " "          ;
        String[]    args = null          ;
        // sens is bound through the ? placeholder in args. When sens is null or empty, args stays
        // null and andSens is a single space, so the query has no placeholder to bind.
        if(sens != null && !sens.equalsIgnoreCase(""))
        {
            andSens = " AND " + BbmStatementDao.Properties.Sens.columnName + " = ?";
            args = new String[]{sens};
        }

        // The two tables are joined in the WHERE clause. A statement qualifies when its Idcat
        // equals idCat and at least one of its notifications starts within date1 to date2, both
        // ends included. DISTINCT returns each statement id once, however many of its
        // notifications match. idCat and the dates are written as numbers directly into the SQL
        // text.
        query =
            " SELECT DISTINCT( " + OnTimeNotificationDao.Properties.Idstate.columnName + ")"+
            " FROM BBM_STATEMENT,ON_TIME_NOTIFICATION"+
            " WHERE " + OnTimeNotificationDao.Properties.Idstate.columnName+" = BBM_STATEMENT."+BbmStatementDao.Properties.Id.columnName+""+
            " AND " + BbmStatementDao.Properties.Idcat.columnName+" = "+idCat+"" + andSens +
            " AND ON_TIME_NOTIFICATION."+OnTimeNotificationDao.Properties.Timestart.columnName+" >= "+date1+
            " AND ON_TIME_NOTIFICATION."+OnTimeNotificationDao.Properties.Timestart.columnName+" <= "+date2+"";

        Long[] idBbm = new Long[]{};
        Cursor cursor = null ;
        try
        {
            cursor =  daoSession.getDatabase().rawQuery(query, args);
            // The array is sized from the row count before reading, then filled from column 0 one
            // row at a time. If rawQuery throws, the first empty array is returned and the
            // exception is only printed.
            int nbre = cursor.getCount();
            idBbm = new Long[nbre] ;

            if (cursor.moveToFirst())
            {
                int i = 0 ;
                while (cursor.isAfterLast() == false)
                {
                    idBbm[i] = cursor.getLong(0) ;
                    i++ ;
                    cursor.moveToNext() ;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs on both the success path and the exception path, so the cursor is released
            // either way.
            if (cursor != null)
            {
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return idBbm ;
    }

    public Long[] getListIdCat(long date1, long date2,  String sens , boolean dateMatters)
    {
        String      query = ""          ;
        String      andSens = " "          ;
        String[]    args = null          ;
        if(sens != null && !sens.equalsIgnoreCase(""))
        {
            andSens = " AND " + BbmStatementDao.Properties.Sens.columnName + " = ?";
            args = new String[]{sens};
        }

        // Without dateMatters, date1 and date2 are ignored: every distinct category id above 0
        // used by any statement comes back, optionally limited by direction.
        query =
                " SELECT DISTINCT( " + BbmStatementDao.Properties.Idcat.columnName + ")"+
                " FROM BBM_STATEMENT" +
                " WHERE " + BbmStatementDao.Properties.Idcat.columnName + ">0 "+ andSens;

        if(dateMatters)
        {
            // With dateMatters this query replaces the first one and keeps categories with at
            // least one notification starting within date1 to date2, both ends included. This form
            // has no Idcat > 0 condition. andSens either starts with AND or is blank, so it fits
            // directly after the join condition.
            query =
                    " SELECT DISTINCT( " + BbmStatementDao.Properties.Idcat.columnName + ")" +
                    " FROM BBM_STATEMENT,ON_TIME_NOTIFICATION" +
                    " WHERE " + OnTimeNotificationDao.Properties.Idstate.columnName + " = BBM_STATEMENT." + BbmStatementDao.Properties.Id.columnName + "" +
                    andSens +
                    " AND ON_TIME_NOTIFICATION." + OnTimeNotificationDao.Properties.Timestart.columnName + " >= " + date1 +
                    " AND ON_TIME_NOTIFICATION." + OnTimeNotificationDao.Properties.Timestart.columnName + " <= " + date2 + "";
        }

        Long[] idCat = new Long[]{};
        Cursor cursor = null ;
        try
        {
            // Same reading and cleanup pattern as getListIdBbmByCat: the array is sized from
            // getCount and filled from column 0, and it stays empty if the query throws.
            cursor =  daoSession.getDatabase().rawQuery(query, args);
            int nbre = cursor.getCount();
            idCat = new Long[nbre] ;

            if (cursor.moveToFirst())
            {
                int i = 0 ;
                while (cursor.isAfterLast() == false)
                {
                    idCat[i] = cursor.getLong(0) ;
                    i++ ;
                    cursor.moveToNext() ;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
        }

        return idCat ;
    }

    public List<BbmStatement> getAllBbmByCat(long idCat , String sens)
    {
        List<BbmStatement>            lst         ;
        QueryBuilder<BbmStatement>    qb          ;
        BbmStatementDao               bufDao      ;

        bufDao                  = daoSession.getBbmStatementDao()    ;
        qb                      = bufDao.queryBuilder();
        // Every statement in the category, sorted by Nom, with no date limit; a null or empty sens
        // leaves the direction unfiltered.
        qb.orderAsc(BbmStatementDao.Properties.Nom);
        if(sens != null && !sens.equalsIgnoreCase(""))
        {
            qb.where(BbmStatementDao.Properties.Idcat.eq(idCat),
                    BbmStatementDao.Properties.Sens.eq(sens));
        }
        else
        {
            qb.where(BbmStatementDao.Properties.Idcat.eq(idCat));
        }
        lst                     = qb.list()                             ;
        return lst;
    }

    public ArrayList<BbmStatement> getBbmStatementListByCat(long idCat, long date1, long date2, String sens)
    {
        ArrayList<BbmStatement>        res         = new ArrayList<BbmStatement>()    ;
        BbmStatement                        buf ;

        // Turns the distinct ids into statements one lookup at a time and drops ids that have no
        // row, so the result follows the id order the SQL returned. Passing null for sens to
        // getListIdBbmByCat would drop the direction filter.
        Long[] idBbm = getListIdBbmByCat(idCat, date1, date2, sens);

        for(Long l : idBbm)
        {
            buf = getBbmFromBd(l);
            if(buf != null)
            {
                res.add(buf) ;
            }
        }
        return res;
    }

    public ArrayList<Category> getCategoryList(long date1, long date2,  String sens ,boolean dateMatters)
    {
        ArrayList<Category>        res         = new ArrayList<Category>()    ;
        Category                        buf ;

        // Same pattern for categories: ids from getListIdCat, each resolved through getCat, with
        // missing ones skipped.
        Long[] idCat = getListIdCat( date1, date2, sens,dateMatters);

        for(Long l : idCat)
        {
            buf = getCat(l);
            if(buf != null)
            {
                res.add(buf) ;
            }
        }
        return res;
    }
    
    /**
     * Looks a statement up by Id through a query rather than load(), returning the first match or
     * null when no row has that id.
     */
    public BbmStatement getBbmFromBd(long id)
    {
        List<BbmStatement>              lst         ;
        QueryBuilder<BbmStatement>      qb          ;
        BbmStatementDao                 bufDao      ;

        bufDao                  = daoSession.getBbmStatementDao()   ;
        qb                      = bufDao.queryBuilder()             ;
        qb.where(BbmStatementDao.Properties.Id.eq(id));
        lst                     = qb.list()                         ;
        if(lst != null && lst.size() >0 )
        {
            return qb.list().get(0);
        }
        else
        {
            return null ;
        }
    }

    /**
     * Builds one Budget per statement of the category that has a notification in date1 to date2.
     * The projected total covers all of that statement's notifications in range, and the actual
     * total only the paid ones. Returns null for a null category and an empty list when no
     * statement qualifies. On an exception it returns the rows built so far, because list and res
     * point to the same object.
     */
    public ArrayList<Budget> getBudgetByBbmAndCat(Category cat ,  long date1, long date2)
    {
        Cursor          cursor          = null  ;
        Cursor          cursor2          = null  ;
        BbmStatement    bbm             = null  ;
        ArrayList<Budget>     list            = new ArrayList<Budget>();

        if(cat == null)
        {
            return null;
        }
        try
        {
            // A null sens makes getListIdBbmByCat skip the direction filter, so both debit and
            // credit statements are included.
            Long[] idStat = getListIdBbmByCat(cat.getId() , date1 , date2 , null);

            if(idStat != null && idStat.length > 0)
            {
                ArrayList<Budget> res    = new ArrayList<Budget>() ;
                list = res ;

                for(Long l : idStat)
                {
                    // The statement is loaded only for its name, which is stored in Ch1. If the
                    // load finds nothing, the Budget is still added without a name.
                    bbm = daoSession.getBbmStatementDao().load(l);
                    String query = "SELECT SUM("+OnTimeNotificationDao.Properties.Montantprojecte.columnName+") FROM ON_TIME_NOTIFICATION WHERE " + OnTimeNotificationDao.Properties.Idstate.columnName + " = " +   l + " AND "+
                            OnTimeNotificationDao.Properties.Timestart.columnName+" >= "+date1+" AND "+OnTimeNotificationDao.Properties.Timestart.columnName+" <= "+date2 ;
                    // Paidop is compared with 1 because SQLite stores booleans as integers. Both
                    // sums cover the same statement and date window and differ only in the paid
                    // condition and the summed column.
                    String query2 = "SELECT SUM("+OnTimeNotificationDao.Properties.Montantop.columnName+") FROM ON_TIME_NOTIFICATION WHERE " + OnTimeNotificationDao.Properties.Idstate.columnName + " = " +   l + " AND "+
                            "(" + OnTimeNotificationDao.Properties.Paidop.columnName +" = 1) AND "+
                            OnTimeNotificationDao.Properties.Timestart.columnName+" >= "+date1+" AND "+OnTimeNotificationDao.Properties.Timestart.columnName+" <= "+date2 ;
                    cursor =  daoSession.getDatabase().rawQuery(query, null);
                    cursor2 =  daoSession.getDatabase().rawQuery(query2, null);

                    if(cursor != null && cursor.moveToFirst())
                    {
                        Budget buf = new Budget() ;

                        buf.setCategory(cat);
                        if(bbm != null)
                        {
                            buf.setCh1(bbm.getNom());
                        }
                        buf.setIdcat(cat.getId());
                        buf.setMontantprojecte(cursor.getDouble(0));
                        buf.setMontantmax(0.0) ;
                        // A fresh cursor sits before its first row, so moveToNext lands on that
                        // row just as moveToFirst would. montantmax is set to 0 because these rows
                        // come from notification sums, not from a stored budget.
                        if(cursor2 != null && cursor2.moveToNext())
                        {
                            buf.setMontantreel(cursor2.getDouble(0));
                        }
                        res.add(buf) ;
                    }
                    // Both cursors are closed on every pass because the next statement reassigns
                    // the variables. If the loop stops early, the finally block closes whichever
                    // one is still open.
                    cursor.close() ;
                    cursor2.close() ;
                }
                return res;
            }
        }
        catch (Exception ex)
        {
            Log.e("MyAlarmService", "getListNotifications ERROR->"+ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                if (!cursor.isClosed())
                {
                    cursor.close();
                }
            }
            if (cursor2 != null)
            {
                if (!cursor2.isClosed())
                {
                    cursor2.close();
                }
            }
        }
        return list ;
    }

    public Budget getBudgetFromBd(Category cat , long date)
    {
        GregorianCalendar cal               = new GregorianCalendar()                   ;
        // The search window runs from the bound getLastDayPreviousMonth returns for date to the
        // one getFirstDayNextMonth returns; the calendar passes each value through unchanged.
        cal.setTimeInMillis(MyBbmApplication.getLastDayPreviousMonth(date))                  ;
        long debut                          = cal.getTimeInMillis()                     ;
        cal.setTimeInMillis(MyBbmApplication.getFirstDayNextMonth(date))                     ;
        long fin                            = cal.getTimeInMillis()                     ;
        List<Budget>                lst         ;
        QueryBuilder<Budget>        qb          ;
        BudgetDao               bufDao      ;

        bufDao                  = daoSession.getBudgetDao()     ;
        qb                      = bufDao.queryBuilder()         ;
        // A budget matches only when its category is cat and both its start and its end lie inside
        // the window, both ends included. The first match is returned, or null when there is none.
        // cat must not be null, because its id is read directly.
        qb.where(BudgetDao.Properties.Idcat.eq(cat.getId()),
                BudgetDao.Properties.Datestart.between(debut, fin),
                BudgetDao.Properties.Dateend.between(debut, fin));
        lst                     = qb.list()                     ;
        if(lst != null && lst.size() > 0 )
        {
            return qb.list().get(0);
        }
        else
        {
            return null ;
        }
    }

    /**
     * Collects categories for which no budget row is found. The row looked for is either this
     * month's, or one lying wholly within the current year when forThisMonth is false.
     */
    public ArrayList<Category> getCategoryUnbudgeted(boolean forThisMonth)
    {
        List<Category>                  allCat      = getCatList();
        ArrayList<Category>             catNotBud   = new ArrayList<Category>() ;
        BudgetDao                   bufDao      ;
        QueryBuilder<Budget>            qb ;

        bufDao                  = daoSession.getBudgetDao()     ;
        // On the yearly path this builder is replaced on every pass. where() adds to the
        // conditions already on a builder, so reusing one would AND every earlier category id with
        // the current one and match nothing after the first category.
        qb                      = bufDao.queryBuilder()         ;


        for(Category ca : allCat)
        {
            if(forThisMonth)
            {
                if(getBudgetFromBd(ca , System.currentTimeMillis()) == null)
                {
                    catNotBud.add(ca) ;
                }
            }
            else
            {
                // The year window comes from getFirstDayYear for now and getLastDayYear for that
                // start. As in the monthly check, a budget counts only when both its start and end
                // dates lie inside the window.
                long debut                          = MyBbmApplication.getFirstDayYear(System.currentTimeMillis());
                long fin                            = MyBbmApplication.getLastDayYear(debut);
                qb                                  = bufDao.queryBuilder()         ;
                qb.where(BudgetDao.Properties.Idcat.eq(ca.getId()),
                        BudgetDao.Properties.Datestart.between(debut, fin),
                        BudgetDao.Properties.Dateend.between(debut, fin));
                List<Budget>lst                         = qb.list()                     ;
                if(lst == null || lst.size() == 0 )
                {
                    catNotBud.add(ca) ;
                }
            }
        }

        return catNotBud ;
    }

    public int getNumberCategoryUnbudgeted(boolean forThisMonth)
    {
        // Counts by building the full list, so it runs one budget query per category.
        ArrayList<Category>      catNotBud  = getCategoryUnbudgeted(forThisMonth) ;
        return catNotBud.size() ;
    }

    public ArrayList<Category> getListCategoryExceedBudget(long debutP , long finP , boolean dayMatters)
    {
        List<Category>                  allCat      = getCatList();
        ArrayList<Category>             catNotBud   = new ArrayList<Category>() ;
        Budget                          bud ;

        for(Category ca : allCat)
        {
            // getBudgetSetPeriode always returns a Budget, so bud is never null here. With
            // dayMatters, the max is scaled to the number of days in the period before the
            // comparison.
            bud = getBudgetSetPeriode(ca , debutP , finP , dayMatters) ;

            // Equality counts as exceeding. A category with no stored budget has max 0, which
            // means no limit (as in isGoingOverBudget), so it is never included.
            if(bud.getMontantmax() > 0 && bud.getMontantmax() <= bud.getMontantprojecte())
            {
                catNotBud.add(ca) ;
            }

        }

        return catNotBud ;
    }

    public boolean isGoingOverBudget(Category cat , long debutP , long finP , double amount)
    {
        boolean                         res         = false                 ;
        Budget                          bud         ;

        // dayMatters is false, so the limit is the sum of whole monthly maxes over the period. The
        // test is strict, unlike in getListCategoryExceedBudget: with max 500 and projected 450,
        // an amount of 60 gives 510 and returns true, while 50 gives exactly 500 and returns
        // false.
        bud = getBudgetSetPeriode(cat , debutP , finP  , false) ;
        Log.e("MyReccurentDB" , "isGoingOverBudget avec budget Max->"+bud.getMontantmax()+"_budget projecte->"+bud.getMontantprojecte()+"_budget some->"+(bud.getMontantprojecte()+amount));
        if(bud.getMontantmax()>0 && bud.getMontantmax() < (bud.getMontantprojecte()+amount))
        {
            res = true ;
        }

        return res ;
    }

    public int getNumberCategoryExceedBudget(long debutP , long finP , boolean dayMatters)
    {
        ArrayList<Category>      catOverBud = getListCategoryExceedBudget(debutP , finP , dayMatters) ;
        return catOverBud.size() ;
    }

    /**
     * Sums one category's month budgets over debutP to finP: the real, projected and max figures
     * of each month are added into a fresh Budget that carries the category and the requested
     * dates. When finP is before debutP, no month is read and the zero Budget is returned with no
     * dates set.
     */
    public Budget getBudgetSetPeriode(Category cat ,  long debutP , long finP , boolean dayMatters)
    {
        long                debut       = debutP ;
        // fin starts at the bound getLastDayMonth returns for debutP. A period that ends by then
        // is served by a single month lookup.
        long                fin         = MyBbmApplication.getLastDayMonth(debutP);
        Budget              buf         ;
        Budget              bud         = new Budget() ;

        Log.e("MyReccurentDB" , "getBudgetSetPeriod avec ce que recu debut->"+new Date(debutP)+"_fin->"+new Date(finP)+"_Newfin->"+new Date(fin));
        bud.setMontantreel(0.0);
        bud.setMontantprojecte(0.0);
        bud.setMontantmax(0.0);
        bud.setCategory(cat);
        bud.setIdcat(cat.getId());

        if(finP >= debutP)
        {
            if(finP <= fin)
            {
                buf = getBudgetMensuelDeCategory(cat, debutP, finP);
                if (buf != null)
                {
                    if(dayMatters)
                    {
                        // With dayMatters, the month max is prorated at a flat thirty days per
                        // month. Example: max 300 over 15 days and 6 hours gives 10 per day. The
                        // millisecond span is cut to whole seconds, 1,317,600, the day count 15.25
                        // is truncated to 15 by the int cast, and 150 is added.
                        double budgetDay = buf.getMontantmax()/30 ;
                        double nbreSec = (finP - debutP)/1000 ;
                        String nbreDayStr = ""+(nbreSec/86400) ;
                        int nbreDay = (int) Double.parseDouble(nbreDayStr) ;
                        bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                        bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                        bud.setMontantmax(bud.getMontantmax() + (nbreDay*budgetDay));
                        bud.setCategory(buf.getCategory());
                        bud.setIdcat(buf.getIdcat());
                    }
                    else
                    {
                        bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                        bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                        bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                        bud.setCategory(buf.getCategory());
                        bud.setIdcat(buf.getIdcat());
                    }

                }
            }
            else
            {
                Log.e("MyReccurentDB" , "getBudgetSetPeriod budget de plus de un moi debut->"+new Date(debutP)+"_fin->"+new Date(finP));
                // Longer spans are walked month by month. Each pass reads debut to fin, then moves
                // fin to the next month's end and debut to the next month's start, both computed
                // from the old debut. The first pass always runs, because this branch is reached
                // only when finP is past fin.
                while(fin <= finP)
                {
                    buf = getBudgetMensuelDeCategory(cat, debut, fin);
                    if (buf != null)
                    {
                        if(dayMatters)
                        {
                            double budgetDay = buf.getMontantmax()/30 ;
                            // This month's days only, from debut to fin.
                            double nbreSec = (fin - debut)/1000 ;
                            String nbreDayStr = ""+(nbreSec/86400) ;
                            int nbreDay = (int) Double.parseDouble(nbreDayStr) ;
                            bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                            bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                            bud.setMontantmax(bud.getMontantmax() + (nbreDay * budgetDay));
                            bud.setCategory(buf.getCategory());
                            bud.setIdcat(buf.getIdcat());
                        }
                        else
                        {
                            bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                            bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                            bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                            bud.setCategory(buf.getCategory());
                            bud.setIdcat(buf.getIdcat());
                        }
                    }
                    fin = MyBbmApplication.getLastDayNextMonth(debut);
                    debut = MyBbmApplication.getFirstDayNextMonth(debut);
                    // Once the new month end reaches or passes finP, the last part, debut to finP,
                    // is handled by a recursive call and the loop stops. That call takes the
                    // single-month branch whenever finP is no later than the end of debut's month.
                    if(fin >= finP)
                    {
                        buf = getBudgetSetPeriode(cat, debut, finP, dayMatters);
                        if (buf != null)
                        {
                            if(dayMatters)
                            {
                                // The remainder's max comes back already scaled to its own days.
                                bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                                bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                                bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                                bud.setCategory(buf.getCategory());
                                bud.setIdcat(buf.getIdcat());
                            }
                            else
                            {
                                bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                                bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                                bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                                bud.setCategory(buf.getCategory());
                                bud.setIdcat(buf.getIdcat());
                            }
                        }
                        break;
                    }
                }
            }
            // The result stores the requested bounds, not the bounds of the last month walked.
            bud.setDatestart(debutP);
            bud.setDateend(finP);
            Log.e("MyReccurentDB" , "getBudgetSetPeriod avec debut->"+new Date(debutP)+"_fin->"+new Date(finP)+"_Budgetset->"+bud.getMontantprojecte()+"_BudgetMax->"+bud.getMontantmax());
        }

        return bud ;
    }


    /**
     * Builds one month's Budget for a category from its debit notifications between debut and fin,
     * in any state and paid or not. Projected sums every row's Montantprojecte, and real sums the
     * Montantop of paid rows only. The stored budget that getBudgetFromBd finds for debut supplies
     * the max. A Budget is always returned; when no row is stored, a new one is made with max 0.
     */
    private Budget getBudgetMensuelDeCategory(Category cat , long debut , long fin)
    {
        Budget                          buf         = new Budget() ;
        Budget                          bud   ;
        // fin is passed as d2, so a fin of 0 would widen the search to one year after debut.
        List<OnTimeNotification>        list        = getNotificationParCatDateStateSens(cat , null, debut, fin , "" , context.getString(R.string.sens_debit) , "", "" , false , false)  ;
        double                          montantPrevu = 0 ;
        double                          montantReel = 0 ;

        if(list != null && list.size() > 0)
        {
            for(OnTimeNotification not : list)
            {
                montantPrevu = montantPrevu + not.getMontantprojecte() ;

                // Example: two rows projected at 100 and 80, where only the first is paid with an
                // actual 95, give projected 180 and real 95.
                if(not.getPaidop())
                {

                    montantReel = montantReel + not.getMontantop() ;
                }
            }
            bud = getBudgetFromBd(cat , debut) ;
            if(bud != null )
            {
                // The sums are set only on the loaded entity, and this method does not write them
                // back to the database. The stored max is kept as it is.
                bud.setMontantprojecte(montantPrevu);
                bud.setMontantreel(montantReel);
            }
            else
            {
                bud = new Budget() ;
                bud.setCategory(cat);
                bud.setIdcat(cat.getId());
                bud.setMontantprojecte(montantPrevu);
                bud.setMontantreel(montantReel);
                bud.setMontantmax(0.0);
            }
        }
        else
        {
            // With no notifications, the stored budget still supplies the max, and both sums are
            // reset to zero.
            bud = getBudgetFromBd(cat , debut) ;
            if(bud != null )
            {
                bud.setMontantprojecte(0.0);
                bud.setMontantreel(0.0);
            }
            else
            {
                bud = new Budget() ;
                bud.setCategory(cat);
                bud.setIdcat(cat.getId());
                bud.setMontantprojecte(0.0);
                bud.setMontantreel(0.0);
                bud.setMontantmax(0.0);
            }
        }
        return bud ;
    }

    /**
     * Same month-by-month summing as getBudgetSetPeriode, but without day proration: monthly maxes
     * are added whole. Unlike that method, it has no finP >= debutP check and always sets the
     * requested dates on the result.
     */
    public Budget getBudgetPeriode2(Category cat, long debutP, long finP)
    {
        long                debut       = debutP ;
        long                fin         = MyBbmApplication.getLastDayMonth(debutP);
        Budget              buf         ;
        Budget              bud         = new Budget() ;

        bud.setMontantreel(0.0);
        bud.setMontantprojecte(0.0);
        bud.setMontantmax(0.0);

        if(finP <= fin)
        {
            buf = getBudgetMensuelDeCategory(cat, debutP, finP);
            if (buf != null)
            {
                bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                bud.setCategory(buf.getCategory());
                bud.setIdcat(buf.getIdcat());
            }
        }
        else
        {
            while(fin <= finP)
            {
                buf = getBudgetMensuelDeCategory(cat, debut, fin) ;
                if (buf != null)
                {
                    bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                    bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                    bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                    bud.setCategory(buf.getCategory());
                    bud.setIdcat(buf.getIdcat());
                }
                fin                 = MyBbmApplication.getLastDayNextMonth(debut)         ;
                debut               = MyBbmApplication.getFirstDayNextMonth(debut)        ;
                if(fin >= finP)
                {
                    // The remainder is computed by recursion on this same method, so it also adds
                    // whole monthly maxes.
                    buf = getBudgetPeriode2(cat, debut, finP);
                    if (buf != null)
                    {
                        bud.setMontantreel(bud.getMontantreel() + buf.getMontantreel());
                        bud.setMontantprojecte(bud.getMontantprojecte() + buf.getMontantprojecte());
                        bud.setMontantmax(bud.getMontantmax() + buf.getMontantmax());
                        bud.setCategory(buf.getCategory());
                        bud.setIdcat(buf.getIdcat());
                    }
                    break;
                }
            }
        }
        bud.setDatestart(debutP);
        bud.setDateend(finP);

        return bud ;
    }

    /**
     * Stores the max for the month that holds date. An existing row found by getBudgetFromBd keeps
     * its other fields and only gets the new max. Otherwise a new row spans getFirstDayMonth to
     * getLastDayMonth of date, with zero amounts and empty Ch1 to Ch3.
     */
    public void saveBudget(Category cat ,  long date , double montantMax)
    {
        long debut = MyBbmApplication.getFirstDayMonth(date);
        long fin = MyBbmApplication.getLastDayMonth(date);
        Budget buf = getBudgetFromBd(cat,debut) ;
        if(buf == null)
        {
            buf = new Budget() ;
            buf.setMontantmax(montantMax);
            buf.setMontantreel(0.0);
            buf.setMontantprojecte(0.0);
            buf.setCategory(cat);
            buf.setDateend(fin);
            buf.setDatestart(debut);
            buf.setCh1("");
            buf.setCh2("");
            buf.setCh3("");
        }
        else
        {
            buf.setMontantmax(montantMax);
        }
        BudgetDao budDao = daoSession.getBudgetDao() ;
        // insertOrReplace replaces the row with the same primary key when the budget was loaded,
        // and inserts a new row for a fresh one.
        budDao.insertOrReplace(buf);
    }

    public boolean isRepeatingEvent(OnTimeNotification buf) {
        // An event counts as repeating when its statement has two or more notifications from the
        // statement's Timestart over the following year (d2 of 0), with the same category and
        // direction, in any state and paid or not. Everything is read through getBbmStatement, so
        // the notification must have a statement.
        List<OnTimeNotification>list = getNotificationParCatDateStateSens(buf.getBbmStatement().getCategory(), buf.getBbmStatement(), buf.getBbmStatement().getTimestart(), 0, "", buf.getBbmStatement().getSens(), "", "", false, false);
        Log.e("EditNotifStatus", "isRepeatingEven listNotif->" + list.size());
        if (list != null && list.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    public void deleteNotif(final MyProgressBarCaller caller , final OnTimeNotification currentNotif , final boolean startService , final String callerClassName)
    {
        try
        {
            // For a repeating event, the user chooses in a dialog: OK deletes every occurrence
            // through deleteAllNotif, and Cancel deletes only this one through deleteUniqueNotif.
            // show() returns at once, so the deletion happens later, in a click callback. A
            // non-repeating event is deleted directly.
            if(isRepeatingEvent(currentNotif))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.delete_repeating)
                        .setTitle(R.string.alert_dialog_delete);
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        MyBbmApplication application = (MyBbmApplication) context.getApplicationContext();
                        DaoSession daoSession = application.getDaoSession();
                        OnTimeNotificationDao mDaoNotif = daoSession.getOnTimeNotificationDao();
                        deleteAllNotif(caller,currentNotif , startService , callerClassName) ;
                    }
                });
                builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        deleteUniqueNotif(caller ,currentNotif , startService , callerClassName) ;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else
            {
                deleteUniqueNotif(caller, currentNotif , startService , callerClassName) ;
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * CALLER_EVENT_DELETE_ALL targets every occurrence of the statement. The toast is shown before the
     * service is started.
     */
    public void deleteAllNotif(final MyProgressBarCaller caller , final OnTimeNotification currentNotif , final boolean startService , final String callerClassName)
    {
        try
        {
            // The request goes to MyAlarmService with action CANCEL and the deleted state. The
            // code below chooses whether it starts now or through caller.
            Intent service = new Intent(context, MyAlarmService.class) ;
            service.setAction("CANCEL");
            service.putExtra("idNotif",currentNotif.getId());
            service.putExtra("idStat", currentNotif.getIdstate());
            service.putExtra("updateOp" , false);
            service.putExtra("callerEvent",  MyAlarmService.CALLER_EVENT_DELETE_ALL);
            service.putExtra("newState", context.getString(R.string.current_state_deleted));
            service.putExtra("overDelete", false);
            service.putExtra("isFromNotif",false);
            service.putExtra("callForActivity",false);
            Toast.makeText(context, context.getString(R.string.msg_delete_unpaid_only),Toast.LENGTH_LONG).show();

            service.putExtra("filterClass" , callerClassName) ;
            // When startService is true, the service is started directly; otherwise caller shows
            // its progress bar and starts it. When startService is false and caller is null,
            // nothing is started. Exceptions are caught and ignored, so failures never reach the
            // caller.
            if(startService)
            {
                context.startService(service);
            }
            else
            {
                if(caller != null)
                {
                    caller.showProgresBarAndStartService(service);
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    public void deleteAllFromStatement(final MyProgressBarCaller caller , final long idBbmStatement , final boolean startService , final String callerClassName)
    {
        try
        {
            Intent service = new Intent(context, MyAlarmService.class) ;
            service.setAction("CANCEL");
            // The target here is a whole statement: idNotif is 0 and overDelete is true, whereas
            // deleteAllNotif names a notification and sets overDelete to false. No toast is shown
            // on this path.
            service.putExtra("idNotif",0);
            service.putExtra("idStat", idBbmStatement);
            service.putExtra("updateOp" , false);
            service.putExtra("overDelete", true);
            service.putExtra("callerEvent",  MyAlarmService.CALLER_EVENT_DELETE_ALL);
            service.putExtra("newState", context.getString(R.string.current_state_deleted));
            service.putExtra("isFromNotif",false);
            service.putExtra("callForActivity",false);

            service.putExtra("filterClass" , callerClassName) ;
            if(startService)
            {
                context.startService(service);
            }
            else
            {
                if(caller != null)
                {
                    caller.showProgresBarAndStartService(service);
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * CALLER_EVENT_DELETE targets only this occurrence. The other occurrences are left as they are.
     */
    public void deleteUniqueNotif(final MyProgressBarCaller caller , final OnTimeNotification currentNotif , final boolean startService , final String callerClassName)
    {
        try
        {
            long idParent = currentNotif.getIdstate() ;
            Intent service = new Intent(context, MyAlarmService.class) ;
            // Unlike deleteAllNotif, no overDelete extra and no toast are added; the start choice
            // below follows the same rule.
            service.setAction("CANCEL");
            service.putExtra("idNotif",currentNotif.getId());
            service.putExtra("idStat",currentNotif.getIdstate());
            service.putExtra("updateOp" , false);
            service.putExtra("callerEvent",  MyAlarmService.CALLER_EVENT_DELETE);
            service.putExtra("newState", context.getString(R.string.current_state_deleted));
            service.putExtra("isFromNotif",false);
            service.putExtra("callForActivity",false);
            service.putExtra("filterClass", callerClassName);
            if(startService)
            {
                context.startService(service);
            }
            else
            {
                if(caller != null)
                {
                    caller.showProgresBarAndStartService(service);
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    public void pay(long dateStart , double montant , final OnTimeNotification currentNotif , final MyProgressBarCaller caller , final boolean startService , final String callerClassName)
    {
        try
        {
            Intent service = new Intent(context, MyAlarmService.class) ;
            service.setAction("CANCEL");
            // Marks the occurrence done: callerEvent is DONE and updateOp is true. The real amount
            // and date travel as montantReel and dateReel, the same keys updateNotification uses.
            service.putExtra("callerEvent", MyAlarmService.CALLER_EVENT_DONE) ;
            service.putExtra("idStat", currentNotif.getIdstate());
            service.putExtra("idNotif", currentNotif.getId());
            service.putExtra("montantReel", montant);
            service.putExtra("dateReel", dateStart);
            service.putExtra("updateOp" , true);
            service.putExtra("newState", context.getString(R.string.current_state_done));
            service.putExtra("filterClass" , callerClassName) ;
            service.putExtra("isFromNotif",false);
            service.putExtra("callForActivity",false);
            // Starting follows the same rule as the delete methods, but here an exception is
            // logged instead of being ignored silently.
            if(startService)
            {
                context.startService(service);
            }
            else
            {
                if(caller != null)
                {
                    caller.showProgresBarAndStartService(service);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("AddStatementFragment", "SaveState ERROR avec repeatingTIme->"+ex.getMessage());
        }
    }


}
