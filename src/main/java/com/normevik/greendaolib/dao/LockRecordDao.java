/*
 * Maps LockRecord objects to rows of the LOCK_RECORD SQLite table for greenDAO's AbstractDao,
 * which calls these overrides to bind, read and key entities. The Properties ordinals, the column
 * order in createTable, the bind indexes in bindValues (ordinal plus one) and the cursor offsets
 * in readEntity all follow one sequence, so a column change must be made in all four places. On
 * insert a null id leaves the key parameter NULL and SQLite assigns the row id.
 * updateKeyAfterInsert then copies that id back into the entity, where getKey and hasKey read it.
 */
package com.normevik.greendaolib.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.normevik.greendaolib.bean.LockRecord;

/**
 * DAO for table "LOCK_RECORD".
 */
public class LockRecordDao extends AbstractDao<LockRecord, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCK_RECORD";

    /**
     * Properties of entity LockRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * the boxed Long lets id be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property DeviceId = new Property(2, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property KeyName = new Property(4, String.class, "keyName", false, "KEY_NAME");
        public final static Property UnlockType = new Property(5, int.class, "unlockType", false, "UNLOCK_TYPE");
        public final static Property RecordType = new Property(6, int.class, "recordType", false, "RECORD_TYPE");
    }


    public LockRecordDao(DaoConfig config) {
        super(config);
    }

    public LockRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCK_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceId
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"KEY_NAME\" TEXT ," + // 4: keyName
                "\"UNLOCK_TYPE\" INTEGER NOT NULL ," + // 5: unlockType
                "\"RECORD_TYPE\" INTEGER NOT NULL );"); // 6: recordType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCK_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LockRecord entity) {
        // Clearing first sets every parameter to NULL, so a nullable field skipped below is stored
        // as NULL rather than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Example: a new record with id null leaves parameter 1 NULL, so the AUTOINCREMENT column
        // gets a fresh row id such as 5, which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppUserId());
        stmt.bindLong(3, entity.getDeviceId());
        stmt.bindLong(4, entity.getCreateTime());
        String keyName = entity.getKeyName();
        if (keyName != null) {
            stmt.bindString(5, keyName);
        }
        stmt.bindLong(6, entity.getUnlockType());
        stmt.bindLong(7, entity.getRecordType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LockRecord entity) {
        // Wraps the platform statement so both bind paths share the one mapping above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 3 the key is
        // read from column 3 and keyName from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LockRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because Cursor.getLong and getString on
        // NULL give implementation-defined results; the NOT NULL columns are read directly.
        LockRecord entity = new LockRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // deviceId
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // keyName
            cursor.getInt(offset + 5), // unlockType
            cursor.getInt(offset + 6) // recordType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LockRecord entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setDeviceId(cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setKeyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnlockType(cursor.getInt(offset + 5));
        entity.setRecordType(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(LockRecord entity, long rowId) {
        // rowId is the SQLite row id, which the INTEGER PRIMARY KEY column aliases, so it equals
        // the stored _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LockRecord entity) {
        // A null entity yields null rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LockRecord entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
