/*
 * Maps CustomizeInfo entities to and from the CUSTOMIZE_INFO SQLite table for greenDAO's
 * AbstractDao, with the same schema, binding and cursor-reading structure as the two DAOs above.
 * The key is a nullable Long id stored in the "_id" column. SQLite fills it on insert when it is
 * left null, and updateKeyAfterInsert then copies it back into the entity. cid, vid and pid are
 * primitive ints in NOT NULL columns, while the three strings are nullable.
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

import com.normevik.greendaolib.bean.CustomizeInfo;

/**
 * DAO for table "CUSTOMIZE_INFO".
 */
public class CustomizeInfoDao extends AbstractDao<CustomizeInfo, Long> {

    public static final String TABLENAME = "CUSTOMIZE_INFO";

    /**
     * Properties of entity CustomizeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name "_id" differs from the field name id, so queries must reference the
         * column through this Property rather than by the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cid = new Property(1, int.class, "cid", false, "CID");
        public final static Property Vid = new Property(2, int.class, "vid", false, "VID");
        public final static Property Pid = new Property(3, int.class, "pid", false, "PID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property BindIcon = new Property(6, String.class, "bindIcon", false, "BIND_ICON");
    }


    public CustomizeInfoDao(DaoConfig config) {
        super(config);
    }

    public CustomizeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, unlike the plain INTEGER
        // PRIMARY KEY keys above; a NULL id receives the next value.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMIZE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CID\" INTEGER NOT NULL ," + // 1: cid
                "\"VID\" INTEGER NOT NULL ," + // 2: vid
                "\"PID\" INTEGER NOT NULL ," + // 3: pid
                "\"NAME\" TEXT ," + // 4: name
                "\"ICON\" TEXT ," + // 5: icon
                "\"BIND_ICON\" TEXT );"); // 6: bindIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMIZE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomizeInfo entity) {
        // Clearing first makes each parameter skipped below for a null field NULL instead of a
        // value left by a previously bound entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite assigns the id and the insert returns it as the
            // rowid.
            stmt.bindLong(1, id);
        }
        // cid, vid and pid are primitive ints, so they are always bound, at parameters 2 to 4.
        stmt.bindLong(2, entity.getCid());
        stmt.bindLong(3, entity.getVid());
        stmt.bindLong(4, entity.getPid());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
        String bindIcon = entity.getBindIcon();
        if (bindIcon != null) {
            stmt.bindString(7, bindIcon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomizeInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL id rather than 0, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CustomizeInfo readEntity(Cursor cursor, int offset) {
        // isNull guards the nullable columns because Android's SQLite cursor returns 0 or
        // null-like defaults for NULL; the NOT NULL int columns are read directly.
        CustomizeInfo entity = new CustomizeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cid
            cursor.getInt(offset + 2), // vid
            cursor.getInt(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // bindIcon
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomizeInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same offsets and null
        // handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getInt(offset + 1));
        entity.setVid(cursor.getInt(offset + 2));
        entity.setPid(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBindIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustomizeInfo entity, long rowId) {
        // rowId is the id SQLite stored for the new row, for example 1 for the first insert into a
        // fresh table.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomizeInfo entity) {
        if (entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomizeInfo entity) {
        // A null id marks an entity that has not been inserted; once updateKeyAfterInsert sets it,
        // this returns true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
