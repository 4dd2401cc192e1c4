/*
 * Maps ForeHeadRecord objects to the FORE_HEAD_RECORD table for greenDAO. The key createTime is a
 * nullable Long in an INTEGER PRIMARY KEY column. When an entity is inserted without a key, SQLite
 * assigns one, and updateKeyAfterInsert copies the new row id back into the entity. The three ids,
 * tempUnit and tempPoint are primitives stored in NOT NULL columns, so they are bound and read
 * without null checks. Only the key and the text temp may be null.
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

import com.normevik.greendaolib.bean.ForeHeadRecord;

/**
 * DAO for table "FORE_HEAD_RECORD".
 */
public class ForeHeadRecordDao extends AbstractDao<ForeHeadRecord, Long> {

    public static final String TABLENAME = "FORE_HEAD_RECORD";

    /**
     * Properties of entity ForeHeadRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        /**
         * The primitive types here (long, int) mark fields that cannot be null, and createTable
         * mirrors each of them with a NOT NULL column.
         */
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(3, long.class, "deviceId", false, "DEVICE_ID");
        /**
         * The temperature is stored as text, so its format is whatever string the entity holds.
         */
        public final static Property Temp = new Property(4, String.class, "temp", false, "TEMP");
        public final static Property TempUnit = new Property(5, int.class, "tempUnit", false, "TEMP_UNIT");
        public final static Property TempPoint = new Property(6, int.class, "tempPoint", false, "TEMP_POINT");
    }


    public ForeHeadRecordDao(DaoConfig config) {
        super(config);
    }

    public ForeHeadRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order follows the Properties ordinals, and the NOT NULL columns are exactly
        // the primitive properties.
        db.execSQL("CREATE TABLE " + constraint + "\"FORE_HEAD_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 2: subUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"TEMP\" TEXT ," + // 4: temp
                "\"TEMP_UNIT\" INTEGER NOT NULL ," + // 5: tempUnit
                "\"TEMP_POINT\" INTEGER NOT NULL );"); // 6: tempPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FORE_HEAD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ForeHeadRecord entity) {
        // Resets all parameters to NULL so that an unbound createTime or temp cannot carry a
        // previous entity's value.
        stmt.clearBindings();
        // A null createTime is left unbound, so the key column receives NULL and SQLite assigns
        // the row id.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
        // Primitive getters are bound directly; since they cannot yield null, the NOT NULL
        // constraints are always met.
        stmt.bindLong(2, entity.getAppUserId());
        stmt.bindLong(3, entity.getSubUserId());
        stmt.bindLong(4, entity.getDeviceId());
        String temp = entity.getTemp();
        if (temp != null) {
            stmt.bindString(5, temp);
        }
        stmt.bindLong(6, entity.getTempUnit());
        stmt.bindLong(7, entity.getTempPoint());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ForeHeadRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0, and a NULL key reads as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ForeHeadRecord readEntity(Cursor cursor, int offset) {
        // Only the nullable columns, the key and temp, go through isNull. The NOT NULL columns are
        // read directly, because a stored row always has a value there.
        ForeHeadRecord entity = new ForeHeadRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // subUserId
            cursor.getLong(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // temp
            cursor.getInt(offset + 5), // tempUnit
            cursor.getInt(offset + 6) // tempPoint
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ForeHeadRecord entity, int offset) {
        // Overwrites every field of the given object from the row; temp becomes null when its
        // column is NULL.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.getLong(offset + 3));
        entity.setTemp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTempUnit(cursor.getInt(offset + 5));
        entity.setTempPoint(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ForeHeadRecord entity, long rowId) {
        // Copies the row id SQLite reported into createTime. For example, row id 15 makes
        // createTime 15, so later updates and deletes find this row.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ForeHeadRecord entity) {
        if (entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ForeHeadRecord entity) {
        // A null createTime means the entity has no key yet.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
