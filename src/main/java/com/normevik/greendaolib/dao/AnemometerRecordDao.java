/*
 * Maps AnemometerRecord objects to the ANEMOMETER_RECORD table for greenDAO: createTable defines
 * 17 columns, bindValues writes an entity into a prepared statement, and both readEntity methods
 * rebuild one from a cursor row. All four follow the Properties order, so ordinal n binds at index
 * n + 1 and reads from cursor column offset + n. The only nullable column is the autoincrement _id
 * key; every measurement and unit field is a NOT NULL INTEGER and is bound unconditionally.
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

import com.normevik.greendaolib.bean.AnemometerRecord;

/**
 * DAO for table "ANEMOMETER_RECORD".
 */
public class AnemometerRecordDao extends AbstractDao<AnemometerRecord, Long> {

    /**
     * The same table name is also written literally in the SQL of createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "ANEMOMETER_RECORD";

    /**
     * Properties of entity AnemometerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal and must match the position used in
         * bindValues and readEntity; its last is the SQL column name used by query builders.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceId = new Property(1, long.class, "deviceId", false, "DEVICE_ID");
        public final static Property StartTime = new Property(2, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(3, long.class, "endTime", false, "END_TIME");
        public final static Property Humidity = new Property(4, int.class, "humidity", false, "HUMIDITY");
        public final static Property DewTemp = new Property(5, int.class, "dewTemp", false, "DEW_TEMP");
        public final static Property Chill = new Property(6, int.class, "chill", false, "CHILL");
        public final static Property Altitude = new Property(7, int.class, "altitude", false, "ALTITUDE");
        public final static Property Temp = new Property(8, int.class, "temp", false, "TEMP");
        public final static Property Wind = new Property(9, int.class, "wind", false, "WIND");
        public final static Property WindLv = new Property(10, int.class, "windLv", false, "WIND_LV");
        public final static Property Pressure = new Property(11, int.class, "pressure", false, "PRESSURE");
        public final static Property UnitTemp = new Property(12, int.class, "unitTemp", false, "UNIT_TEMP");
        public final static Property UnitPressure = new Property(13, int.class, "unitPressure", false, "UNIT_PRESSURE");
        public final static Property UnitAltitude = new Property(14, int.class, "unitAltitude", false, "UNIT_ALTITUDE");
        public final static Property UnitWind = new Property(15, int.class, "unitWind", false, "UNIT_WIND");
        /**
         * Valid is the last ordinal, 16, so it binds at index 17 and reads from offset + 16.
         */
        public final static Property Valid = new Property(16, boolean.class, "valid", false, "VALID");
    }


    public AnemometerRecordDao(DaoConfig config) {
        super(config);
    }

    public AnemometerRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every measurement column is INTEGER NOT NULL to match the entity's int fields, so only
        // whole numbers are stored; the UNIT_ columns are separate integers that the table does
        // not link to any value column.
        db.execSQL("CREATE TABLE " + constraint + "\"ANEMOMETER_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: deviceId
                "\"START_TIME\" INTEGER NOT NULL ," + // 2: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 3: endTime
                "\"HUMIDITY\" INTEGER NOT NULL ," + // 4: humidity
                "\"DEW_TEMP\" INTEGER NOT NULL ," + // 5: dewTemp
                "\"CHILL\" INTEGER NOT NULL ," + // 6: chill
                "\"ALTITUDE\" INTEGER NOT NULL ," + // 7: altitude
                "\"TEMP\" INTEGER NOT NULL ," + // 8: temp
                "\"WIND\" INTEGER NOT NULL ," + // 9: wind
                "\"WIND_LV\" INTEGER NOT NULL ," + // 10: windLv
                "\"PRESSURE\" INTEGER NOT NULL ," + // 11: pressure
                "\"UNIT_TEMP\" INTEGER NOT NULL ," + // 12: unitTemp
                "\"UNIT_PRESSURE\" INTEGER NOT NULL ," + // 13: unitPressure
                "\"UNIT_ALTITUDE\" INTEGER NOT NULL ," + // 14: unitAltitude
                "\"UNIT_WIND\" INTEGER NOT NULL ," + // 15: unitWind
                "\"VALID\" INTEGER NOT NULL );"); // 16: valid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns a drop of a missing table into a no-op instead of an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANEMOMETER_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnemometerRecord entity) {
        // Clears earlier bindings because greenDAO reuses statements and a null id is left
        // unbound; without this the previous entity's id would be reused.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left as NULL, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The int fields widen to long through bindLong; the two time fields are already longs.
        stmt.bindLong(2, entity.getDeviceId());
        stmt.bindLong(3, entity.getStartTime());
        stmt.bindLong(4, entity.getEndTime());
        stmt.bindLong(5, entity.getHumidity());
        stmt.bindLong(6, entity.getDewTemp());
        stmt.bindLong(7, entity.getChill());
        stmt.bindLong(8, entity.getAltitude());
        stmt.bindLong(9, entity.getTemp());
        stmt.bindLong(10, entity.getWind());
        stmt.bindLong(11, entity.getWindLv());
        stmt.bindLong(12, entity.getPressure());
        stmt.bindLong(13, entity.getUnitTemp());
        stmt.bindLong(14, entity.getUnitPressure());
        stmt.bindLong(15, entity.getUnitAltitude());
        stmt.bindLong(16, entity.getUnitWind());
        // true binds 1 and false binds 0.
        stmt.bindLong(17, entity.getValid() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnemometerRecord entity) {
        // Wraps the Android statement so both overloads share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's slice of the row; offset is nonzero
        // when the row also holds other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnemometerRecord readEntity(Cursor cursor, int offset) {
        // Column order here must stay in step with the constructor's parameter order, since the
        // arguments are positional and mostly ints of the same type; a misplaced line compiles but
        // loads the wrong field.
        AnemometerRecord entity = new AnemometerRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // deviceId
            cursor.getLong(offset + 2), // startTime
            cursor.getLong(offset + 3), // endTime
            cursor.getInt(offset + 4), // humidity
            cursor.getInt(offset + 5), // dewTemp
            cursor.getInt(offset + 6), // chill
            cursor.getInt(offset + 7), // altitude
            cursor.getInt(offset + 8), // temp
            cursor.getInt(offset + 9), // wind
            cursor.getInt(offset + 10), // windLv
            cursor.getInt(offset + 11), // pressure
            cursor.getInt(offset + 12), // unitTemp
            cursor.getInt(offset + 13), // unitPressure
            cursor.getInt(offset + 14), // unitAltitude
            cursor.getInt(offset + 15), // unitWind
            cursor.getShort(offset + 16) != 0 // valid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AnemometerRecord entity, int offset) {
        // Overwrites every field of an existing entity from the row, the in-place counterpart to
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getLong(offset + 1));
        entity.setStartTime(cursor.getLong(offset + 2));
        entity.setEndTime(cursor.getLong(offset + 3));
        entity.setHumidity(cursor.getInt(offset + 4));
        entity.setDewTemp(cursor.getInt(offset + 5));
        entity.setChill(cursor.getInt(offset + 6));
        entity.setAltitude(cursor.getInt(offset + 7));
        entity.setTemp(cursor.getInt(offset + 8));
        entity.setWind(cursor.getInt(offset + 9));
        entity.setWindLv(cursor.getInt(offset + 10));
        entity.setPressure(cursor.getInt(offset + 11));
        entity.setUnitTemp(cursor.getInt(offset + 12));
        entity.setUnitPressure(cursor.getInt(offset + 13));
        entity.setUnitAltitude(cursor.getInt(offset + 14));
        entity.setUnitWind(cursor.getInt(offset + 15));
        // Any nonzero stored value reads as true.
        entity.setValid(cursor.getShort(offset + 16) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(AnemometerRecord entity, long rowId) {
        // Stores the SQLite row id as the entity's id and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AnemometerRecord entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AnemometerRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on entities of this type.
        return true;
    }

}
