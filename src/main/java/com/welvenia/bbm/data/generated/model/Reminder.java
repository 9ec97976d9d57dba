/*
 * Holds one reminder row as a greenDAO entity: boxed column fields plus a lazily loaded link to
 * the OnTimeNotification whose key is idnotif. A DaoSession set through __setDaoSession supplies
 * two DAOs: the ReminderDao behind delete, update and refresh, and the OnTimeNotificationDao that
 * resolves the link. Without a session, those calls throw. The cached target and the key it was
 * resolved for are kept together, so changing idnotif makes the next get load again.
 */
package com.welvenia.bbm.data.generated.model;

import de.greenrobot.dao.DaoException;

public class Reminder {

    /**
     * Boxed types let every column, the key included, hold null.
     */
    private Long id;
    private Long timestart;
    private String currentstate;
    private Boolean isnotifmatch;
    private Boolean alarmset;
    private Integer idalarm;
    /**
     * Foreign key of the to-one onTimeNotification link; getOnTimeNotification compares it with
     * onTimeNotification__resolvedKey.
     */
    private Long idnotif;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ReminderDao myDao;

    /**
     * Cached link target; it is valid only while onTimeNotification__resolvedKey equals idnotif.
     */
    private OnTimeNotification onTimeNotification;
    /**
     * The idnotif value that onTimeNotification was loaded or set for; while it is null, the
     * getter always loads.
     */
    private Long onTimeNotification__resolvedKey;


    public Reminder() {
    }

    public Reminder(Long id) {
        this.id = id;
    }

    /**
     * Fills every column but leaves the session and link cache unset, so the entity stays detached
     * until __setDaoSession runs.
     */
    public Reminder(Long id, Long timestart, String currentstate, Boolean isnotifmatch, Boolean alarmset, Integer idalarm, Long idnotif) {
        this.id = id;
        this.timestart = timestart;
        this.currentstate = currentstate;
        this.isnotifmatch = isnotifmatch;
        this.alarmset = alarmset;
        this.idalarm = idalarm;
        this.idnotif = idnotif;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getReminderDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Boolean getIsnotifmatch() {
        return isnotifmatch;
    }

    public void setIsnotifmatch(Boolean isnotifmatch) {
        this.isnotifmatch = isnotifmatch;
    }

    public Boolean getAlarmset() {
        return alarmset;
    }

    public void setAlarmset(Boolean alarmset) {
        this.alarmset = alarmset;
    }

    public Integer getIdalarm() {
        return idalarm;
    }

    public void setIdalarm(Integer idalarm) {
        this.idalarm = idalarm;
    }

    public Long getIdnotif() {
        return idnotif;
    }

    public void setIdnotif(Long idnotif) {
        this.idnotif = idnotif;
    }

    /** To-one relationship, resolved on first access. */
    public OnTimeNotification getOnTimeNotification() {
        Long __key = this.idnotif;
        // Example: the link was resolved for idnotif 5, then setIdnotif(7) ran; 5 does not equal
        // 7, so this call loads key 7 instead of returning the old object.
        if (onTimeNotification__resolvedKey == null || !onTimeNotification__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OnTimeNotificationDao targetDao = daoSession.getOnTimeNotificationDao();
            // The load runs outside the lock, so concurrent callers may each load; only the paired
            // assignment below is guarded.
            OnTimeNotification onTimeNotificationNew = targetDao.load(__key);
            // Writes object and key as a pair under the same lock the setter uses, so the two
            // blocks cannot interleave.
            synchronized (this) {
                onTimeNotification = onTimeNotificationNew;
            	onTimeNotification__resolvedKey = __key;
            }
        }
        return onTimeNotification;
    }

    public void setOnTimeNotification(OnTimeNotification onTimeNotification) {
        synchronized (this) {
            this.onTimeNotification = onTimeNotification;
            // Copies the target's id into idnotif and marks it resolved, so the getter returns
            // this object without loading; a target whose id is still null leaves the key null,
            // and the next get loads again.
            idnotif = onTimeNotification == null ? null : onTimeNotification.getId();
            onTimeNotification__resolvedKey = idnotif;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
