/*
 * Maps Device objects to rows of the DEVICE table and back. Properties gives each of the 17
 * columns a fixed ordinal. That ordinal is the column's position in the CREATE TABLE statement and
 * its cursor offset in the readers, and ordinal plus one is its bind index in bindValues. deviceId
 * is a primitive long primary key that the caller supplies; it is always bound, and insert writes
 * the resulting row id back into it. Nullable boxed fields map to SQL NULL in both directions,
 * while the primitive roomId column is declared NOT NULL.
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

import com.normevik.greendaolib.bean.Device;

/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Same name as the one quoted inside createTable and dropTable; the three must stay equal.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Every ordinal here must match the column order in createTable, the offsets in both
         * readEntity methods, and bindValues' index minus one. Inserting a column in the middle
         * means renumbering all four places and raising the schema version. The boolean true marks
         * deviceId as the primary-key property.
         */
        public final static Property DeviceId = new Property(0, long.class, "deviceId", true, "DEVICE_ID");
        public final static Property AppUserId = new Property(1, Long.class, "appUserId", false, "APP_USER_ID");
        /**
         * Declared with long.class, so it is a primitive that always holds a value, in line with
         * the NOT NULL column.
         */
        public final static Property RoomId = new Property(2, long.class, "roomId", false, "ROOM_ID");
        public final static Property ShareId = new Property(3, Long.class, "shareId", false, "SHARE_ID");
        public final static Property SubUserId = new Property(4, Long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Vid = new Property(6, Integer.class, "vid", false, "VID");
        public final static Property Pid = new Property(7, Integer.class, "pid", false, "PID");
        public final static Property DeviceName = new Property(8, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Mac = new Property(9, String.class, "mac", false, "MAC");
        public final static Property Version = new Property(10, String.class, "version", false, "VERSION");
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property BindUrl = new Property(12, String.class, "bindUrl", false, "BIND_URL");
        public final static Property Attach = new Property(13, String.class, "attach", false, "ATTACH");
        public final static Property Unit1 = new Property(14, Integer.class, "unit1", false, "UNIT1");
        public final static Property SupportUnit = new Property(15, String.class, "supportUnit", false, "SUPPORT_UNIT");
        public final static Property CreateTime = new Property(16, Long.class, "createTime", false, "CREATE_TIME");
    }


    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds the IF NOT EXISTS clause when asked, making the create a no-op on an existing table
        // instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DEVICE_ID as INTEGER PRIMARY KEY makes the column an alias for SQLite's rowid, so the
        // key the caller binds becomes the row id returned by insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"DEVICE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"APP_USER_ID\" INTEGER ," + // 1: appUserId
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 2: roomId
                "\"SHARE_ID\" INTEGER ," + // 3: shareId
                "\"SUB_USER_ID\" INTEGER ," + // 4: subUserId
                "\"TYPE\" INTEGER ," + // 5: type
                "\"VID\" INTEGER ," + // 6: vid
                "\"PID\" INTEGER ," + // 7: pid
                "\"DEVICE_NAME\" TEXT ," + // 8: deviceName
                "\"MAC\" TEXT ," + // 9: mac
                "\"VERSION\" TEXT ," + // 10: version
                "\"ICON_URL\" TEXT ," + // 11: iconUrl
                "\"BIND_URL\" TEXT ," + // 12: bindUrl
                "\"ATTACH\" TEXT ," + // 13: attach
                "\"UNIT1\" INTEGER ," + // 14: unit1
                "\"SUPPORT_UNIT\" TEXT ," + // 15: supportUnit
                "\"CREATE_TIME\" INTEGER );"); // 16: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets the drop succeed on a database where the table was never made.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL. Each null field below is skipped rather than bound, so without this line it would
        // keep the previous entity's value.
        stmt.clearBindings();
        // Bound unconditionally because the field is primitive; index 1 matches ordinal 0, and so
        // on, e.g. index 17 matches ordinal 16 createTime.
        stmt.bindLong(1, entity.getDeviceId());
        Long appUserId = entity.getAppUserId();
        // Only non-null values are bound; a null appUserId leaves parameter 2 as NULL from
        // clearBindings.
        if (appUserId != null) {
            stmt.bindLong(2, appUserId);
        }
        // roomId is primitive, so a Device that never set it stores 0 here, never NULL.
        stmt.bindLong(3, entity.getRoomId());
        Long shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindLong(4, shareId);
        }
        Long subUserId = entity.getSubUserId();
        if (subUserId != null) {
            stmt.bindLong(5, subUserId);
        }
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields go through bindLong because SQLite stores every INTEGER column as a
            // 64-bit value; readEntity narrows back with getInt.
            stmt.bindLong(6, type);
        }
        Integer vid = entity.getVid();
        if (vid != null) {
            stmt.bindLong(7, vid);
        }
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(8, pid);
        }
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(9, deviceName);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(10, mac);
        }
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }
        String bindUrl = entity.getBindUrl();
        if (bindUrl != null) {
            stmt.bindString(13, bindUrl);
        }
        String attach = entity.getAttach();
        if (attach != null) {
            stmt.bindString(14, attach);
        }
        Integer unit1 = entity.getUnit1();
        if (unit1 != null) {
            stmt.bindLong(15, unit1);
        }
        String supportUnit = entity.getSupportUnit();
        if (supportUnit != null) {
            stmt.bindString(16, supportUnit);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(17, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        // Wraps the Android statement so both bindValues variants share the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at the first column of this entity's block, whatever offset the block starts
        // at in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // offset is where Device's columns begin in the row, so the same reader works when they
        // follow other columns. For example, at offset 3, unit1 is read from column 17. The isNull
        // checks are needed because getLong and getInt return 0 for NULL, which would turn a
        // missing value into a real 0. deviceId and roomId are read directly, as their columns are
        // NOT NULL.
        Device entity = new Device( //
            cursor.getLong(offset + 0), // deviceId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // roomId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // shareId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // subUserId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // vid
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // pid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // deviceName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mac
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iconUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bindUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // attach
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // unit1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // supportUnit
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refills an existing object in place with the same offsets and null rules as the
        // constructor-based reader, so the object's identity is kept.
        entity.setDeviceId(cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoomId(cursor.getLong(offset + 2));
        entity.setShareId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSubUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setVid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPid(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDeviceName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMac(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBindUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAttach(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnit1(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setSupportUnit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Because DEVICE_ID aliases the rowid and the key is always bound, rowId equals the
        // deviceId that was inserted. For example, inserting deviceId 42 returns rowId 42 and sets
        // 42 back.
        entity.setDeviceId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Device entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        // Because deviceId is a primitive long, every Device counts as having a key, including one
        // whose id was left at 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

}
