/*
 * Maps BbmStatement objects to rows of the BBM_STATEMENT table and back, and builds joined reads
 * that also fill in each statement's Category. The Properties ordinals, the column order in
 * createTable, the 1-based slots in bindValues and the cursor offsets in both readEntity methods
 * all follow one sequence, so a column that is added or moved must change in all four places. The
 * base AbstractDao drives these hooks: bindValues for writes, readKey and readEntity for reads,
 * and updateKeyAfterInsert and attachEntity after inserts. The deep methods share one cached
 * SELECT with a LEFT JOIN on CATEGORY, read the statement columns first and the Category columns
 * after them, and need a DAO built with a DaoSession.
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
 * DAO for table "BBM_STATEMENT".
*/
public class BbmStatementDao extends AbstractDao<BbmStatement, Long> {

    /**
     * Holds the same name that createTable, dropTable and the deep SELECT also write out as
     * literals, so renaming the table means editing each of those strings as well.
     */
    public static final String TABLENAME = "BBM_STATEMENT";

    /**
     * Properties of entity BbmStatement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position among this table's columns, so Id at 0 is
         * read at offset + 0 and bound at slot 1. Only Id is flagged as key and maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Nom = new Property(1, String.class, "nom", false, "NOM");
        public final static Property Nomsystem = new Property(2, String.class, "nomsystem", false, "NOMSYSTEM");
        public final static Property Descrip = new Property(3, String.class, "descrip", false, "DESCRIP");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Sens = new Property(5, String.class, "sens", false, "SENS");
        /**
         * Boolean properties are kept in INTEGER columns as 1 or 0; bindValues and readEntity do
         * the conversion.
         */
        public final static Property Recurring = new Property(6, Boolean.class, "recurring", false, "RECURRING");
        public final static Property Isautomaticpay = new Property(7, Boolean.class, "isautomaticpay", false, "ISAUTOMATICPAY");
        public final static Property Qnte = new Property(8, Integer.class, "qnte", false, "QNTE");
        public final static Property Pu = new Property(9, Double.class, "pu", false, "PU");
        public final static Property Montant = new Property(10, Double.class, "montant", false, "MONTANT");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Datestart = new Property(12, Long.class, "datestart", false, "DATESTART");
        public final static Property Timestart = new Property(13, Long.class, "timestart", false, "TIMESTART");
        public final static Property Dateend = new Property(14, Long.class, "dateend", false, "DATEEND");
        public final static Property Timeend = new Property(15, Long.class, "timeend", false, "TIMEEND");
        public final static Property Unlimited = new Property(16, Boolean.class, "unlimited", false, "UNLIMITED");
        public final static Property Typeend = new Property(17, String.class, "typeend", false, "TYPEEND");
        public final static Property Repeatunit = new Property(18, String.class, "repeatunit", false, "REPEATUNIT");
        public final static Property Repeatfreq = new Property(19, Integer.class, "repeatfreq", false, "REPEATFREQ");
        public final static Property Nbrerepeat = new Property(20, Integer.class, "nbrerepeat", false, "NBREREPEAT");
        public final static Property Currentstate = new Property(21, String.class, "currentstate", false, "CURRENTSTATE");
        public final static Property Reminderconf = new Property(22, String.class, "reminderconf", false, "REMINDERCONF");
        public final static Property Daysofweek = new Property(23, String.class, "daysofweek", false, "DAYSOFWEEK");
        public final static Property Dayofweekormonth = new Property(24, Integer.class, "dayofweekormonth", false, "DAYOFWEEKORMONTH");
        public final static Property Dayweekinmonth = new Property(25, Integer.class, "dayweekinmonth", false, "DAYWEEKINMONTH");
        /**
         * Idcat holds a Category key. The deep SELECT joins on it and _queryCategory_Statementlist
         * filters by it.
         */
        public final static Property Idcat = new Property(26, Long.class, "idcat", false, "IDCAT");
    };

    /**
     * Stays null when the one-argument constructor is used. attachEntity passes it on to entities,
     * and the deep methods call getCategoryDao through it, so those paths need the two-argument
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Built once, on first use by _queryCategory_Statementlist, and reused after that; it is
     * created while holding this DAO's monitor.
     */
    private Query<BbmStatement> category_StatementlistQuery;

    public BbmStatementDao(DaoConfig config) {
        super(config);
    }
    
    public BbmStatementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Because _id is an INTEGER PRIMARY
        // KEY, SQLite uses it as the rowid, and AUTOINCREMENT keeps the ids of deleted rows from
        // being given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BBM_STATEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOM\" TEXT," + // 1: nom
                "\"NOMSYSTEM\" TEXT," + // 2: nomsystem
                "\"DESCRIP\" TEXT," + // 3: descrip
                "\"TYPE\" TEXT," + // 4: type
                "\"SENS\" TEXT," + // 5: sens
                "\"RECURRING\" INTEGER," + // 6: recurring
                "\"ISAUTOMATICPAY\" INTEGER," + // 7: isautomaticpay
                "\"QNTE\" INTEGER," + // 8: qnte
                "\"PU\" REAL," + // 9: pu
                "\"MONTANT\" REAL," + // 10: montant
                "\"URL\" TEXT," + // 11: url
                "\"DATESTART\" INTEGER," + // 12: datestart
                "\"TIMESTART\" INTEGER," + // 13: timestart
                "\"DATEEND\" INTEGER," + // 14: dateend
                "\"TIMEEND\" INTEGER," + // 15: timeend
                "\"UNLIMITED\" INTEGER," + // 16: unlimited
                "\"TYPEEND\" TEXT," + // 17: typeend
                "\"REPEATUNIT\" TEXT," + // 18: repeatunit
                "\"REPEATFREQ\" INTEGER," + // 19: repeatfreq
                "\"NBREREPEAT\" INTEGER," + // 20: nbrerepeat
                "\"CURRENTSTATE\" TEXT," + // 21: currentstate
                "\"REMINDERCONF\" TEXT," + // 22: reminderconf
                "\"DAYSOFWEEK\" TEXT," + // 23: daysofweek
                "\"DAYOFWEEKORMONTH\" INTEGER," + // 24: dayofweekormonth
                "\"DAYWEEKINMONTH\" INTEGER," + // 25: dayweekinmonth
                "\"IDCAT\" INTEGER);"); // 26: idcat
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BBM_STATEMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BbmStatement entity) {
        // The statement is reused across entities, so earlier bindings are cleared first. Any slot
        // skipped below for a null field is then bound as SQL NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // Slots are 1-based: slot = property ordinal + 1, so id goes to 1 and idcat to 27. A null
        // id leaves slot 1 NULL, which lets SQLite assign the next key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String nom = entity.getNom();
        if (nom != null) {
            stmt.bindString(2, nom);
        }
 
        String nomsystem = entity.getNomsystem();
        if (nomsystem != null) {
            stmt.bindString(3, nomsystem);
        }
 
        String descrip = entity.getDescrip();
        if (descrip != null) {
            stmt.bindString(4, descrip);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String sens = entity.getSens();
        if (sens != null) {
            stmt.bindString(6, sens);
        }
 
        Boolean recurring = entity.getRecurring();
        if (recurring != null) {
            // True is stored as 1 and false as 0. A null stays NULL, so the column has three
            // possible states.
            stmt.bindLong(7, recurring ? 1L: 0L);
        }
 
        Boolean isautomaticpay = entity.getIsautomaticpay();
        if (isautomaticpay != null) {
            stmt.bindLong(8, isautomaticpay ? 1L: 0L);
        }
 
        Integer qnte = entity.getQnte();
        if (qnte != null) {
            stmt.bindLong(9, qnte);
        }
 
        Double pu = entity.getPu();
        if (pu != null) {
            stmt.bindDouble(10, pu);
        }
 
        Double montant = entity.getMontant();
        if (montant != null) {
            stmt.bindDouble(11, montant);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        Long datestart = entity.getDatestart();
        if (datestart != null) {
            stmt.bindLong(13, datestart);
        }
 
        Long timestart = entity.getTimestart();
        if (timestart != null) {
            stmt.bindLong(14, timestart);
        }
 
        Long dateend = entity.getDateend();
        if (dateend != null) {
            stmt.bindLong(15, dateend);
        }
 
        Long timeend = entity.getTimeend();
        if (timeend != null) {
            stmt.bindLong(16, timeend);
        }
 
        Boolean unlimited = entity.getUnlimited();
        if (unlimited != null) {
            stmt.bindLong(17, unlimited ? 1L: 0L);
        }
 
        String typeend = entity.getTypeend();
        if (typeend != null) {
            stmt.bindString(18, typeend);
        }
 
        String repeatunit = entity.getRepeatunit();
        if (repeatunit != null) {
            stmt.bindString(19, repeatunit);
        }
 
        Integer repeatfreq = entity.getRepeatfreq();
        if (repeatfreq != null) {
            stmt.bindLong(20, repeatfreq);
        }
 
        Integer nbrerepeat = entity.getNbrerepeat();
        if (nbrerepeat != null) {
            stmt.bindLong(21, nbrerepeat);
        }
 
        String currentstate = entity.getCurrentstate();
        if (currentstate != null) {
            stmt.bindString(22, currentstate);
        }
 
        String reminderconf = entity.getReminderconf();
        if (reminderconf != null) {
            stmt.bindString(23, reminderconf);
        }
 
        String daysofweek = entity.getDaysofweek();
        if (daysofweek != null) {
            stmt.bindString(24, daysofweek);
        }
 
        Integer dayofweekormonth = entity.getDayofweekormonth();
        if (dayofweekormonth != null) {
            stmt.bindLong(25, dayofweekormonth);
        }
 
        Integer dayweekinmonth = entity.getDayweekinmonth();
        if (dayweekinmonth != null) {
            stmt.bindLong(26, dayweekinmonth);
        }
 
        Long idcat = entity.getIdcat();
        if (idcat != null) {
            stmt.bindLong(27, idcat);
        }
    }

    /**
     * Runs the base attach first, then gives the entity the session held by this DAO through
     * __setDaoSession; with the one-argument constructor that session is null.
     */
    @Override
    protected void attachEntity(BbmStatement entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and gives null for a NULL _id. The offset is where
        // this table's columns start in the cursor, which is 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BbmStatement readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 27 consecutive columns starting at offset, and each NULL column
        // becomes a null field. Boolean columns read as true for any nonzero value, so a stored 2
        // comes back as true.
        BbmStatement entity = new BbmStatement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nom
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nomsystem
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // descrip
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sens
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // recurring
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isautomaticpay
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // qnte
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // pu
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // montant
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // datestart
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // timestart
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // dateend
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // timeend
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // unlimited
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // typeend
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // repeatunit
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // repeatfreq
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // nbrerepeat
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // currentstate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // reminderconf
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // daysofweek
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // dayofweekormonth
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // dayweekinmonth
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // idcat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BbmStatement entity, int offset) {
        // Overwrites all 27 fields of an existing entity from the same column layout. A NULL
        // column sets its field back to null, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNomsystem(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescrip(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSens(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRecurring(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsautomaticpay(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setQnte(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setPu(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setMontant(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDatestart(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setTimestart(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setDateend(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTimeend(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUnlimited(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setTypeend(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRepeatunit(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRepeatfreq(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setNbrerepeat(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setCurrentstate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setReminderconf(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDaysofweek(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDayofweekormonth(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setDayweekinmonth(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setIdcat(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BbmStatement entity, long rowId) {
        // Copies the rowid returned by the insert into id. Since _id is the rowid alias they are
        // the same value: an insert that yields row 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BbmStatement entity) {
        // A null entity gives a null key. An entity that has never been inserted also gives null,
        // unless its id was set by hand.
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
    
    /** Internal query to resolve the "statementlist" to-many relationship of Category. */
    public List<BbmStatement> _queryCategory_Statementlist(Long idcat) {
        // The shared query is created once under this DAO's lock, so two threads cannot both build
        // it. eq(null) only reserves parameter 0, which is filled on each call below.
        synchronized (this) {
            if (category_StatementlistQuery == null) {
                QueryBuilder<BbmStatement> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Idcat.eq(null));
                category_StatementlistQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter does not disturb the same query running on another thread.
        Query<BbmStatement> query = category_StatementlistQuery.forCurrentThread();
        // Fills the placeholder with the category key, so the result is every statement whose
        // IDCAT equals idcat. For example, idcat 3 returns all rows with IDCAT = 3.
        query.setParameter(0, idcat);
        return query.list();
    }

    /**
     * Cached deep SELECT text, built on first use by getSelectDeep and reused for every deep read
     * after that.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The statement columns come first under alias T and the Category columns follow under
            // T0. loadCurrentDeep relies on this order to find the Category at offset
            // getAllColumns().length.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(" FROM BBM_STATEMENT T");
            // A LEFT JOIN keeps statements whose IDCAT is NULL or matches no Category; for those
            // rows all T0 columns are NULL.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.\"IDCAT\"=T0.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BbmStatement loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed through to the base loader. loadDeep passes true for its single row,
        // while loadAllDeepFromCursor passes false because it already holds the identity scope
        // lock.
        BbmStatement entity = loadCurrent(cursor, 0, lock);
        // With 27 statement columns, the Category columns start at index 27, so the Category's _id
        // is read from column 27.
        int offset = getAllColumns().length;

        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
        entity.setCategory(category);

        return entity;    
    }

    public BbmStatement loadDeep(Long key) {
        // Deep loading works only with a single-column primary key, and the base check throws
        // otherwise.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the query becomes the deep SELECT limited to one statement id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes its arguments as strings, so the key is converted with toString; for
        // example, 7L becomes "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row throws, since a primary-key lookup must
            // match at most once.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BbmStatement objects. */
    public List<BbmStatement> loadAllDeepFromCursor(Cursor cursor) {
        // Sizing the list to the row count avoids regrowth. An empty cursor skips the locking and
        // returns an empty list.
        int count = cursor.getCount();
        List<BbmStatement> list = new ArrayList<BbmStatement>(count);
        
        if (cursor.moveToFirst()) {
            // When an identity scope is present, it is locked once for the whole loop and told how
            // many entries to expect, which is why each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Reads all rows, then closes the cursor whether reading succeeds or throws; the cursor cannot
     * be used afterwards.
     */
    protected List<BbmStatement> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BbmStatement> queryDeep(String where, String... selectionArg) {
        // where is appended as given after the trailing space of the deep SELECT, so it must carry
        // its own keyword, for example WHERE T.NOM = ? with one selectionArg. Column names need
        // the T or T0 alias because both tables have an _id column.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
