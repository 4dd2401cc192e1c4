/*
 * Opens the app's SQLite database through greenDAO and keeps it in static fields. init builds one
 * session without an identity cache, then the shared DBHelper and one helper per record table,
 * each bound to a DAO of that session. All static getters return null until init has run. Instance
 * methods wrap the User, Family, Room and Device tables: saves replace rows that have the same
 * key, single finds return null when nothing matches, and lists come back in a fixed order. The
 * family device list joins Device to Room through RoomId.
 */
package com.normevik.greendaolib.db;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.dao.DaoSession;
import com.normevik.greendaolib.dao.DeviceDao;
import com.normevik.greendaolib.dao.FamilyDao;
import com.normevik.greendaolib.dao.RoomDao;
import com.normevik.greendaolib.dao.UserDao;
import com.normevik.greendaolib.utils.DbLog;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

/**
 * Entry to the app database: opens it (init), gives the per-record helpers and keeps the users,
 * families, rooms and devices of the account.
 */
public class DBHelper {
    private static final String TAG = DBHelper.class.getName();
    /**
     * File name of the database. Changing it opens a new, empty file, and the existing rows stay
     * in the old one.
     */
    private static final String DB_NAME = "elink.db";

    /**
     * These three are replaced together on every init, so all of them always come from the same
     * open database.
     */
    private static DBHelper sDBHelper;
    private static DaoMaster.DevOpenHelper sOpenHelper;
    private static DaoSession sDaoSession;

    /**
     * Each record helper wraps one DAO taken from sDaoSession. init rebuilds every one of them.
     */
    private static DBAlarmHelper sDBAlarmHelper;
    private static DBSphyHelper sDBSphyHelper;
    private static DBForeheadHelper sDBForeheadHelper;
    private static DBTempHelper sDBTempHelper;
    private static DBBabyHelper sDBBabyHelper;
    private static DBHeightHelper sDBHeightHelper;
    private static DBLockHelper sDBLockHelper;
    private static DBTpmsHelper sDBTpmsHelper;
    private static DBBodyFatHelper sDBBodyFatHelper;
    private static DBEightBodyFatHelper sDBEightBodyFatHelper;
    private static DBBloodSugarHelper sDBBloodSugarHelper;
    private static DBAnemometerHelper sDBAnemometerHelper;
    private static DBToothBrushHelper sDBToothBrushHelper;
    private static DBHpInfraredTempHelper sDBHpInfraredTempHelper;
    private static DBCustomizeHelper sDBCustomizeHelper;
    private static DBUserDataHelper sDBUserDataHelper;

    /**
     * Taken from the session once, in the constructor. They belong to the session that was current
     * when init created this instance.
     */
    private UserDao mUserDao;
    private DeviceDao mDeviceDao;
    private FamilyDao mFamilyDao;
    private RoomDao mRoomDao;

