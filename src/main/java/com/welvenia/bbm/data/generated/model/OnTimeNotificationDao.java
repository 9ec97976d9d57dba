/*
 * Maps OnTimeNotification objects to the ON_TIME_NOTIFICATION SQLite table through greenDAO's
 * AbstractDao. It creates and drops the table, binds an entity's fields into statements for
 * writing, and builds entities back from cursor rows. Every mapping uses one fixed column order, 0
 * to 17, shared by Properties, createTable, bindValues and both readEntity methods, so all of them
 * must change together. attachEntity hands the session to each entity so its lazy relation getters
 * work. Deep loads join each row with its BbmStatement in one LEFT JOIN and fill the entity's
 * statement link directly. One cached, per-thread query serves BbmStatement's list of
 * notifications.
 */
package com.welvenia.bbm.data.generated.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "ON_TIME_NOTIFICATION".
 */
public class OnTimeNotificationDao extends AbstractDao<OnTimeNotification, Long> {

    public static final String TABLENAME = "ON_TIME_NOTIFICATION";

    /**
     * Properties of entity OnTimeNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by cursors and binds, and "_id" is the
         * primary-key column. The remaining properties follow the same order as the CREATE TABLE
         * text.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Datestart = new Property(1, Long.class, "datestart", false, "DATESTART");
        public final static Property Timestart = new Property(2, Long.class, "timestart", false, "TIMESTART");
        public final static Property Currentstate = new Property(3, String.class, "currentstate", false, "CURRENTSTATE");
        public final static Property Dateop = new Property(4, Long.class, "dateop", false, "DATEOP");
        public final static Property Puop = new Property(5, Double.class, "puop", false, "PUOP");
        public final static Property Qnteop = new Property(6, Integer.class, "qnteop", false, "QNTEOP");
        public final static Property Montantop = new Property(7, Double.class, "montantop", false, "MONTANTOP");
        public final static Property Totalop = new Property(8, Double.class, "totalop", false, "TOTALOP");
        public final static Property Paidop = new Property(9, Boolean.class, "paidop", false, "PAIDOP");
        public final static Property Montantprojecte = new Property(10, Double.class, "montantprojecte", false, "MONTANTPROJECTE");
        public final static Property Dateprojecte = new Property(11, Long.class, "dateprojecte", false, "DATEPROJECTE");
        public final static Property Datereel = new Property(12, Long.class, "datereel", false, "DATEREEL");
        public final static Property Penalite = new Property(13, Double.class, "penalite", false, "PENALITE");
        public final static Property Ch1 = new Property(14, String.class, "ch1", false, "CH1");
        public final static Property Ch2 = new Property(15, String.class, "ch2", false, "CH2");
        public final static Property Ch3 = new Property(16, String.class, "ch3", false, "CH3");
        public final static Property Idstate = new Property(17, Long.class, "idstate", false, "IDSTATE");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-load method read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused by _queryBbmStatement_Notificationlist.
     */
    private Query<OnTimeNotification> bbmStatement_NotificationlistQuery;

