/*
 * Maps EightBodyFatRecord objects to rows of the EIGHT_BODY_FAT_RECORD table for greenDAO.
 * createTable and dropTable manage the schema, and bindValues copies an entity's fields into a
 * statement by position. The two readEntity methods build a new entity from a cursor row or
 * refresh an existing one. Every column is nullable, so each field is bound or read only after a
 * null check. CREATE_TIME is the key: when an entity is inserted without one, SQLite assigns it,
 * and updateKeyAfterInsert writes the row id back into createTime.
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

import com.normevik.greendaolib.bean.EightBodyFatRecord;

/**
 * DAO for table "EIGHT_BODY_FAT_RECORD".
 */
public class EightBodyFatRecordDao extends AbstractDao<EightBodyFatRecord, Long> {

    public static final String TABLENAME = "EIGHT_BODY_FAT_RECORD";

    /**
     * Properties of entity EightBodyFatRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position after the cursor offset and one less than its
         * bind index. Only CreateTime is flagged as the key.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property BodyFatId = new Property(1, Long.class, "bodyFatId", false, "BODY_FAT_ID");
        public final static Property AppUserId = new Property(2, Long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, Long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Weight is kept as text rather than a number, so the entity's string is stored and
         * returned as is.
         */
        public final static Property Weight = new Property(5, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(6, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property WeightPoint = new Property(7, Integer.class, "weightPoint", false, "WEIGHT_POINT");
        public final static Property IsofflineRecord = new Property(8, Integer.class, "isofflineRecord", false, "ISOFFLINE_RECORD");
    }


    /**
     * The config supplies the table's column metadata to the base class; the second constructor
     * also attaches the DAO to a session.
     */
    public EightBodyFatRecordDao(DaoConfig config) {
        super(config);
    }

    public EightBodyFatRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false it fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite treats an INTEGER PRIMARY KEY column as the row id, so inserting NULL into
        // CREATE_TIME makes SQLite choose the key. The column order must follow the Properties
        // ordinals, because binding and reading both work by position.
        db.execSQL("CREATE TABLE " + constraint + "\"EIGHT_BODY_FAT_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"BODY_FAT_ID\" INTEGER ," + // 1: bodyFatId
                "\"APP_USER_ID\" INTEGER ," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER ," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER ," + // 4: deviceId
                "\"WEIGHT\" TEXT ," + // 5: weight
                "\"WEIGHT_UNIT\" INTEGER ," + // 6: weightUnit
                "\"WEIGHT_POINT\" INTEGER ," + // 7: weightPoint
                "\"ISOFFLINE_RECORD\" INTEGER );"); // 8: isofflineRecord
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EIGHT_BODY_FAT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EightBodyFatRecord entity) {
        // Null fields are written by skipping their bind, and a statement may be reused after an
        // earlier entity. Clearing first resets every parameter to NULL, so no earlier value leaks
        // into this row.
        stmt.clearBindings();
        // Bind indexes are 1-based, so the field with ordinal n goes to parameter n + 1, and
        // createTime goes to 1. If it is left unbound, NULL is inserted and SQLite assigns the row
        // id.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
        Long bodyFatId = entity.getBodyFatId();
        if (bodyFatId != null) {
            stmt.bindLong(2, bodyFatId);
        }
        Long appUserId = entity.getAppUserId();
        if (appUserId != null) {
            stmt.bindLong(3, appUserId);
        }
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(4, subUserId);
        }
        Long deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindLong(5, deviceId);
        }
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(6, weight);
        }
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            // The Integer is widened to long for binding, which keeps its value exactly.
            stmt.bindLong(7, weightUnit);
        }
        Integer weightPoint = entity.getWeightPoint();
        if (weightPoint != null) {
            stmt.bindLong(8, weightPoint);
        }
        Integer isofflineRecord = entity.getIsofflineRecord();
        if (isofflineRecord != null) {
            stmt.bindLong(9, isofflineRecord);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EightBodyFatRecord entity) {
        // Wraps the Android statement so this path shares the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at position 0 from offset, where offset is the index of this entity's first
        // column in the row. A NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EightBodyFatRecord readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, because the primitive getters cannot return
        // null and would turn a missing value into a number.
        EightBodyFatRecord entity = new EightBodyFatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bodyFatId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // subUserId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // weight
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weightUnit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weightPoint
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // isofflineRecord
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EightBodyFatRecord entity, int offset) {
        // Overwrites every field of an existing object in place, including setting a field back to
        // null when its column is NULL.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBodyFatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWeight(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWeightUnit(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeightPoint(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsofflineRecord(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(EightBodyFatRecord entity, long rowId) {
        // The row id is the key value here. For example, an insert that left createTime null and
        // received row id 42 sets createTime to 42, after which hasKey returns true.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EightBodyFatRecord entity) {
        if (entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EightBodyFatRecord entity) {
        // An entity whose createTime is still null counts as not yet stored.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
