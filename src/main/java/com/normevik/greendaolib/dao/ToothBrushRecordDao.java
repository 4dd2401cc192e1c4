/*
 * Maps ToothBrushRecord objects to TOOTH_BRUSH_RECORD for greenDAO, keyed by createTime, the
 * table's INTEGER PRIMARY KEY and therefore its SQLite row id. Insert binds each field at its
 * ordinal plus one and leaves null boxed fields unbound, so they become NULL. If createTime itself
 * is null, SQLite assigns a row id that updateKeyAfterInsert stores back into createTime. Reading
 * goes the other way, either building a new instance or refreshing an existing one from the same
 * offsets. Here DEVICE_ID precedes SUB_USER_ID, unlike ThermometerRecordDao, and bind and read
 * follow this table's own order.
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

import com.normevik.greendaolib.bean.ToothBrushRecord;

/**
 * DAO for table "TOOTH_BRUSH_RECORD".
 */
public class ToothBrushRecordDao extends AbstractDao<ToothBrushRecord, Long> {

    public static final String TABLENAME = "TOOTH_BRUSH_RECORD";

    /**
     * Properties of entity ToothBrushRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property; a Long so it can be null until SQLite assigns the row id.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        public final static Property ToothbrushId = new Property(1, Long.class, "toothbrushId", false, "TOOTHBRUSH_ID");
        public final static Property AppUserId = new Property(2, long.class, "appUserId", false, "APP_USER_ID");
        /**
         * Ordinal 3 is deviceId and 4 is subUserId; bind indexes 4 and 5 and cursor offsets 3 and
         * 4 depend on this order.
         */
        public final static Property DeviceId = new Property(3, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property SubUserId = new Property(4, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property Mac = new Property(5, String.class, "mac", false, "MAC");
        public final static Property DataFrom = new Property(6, int.class, "dataFrom", false, "DATA_FROM");
        public final static Property BrushdefaultTime = new Property(7, int.class, "brushdefaultTime", false, "BRUSHDEFAULT_TIME");
        /**
         * Ordinals 8 to 12 are boxed Integers mapped to nullable columns, so each may be absent.
         */
        public final static Property LastBattery = new Property(8, Integer.class, "lastBattery", false, "LAST_BATTERY");
        public final static Property BrushTime = new Property(9, Integer.class, "brushTime", false, "BRUSH_TIME");
        public final static Property BrushTimeLeft = new Property(10, Integer.class, "brushTimeLeft", false, "BRUSH_TIME_LEFT");
        public final static Property BrushTimeRight = new Property(11, Integer.class, "brushTimeRight", false, "BRUSH_TIME_RIGHT");
        public final static Property BrushModel = new Property(12, Integer.class, "brushModel", false, "BRUSH_MODEL");
    }


    public ToothBrushRecordDao(DaoConfig config) {
        super(config);
    }

    public ToothBrushRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key, TOOTHBRUSH_ID, MAC and the five Integer columns allow NULL; the rest are
        // NOT NULL and match primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"TOOTH_BRUSH_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"TOOTHBRUSH_ID\" INTEGER ," + // 1: toothbrushId
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 2: appUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 3: deviceId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 4: subUserId
                "\"MAC\" TEXT ," + // 5: mac
                "\"DATA_FROM\" INTEGER NOT NULL ," + // 6: dataFrom
                "\"BRUSHDEFAULT_TIME\" INTEGER NOT NULL ," + // 7: brushdefaultTime
                "\"LAST_BATTERY\" INTEGER ," + // 8: lastBattery
                "\"BRUSH_TIME\" INTEGER ," + // 9: brushTime
                "\"BRUSH_TIME_LEFT\" INTEGER ," + // 10: brushTimeLeft
                "\"BRUSH_TIME_RIGHT\" INTEGER ," + // 11: brushTimeRight
                "\"BRUSH_MODEL\" INTEGER );"); // 12: brushModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOOTH_BRUSH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToothBrushRecord entity) {
        // Clearing first means each skipped nullable field is written as NULL, not left over from
        // a previous entity bound to the same statement.
        stmt.clearBindings();
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
        Long toothbrushId = entity.getToothbrushId();
        // toothbrushId is an ordinary nullable column, not part of the key.
        if (toothbrushId != null) {
            stmt.bindLong(2, toothbrushId);
        }
        stmt.bindLong(3, entity.getAppUserId());
        // Index 4 takes deviceId and 5 takes subUserId; swapping these lines would silently store
        // each value in the other column.
        stmt.bindLong(4, entity.getDeviceId());
        stmt.bindLong(5, entity.getSubUserId());
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(6, mac);
        }
        stmt.bindLong(7, entity.getDataFrom());
        // dataFrom and brushdefaultTime are primitives, so a default 0 is stored as 0 rather than
        // NULL.
        stmt.bindLong(8, entity.getBrushdefaultTime());
        Integer lastBattery = entity.getLastBattery();
        // Example: lastBattery null leaves parameter 9 NULL, and readEntity turns that NULL back
        // into null through its isNull check.
        if (lastBattery != null) {
            stmt.bindLong(9, lastBattery);
        }
        Integer brushTime = entity.getBrushTime();
        if (brushTime != null) {
            stmt.bindLong(10, brushTime);
        }
        Integer brushTimeLeft = entity.getBrushTimeLeft();
        if (brushTimeLeft != null) {
            stmt.bindLong(11, brushTimeLeft);
        }
        Integer brushTimeRight = entity.getBrushTimeRight();
        if (brushTimeRight != null) {
            stmt.bindLong(12, brushTimeRight);
        }
        Integer brushModel = entity.getBrushModel();
        if (brushModel != null) {
            stmt.bindLong(13, brushModel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToothBrushRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so with offset 0
        // CREATE_TIME is column 0 and brushModel is column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ToothBrushRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so a NULL comes back as null rather than as whatever
        // getLong or getInt return for NULL.
        ToothBrushRecord entity = new ToothBrushRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // toothbrushId
            cursor.getLong(offset + 2), // appUserId
            cursor.getLong(offset + 3), // deviceId
            cursor.getLong(offset + 4), // subUserId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mac
            cursor.getInt(offset + 6), // dataFrom
            cursor.getInt(offset + 7), // brushdefaultTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // lastBattery
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // brushTime
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // brushTimeLeft
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // brushTimeRight
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // brushModel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ToothBrushRecord entity, int offset) {
        // Assigns all thirteen fields, nulls included, so no earlier value survives the refresh.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToothbrushId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.getLong(offset + 3));
        entity.setSubUserId(cursor.getLong(offset + 4));
        entity.setMac(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDataFrom(cursor.getInt(offset + 6));
        entity.setBrushdefaultTime(cursor.getInt(offset + 7));
        entity.setLastBattery(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBrushTime(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBrushTimeLeft(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setBrushTimeRight(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBrushModel(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(ToothBrushRecord entity, long rowId) {
        // The row id SQLite returns is the CREATE_TIME value, because that column aliases the row
        // id.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ToothBrushRecord entity) {
        if (entity != null) {
            // Returns null for a null entity; otherwise returns the possibly null createTime.
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToothBrushRecord entity) {
        // True only when createTime is set.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
