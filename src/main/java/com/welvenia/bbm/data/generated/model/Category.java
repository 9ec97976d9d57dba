/*
 * Holds one row of the CATEGORY table as a plain object whose nullable wrapper fields mirror its
 * columns. The fields are filled by the full constructor or by the setters. CategoryDao hands it a
 * DaoSession when it takes the entity into its context. That session gives the entity its own DAO
 * for delete, update and refresh, and gives it BbmStatementDao for loading, on first access, the
 * statements that refer to this category. Until a session is attached, those active calls and the
 * first statement-list read throw DaoException.
 */
package com.welvenia.bbm.data.generated.model;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    private Long id;
    private String nom;
    private String nomaffiche;
    private Double minamount;
    private Boolean allowoverdue;
    private String ch1;
    private String ch2;
    private String ch3;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryDao myDao;

    /**
     * Cached result of the to-many query. Null means not yet loaded or reset, and the next
     * getStatementlist call then queries again.
     */
    private List<BbmStatement> statementlist;


    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order CategoryDao.readEntity passes, id first. A null id
     * leaves the key for SQLite to assign on insert, after which the DAO writes it back through
     * setId.
     */
    public Category(Long id, String nom, String nomaffiche, Double minamount, Boolean allowoverdue, String ch1, String ch2, String ch3) {
        this.id = id;
        this.nom = nom;
        this.nomaffiche = nomaffiche;
        this.minamount = minamount;
        this.allowoverdue = allowoverdue;
        this.ch1 = ch1;
        this.ch2 = ch2;
        this.ch3 = ch3;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. myDao is cleared too, so delete, update and refresh
        // throw afterwards.
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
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

    public String getNomaffiche() {
        return nomaffiche;
    }

    public void setNomaffiche(String nomaffiche) {
        this.nomaffiche = nomaffiche;
    }

    public Double getMinamount() {
        return minamount;
    }

    public void setMinamount(Double minamount) {
        this.minamount = minamount;
    }

    public Boolean getAllowoverdue() {
        return allowoverdue;
    }

    public void setAllowoverdue(Boolean allowoverdue) {
        this.allowoverdue = allowoverdue;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BbmStatement> getStatementlist() {
        if (statementlist == null) {
            // Only checked while nothing is cached, so a detached entity still returns a list it
            // loaded earlier.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BbmStatementDao targetDao = daoSession.getBbmStatementDao();
            // Fetches the statements linked to this entity's id.
            List<BbmStatement> statementlistNew = targetDao._queryCategory_Statementlist(id);
            // The query runs outside the lock, so two threads may both query. This check keeps
            // whichever result was stored first, so every caller gets the same list instance.
            synchronized (this) {
                if(statementlist == null) {
                    statementlist = statementlistNew;
                }
            }
        }
        return statementlist;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStatementlist() {
        // Synchronized on the entity like the store in getStatementlist, so a reset cannot fall
        // between that block's check and its assignment.
        statementlist = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session. A freshly constructed
        // entity therefore throws here until a DAO has attached it, and update and refresh follow
        // the same rule.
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
