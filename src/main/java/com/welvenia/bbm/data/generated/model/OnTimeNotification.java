/*
 * Holds one row of the ON_TIME_NOTIFICATION table as a plain object whose fields are all nullable
 * boxed values. It also gives lazy links to the BbmStatement named by idstate and to the Reminder
 * rows that point back at this id. The relation getters and the delete, update and refresh calls
 * need the session that OnTimeNotificationDao.attachEntity passes in through __setDaoSession;
 * without it they throw DaoException. The cached statement is kept in step with idstate through a
 * resolved-key field. The reminder list stays cached until resetReminderlist clears it.
 */
package com.welvenia.bbm.data.generated.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class OnTimeNotification {

    /**
     * Primary key; it stays null until the DAO's updateKeyAfterInsert writes the new row id into
     * it after an insert.
     */
    private Long id;
    private Long datestart;
    private Long timestart;
    private String currentstate;
    private Long dateop;
    private Double puop;
    private Integer qnteop;
    private Double montantop;
    private Double totalop;
    private Boolean paidop;
    private Double montantprojecte;
    private Long dateprojecte;
    private Long datereel;
    private Double penalite;
    private String ch1;
    private String ch2;
    private String ch3;
    /**
     * Foreign key to a BbmStatement id. getBbmStatement compares it with bbmStatement__resolvedKey
     * to decide whether its cached object is stale.
     */
    private Long idstate;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OnTimeNotificationDao myDao;

    private BbmStatement bbmStatement;
    /**
     * Key that the cached bbmStatement was loaded or set for. Null means nothing has been resolved
     * yet, or the link was resolved for a null key.
     */
    private Long bbmStatement__resolvedKey;

    /**
     * Cached reminders; null means not loaded, so the next getReminderlist queries again.
     */
    private List<Reminder> reminderlist;

    public OnTimeNotification() {
    }

    public OnTimeNotification(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order 0 to 17 that OnTimeNotificationDao.readEntity reads
     * from a cursor, so a new column must go in the same place in both.
     */
    public OnTimeNotification(Long id, Long datestart, Long timestart, String currentstate, Long dateop, Double puop, Integer qnteop, Double montantop, Double totalop, Boolean paidop, Double montantprojecte, Long dateprojecte, Long datereel, Double penalite, String ch1, String ch2, String ch3, Long idstate) {
        this.id = id;
        this.datestart = datestart;
        this.timestart = timestart;
        this.currentstate = currentstate;
        this.dateop = dateop;
        this.puop = puop;
        this.qnteop = qnteop;
        this.montantop = montantop;
        this.totalop = totalop;
        this.paidop = paidop;
        this.montantprojecte = montantprojecte;
        this.dateprojecte = dateprojecte;
        this.datereel = datereel;
        this.penalite = penalite;
        this.ch1 = ch1;
        this.ch2 = ch2;
        this.ch3 = ch3;
        this.idstate = idstate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getOnTimeNotificationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDatestart() {
        return datestart;
    }

    public void setDatestart(Long datestart) {
        this.datestart = datestart;
    }

    public Long getTimestart() {
        return timestart;
    }

    public void setTimestart(Long timestart) {
        this.timestart = timestart;
    }

    public String getCurrentstate() {
        return currentstate;
    }

    public void setCurrentstate(String currentstate) {
        this.currentstate = currentstate;
    }

    public Long getDateop() {
        return dateop;
    }

    public void setDateop(Long dateop) {
        this.dateop = dateop;
    }

    public Double getPuop() {
        return puop;
    }

    public void setPuop(Double puop) {
        this.puop = puop;
    }

    public Integer getQnteop() {
        return qnteop;
    }

    public void setQnteop(Integer qnteop) {
        this.qnteop = qnteop;
    }

    public Double getMontantop() {
        return montantop;
    }

    public void setMontantop(Double montantop) {
        this.montantop = montantop;
    }

    public Double getTotalop() {
        return totalop;
    }

    public void setTotalop(Double totalop) {
        this.totalop = totalop;
    }

    public Boolean getPaidop() {
        return paidop;
    }

    public void setPaidop(Boolean paidop) {
        this.paidop = paidop;
    }

    public Double getMontantprojecte() {
        return montantprojecte;
    }

    public void setMontantprojecte(Double montantprojecte) {
        this.montantprojecte = montantprojecte;
    }

    public Long getDateprojecte() {
        return dateprojecte;
    }

    public void setDateprojecte(Long dateprojecte) {
        this.dateprojecte = dateprojecte;
    }

    public Long getDatereel() {
        return datereel;
    }

    public void setDatereel(Long datereel) {
        this.datereel = datereel;
    }

    public Double getPenalite() {
        return penalite;
    }

    public void setPenalite(Double penalite) {
        this.penalite = penalite;
    }

    public String getCh1() {
        return ch1;
    }

    public void setCh1(String ch1) {
        this.ch1 = ch1;
    }

    public String getCh2() {
        return ch2;
    }

    public void setCh2(String ch2) {
        this.ch2 = ch2;
    }

    public String getCh3() {
        return ch3;
    }

    public void setCh3(String ch3) {
        this.ch3 = ch3;
    }

    public Long getIdstate() {
        return idstate;
    }

    /**
     * Changing only the key leaves the old bbmStatement cached. The next getBbmStatement sees the
     * mismatch and loads the new one; for example, with resolved key 5 and idstate set to 7, it
     * loads statement 7.
     */
    public void setIdstate(Long idstate) {
        this.idstate = idstate;
    }

    /** To-one relationship, resolved on first access. */
    public BbmStatement getBbmStatement() {
        Long __key = this.idstate;
        // A reload happens when nothing was resolved yet or when idstate changed since. With
        // idstate null the resolved key also stays null, so each call goes back to the DAO.
        if (bbmStatement__resolvedKey == null || !bbmStatement__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BbmStatementDao targetDao = daoSession.getBbmStatementDao();
            BbmStatement bbmStatementNew = targetDao.load(__key);
            // The load itself runs outside the lock; the object and its key are written together
            // under it.
            synchronized (this) {
                bbmStatement = bbmStatementNew;
            	bbmStatement__resolvedKey = __key;
            }
        }
        return bbmStatement;
    }

    public void setBbmStatement(BbmStatement bbmStatement) {
        synchronized (this) {
            this.bbmStatement = bbmStatement;
            // Setting the object also rewrites the foreign key to its id and marks that id as
            // resolved, so the next getBbmStatement returns this object without a query. A
            // statement that has no id leaves idstate null.
            idstate = bbmStatement == null ? null : bbmStatement.getId();
            bbmStatement__resolvedKey = idstate;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Reminder> getReminderlist() {
        if (reminderlist == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReminderDao targetDao = daoSession.getReminderDao();
            // Reminders are matched on this entity's id at query time; rows changed later are not
            // seen until resetReminderlist forces a new query.
            List<Reminder> reminderlistNew = targetDao._queryOnTimeNotification_Reminderlist(id);
            synchronized (this) {
                // The second null check under the lock keeps the first stored list if two threads
                // queried at once; the other result is dropped.
                if(reminderlist == null) {
                    reminderlist = reminderlistNew;
                }
            }
        }
        return reminderlist;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetReminderlist() {
        reminderlist = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only set through __setDaoSession, so an entity that OnTimeNotificationDao has
        // not attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

}
