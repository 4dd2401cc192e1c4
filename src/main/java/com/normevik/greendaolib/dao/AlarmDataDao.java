/*
 * Maps AlarmData objects to rows of the ALARM_DATA SQLite table for greenDAO's AbstractDao, which
 * calls these hooks on insert, update and load. Properties, createTable, bindValues and readEntity
 * all share one column order: property ordinal n is statement bind index n + 1 and cursor column
 * offset + n, so DeviceId (ordinal 1) binds at 2 and reads at offset + 1. The key is the
 * autoincrement _id; an entity inserted with a null id gets the new row id written back through
 * updateKeyAfterInsert.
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

import com.normevik.greendaolib.bean.AlarmData;

/**
 * DAO for table "ALARM_DATA".
 */
public class AlarmDataDao extends AbstractDao<AlarmData, Long> {

    public static final String TABLENAME = "ALARM_DATA";

    /**
     * Properties of entity AlarmData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property Hour = new Property(2, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(3, int.class, "minute", false, "MINUTE");
        public final static Property Week = new Property(4, String.class, "week", false, "WEEK");
        public final static Property Open = new Property(5, boolean.class, "open", false, "OPEN");
    }


    public AlarmDataDao(DaoConfig config) {
        super(config);
    }

    public AlarmDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"HOUR\" INTEGER NOT NULL ," + // 2: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 3: minute
                "\"WEEK\" TEXT ," + // 4: week
                "\"OPEN\" INTEGER NOT NULL );"); // 5: open
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlarmData entity) {
        // Needed because greenDAO reuses compiled statements: nullable values are bound only when
        // present, so without clearing, a null id or week would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound and so is NULL, letting SQLite pick the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getHour());
        stmt.bindLong(4, entity.getMinute());
        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(5, week);
        }
        // Booleans are stored as 1 or 0; reading compares with 0, so any nonzero stored value
        // loads as true.
        stmt.bindLong(6, entity.getOpen() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlarmData entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlarmData readEntity(Cursor cursor, int offset) {
        AlarmData entity = new AlarmData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // deviceId
            cursor.getInt(offset + 2), // hour
            cursor.getInt(offset + 3), // minute
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // week
            cursor.getShort(offset + 5) != 0 // open
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlarmData entity, int offset) {
        // Refills an existing entity in place, column by column, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getLong(offset + 1));
        entity.setHour(cursor.getInt(offset + 2));
        entity.setMinute(cursor.getInt(offset + 3));
        entity.setWeek(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpen(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AlarmData entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so after an insert the object carries
        // its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlarmData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlarmData entity) {
        // True once the entity has an id, whether set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
