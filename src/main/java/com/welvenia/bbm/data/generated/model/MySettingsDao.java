/*
 * Maps MySettings objects to rows of the MY_SETTINGS table for greenDAO's AbstractDao. Properties,
 * createTable, bindValues and both readEntity methods must list the six columns in the same order:
 * index i in Properties and in the cursor is parameter i + 1 in the bound statement. It keeps no
 * session and does not override attachEntity, so its entities hold no DAO reference and have no
 * relations to resolve.
 */
package com.welvenia.bbm.data.generated.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MY_SETTINGS".
*/
public class MySettingsDao extends AbstractDao<MySettings, Long> {

    public static final String TABLENAME = "MY_SETTINGS";

    /**
     * Properties of entity MySettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is the primary key. Key is an ordinary TEXT column, so createTable puts no
         * uniqueness rule on it and two rows may share a KEY value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Val = new Property(2, String.class, "val", false, "VAL");
        public final static Property Dateupdate = new Property(3, Long.class, "dateupdate", false, "DATEUPDATE");
        public final static Property Ch1 = new Property(4, String.class, "ch1", false, "CH1");
        public final static Property Ch2 = new Property(5, String.class, "ch2", false, "CH2");
    };

    public MySettingsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the superclass but is not kept here, because no relation or attach step
     * in this DAO uses it.
     */
    public MySettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from the AUTOINCREMENT key, no column has NOT NULL or a default, so any field may
        // be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"VAL\" TEXT," + // 2: val
                "\"DATEUPDATE\" INTEGER," + // 3: dateupdate
                "\"CH1\" TEXT," + // 4: ch1
                "\"CH2\" TEXT);"); // 5: ch2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this becomes DROP TABLE IF EXISTS, so a missing table is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_SETTINGS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MySettings entity) {
        // Clears the previous entity's values so that a null field skipped below is bound as NULL
        // rather than keeping an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String val = entity.getVal();
        if (val != null) {
            stmt.bindString(3, val);
        }
 
        Long dateupdate = entity.getDateupdate();
        if (dateupdate != null) {
            // The Long is bound as is and read back with getLong, so the stored number is
            // unchanged.
            stmt.bindLong(4, dateupdate);
        }
 
        String ch1 = entity.getCh1();
        if (ch1 != null) {
            stmt.bindString(5, ch1);
        }
 
        String ch2 = entity.getCh2();
        if (ch2 != null) {
            stmt.bindString(6, ch2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0 and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MySettings readEntity(Cursor cursor, int offset) {
        // For a cursor whose entity columns start at offset 3, key is read from column 4 and ch2
        // from column 8.
        MySettings entity = new MySettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // val
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // dateupdate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ch1
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // ch2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MySettings entity, int offset) {
        // Refreshes an existing object in place, and NULL columns overwrite fields with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDateupdate(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCh1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCh2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MySettings entity, long rowId) {
        // Writes the new rowid into the entity so later update or delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MySettings entity) {
        // A null entity gives a null key instead of throwing.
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
