/*
 * Maps BloodSugarRecord entities to and from the BLOOD_SUGAR_RECORD SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity's fields
 * into a prepared statement, and readKey and the two readEntity methods read them back from a
 * cursor row. Four positions must stay aligned: the Property ordinal, the column's place in CREATE
 * TABLE, the cursor offset and the bind index (ordinal plus one), so adding or moving a column
 * means changing all four together. The primary key is uploadTime, a primitive long stored in a
 * column that SQLite treats as its rowid.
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

import com.normevik.greendaolib.bean.BloodSugarRecord;

/**
 * DAO for table "BLOOD_SUGAR_RECORD".
 */
public class BloodSugarRecordDao extends AbstractDao<BloodSugarRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which hard-code it rather
     * than reading this constant.
     */
    public static final String TABLENAME = "BLOOD_SUGAR_RECORD";

    /**
     * Properties of entity BloodSugarRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor offset and one less than the bind index, so UploadTime
         * (ordinal 0) binds at parameter 1.
         */
        public final static Property UploadTime = new Property(0, long.class, "uploadTime", true, "UPLOAD_TIME");
        public final static Property CreateTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        /**
         * Boxed types such as Long, Float and Integer mark nullable columns that have no NOT NULL
         * in createTable. Primitive types pair with NOT NULL columns and are bound and read
         * without null checks.
         */
        public final static Property BsId = new Property(2, Long.class, "bsId", false, "BS_ID");
        public final static Property AppUserId = new Property(3, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property DeviceId = new Property(4, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property SubUserId = new Property(5, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property BsValue = new Property(6, Float.class, "bsValue", false, "BS_VALUE");
        public final static Property BsUnit = new Property(7, Integer.class, "bsUnit", false, "BS_UNIT");
        public final static Property BsPoint = new Property(8, Integer.class, "bsPoint", false, "BS_POINT");
        public final static Property BsStandard = new Property(9, float.class, "bsStandard", false, "BS_STANDARD");
        public final static Property GluFastingResult = new Property(10, int.class, "gluFastingResult", false, "GLU_FASTING_RESULT");
        public final static Property TimeType = new Property(11, int.class, "timeType", false, "TIME_TYPE");
        public final static Property GluFastingInterval = new Property(12, String.class, "gluFastingInterval", false, "GLU_FASTING_INTERVAL");
        public final static Property TimeDate = new Property(13, String.class, "timeDate", false, "TIME_DATE");
        public final static Property TimeDay = new Property(14, int.class, "timeDay", false, "TIME_DAY");
        public final static Property TimeAllDate = new Property(15, String.class, "timeAllDate", false, "TIME_ALL_DATE");
    }


    public BloodSugarRecordDao(DaoConfig config) {
        super(config);
    }

    public BloodSugarRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when the table already exists; true makes
        // repeated calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UPLOAD_TIME as INTEGER PRIMARY KEY is SQLite's rowid alias, so each upload time must be
        // unique, and a plain insert with a duplicate value fails on the key constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_SUGAR_RECORD\" (" + //
                "\"UPLOAD_TIME\" INTEGER PRIMARY KEY NOT NULL ," + // 0: uploadTime
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 1: createTime
                "\"BS_ID\" INTEGER ," + // 2: bsId
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 3: appUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 4: deviceId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 5: subUserId
                "\"BS_VALUE\" REAL ," + // 6: bsValue
                "\"BS_UNIT\" INTEGER ," + // 7: bsUnit
                "\"BS_POINT\" INTEGER ," + // 8: bsPoint
                "\"BS_STANDARD\" REAL NOT NULL ," + // 9: bsStandard
                "\"GLU_FASTING_RESULT\" INTEGER NOT NULL ," + // 10: gluFastingResult
                "\"TIME_TYPE\" INTEGER NOT NULL ," + // 11: timeType
                "\"GLU_FASTING_INTERVAL\" TEXT ," + // 12: gluFastingInterval
                "\"TIME_DATE\" TEXT ," + // 13: timeDate
                "\"TIME_DAY\" INTEGER NOT NULL ," + // 14: timeDay
                "\"TIME_ALL_DATE\" TEXT );"); // 15: timeAllDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails; either way every stored row
        // is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_SUGAR_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodSugarRecord entity) {
        // Statements are reused across entities. Clearing first means any parameter skipped below
        // for a null field is NULL, rather than the previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based: uploadTime, ordinal 0, goes to parameter 1.
        stmt.bindLong(1, entity.getUploadTime());
        stmt.bindLong(2, entity.getCreateTime());
        Long bsId = entity.getBsId();
        // A null bsId is left unbound and so stored as NULL; ordinal 2 binds at parameter 3.
        if (bsId != null) {
            stmt.bindLong(3, bsId);
        }
        stmt.bindLong(4, entity.getAppUserId());
        stmt.bindLong(5, entity.getDeviceId());
        stmt.bindLong(6, entity.getSubUserId());
        Float bsValue = entity.getBsValue();
        if (bsValue != null) {
            // The Float widens to double for the REAL column, so 0.1f is stored as
            // 0.10000000149011612, and getFloat narrows it back to 0.1f on read.
            stmt.bindDouble(7, bsValue);
        }
        Integer bsUnit = entity.getBsUnit();
        if (bsUnit != null) {
            stmt.bindLong(8, bsUnit);
        }
        Integer bsPoint = entity.getBsPoint();
        if (bsPoint != null) {
            stmt.bindLong(9, bsPoint);
        }
        // bsStandard is a primitive float in a NOT NULL column, so it is always bound, at
        // parameter 10 for ordinal 9.
        stmt.bindDouble(10, entity.getBsStandard());
        stmt.bindLong(11, entity.getGluFastingResult());
        stmt.bindLong(12, entity.getTimeType());
        String gluFastingInterval = entity.getGluFastingInterval();
        if (gluFastingInterval != null) {
            stmt.bindString(13, gluFastingInterval);
        }
        String timeDate = entity.getTimeDate();
        if (timeDate != null) {
            stmt.bindString(14, timeDate);
        }
        stmt.bindLong(15, entity.getTimeDay());
        String timeAllDate = entity.getTimeAllDate();
        if (timeAllDate != null) {
            stmt.bindString(16, timeAllDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodSugarRecord entity) {
        // Wraps the raw Android statement so both overloads share the single binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the reader still works when
        // they do not begin at column 0. The key is read as a primitive because its column is NOT
        // NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public BloodSugarRecord readEntity(Cursor cursor, int offset) {
        // The isNull guards on nullable columns are needed because getLong, getInt and getFloat on
        // Android's SQLite cursor return 0 for NULL. Without them a missing bsValue would come
        // back as 0.0 instead of null.
        BloodSugarRecord entity = new BloodSugarRecord( //
            cursor.getLong(offset + 0), // uploadTime
            cursor.getLong(offset + 1), // createTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // bsId
            cursor.getLong(offset + 3), // appUserId
            cursor.getLong(offset + 4), // deviceId
            cursor.getLong(offset + 5), // subUserId
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // bsValue
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // bsUnit
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // bsPoint
            cursor.getFloat(offset + 9), // bsStandard
            cursor.getInt(offset + 10), // gluFastingResult
            cursor.getInt(offset + 11), // timeType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // gluFastingInterval
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // timeDate
            cursor.getInt(offset + 14), // timeDay
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // timeAllDate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BloodSugarRecord entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // handling as the constructor path above.
        entity.setUploadTime(cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setBsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAppUserId(cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.getLong(offset + 4));
        entity.setSubUserId(cursor.getLong(offset + 5));
        entity.setBsValue(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setBsUnit(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBsPoint(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBsStandard(cursor.getFloat(offset + 9));
        entity.setGluFastingResult(cursor.getInt(offset + 10));
        entity.setTimeType(cursor.getInt(offset + 11));
        entity.setGluFastingInterval(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimeDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTimeDay(cursor.getInt(offset + 14));
        entity.setTimeAllDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(BloodSugarRecord entity, long rowId) {
        // Because UPLOAD_TIME aliases the rowid, rowId equals the uploadTime that was bound. An
        // entity inserted with 42 gets rowId 42, so this writes the same value back.
        entity.setUploadTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BloodSugarRecord entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getUploadTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BloodSugarRecord entity) {
        // The key is a primitive long and cannot be null, so every entity counts as having a key,
        // even one whose uploadTime is still 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