    /**
     * 打开数据库, 在Application中调用. A second call closes the database opened before.
     */
    public static void init(Context context) {
        // Closes the previous helper before opening a new one, so a repeated init does not leave
        // the earlier connection to the same file open.
        if (sOpenHelper != null) {
            sOpenHelper.close();
        }
        // The application context is used so the open helper does not hold on to the Activity or
        // Service that called init.
        sOpenHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        // no identity scope: each query reads the stored row, so a screen's unsaved change to an entity (a
        // profile edit the server refused) is not seen by the others
        sDaoSession = new DaoMaster(sOpenHelper.getWritableDb()).newSession(IdentityScopeType.None);
        // Must come after the session exists, because the constructor reads its four DAOs from it.
        sDBHelper = new DBHelper(sDaoSession);

        sDBAlarmHelper = new DBAlarmHelper(sDaoSession.getAlarmDataDao());
        sDBSphyHelper = new DBSphyHelper(sDaoSession.getSphyRecordDao());
        sDBForeheadHelper = new DBForeheadHelper(sDaoSession.getForeHeadRecordDao());
        sDBTempHelper = new DBTempHelper(sDaoSession.getThermometerRecordDao());
        sDBBabyHelper = new DBBabyHelper(sDaoSession.getBabyRecordDao());
        sDBHeightHelper = new DBHeightHelper(sDaoSession.getHeightRecordDao());
        sDBLockHelper = new DBLockHelper(sDaoSession.getLockRecordDao());
        sDBTpmsHelper = new DBTpmsHelper(sDaoSession.getTpmsRecordDao());
        sDBBodyFatHelper = new DBBodyFatHelper(sDaoSession.getBodyFatRecordDao());
        sDBEightBodyFatHelper = new DBEightBodyFatHelper(sDaoSession.getEightBodyFatRecordDao());
        sDBBloodSugarHelper = new DBBloodSugarHelper(sDaoSession.getBloodSugarRecordDao());
        sDBAnemometerHelper = new DBAnemometerHelper(sDaoSession.getAnemometerRecordDao());
        sDBToothBrushHelper = new DBToothBrushHelper(sDaoSession.getToothBrushRecordDao());
        sDBHpInfraredTempHelper = new DBHpInfraredTempHelper(sDaoSession.getHpInfraredTempDao());
        sDBCustomizeHelper = new DBCustomizeHelper(sDaoSession.getCustomizeInfoDao());
        // This helper is the only one that takes two DAOs, heart rate and blood pressure, from the
        // same session.
        sDBUserDataHelper = new DBUserDataHelper(sDaoSession.getUserDataHeartRateDao(), sDaoSession.getUserDataBPMDao());
        DbLog.i(TAG, "数据库已打开 " + DB_NAME);
    }

    private DBHelper(DaoSession daoSession) {
        mUserDao = daoSession.getUserDao();
        mDeviceDao = daoSession.getDeviceDao();
        mFamilyDao = daoSession.getFamilyDao();
        mRoomDao = daoSession.getRoomDao();
    }

    /**
     * Null until init has run.
     */
    public static DBHelper getInstance() {
        return sDBHelper;
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }

    /**
     * Each getter returns the helper built by the latest init. A reference kept across a later
     * init still points at DAOs of the earlier session.
     */
    public static DBAlarmHelper getsDBAlarmHelper() {
        return sDBAlarmHelper;
    }

    public static DBSphyHelper getSphy() {
        return sDBSphyHelper;
    }

    public static DBForeheadHelper getForehead() {
        return sDBForeheadHelper;
    }

    public static DBTempHelper getTemp() {
        return sDBTempHelper;
    }

    public static DBBabyHelper getBaby() {
        return sDBBabyHelper;
    }

    public static DBHeightHelper getHeight() {
        return sDBHeightHelper;
    }

    public static DBLockHelper getLock() {
        return sDBLockHelper;
    }

    public static DBTpmsHelper getTpms() {
        return sDBTpmsHelper;
    }

    public static DBBodyFatHelper getBodyFat() {
        return sDBBodyFatHelper;
    }

    public static DBEightBodyFatHelper getEightBodyFat() {
        return sDBEightBodyFatHelper;
    }

    public static DBBloodSugarHelper getBloodSugar() {
        return sDBBloodSugarHelper;
    }

    public static DBAnemometerHelper getAnemometer() {
        return sDBAnemometerHelper;
    }

    public static DBToothBrushHelper getDbToothBrushHelper() {
        return sDBToothBrushHelper;
    }

    public static DBHpInfraredTempHelper getDbhpInfraredTempHelper() {
        return sDBHpInfraredTempHelper;
    }

    public static DBCustomizeHelper getCustomize() {
        return sDBCustomizeHelper;
    }

    public static DBUserDataHelper getUserData() {
        return sDBUserDataHelper;
    }

    //-------------------------------- 用户 --------------------------------

    //保存用户, 相同subUserId的被覆盖
    public void addUser(List<User> users) {
        // Runs as one transaction, so if any row fails, none of the list is written.
        mUserDao.insertOrReplaceInTx(users);
    }

    public void updateUser(User user) {
        // Changes only the row whose key matches the user. Unlike addUser, it never inserts a row.
        mUserDao.update(user);
    }