    public OnTimeNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public OnTimeNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the field types: Long and Integer become INTEGER, Double becomes
        // REAL and String becomes TEXT. Boolean is also stored as INTEGER, holding 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "\"ON_TIME_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATESTART\" INTEGER," + // 1: datestart
                "\"TIMESTART\" INTEGER," + // 2: timestart
                "\"CURRENTSTATE\" TEXT," + // 3: currentstate
                "\"DATEOP\" INTEGER," + // 4: dateop
                "\"PUOP\" REAL," + // 5: puop
                "\"QNTEOP\" INTEGER," + // 6: qnteop
                "\"MONTANTOP\" REAL," + // 7: montantop
                "\"TOTALOP\" REAL," + // 8: totalop
                "\"PAIDOP\" INTEGER," + // 9: paidop
                "\"MONTANTPROJECTE\" REAL," + // 10: montantprojecte
                "\"DATEPROJECTE\" INTEGER," + // 11: dateprojecte
                "\"DATEREEL\" INTEGER," + // 12: datereel
                "\"PENALITE\" REAL," + // 13: penalite
                "\"CH1\" TEXT," + // 14: ch1
                "\"CH2\" TEXT," + // 15: ch2
                "\"CH3\" TEXT," + // 16: ch3
                "\"IDSTATE\" INTEGER);"); // 17: idstate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ON_TIME_NOTIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OnTimeNotification entity) {
        // Earlier values are cleared first because a null field is skipped below. Without this,
        // the index would keep whatever an earlier entity bound there instead of being NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each one is the column ordinal plus one. A null id
            // stays unbound, so SQLite assigns the INTEGER PRIMARY KEY on insert.
            stmt.bindLong(1, id);
        }
 
        Long datestart = entity.getDatestart();
        if (datestart != null) {
            stmt.bindLong(2, datestart);
        }
 
        Long timestart = entity.getTimestart();
        if (timestart != null) {
            stmt.bindLong(3, timestart);
        }
 
        String currentstate = entity.getCurrentstate();
        if (currentstate != null) {
            stmt.bindString(4, currentstate);
        }
 
        Long dateop = entity.getDateop();
        if (dateop != null) {
            stmt.bindLong(5, dateop);
        }
 
        Double puop = entity.getPuop();
        if (puop != null) {
            stmt.bindDouble(6, puop);
        }
 
        Integer qnteop = entity.getQnteop();
        if (qnteop != null) {
            stmt.bindLong(7, qnteop);
        }
 
        Double montantop = entity.getMontantop();
        if (montantop != null) {
            stmt.bindDouble(8, montantop);
        }
 
        Double totalop = entity.getTotalop();
        if (totalop != null) {
            stmt.bindDouble(9, totalop);
        }
 
        Boolean paidop = entity.getPaidop();
        if (paidop != null) {
            // Stored as 1 for true and 0 for false; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(10, paidop ? 1L: 0L);
        }
 
        Double montantprojecte = entity.getMontantprojecte();
        if (montantprojecte != null) {
            stmt.bindDouble(11, montantprojecte);
        }
 
        Long dateprojecte = entity.getDateprojecte();
        if (dateprojecte != null) {
            stmt.bindLong(12, dateprojecte);
        }
 
        Long datereel = entity.getDatereel();
        if (datereel != null) {
            stmt.bindLong(13, datereel);
        }
 
        Double penalite = entity.getPenalite();
        if (penalite != null) {
            stmt.bindDouble(14, penalite);
        }
 
        String ch1 = entity.getCh1();
        if (ch1 != null) {
            stmt.bindString(15, ch1);
        }
 
        String ch2 = entity.getCh2();
        if (ch2 != null) {
            stmt.bindString(16, ch2);
        }
 
        String ch3 = entity.getCh3();
        if (ch3 != null) {
            stmt.bindString(17, ch3);
        }
 
        Long idstate = entity.getIdstate();
        if (idstate != null) {
            stmt.bindLong(18, idstate);
        }
    }

    @Override
    protected void attachEntity(OnTimeNotification entity) {
        super.attachEntity(entity);
        // Runs after the base attach so each entity that passes through here gets this DAO's
        // session, which its relation getters and delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the 18 columns, read at the row's start offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OnTimeNotification readEntity(Cursor cursor, int offset) {
        // Argument order must match the OnTimeNotification constructor. The offset lets the same
        // code read this entity from the leading columns of a joined row.
        OnTimeNotification entity = new OnTimeNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // datestart
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestart
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currentstate
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateop
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // puop
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // qnteop
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // montantop
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // totalop
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // paidop
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // montantprojecte
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // dateprojecte
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // datereel
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // penalite
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ch1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ch2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // ch3
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // idstate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OnTimeNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatestart(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTimestart(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCurrentstate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDateop(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPuop(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setQnteop(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMontantop(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setTotalop(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        // Reads paidop as a short, so 0 gives false and 1 gives true; a NULL column keeps the
        // Boolean null rather than false.
        entity.setPaidop(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setMontantprojecte(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setDateprojecte(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDatereel(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setPenalite(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setCh1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCh2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCh3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIdstate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OnTimeNotification entity, long rowId) {
        // Writes the database row id into the entity so that later update, delete and refresh
        // calls find the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OnTimeNotification entity) {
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
    
    /** Internal query to resolve the "notificationlist" to-many relationship of BbmStatement. */
    public List<OnTimeNotification> _queryBbmStatement_Notificationlist(Long idstate) {
        // The query is built once under this DAO's lock so two threads cannot both build it.
        // eq(null) only reserves the parameter slot that setParameter fills below.
        synchronized (this) {
            if (bbmStatement_NotificationlistQuery == null) {
                QueryBuilder<OnTimeNotification> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Idstate.eq(null));
                bbmStatement_NotificationlistQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // does not disturb another thread running the same query.
        Query<OnTimeNotification> query = bbmStatement_NotificationlistQuery.forCurrentThread();
        // Parameter 0 is the single IDSTATE condition, so the result lists the notifications whose
        // IDSTATE equals the given statement id.
        query.setParameter(0, idstate);
        return query.list();
    }

    /**
     * Cached SELECT text for deep loads, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Produces a SELECT of this table's columns under alias T, followed by BbmStatement's
            // columns under alias T0. Each row therefore holds this entity's 18 columns first,
            // then the statement's. This needs the session from the two-argument constructor.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBbmStatementDao().getAllColumns());
            builder.append(" FROM ON_TIME_NOTIFICATION T");
            // The LEFT JOIN keeps notifications whose IDSTATE matches no statement; their T0
            // columns are then NULL.
            builder.append(" LEFT JOIN BBM_STATEMENT T0 ON T.\"IDSTATE\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly after it.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected OnTimeNotification loadCurrentDeep(Cursor cursor, boolean lock) {
        OnTimeNotification entity = loadCurrent(cursor, 0, lock);
        // The statement's columns start right after this entity's 18 columns, so the offset is 18.
        int offset = getAllColumns().length;

        BbmStatement bbmStatement = loadCurrentOther(daoSession.getBbmStatementDao(), cursor, offset);
        // setBbmStatement also rewrites idstate from the joined statement and marks it resolved,
        // so getBbmStatement needs no further query.
        entity.setBbmStatement(bbmStatement);

        return entity;    
    }

    public OnTimeNotification loadDeep(Long key) {
        // Deep loading by key requires a table with exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality condition on this table's primary-key column, qualified with alias T,
        // whose value comes from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row is treated as an error, because a key lookup
            // may match one row at most.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load is not already inside an identity-scope
            // lock, unlike the rows in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new OnTimeNotification objects. */
    public List<OnTimeNotification> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor skips the loop and returns an empty list without taking the lock.
        int count = cursor.getCount();
        List<OnTimeNotification> list = new ArrayList<OnTimeNotification>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count rows. Each
            // row is then loaded with lock false, and the finally block releases the lock even if
            // a row fails.
            if (identityScope != null) {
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
     * Wraps loadAllDeepFromCursor so that the cursor is closed even when reading fails.
     */
    protected List<OnTimeNotification> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<OnTimeNotification> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the SELECT and must name columns by the
        // aliases T and T0; for example, WHERE T."PAIDOP"=? with the argument "1". The cursor is
        // closed after all rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
