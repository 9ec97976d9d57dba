/*
 * Holds one statement record as a greenDAO entity, with a flat set of nullable fields plus lazy
 * links to its Category and its OnTimeNotification rows. The DAO layer attaches the entity through
 * __setDaoSession, which stores the session and this entity's own DAO. The session feeds the lazy
 * getters getCategory and getNotificationlist, while the DAO backs delete, update and refresh; all
 * of these throw DaoException while the entity is detached. The category cache is kept in step
 * with the idcat foreign key through setCategory and a key check in getCategory.
 */
package com.welvenia.bbm.data.generated.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class BbmStatement {

    /**
     * Primary key; it is null on a new object and is the key that getNotificationlist queries by.
     */
    private Long id;
    private String nom;
    private String nomsystem;
    private String descrip;
    private String type;
    private String sens;
    private Boolean recurring;
    private Boolean isautomaticpay;
    private Integer qnte;
    private Double pu;
    private Double montant;
    private String url;
    private Long datestart;
    private Long timestart;
    private Long dateend;
    private Long timeend;
    private Boolean unlimited;
    private String typeend;
    private String repeatunit;
    private Integer repeatfreq;
    private Integer nbrerepeat;
    private String currentstate;
    private String reminderconf;
    private String daysofweek;
    private Integer dayofweekormonth;
    private Integer dayweekinmonth;
    /**
     * Foreign key to Category; getCategory loads by this value, and setCategory overwrites it.
     */
    private Long idcat;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BbmStatementDao myDao;

    /**
     * Cached result of the last category load or set; it is only valid while category__resolvedKey
     * equals idcat.
     */
    private Category category;
    /**
     * The idcat value that the cached category belongs to; null means nothing has been resolved
     * yet, or that a null key was resolved.
     */
    private Long category__resolvedKey;

    /**
     * Filled lazily by getNotificationlist; null means the list must be queried on the next call.
     */
    private List<OnTimeNotification> notificationlist;

    /**
     * Leaves every field null, including id and both relation caches.
     */
    public BbmStatement() {
    }

    public BbmStatement(Long id) {
        this.id = id;
    }

    public BbmStatement(Long id, String nom, String nomsystem, String descrip, String type, String sens, Boolean recurring, Boolean isautomaticpay, Integer qnte, Double pu, Double montant, String url, Long datestart, Long timestart, Long dateend, Long timeend, Boolean unlimited, String typeend, String repeatunit, Integer repeatfreq, Integer nbrerepeat, String currentstate, String reminderconf, String daysofweek, Integer dayofweekormonth, Integer dayweekinmonth, Long idcat) {
        this.id = id;
        this.nom = nom;
        this.nomsystem = nomsystem;
        this.descrip = descrip;
        this.type = type;
        this.sens = sens;
        this.recurring = recurring;
        this.isautomaticpay = isautomaticpay;
        this.qnte = qnte;
        this.pu = pu;
        this.montant = montant;
        this.url = url;
        this.datestart = datestart;
        this.timestart = timestart;
        this.dateend = dateend;
        this.timeend = timeend;
        this.unlimited = unlimited;
        this.typeend = typeend;
        this.repeatunit = repeatunit;
        this.repeatfreq = repeatfreq;
        this.nbrerepeat = nbrerepeat;
        this.currentstate = currentstate;
        this.reminderconf = reminderconf;
        this.daysofweek = daysofweek;
        this.dayofweekormonth = dayofweekormonth;
        this.dayweekinmonth = dayweekinmonth;
        this.idcat = idcat;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw afterwards instead
        // of using a stale DAO.
        myDao = daoSession != null ? daoSession.getBbmStatementDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getNomsystem() {
        return nomsystem;
    }

    public void setNomsystem(String nomsystem) {
        this.nomsystem = nomsystem;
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

    public Boolean getRecurring() {
        return recurring;
    }

    public void setRecurring(Boolean recurring) {
        this.recurring = recurring;
    }

    public Boolean getIsautomaticpay() {
        return isautomaticpay;
    }

    public void setIsautomaticpay(Boolean isautomaticpay) {
        this.isautomaticpay = isautomaticpay;
    }

    public Integer getQnte() {
        return qnte;
    }

    public void setQnte(Integer qnte) {
        this.qnte = qnte;
    }

    public Double getPu() {
        return pu;
    }

    public void setPu(Double pu) {
        this.pu = pu;
    }

    public Double getMontant() {
        return montant;
    }

    public void setMontant(Double montant) {
        this.montant = montant;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Long getDateend() {
        return dateend;
    }

    public void setDateend(Long dateend) {
        this.dateend = dateend;
    }

    public Long getTimeend() {
        return timeend;
    }

    public void setTimeend(Long timeend) {
        this.timeend = timeend;
    }

    public Boolean getUnlimited() {
        return unlimited;
    }

    public void setUnlimited(Boolean unlimited) {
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

    public Integer getRepeatfreq() {
        return repeatfreq;
    }

    public void setRepeatfreq(Integer repeatfreq) {
        this.repeatfreq = repeatfreq;
    }

    public Integer getNbrerepeat() {
        return nbrerepeat;
    }

    public void setNbrerepeat(Integer nbrerepeat) {
        this.nbrerepeat = nbrerepeat;
    }

    public String getCurrentstate() {
        return currentstate;
    }

    public void setCurrentstate(String currentstate) {
        this.currentstate = currentstate;
    }

    public String getReminderconf() {
        return reminderconf;
    }

    public void setReminderconf(String reminderconf) {
        this.reminderconf = reminderconf;
    }

    public String getDaysofweek() {
        return daysofweek;
    }

    public void setDaysofweek(String daysofweek) {
        this.daysofweek = daysofweek;
    }

    public Integer getDayofweekormonth() {
        return dayofweekormonth;
    }

    public void setDayofweekormonth(Integer dayofweekormonth) {
        this.dayofweekormonth = dayofweekormonth;
    }

    public Integer getDayweekinmonth() {
        return dayweekinmonth;
    }

    public void setDayweekinmonth(Integer dayweekinmonth) {
        this.dayweekinmonth = dayweekinmonth;
    }

    public Long getIdcat() {
        return idcat;
    }

    /**
     * Changing the key here does not clear the cached category. getCategory sees that idcat
     * differs from category__resolvedKey and reloads; for example, with a cached key of 7 and
     * idcat set to 9, the next get loads 9.
     */
    public void setIdcat(Long idcat) {
        this.idcat = idcat;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // The key is read once into a local, so the load and the recorded key always match even if
        // idcat changes during the call.
        Long __key = this.idcat;
        // Reloads when nothing is cached or the key has moved. With idcat null, the recorded key
        // stays null, so every call goes back to the DAO.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // The query runs outside the lock, so two threads may both load; the lock only keeps
            // category and its key updated together.
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        // Setting the object and its key together marks the cache as already resolved, so the next
        // getCategory returns this object without a query, as long as its id is non-null.
        synchronized (this) {
            this.category = category;
            // An unsaved category with a null id leaves idcat null, and the next getCategory
            // replaces it with a fresh load.
            idcat = category == null ? null : category.getId();
            category__resolvedKey = idcat;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<OnTimeNotification> getNotificationlist() {
        // Unlike getCategory, this cache does not track id; changing id keeps the old list until
        // resetNotificationlist is called.
        if (notificationlist == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OnTimeNotificationDao targetDao = daoSession.getOnTimeNotificationDao();
            // Fetches the notifications linked to this statement's id, outside the lock.
            List<OnTimeNotification> notificationlistNew = targetDao._queryBbmStatement_Notificationlist(id);
            synchronized (this) {
                // This second check under the lock keeps a list that another thread stored first,
                // so all callers share one list object until the next reset.
                if(notificationlist == null) {
                    notificationlist = notificationlistNew;
                }
            }
        }
        return notificationlist;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNotificationlist() {
        // Only drops the cached list; nothing is written to the database.
        notificationlist = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity built with a constructor must be
        // attached before this call.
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
        // Nothing here clears notificationlist, so also call resetNotificationlist if the linked
        // rows may have changed.
        myDao.refresh(this);
    }

}
