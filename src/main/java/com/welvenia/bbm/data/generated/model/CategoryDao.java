/*
 * Maps Category objects to rows of the CATEGORY table for greenDAO's AbstractDao, which drives the
 * loading, saving and caching. Properties fixes each field's column index and name, and
 * createTable must declare the columns in that same order. bindValues binds them as 1-based
 * statement parameters, and the readEntity methods read them from a cursor at offset plus the
 * 0-based index. Booleans are stored as INTEGER 0 or 1, and null fields are left as NULL. When the
 * DAO was built with a session, attachEntity passes that session to every entity it manages.
 */
package com.welvenia.bbm.data.generated.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged true and stored in the _id column. Every other
         * ordinal must equal its position in createTable and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nom = new Property(1, String.class, "nom", false, "NOM");
        public final static Property Nomaffiche = new Property(2, String.class, "nomaffiche", false, "NOMAFFICHE");
        public final static Property Minamount = new Property(3, Double.class, "minamount", false, "MINAMOUNT");
        public final static Property Allowoverdue = new Property(4, Boolean.class, "allowoverdue", false, "ALLOWOVERDUE");
        public final static Property Ch1 = new Property(5, String.class, "ch1", false, "CH1");
        public final static Property Ch2 = new Property(6, String.class, "ch2", false, "CH2");
        public final static Property Ch3 = new Property(7, String.class, "ch3", false, "CH3");
    };

    /**
     * Stays null when the one-argument constructor is used. attachEntity then gives entities a
     * null session, so their active methods throw.
     */
    private DaoSession daoSession;

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite does not reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOM\" TEXT," + // 1: nom
                "\"NOMAFFICHE\" TEXT," + // 2: nomaffiche
                "\"MINAMOUNT\" REAL," + // 3: minamount
                "\"ALLOWOVERDUE\" INTEGER," + // 4: allowoverdue
                "\"CH1\" TEXT," + // 5: ch1
                "\"CH2\" TEXT," + // 6: ch2
                "\"CH3\" TEXT);"); // 7: ch3
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // The statement is reused and null fields are skipped below. Without this clear, a skipped
        // parameter would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter index is column ordinal plus one. A null id stays NULL, which lets SQLite
            // assign the key on insert.
            stmt.bindLong(1, id);
        }
 
        String nom = entity.getNom();
        if (nom != null) {
            stmt.bindString(2, nom);
        }
 
        String nomaffiche = entity.getNomaffiche();
        if (nomaffiche != null) {
            stmt.bindString(3, nomaffiche);
        }
 
        Double minamount = entity.getMinamount();
        if (minamount != null) {
            stmt.bindDouble(4, minamount);
        }
 
        Boolean allowoverdue = entity.getAllowoverdue();
        if (allowoverdue != null) {
            // True is written as 1 and false as 0, matching the getShort(...) != 0 read in
            // readEntity.
            stmt.bindLong(5, allowoverdue ? 1L: 0L);
        }
 
        String ch1 = entity.getCh1();
        if (ch1 != null) {
            stmt.bindString(6, ch1);
        }
 
        String ch2 = entity.getCh2();
        if (ch2 != null) {
            stmt.bindString(7, ch2);
        }
 
        String ch3 = entity.getCh3();
        if (ch3 != null) {
            stmt.bindString(8, ch3);
        }
    }

    @Override
    protected void attachEntity(Category entity) {
        super.attachEntity(entity);
        // Runs after the superclass has taken the entity in. It then gives the entity the session
        // so it can load statementlist and use delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is non-zero when they
        // follow another table's columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Builds a new object. Any non-zero value in column offset + 4 reads as true, so a stored
        // 2 gives true and 0 gives false.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nom
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nomaffiche
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // minamount
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // allowoverdue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ch1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ch2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ch3
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field of an existing object in place, and a NULL column sets its field
        // to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNomaffiche(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMinamount(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAllowoverdue(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCh1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCh2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCh3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Category entity, long rowId) {
        // Copies the new rowid, which for an INTEGER PRIMARY KEY column is the _id value, into the
        // entity so later update or delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets update be used for this entity type.
        return true;
    }
    
}
