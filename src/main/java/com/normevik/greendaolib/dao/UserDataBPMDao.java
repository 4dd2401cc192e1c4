/*
 * Maps UserDataBPM objects to rows of USER_DATA_B_P_M and back for greenDAO. The id is a nullable
 * Long in an AUTOINCREMENT column. An entity without an id is inserted with slot 1 left NULL,
 * SQLite assigns the id, and updateKeyAfterInsert copies it onto the entity, after which hasKey
 * reports true. Each Property ordinal is its column position, its cursor offset and, plus one, its
 * bind index. The boolean uploadDefeated is stored as 1 or 0.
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

import com.normevik.greendaolib.bean.UserDataBPM;

/**
 * DAO for table "USER_DATA_B_P_M".
 */
public class UserDataBPMDao extends AbstractDao<UserDataBPM, Long> {

    public static final String TABLENAME = "USER_DATA_B_P_M";

    /**
     * Properties of entity UserDataBPM.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property and maps to column _id; as a Long it can be null before the
         * first insert. Fields typed long, int or boolean map to NOT NULL columns, while String
         * and Integer ones may be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property SubUserId = new Property(2, long.class, "subUserId", false, "SUB_USER_ID");
        public final static Property UploadTime = new Property(3, long.class, "uploadTime", false, "UPLOAD_TIME");
        public final static Property Sbp = new Property(4, String.class, "sbp", false, "SBP");
        public final static Property Dbp = new Property(5, String.class, "dbp", false, "DBP");
        public final static Property SbpStandard = new Property(6, int.class, "sbpStandard", false, "SBP_STANDARD");
        public final static Property DbpStandard = new Property(7, int.class, "dbpStandard", false, "DBP_STANDARD");
        public final static Property BpUnit = new Property(8, Integer.class, "bpUnit", false, "BP_UNIT");
        /**
         * Ordinal 9 is the last, so it is read at offset + 9 and bound at index 10.
         */
        public final static Property UploadDefeated = new Property(9, boolean.class, "uploadDefeated", false, "UPLOAD_DEFEATED");
    }


    public UserDataBPMDao(DaoConfig config) {
        super(config);
    }

    public UserDataBPMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so a repeated create is skipped instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns an id when none is bound and
        // does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DATA_B_P_M\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"SUB_USER_ID\" INTEGER NOT NULL ," + // 2: subUserId
                "\"UPLOAD_TIME\" INTEGER NOT NULL ," + // 3: uploadTime
                "\"SBP\" TEXT ," + // 4: sbp
                "\"DBP\" TEXT ," + // 5: dbp
                "\"SBP_STANDARD\" INTEGER NOT NULL ," + // 6: sbpStandard
                "\"DBP_STANDARD\" INTEGER NOT NULL ," + // 7: dbpStandard
                "\"BP_UNIT\" INTEGER ," + // 8: bpUnit
                "\"UPLOAD_DEFEATED\" INTEGER NOT NULL );"); // 9: uploadDefeated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DATA_B_P_M\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataBPM entity) {
        // Resets every slot to NULL first, so a null id leaves slot 1 NULL for SQLite to fill.
        // Null sbp, dbp or bpUnit are written as NULL rather than a value left from an earlier
        // bind.
        stmt.clearBindings();
        Long id = entity.getId();
        // A set id is bound and used as the row's key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppUserId());
        stmt.bindLong(3, entity.getSubUserId());
        stmt.bindLong(4, entity.getUploadTime());
        String sbp = entity.getSbp();
        if (sbp != null) {
            stmt.bindString(5, sbp);
        }
        String dbp = entity.getDbp();
        if (dbp != null) {
            stmt.bindString(6, dbp);
        }
        stmt.bindLong(7, entity.getSbpStandard());
        stmt.bindLong(8, entity.getDbpStandard());
        Integer bpUnit = entity.getBpUnit();
        if (bpUnit != null) {
            stmt.bindLong(9, bpUnit);
        }
        // The boolean is stored as an integer: true becomes 1, false becomes 0.
        stmt.bindLong(10, entity.getUploadDefeated() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataBPM entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column may be NULL here, so it is read through isNull and returned as null in
        // that case.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserDataBPM readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the columns starting at offset, in the constructor's parameter
        // order; nullable columns go through isNull first. uploadDefeated reads as true for any
        // nonzero value, matching the 1 that bindValues writes.
        UserDataBPM entity = new UserDataBPM( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // appUserId
            cursor.getLong(offset + 2), // subUserId
            cursor.getLong(offset + 3), // uploadTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sbp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dbp
            cursor.getInt(offset + 6), // sbpStandard
            cursor.getInt(offset + 7), // dbpStandard
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // bpUnit
            cursor.getShort(offset + 9) != 0 // uploadDefeated
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDataBPM entity, int offset) {
        // Overwrites an existing entity in place with the same column mapping, setting nullable
        // fields back to null when their column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setSubUserId(cursor.getLong(offset + 2));
        entity.setUploadTime(cursor.getLong(offset + 3));
        entity.setSbp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDbp(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSbpStandard(cursor.getInt(offset + 6));
        entity.setDbpStandard(cursor.getInt(offset + 7));
        entity.setBpUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUploadDefeated(cursor.getShort(offset + 9) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataBPM entity, long rowId) {
        // Copies the SQLite-assigned id onto the entity, e.g. an entity inserted with a null id
        // that SQLite stores as row 7 gets id 7, so later updates and deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDataBPM entity) {
        // Null entity gives null; otherwise the id, which is still null before the first insert.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDataBPM entity) {
        // An entity counts as keyed only once its id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
