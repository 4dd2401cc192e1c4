/*
 * Maps SphyRecord objects to SPHY_RECORD for greenDAO, with createTime as the primary key rather
 * than a separate id column. CREATE_TIME is declared INTEGER PRIMARY KEY, so it is the SQLite row
 * id. A record inserted with a null createTime gets a row id assigned by SQLite, and
 * updateKeyAfterInsert stores that value in createTime. Boxed Long, Integer and String fields map
 * to nullable columns and are bound only when non-null, while primitive fields map to NOT NULL
 * columns and are always bound. The twelve columns keep one order across Properties, createTable,
 * bindValues indexes and cursor offsets.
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

import com.normevik.greendaolib.bean.SphyRecord;

/**
 * DAO for table "SPHY_RECORD".
 */
public class SphyRecordDao extends AbstractDao<SphyRecord, Long> {

    public static final String TABLENAME = "SPHY_RECORD";

    /**
     * Properties of entity SphyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property; as a Long it may be null before insert, and its value must be unique
         * within the table.
         */
        public final static Property CreateTime = new Property(0, Long.class, "createTime", true, "CREATE_TIME");
        /**
         * Nullable Long that is not part of the key.
         */
        public final static Property BloodPressureId = new Property(1, Long.class, "bloodPressureId", false, "BLOOD_PRESSURE_ID");
        public final static Property AppUserId = new Property(2, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(3, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property DeviceId = new Property(4, long.class, "deviceId", false, "DEVICE_ID");
        /**
         * Sys and Dia are stored as TEXT, not numbers, so they round-trip exactly as the strings
         * set on the entity.
         */
        public final static Property Sys = new Property(5, String.class, "sys", false, "SYS");
        public final static Property Dia = new Property(6, String.class, "dia", false, "DIA");
        public final static Property Pul = new Property(7, int.class, "pul", false, "PUL");
        public final static Property Point = new Property(8, int.class, "point", false, "POINT");
        public final static Property Unit = new Property(9, int.class, "unit", false, "UNIT");
        /**
         * Boxed Integer so a missing value stays null in both the entity and the column.
         */
        public final static Property Medicine = new Property(10, Integer.class, "medicine", false, "MEDICINE");
        public final static Property Feel = new Property(11, Integer.class, "feel", false, "FEEL");
    }


    public SphyRecordDao(DaoConfig config) {
        super(config);
    }

    public SphyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CREATE_TIME has no NOT NULL, so SQLite fills it with a row id when the insert leaves it
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPHY_RECORD\" (" + //
                "\"CREATE_TIME\" INTEGER PRIMARY KEY ," + // 0: createTime
                "\"BLOOD_PRESSURE_ID\" INTEGER ," + // 1: bloodPressureId
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 2: appUserId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 3: subUserId
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 4: deviceId
                "\"SYS\" TEXT ," + // 5: sys
                "\"DIA\" TEXT ," + // 6: dia
                "\"PUL\" INTEGER NOT NULL ," + // 7: pul
                "\"POINT\" INTEGER NOT NULL ," + // 8: point
                "\"UNIT\" INTEGER NOT NULL ," + // 9: unit
                "\"MEDICINE\" INTEGER ," + // 10: medicine
                "\"FEEL\" INTEGER );"); // 11: feel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPHY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SphyRecord entity) {
        stmt.clearBindings();
        // Example: createTime 42 is bound as key and row id 42, and inserting a second record with
        // createTime 42 conflicts with the first.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(1, createTime);
        }
        // Left NULL when absent, which the column allows since it has no NOT NULL constraint.
        Long bloodPressureId = entity.getBloodPressureId();
        if (bloodPressureId != null) {
            stmt.bindLong(2, bloodPressureId);
        }
        stmt.bindLong(3, entity.getAppUserId());
        stmt.bindLong(4, entity.getSubUserId());
        stmt.bindLong(5, entity.getDeviceId());
        String sys = entity.getSys();
        if (sys != null) {
            stmt.bindString(6, sys);
        }
        String dia = entity.getDia();
        if (dia != null) {
            stmt.bindString(7, dia);
        }
        // pul, point and unit are primitives, so they are bound on every call and a default 0 is
        // stored as 0.
        stmt.bindLong(8, entity.getPul());
        stmt.bindLong(9, entity.getPoint());
        stmt.bindLong(10, entity.getUnit());
        Integer medicine = entity.getMedicine();
        if (medicine != null) {
            // The Integer is widened to long for binding and read back with getInt.
            stmt.bindLong(11, medicine);
        }
        Integer feel = entity.getFeel();
        if (feel != null) {
            stmt.bindLong(12, feel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SphyRecord entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, matching the boxed key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SphyRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match column offsets 0
        // through 11.
        SphyRecord entity = new SphyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // createTime
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // bloodPressureId
            cursor.getLong(offset + 2), // appUserId
            cursor.getLong(offset + 3), // subUserId
            cursor.getLong(offset + 4), // deviceId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sys
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dia
            cursor.getInt(offset + 7), // pul
            cursor.getInt(offset + 8), // point
            cursor.getInt(offset + 9), // unit
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // medicine
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // feel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SphyRecord entity, int offset) {
        // Sets every field, nulls included, so a refreshed instance keeps no stale values.
        entity.setCreateTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBloodPressureId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.getLong(offset + 2));
        entity.setSubUserId(cursor.getLong(offset + 3));
        entity.setDeviceId(cursor.getLong(offset + 4));
        entity.setSys(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDia(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPul(cursor.getInt(offset + 7));
        entity.setPoint(cursor.getInt(offset + 8));
        entity.setUnit(cursor.getInt(offset + 9));
        entity.setMedicine(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFeel(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SphyRecord entity, long rowId) {
        // The row id SQLite reports becomes createTime, because that column aliases the row id.
        entity.setCreateTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SphyRecord entity) {
        if (entity != null) {
            return entity.getCreateTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SphyRecord entity) {
        // Only a non-null createTime counts as a key.
        return entity.getCreateTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
