/*
 * Maps TpmsRecord objects to TPMS_RECORD for greenDAO using a separate auto-increment _id key,
 * with deviceId and createTime as plain NOT NULL columns. An insert with id null leaves parameter
 * 1 NULL, so SQLite assigns the next row id. updateKeyAfterInsert copies that id into the entity,
 * where getKey and hasKey then report it. The three columns keep one order across Properties,
 * createTable, bind indexes and cursor offsets.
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

import com.normevik.greendaolib.bean.TpmsRecord;

/**
 * DAO for table "TPMS_RECORD".
 */
public class TpmsRecordDao extends AbstractDao<TpmsRecord, Long> {

    public static final String TABLENAME = "TPMS_RECORD";

    /**
     * Properties of entity TpmsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long key, null until the first insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Here createTime is a primitive ordinary column, not the key as in SphyRecordDao,
         * ThermometerRecordDao and ToothBrushRecordDao, so several rows may share one value.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
    }


    public TpmsRecordDao(DaoConfig config) {
        super(config);
    }

    public TpmsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TPMS_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 2: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TPMS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TpmsRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Example: id null leaves parameter 1 NULL, SQLite picks the next row id, say 7, and
            // updateKeyAfterInsert sets id to 7.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceId());
        // Both primitives are always bound, so a default 0 is stored as 0.
        stmt.bindLong(3, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TpmsRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, matching the boxed key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TpmsRecord readEntity(Cursor cursor, int offset) {
        TpmsRecord entity = new TpmsRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // deviceId
            cursor.getLong(offset + 2) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TpmsRecord entity, int offset) {
        // Refreshes all three fields in the constructor's column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TpmsRecord entity, long rowId) {
        // rowId is the _id value because _id is the INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TpmsRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TpmsRecord entity) {
        // An entity with id null has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
