/*
 * Maps User objects to rows of the USER table for greenDAO and back. Properties gives each field
 * an ordinal that is its column position in createTable, its cursor offset in both readEntity
 * methods and, plus one, its bind index in bindValues, so all four must change together. Writes go
 * through bindValues. Reads go through readKey and readEntity, with an offset to where this
 * table's columns start in the cursor. The key is the subUserId the caller supplies, stored in an
 * INTEGER PRIMARY KEY column rather than assigned by the database.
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

import com.normevik.greendaolib.bean.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name, matching the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, whether it is the primary key, and
         * column name. SubUserId is the only one marked as key. Fields typed long or int map to
         * NOT NULL columns, while Integer and String fields may be null.
         */
        public final static Property SubUserId = new Property(0, long.class, "subUserId", true, "SUB_USER_ID");
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property UserFlag = new Property(2, Integer.class, "userFlag", false, "USER_FLAG");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Photo = new Property(4, String.class, "photo", false, "PHOTO");
        /**
         * The ordinal rule in numbers: Sex has ordinal 5, so it is read at cursor offset + 5 and
         * bound at statement index 6.
         */
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Height = new Property(7, String.class, "height", false, "HEIGHT");
        public final static Property HeightUnit = new Property(8, Integer.class, "heightUnit", false, "HEIGHT_UNIT");
        public final static Property Weight = new Property(9, String.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(10, Integer.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property Relation = new Property(11, String.class, "relation", false, "RELATION");
        public final static Property ModeType = new Property(12, Integer.class, "modeType", false, "MODE_TYPE");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...),
        // which does nothing when the table already exists; with false, creating an existing table
        // makes SQLite report an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SUB_USER_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, which SQLite treats as the
        // rowid, so the value bound for it becomes the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"SUB_USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: subUserId
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"USER_FLAG\" INTEGER ," + // 2: userFlag
                "\"NICKNAME\" TEXT ," + // 3: nickname
                "\"PHOTO\" TEXT ," + // 4: photo
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"BIRTHDAY\" TEXT ," + // 6: birthday
                "\"HEIGHT\" TEXT ," + // 7: height
                "\"HEIGHT_UNIT\" INTEGER ," + // 8: heightUnit
                "\"WEIGHT\" TEXT ," + // 9: weight
                "\"WEIGHT_UNIT\" INTEGER ," + // 10: weightUnit
                "\"RELATION\" TEXT ," + // 11: relation
                "\"MODE_TYPE\" INTEGER );"); // 12: modeType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first resets every slot to NULL, so a field skipped below because it is null is
        // written as NULL rather than as a value left from an earlier bind on the same statement.
        stmt.clearBindings();
        // Bind indices are 1-based, ordinal plus one. The key and the other primitive fields,
        // appUserId and sex, are bound unconditionally.
        stmt.bindLong(1, entity.getSubUserId());
        stmt.bindLong(2, entity.getAppUserId());
        Integer userFlag = entity.getUserFlag();
        // Nullable fields are bound only when set; a null userFlag leaves slot 3 NULL.
        if (userFlag != null) {
            stmt.bindLong(3, userFlag);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(5, photo);
        }
        stmt.bindLong(6, entity.getSex());
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(8, height);
        }
        Integer heightUnit = entity.getHeightUnit();
        if (heightUnit != null) {
            stmt.bindLong(9, heightUnit);
        }
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(10, weight);
        }
        Integer weightUnit = entity.getWeightUnit();
        if (weightUnit != null) {
            stmt.bindLong(11, weightUnit);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(12, relation);
        }
        Integer modeType = entity.getModeType();
        if (modeType != null) {
            stmt.bindLong(13, modeType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the raw Android statement as a DatabaseStatement so both overloads share one
        // binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset + 0 without a null check, since SUB_USER_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User from the columns starting at offset, in the User constructor's
        // parameter order. Wrapper fields are read through isNull so a NULL column becomes null,
        // while NOT NULL columns are read directly.
        User entity = new User( //
            cursor.getLong(offset + 0), // subUserId
            cursor.getLong(offset + 1), // appUserId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userFlag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo
            cursor.getInt(offset + 5), // sex
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // height
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // heightUnit
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // weight
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // weightUnit
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // relation
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // modeType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Same column mapping as the constructing readEntity, but overwrites an existing User in
        // place, including setting nullable fields back to null.
        entity.setSubUserId(cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setUserFlag(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeight(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeightUnit(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setWeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWeightUnit(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setRelation(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModeType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Because SUB_USER_ID aliases the rowid, the rowId from the insert equals the subUserId
        // that was bound, e.g. binding 42 gives rowId 42, so writing it back leaves the value
        // unchanged.
        entity.setSubUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Null entity gives null; otherwise the primitive subUserId boxed as a Long.
        if (entity != null) {
            return entity.getSubUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // The key is a primitive long and so always holds a value, which is why every User counts
        // as having a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