    public void deleteUser(long subUserId) {
        mUserDao.deleteByKey(subUserId);
    }

    //全部用户, 主账号在前
    public List<User> findUser() {
        // UserFlag descending puts flag 1 before lower flags, and SubUserId ascending breaks ties.
        // For example, rows (flag 0, id 5), (1, 3) and (0, 2) come back as (1, 3), (0, 2), (0, 5).
        return mUserDao.queryBuilder()
                .orderDesc(UserDao.Properties.UserFlag)
                .orderAsc(UserDao.Properties.SubUserId)
                .list();
    }

    //主账号用户(userFlag为1), 没有返回null
    public User findUserMain() {
        // There is no ORDER BY, so if several rows have flag 1, SQLite decides which one is
        // returned.
        List<User> mList = mUserDao.queryBuilder()
                .where(UserDao.Properties.UserFlag.eq(1))
                .limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //按subUserId查询, 没有返回null
    public User findUserId(long subUserId) {
        // Looks up the row by primary key, subUserId.
        return mUserDao.load(subUserId);
    }

    //按字符串形式的subUserId查询, 空或不是数字时返回null
    public User findUserId(String subUserId) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(subUserId)) {
            return null;
        }
        try {
            // Trimming lets " 42 " parse as 42. Input that is only spaces becomes "" after
            // trimming, and like "4a" it throws NumberFormatException, which returns null.
            return findUserId(Long.parseLong(subUserId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    //-------------------------------- 家庭 房间 --------------------------------

    public void addFamily(List<Family> families) {
        // Writes the whole list in one transaction, replacing families that have the same key.
        mFamilyDao.insertOrReplaceInTx(families);
    }

    public void addRoom(List<Room> rooms) {
        // Same as addFamily, for rooms.
        mRoomDao.insertOrReplaceInTx(rooms);
    }

    //-------------------------------- 设备 --------------------------------

    public void addDevice(List<Device> devices) {
        // The list form of addDevice: all devices are written in one transaction.
        mDeviceDao.insertOrReplaceInTx(devices);
    }

    //保存设备, 相同deviceId的被覆盖
    public void addDevice(Device device) {
        mDeviceDao.insertOrReplace(device);
    }

    public void updateDevice(Device device) {
        mDeviceDao.update(device);
    }

    public void deleteDevice(long deviceId) {
        // Deletes by key. deleteDevice(Device) below removes the row that matches the entity's own
        // key.
        mDeviceDao.deleteByKey(deviceId);
    }

    public void deleteDevice(Device device) {
        mDeviceDao.delete(device);
    }

    //按deviceId查询, 没有返回null
    public Device findDevice(long deviceId) {
        return mDeviceDao.load(deviceId);
    }

    //全部设备的数量
    public long findDeviceCount() {
        // Counts every device row, whether owned or shared and whatever its family.
        return mDeviceDao.count();
    }

    //别人分享给我的设备(shareId大于0)
    public List<Device> findShareDeviceList() {
        // Only rows with ShareId above 0 are returned, so devices with 0 or a negative ShareId are
        // left out.
        return mDeviceDao.queryBuilder()
                .where(DeviceDao.Properties.ShareId.gt(0))
                .orderAsc(DeviceDao.Properties.DeviceId)
                .list();
    }

    //家庭下所有房间里的设备
    public List<Device> findFamilyDeviceListSQL(long homeId) {
        org.greenrobot.greendao.query.QueryBuilder<Device> qb = mDeviceDao.queryBuilder();
        // Inner join of Device.RoomId to Room.RoomId, filtered on the room's HomeId. For example,
        // if homeId 7 has rooms 10 and 11, the result holds the devices in rooms 10 and 11. A
        // device whose RoomId matches no Room row is never returned.
        qb.join(DeviceDao.Properties.RoomId, Room.class, RoomDao.Properties.RoomId)
                .where(RoomDao.Properties.HomeId.eq(homeId));
        return qb.orderAsc(DeviceDao.Properties.DeviceId).list();
    }

}
