/*
 * Maps UserDataHeartRate objects to rows of USER_DATA_HEART_RATE and back for greenDAO. The id is
 * a nullable Long in an AUTOINCREMENT column: SQLite assigns it when the entity has none, and
 * updateKeyAfterInsert writes it back. Each Property ordinal is at once column position, cursor
 * offset and, plus one, bind index. The boolean uploadDefeated is stored as 1 or 0.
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

import com.normevik.greendaolib.bean.UserDataHeartRate;

/**
 * DAO for table "USER_DATA_HEART_RATE".
 */
public class UserDataHeartRateDao extends AbstractDao<UserDataHeartRate, Long> {

    public static final String TABLENAME = "USER_DATA_HEART_RATE";

    /**
     * Properties of entity UserDataHeartRate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property and maps to column _id; as a Long it can be null until
         * inserted. Every other field is primitive and maps to a NOT NULL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property UploadTime = new Property(3, long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property HrValue = new Property(4, int.class, "hrValue", false, "HR_VALUE");
        /**
         * Last ordinal, 5, so it is read at offset + 5 and bound at index 6.
         */
        public final static Property UploadDefeated = new Property(5, boolean.class, "uploadDefeated", false, "UPLOAD_DEFEATED");
    }


    public UserDataHeartRateDao(DaoConfig config) {
        super(config);
    }

    public UserDataHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeated create is skipped instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite assign an id when none is bound and never reuse the ids of
        // deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 2: subUserId
                "\"UPLOAD_TIME\" INTEGER NOT NULL ," + // 3: uploadTime
                "\"HR_VALUE\" INTEGER NOT NULL ," + // 4: hrValue
                "\"UPLOAD_DEFEATED\" INTEGER NOT NULL );"); // 5: uploadDefeated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_HEART_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataHeartRate entity) {
        // id is the only nullable field; after clearing, a null id leaves slot 1 NULL, so SQLite
        // picks the id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppUserId());
        stmt.bindLong(3, entity.getSubUserId());
        stmt.bindLong(4, entity.getUploadTime());
        stmt.bindLong(5, entity.getHrValue());
        // true is stored as 1, false as 0.
        stmt.bindLong(6, entity.getUploadDefeated() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataHeartRate entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key may be NULL, so it is read through isNull and returned as null in that case.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDataHeartRate readEntity(Cursor cursor, int offset) {
        // Builds a new entity in the constructor's parameter order; uploadDefeated reads as true
        // for any nonzero stored value.
        UserDataHeartRate entity = new UserDataHeartRate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // subUserId
            cursor.getLong(offset + 3), // uploadTime
            cursor.getInt(offset + 4), // hrValue
            cursor.getShort(offset + 5) != 0 // uploadDefeated
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDataHeartRate entity, int offset) {
        // Same mapping as the constructing readEntity, but overwrites an existing entity in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.getLong(offset + 2));
        entity.setUploadTime(cursor.getLong(offset + 3));
        entity.setHrValue(cursor.getInt(offset + 4));
        entity.setUploadDefeated(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataHeartRate entity, long rowId) {
        // Copies the id SQLite assigned, e.g. row 12 gives id 12, so hasKey then reports true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDataHeartRate entity) {
        // Null entity gives null; otherwise the id, which is null before the first insert.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataHeartRate entity) {
        // Keyed only once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
