/*
 * greenDAO data access object for the BUDGET table. It creates and drops the table, binds a
 * Budget's fields to insert and update statements, and reads rows back into entities. Properties
 * fixes the column order, and createTable, bindValues and both readEntity methods rely on it: each
 * bind index is the property ordinal plus one. The deep loaders add a LEFT JOIN on CATEGORY so a
 * Budget and its Category come from one query; they use the DaoSession given to the second
 * constructor.
 */
package com.welvenia.bbm.data.generated.model;

import java.util.ArrayList;
import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BUDGET".
*/
public class BudgetDao extends AbstractDao<Budget, Long> {

    public static final String TABLENAME = "BUDGET";

    /**
     * Properties of entity Budget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column offset that readEntity reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Montantmax = new Property(1, Double.class, "montantmax", false, "MONTANTMAX");
        public final static Property Montantreel = new Property(2, Double.class, "montantreel", false, "MONTANTREEL");
        public final static Property Montantprojecte = new Property(3, Double.class, "montantprojecte", false, "MONTANTPROJECTE");
        public final static Property Datestart = new Property(4, Long.class, "datestart", false, "DATESTART");
        public final static Property Dateend = new Property(5, Long.class, "dateend", false, "DATEEND");
        public final static Property Ch1 = new Property(6, String.class, "ch1", false, "CH1");
        public final static Property Ch2 = new Property(7, String.class, "ch2", false, "CH2");
        public final static Property Ch3 = new Property(8, String.class, "ch3", false, "CH3");
        public final static Property Idcat = new Property(9, Long.class, "idcat", false, "IDCAT");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and the deep queries read it.
     */
    private DaoSession daoSession;

    public BudgetDao(DaoConfig config) {
        super(config);
    }
    
    public BudgetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the call succeeds on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is AUTOINCREMENT, SQLite does not reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"BUDGET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MONTANTMAX\" REAL," + // 1: montantmax
                "\"MONTANTREEL\" REAL," + // 2: montantreel
                "\"MONTANTPROJECTE\" REAL," + // 3: montantprojecte
                "\"DATESTART\" INTEGER," + // 4: datestart
                "\"DATEEND\" INTEGER," + // 5: dateend
                "\"CH1\" TEXT," + // 6: ch1
                "\"CH2\" TEXT," + // 7: ch2
                "\"CH3\" TEXT," + // 8: ch3
                "\"IDCAT\" INTEGER);"); // 9: idcat
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BUDGET\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Budget entity) {
        // Bindings are cleared first because a null field is skipped below; otherwise the previous
        // row's value at that index would stay bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so an insert gets a new AUTOINCREMENT id.
            stmt.bindLong(1, id);
        }
 
        Double montantmax = entity.getMontantmax();
        if (montantmax != null) {
            stmt.bindDouble(2, montantmax);
        }
 
        Double montantreel = entity.getMontantreel();
        if (montantreel != null) {
            stmt.bindDouble(3, montantreel);
        }
 
        Double montantprojecte = entity.getMontantprojecte();
        if (montantprojecte != null) {
            stmt.bindDouble(4, montantprojecte);
        }
 
        Long datestart = entity.getDatestart();
        if (datestart != null) {
            stmt.bindLong(5, datestart);
        }
 
        Long dateend = entity.getDateend();
        if (dateend != null) {
            stmt.bindLong(6, dateend);
        }
 
        String ch1 = entity.getCh1();
        if (ch1 != null) {
            stmt.bindString(7, ch1);
        }
 
        String ch2 = entity.getCh2();
        if (ch2 != null) {
            stmt.bindString(8, ch2);
        }
 
        String ch3 = entity.getCh3();
        if (ch3 != null) {
            stmt.bindString(9, ch3);
        }
 
        Long idcat = entity.getIdcat();
        if (idcat != null) {
            stmt.bindLong(10, idcat);
        }
    }

    @Override
    protected void attachEntity(Budget entity) {
        super.attachEntity(entity);
        // Gives the entity its session so the relation getter and the active-entity calls work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Budget readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that a NULL column becomes a null field instead of a
        // number.
        Budget entity = new Budget( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // montantmax
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // montantreel
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // montantprojecte
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // datestart
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // dateend
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ch1
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ch2
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ch3
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // idcat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Budget entity, int offset) {
        // Refills an existing instance in place, column by column, in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMontantmax(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setMontantreel(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setMontantprojecte(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setDatestart(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDateend(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCh1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCh2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCh3(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIdcat(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Budget entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert getId() matches _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Budget entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Cached SELECT prefix for the deep queries, built on first use. It ends with a space so a
     * WHERE clause can be appended directly.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Budget columns come first with alias T, and Category columns follow with alias T0;
            // loadCurrentDeep relies on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(" FROM BUDGET T");
            // The LEFT JOIN keeps budgets whose idcat is null or matches no category; their T0
            // columns come back NULL.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.\"IDCAT\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Budget loadCurrentDeep(Cursor cursor, boolean lock) {
        Budget entity = loadCurrent(cursor, 0, lock);
        // Category columns start right after Budget's; with Budget's ten columns the offset is 10.
        int offset = getAllColumns().length;

        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
        // When a category was found, setCategory also sets idcat and the resolved key, so
        // getCategory uses the joined object without another query.
        entity.setCategory(category);

        return entity;    
    }

    public Budget loadDeep(Long key) {
        // Loading by key this way works only for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key column compared with a placeholder, so the key goes in as a bound
        // argument rather than as SQL text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row for a key throws before anything is read.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true here, while loadAllDeepFromCursor passes false because it holds the
            // identity scope lock itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs in finally, so the cursor is closed even when the uniqueness check throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Budget objects. */
    public List<Budget> loadAllDeepFromCursor(Cursor cursor) {
        // The cursor count sizes the list and reserves room in the identity scope up front.
        int count = cursor.getCount();
        List<Budget> list = new ArrayList<Budget>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The lock is taken once for the whole loop, so each row is read with lock false;
                // finally unlocks even if a row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Works like loadAllDeepFromCursor, but it owns the cursor and closes it even when reading
     * throws.
     */
    protected List<Budget> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Budget> queryDeep(String where, String... selectionArg) {
        // where is appended after the deep SELECT, so it must begin with a clause such as WHERE
        // and can name columns through the aliases T and T0. Values go in selectionArg as ?
        // placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
