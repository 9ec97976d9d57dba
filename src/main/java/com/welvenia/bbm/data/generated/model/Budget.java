/*
 * greenDAO entity holding one row of BUDGET: three amounts, a start and an end time as Longs,
 * three text fields ch1 to ch3, and the id of a Category. BudgetDao fills it from a cursor and
 * hands it a DaoSession through attachEntity and __setDaoSession. getCategory, delete, update and
 * refresh need that session and throw DaoException without it. Every column has a boxed type, so
 * any field may be null, and a null field is stored as SQL NULL.
 */
package com.welvenia.bbm.data.generated.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "BUDGET".
 */
public class Budget {

    /**
     * Null until the row is inserted; BudgetDao.updateKeyAfterInsert then sets it to the new row
     * id.
     */
    private Long id;
    private Double montantmax;
    private Double montantreel;
    private Double montantprojecte;
    private Long datestart;
    private Long dateend;
    private String ch1;
    private String ch2;
    private String ch3;
    /**
     * Foreign key to CATEGORY._id. getCategory compares it with category__resolvedKey to tell
     * whether the cached Category is stale.
     */
    private Long idcat;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BudgetDao myDao;

    /**
     * The cached Category and the idcat it was loaded for; both are written together under this
     * object's lock.
     */
    private Category category;
    private Long category__resolvedKey;


    public Budget() {
    }

    public Budget(Long id) {
        this.id = id;
    }

    public Budget(Long id, Double montantmax, Double montantreel, Double montantprojecte, Long datestart, Long dateend, String ch1, String ch2, String ch3, Long idcat) {
        this.id = id;
        this.montantmax = montantmax;
        this.montantreel = montantreel;
        this.montantprojecte = montantprojecte;
        this.datestart = datestart;
        this.dateend = dateend;
        this.ch1 = ch1;
        this.ch2 = ch2;
        this.ch3 = ch3;
        this.idcat = idcat;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, which leaves delete, update and refresh throwing.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBudgetDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getMontantmax() {
        return montantmax;
    }

    public void setMontantmax(Double montantmax) {
        this.montantmax = montantmax;
    }

    public Double getMontantreel() {
        return montantreel;
    }

    public void setMontantreel(Double montantreel) {
        this.montantreel = montantreel;
    }

    public Double getMontantprojecte() {
        return montantprojecte;
    }

    public void setMontantprojecte(Double montantprojecte) {
        this.montantprojecte = montantprojecte;
    }

    public Long getDatestart() {
        return datestart;
    }

    public void setDatestart(Long datestart) {
        this.datestart = datestart;
    }

    public Long getDateend() {
        return dateend;
    }

    public void setDateend(Long dateend) {
        this.dateend = dateend;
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

    public Long getIdcat() {
        return idcat;
    }

    public void setIdcat(Long idcat) {
        this.idcat = idcat;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // A new load happens whenever idcat differs from the cached key; for example, after
        // setIdcat(7) on an entity cached for 5. Setting idcat alone does not touch the cache.
        Long __key = this.idcat;
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // The load runs outside the lock; only the cache write is synchronized.
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
            this.category = category;
            // Keeps idcat in step with the object, so for a category with an id a later
            // getCategory returns it without loading. A null category clears idcat.
            idcat = category == null ? null : category.getId();
            category__resolvedKey = idcat;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with new must be attached
        // before this call.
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
