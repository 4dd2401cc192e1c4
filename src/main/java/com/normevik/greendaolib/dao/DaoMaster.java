/*
 * Defines the database schema at version 1 and is the entry point that turns a database handle
 * into DAO sessions. The constructor registers the 21 DAO classes, which fills the inherited
 * daoConfigMap. newSession hands that shared map to each new DaoSession. createAllTables and
 * dropAllTables walk the same DAOs to build or remove their tables. The nested open helpers hook
 * these into the Android SQLite lifecycle: onCreate builds every table on a fresh file, and
 * DevOpenHelper rebuilds from scratch when the stored version is older than SCHEMA_VERSION.
 */
package com.normevik.greendaolib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both OpenHelper constructors pass this value to the helper, so raising it makes Android call
     * onUpgrade on existing database files. Any column change in a DAO's createTable needs such a
     * bump, or old files keep the old table layout.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE. With ifNotExists false, a table that already exists
        // makes execSQL throw and stops the remaining creates.
        UserDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
        RoomDao.createTable(db, ifNotExists);
        CustomizeInfoDao.createTable(db, ifNotExists);
        AlarmDataDao.createTable(db, ifNotExists);
        SphyRecordDao.createTable(db, ifNotExists);
        ForeHeadRecordDao.createTable(db, ifNotExists);
        ThermometerRecordDao.createTable(db, ifNotExists);
        HeightRecordDao.createTable(db, ifNotExists);
        LockRecordDao.createTable(db, ifNotExists);
        TpmsRecordDao.createTable(db, ifNotExists);
        BabyRecordDao.createTable(db, ifNotExists);
        BodyFatRecordDao.createTable(db, ifNotExists);
        EightBodyFatRecordDao.createTable(db, ifNotExists);
        BloodSugarRecordDao.createTable(db, ifNotExists);
        AnemometerRecordDao.createTable(db, ifNotExists);
        ToothBrushRecordDao.createTable(db, ifNotExists);
        HpInfraredTempDao.createTable(db, ifNotExists);
        UserDataHeartRateDao.createTable(db, ifNotExists);
        UserDataBPMDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of raising an error. That lets
        // the rebuild in DevOpenHelper run on a partially created schema.
        UserDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
        RoomDao.dropTable(db, ifExists);
        CustomizeInfoDao.dropTable(db, ifExists);
        AlarmDataDao.dropTable(db, ifExists);
        SphyRecordDao.dropTable(db, ifExists);
        ForeHeadRecordDao.dropTable(db, ifExists);
        ThermometerRecordDao.dropTable(db, ifExists);
        HeightRecordDao.dropTable(db, ifExists);
        LockRecordDao.dropTable(db, ifExists);
        TpmsRecordDao.dropTable(db, ifExists);
        BabyRecordDao.dropTable(db, ifExists);
        BodyFatRecordDao.dropTable(db, ifExists);
        EightBodyFatRecordDao.dropTable(db, ifExists);
        BloodSugarRecordDao.dropTable(db, ifExists);
        AnemometerRecordDao.dropTable(db, ifExists);
        ToothBrushRecordDao.dropTable(db, ifExists);
        HpInfraredTempDao.dropTable(db, ifExists);
        UserDataHeartRateDao.dropTable(db, ifExists);
        UserDataBPMDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file, running onCreate or the destructive onUpgrade if needed,
        // so all tables exist before the master and session are built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // share one setup path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig for that DAO to daoConfigMap. DaoSession looks up all
        // 21 entries, so a DAO left out here makes its lookup return null and the session
        // constructor fail.
        registerDaoClass(UserDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(FamilyDao.class);
        registerDaoClass(RoomDao.class);
        registerDaoClass(CustomizeInfoDao.class);
        registerDaoClass(AlarmDataDao.class);
        registerDaoClass(SphyRecordDao.class);
        registerDaoClass(ForeHeadRecordDao.class);
        registerDaoClass(ThermometerRecordDao.class);
        registerDaoClass(HeightRecordDao.class);
        registerDaoClass(LockRecordDao.class);
        registerDaoClass(TpmsRecordDao.class);
        registerDaoClass(BabyRecordDao.class);
        registerDaoClass(BodyFatRecordDao.class);
        registerDaoClass(EightBodyFatRecordDao.class);
        registerDaoClass(BloodSugarRecordDao.class);
        registerDaoClass(AnemometerRecordDao.class);
        registerDaoClass(ToothBrushRecordDao.class);
        registerDaoClass(HpInfraredTempDao.class);
        registerDaoClass(UserDataHeartRateDao.class);
        registerDaoClass(UserDataBPMDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key twice yields
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate only runs on a new, empty database where no table can
            // exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost here; onCreate then recreates empty tables at the new
            // layout.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
