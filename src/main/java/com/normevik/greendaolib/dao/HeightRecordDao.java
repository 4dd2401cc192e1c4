/*
 * Maps HeightRecord objects to the HEIGHT_RECORD table for greenDAO. It manages the schema, binds
 * fields into statements by position, and rebuilds or refreshes entities from cursor rows.
 * createTime is the key: a nullable Long in an INTEGER PRIMARY KEY column that SQLite fills when
 * it is left null, after which updateKeyAfterInsert writes the row id back. The three ids and
 * heightUnit are primitives in NOT NULL columns, while height is nullable text.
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

import com.normevik.greendaolib.bean.HeightRecord;

/**
 * DAO for table "HEIGHT_RECORD".
 */
public class HeightRecordDao extends AbstractDao<HeightRecord, Long> {

    public static final String TABLENAME = "HEIGHT_RECORD";

    /**
     * Properties of entity HeightRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(3, long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Height is a string in a TEXT column, so it is stored without numeric conversion.
         */
        public final static Property Height = new Property(4, String.class, "height", false, "HEIGHT");
        /**
         * HeightUnit is a primitive int, so it always has a value and its column is NOT NULL.
         */
        public final static Property HeightUnit = new Property(5, int.class, "heightUnit", false, "HEIGHT_UNIT");
    }


    public HeightRecordDao(DaoConfig config) {
        super(config);
    }

    public HeightRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order must match the Properties ordinals, because statements are bound and
        // cursors are read by position.
        db.execSQL("CREATE TABLE " + constraint + "\"HEIGHT_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 2: subUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"HEIGHT\" TEXT ," + // 4: height
                "\"HEIGHT_UNIT\" INTEGER NOT NULL );"); // 5: heightUnit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEIGHT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeightRecord entity) {
        // Clears old parameters so that skipped nullable fields end up as NULL.
        stmt.clearBindings();
        // Binding createTime only when it is non-null lets SQLite assign the key for new entities,
        // while an entity that already has a key keeps it.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
        // The ids are primitive longs, bound unconditionally to parameters 2 to 4, which match
        // ordinals 1 to 3.
        stmt.bindLong(2, entity.getAppUserId());
        stmt.bindLong(3, entity.getSubUserId());
        stmt.bindLong(4, entity.getDeviceId());
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(5, height);
        }
        // heightUnit, at ordinal 5, is the last parameter, index 6.
        stmt.bindLong(6, entity.getHeightUnit());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeightRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset + 0; a NULL there reads as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeightRecord readEntity(Cursor cursor, int offset) {
        // The key and height are checked with isNull. The other columns are NOT NULL and read
        // directly into their primitive fields.
        HeightRecord entity = new HeightRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // subUserId
            cursor.getLong(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // height
            cursor.getInt(offset + 5) // heightUnit
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeightRecord entity, int offset) {
        // Updates an existing object in place, overwriting all six fields from the row.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.getLong(offset + 3));
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeightUnit(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HeightRecord entity, long rowId) {
        // The row id is the key value, so it replaces a null createTime. For example, row id 3
        // gives createTime 3.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeightRecord entity) {
        if (entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeightRecord entity) {
        // A record whose createTime is null has not been given a key yet.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
