/*
 * Maps Reminder objects to rows of the REMINDER table and adds two paths to OnTimeNotification.
 * _queryOnTimeNotification_Reminderlist returns the reminders whose IDNOTIF equals a given
 * notification id, for that notification's to-many list. The deep methods instead load each
 * reminder together with the notification its IDNOTIF points to, through one LEFT JOIN. Deep reads
 * rely on the REMINDER columns coming first in each joined row, with the notification columns
 * starting right after them. They also rely on the daoSession field, which only the two-argument
 * constructor sets.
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
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "REMINDER".
*/
public class ReminderDao extends AbstractDao<Reminder, Long> {

    public static final String TABLENAME = "REMINDER";

    /**
     * Properties of entity Reminder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestart = new Property(1, Long.class, "timestart", false, "TIMESTART");
        public final static Property Currentstate = new Property(2, String.class, "currentstate", false, "CURRENTSTATE");
        public final static Property Isnotifmatch = new Property(3, Boolean.class, "isnotifmatch", false, "ISNOTIFMATCH");
        public final static Property Alarmset = new Property(4, Boolean.class, "alarmset", false, "ALARMSET");
        public final static Property Idalarm = new Property(5, Integer.class, "idalarm", false, "IDALARM");
        public final static Property Idnotif = new Property(6, Long.class, "idnotif", false, "IDNOTIF");
    };

    /**
     * Used by attachEntity and by the deep methods, which fetch OnTimeNotificationDao from it.
     * Deep loading therefore requires the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Template query built on first use and then reused. Each call takes its own per-thread
     * instance from it.
     */
    private Query<Reminder> onTimeNotification_ReminderlistQuery;

    public ReminderDao(DaoConfig config) {
        super(config);
    }
    
    public ReminderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDNOTIF holds an ON_TIME_NOTIFICATION _id as a plain INTEGER with no foreign key
        // declared. A reminder may therefore point at a missing row, and the LEFT JOIN then yields
        // NULL notification columns.
        db.execSQL("CREATE TABLE " + constraint + "\"REMINDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTART\" INTEGER," + // 1: timestart
                "\"CURRENTSTATE\" TEXT," + // 2: currentstate
                "\"ISNOTIFMATCH\" INTEGER," + // 3: isnotifmatch
                "\"ALARMSET\" INTEGER," + // 4: alarmset
                "\"IDALARM\" INTEGER," + // 5: idalarm
                "\"IDNOTIF\" INTEGER);"); // 6: idnotif
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMINDER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reminder entity) {
        // Clears the previous entity's values so that a null field skipped below is bound as NULL
        // rather than keeping an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timestart = entity.getTimestart();
        if (timestart != null) {
            stmt.bindLong(2, timestart);
        }
 
        String currentstate = entity.getCurrentstate();
        if (currentstate != null) {
            stmt.bindString(3, currentstate);
        }
 
        Boolean isnotifmatch = entity.getIsnotifmatch();
        if (isnotifmatch != null) {
            // True is written as 1 and false as 0, matching the getShort(...) != 0 reads in
            // readEntity.
            stmt.bindLong(4, isnotifmatch ? 1L: 0L);
        }
 
        Boolean alarmset = entity.getAlarmset();
        if (alarmset != null) {
            stmt.bindLong(5, alarmset ? 1L: 0L);
        }
 
        Integer idalarm = entity.getIdalarm();
        if (idalarm != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(6, idalarm);
        }
 
        Long idnotif = entity.getIdnotif();
        if (idnotif != null) {
            stmt.bindLong(7, idnotif);
        }
    }

    @Override
    protected void attachEntity(Reminder entity) {
        super.attachEntity(entity);
        // Runs after the superclass has taken the entity in. It then gives the reminder the same
        // session this DAO holds.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0 and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reminder readEntity(Cursor cursor, int offset) {
        // Columns offset + 3 and offset + 4 are booleans: any non-zero value reads as true and 0
        // as false.
        Reminder entity = new Reminder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestart
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // currentstate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isnotifmatch
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // alarmset
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // idalarm
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // idnotif
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reminder entity, int offset) {
        // Refreshes an existing object in place, and NULL columns overwrite fields with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestart(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurrentstate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsnotifmatch(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setAlarmset(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIdalarm(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIdnotif(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reminder entity, long rowId) {
        // Copies the new rowid, which is the _id value, into the entity so later update or delete
        // calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reminder entity) {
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
    
    /** Internal query to resolve the "reminderlist" to-many relationship of OnTimeNotification. */
    public List<Reminder> _queryOnTimeNotification_Reminderlist(Long idnotif) {
        // The lock only guards building the shared template, so two first callers cannot each
        // build one and overwrite the other's.
        synchronized (this) {
            if (onTimeNotification_ReminderlistQuery == null) {
                QueryBuilder<Reminder> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, and the real notification id is set on each
                // call below.
                queryBuilder.where(Properties.Idnotif.eq(null));
                onTimeNotification_ReminderlistQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter here does not disturb other threads using the same template.
        Query<Reminder> query = onTimeNotification_ReminderlistQuery.forCurrentThread();
        query.setParameter(0, idnotif);
        // Returns every matching reminder, or an empty list when none match.
        return query.list();
    }

    /**
     * Cached SELECT prefix for deep loads, built on first use. It ends with a space so a WHERE
     * clause can be appended directly.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // REMINDER columns come first under alias T, so their indexes match readEntity at
            // offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Notification columns follow under alias T0 and start at index
            // getAllColumns().length, the same offset loadCurrentDeep uses.
            SqlUtils.appendColumns(builder, "T0", daoSession.getOnTimeNotificationDao().getAllColumns());
            builder.append(" FROM REMINDER T");
            // LEFT JOIN keeps reminders that have no matching notification, and their T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN ON_TIME_NOTIFICATION T0 ON T.\"IDNOTIF\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Reminder loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the reminder from offset 0. With its 7 columns, the notification's columns start
        // at index 7.
        Reminder entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The notification DAO reads its own part of the same row, so the relation needs no second
        // query.
        OnTimeNotification onTimeNotification = loadCurrentOther(daoSession.getOnTimeNotificationDao(), cursor, offset);
        entity.setOnTimeNotification(onTimeNotification);

        return entity;    
    }

    public Reminder loadDeep(Long key) {
        // The single-key lookup below is only valid for a one-column primary key, which _id is.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on T's primary-key column with a placeholder that keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument, so 42L becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A first row that is not also the last means more than one match,
            // which throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read holds no identity-scope lock of its own. The
            // bulk path passes false because it already holds that lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Reminder objects. */
    public List<Reminder> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and, below, reserves room in the identity scope before any
        // row is read.
        int count = cursor.getCount();
        List<Reminder> list = new ArrayList<Reminder>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop, which is why each row is read with
            // lock false. The finally block releases it even if a row fails.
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
     * Closes the cursor even when reading throws. loadAllDeepFromCursor on its own leaves closing
     * to the caller.
     */
    protected List<Reminder> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Reminder> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT prefix, so it must begin with its own clause
        // keyword, such as WHERE. It should name REMINDER columns through alias T and notification
        // columns through T0. selectionArg fills its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
