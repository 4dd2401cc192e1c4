/*
 * Maps Room objects to the ROOM table for greenDAO, binding, reading and keying them by ROOM_ID.
 * Unlike the auto-increment tables, roomId is a primitive long that the caller supplies.
 * bindValues always binds it, readKey reads it without a null check, and hasKey treats every Room
 * as keyed. Ordinals in Properties, columns in createTable, bind indexes and cursor offsets must
 * stay in the same order.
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

import com.normevik.greendaolib.bean.Room;

/**
 * DAO for table "ROOM".
 */
public class RoomDao extends AbstractDao<Room, Long> {

    public static final String TABLENAME = "ROOM";

    /**
     * Properties of entity Room.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive long key: a Room whose roomId was never set carries 0, not null.
         */
        public final static Property RoomId = new Property(0, long.class, "roomId", true, "ROOM_ID");
        public final static Property HomeId = new Property(1, long.class, "homeId", false, "HOME_ID");
        public final static Property RoomName = new Property(2, String.class, "roomName", false, "ROOM_NAME");
    }


    public RoomDao(DaoConfig config) {
        super(config);
    }

    public RoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes ROOM_ID the SQLite row id, so an insert stores the given
        // roomId as that row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ROOM\" (" + //
                "\"ROOM_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: roomId
                "\"HOME_ID\" INTEGER NOT NULL ," + // 1: homeId
                "\"ROOM_NAME\" TEXT );"); // 2: roomName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Room entity) {
        stmt.clearBindings();
        // Bound unconditionally, so the insert uses the entity's roomId; two Rooms with the same
        // roomId collide on the primary key.
        stmt.bindLong(1, entity.getRoomId());
        stmt.bindLong(2, entity.getHomeId());
        String roomName = entity.getRoomName();
        // A null roomName leaves parameter 3 NULL after clearBindings.
        if (roomName != null) {
            stmt.bindString(3, roomName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Room entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is done here because the column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Room readEntity(Cursor cursor, int offset) {
        Room entity = new Room( //
            cursor.getLong(offset + 0), // roomId
            cursor.getLong(offset + 1), // homeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // roomName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Room entity, int offset) {
        entity.setRoomId(cursor.getLong(offset + 0));
        entity.setHomeId(cursor.getLong(offset + 1));
        entity.setRoomName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Room entity, long rowId) {
        // Because ROOM_ID aliases the row id, rowId here equals the roomId that was bound, so this
        // writes back the same number.
        entity.setRoomId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Room entity) {
        if (entity != null) {
            return entity.getRoomId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Room entity) {
        // Always true, since a primitive roomId cannot be absent; greenDAO treats every Room,
        // including one with roomId 0, as already having a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
