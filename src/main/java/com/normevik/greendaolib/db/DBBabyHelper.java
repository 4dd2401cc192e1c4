/*
 * Stores baby records keyed by CreateTime and tracks which ones have been uploaded through
 * BabyDataId. New local records and downloaded lists are saved with insertOrReplace. After an
 * upload, updateBabyDataId writes the server id onto the matching local row, which drops it from
 * getLocalData. getMaxByUser gives the highest server id for an account, and the other queries
 * fetch the oldest, newest or all records for a device and sub-user.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.dao.BabyRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

/**
 * Helper over BabyRecordDao. The key is CreateTime; BabyDataId is the server id, null (or not
 * above 0) while the record is only local.
 */
public class DBBabyHelper extends BaseDBHelper<BabyRecordDao> {

    public DBBabyHelper(BabyRecordDao mBabyRecordDao) {
        super(mBabyRecordDao);
    }

    //添加本地数据库数据, 相同CreateTime的记录被覆盖
    public void addBabyData(BabyRecord mBabyData) {
        // A record whose CreateTime already exists replaces that row; the logged value is the row
        // id the insert returns.
        long insert = mDBHelper.insertOrReplace(mBabyData);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    //添加本地数据库数据 （从服务器下载）
    public void addBabyData(List<BabyRecord> mListBabyData) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");
        // Saves the whole list in one transaction, each element inserted or replacing the row with
        // the same CreateTime.
        mDBHelper.insertOrReplaceInTx(mListBabyData);
    }

    //上传成功后, 把服务器id写到同一CreateTime的本地记录; 本地没有时按服务器数据添加
    public void updateBabyDataId(BabyRecord mBabyData) {
        // Looks up the local row by key, that is, by the CreateTime of the server copy.
        BabyRecord local = mDBHelper.load(mBabyData.getCreateTime());
        if (local != null) {
            // Only the server id is copied; every other local field stays as stored.
            local.setBabyDataId(mBabyData.getBabyDataId());
            mDBHelper.update(local);
        } else {
            // There is no local row with that CreateTime, so the server object itself is stored.
            mDBHelper.insertOrReplace(mBabyData);
        }
        DbLog.i(TAG, "DbHelper 更新数据 Id " + mBabyData.getBabyDataId());
    }

    //删除本地数据库数据
    public void deleteBabyData(List<BabyRecord> mListBabyData) {
        // Deletes the given records in one transaction, matched by their keys.
        mDBHelper.deleteInTx(mListBabyData);
    }

    //按服务器id查询, 没有返回null
    public BabyRecord getBabyDataById(long babyDataId) {
        // Returns one row with that server id, or null when none exists.
        List<BabyRecord> mList = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.BabyDataId.eq(babyDataId))
                .limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //设备最新的一条数据, 没有返回null
    public BabyRecord getNewData(long deviceId) {
        // Newest by CreateTime across all sub-users of the device.
        List<BabyRecord> mList = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(BabyRecordDao.Properties.CreateTime).limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //该用户在设备上最早的一条数据, 没有返回null
    public BabyRecord getOldBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        // Ascending CreateTime with limit 1 gives the oldest record of that sub-user on that
        // device; getNewBabyDataByDeviceAndSubUserId runs the same query in descending order.
        List<BabyRecord> mList = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.DeviceId.eq(deviceId),
                        BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderAsc(BabyRecordDao.Properties.CreateTime).limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //该用户在设备上最新的一条数据, 没有返回null
    public BabyRecord getNewBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        List<BabyRecord> mList = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.DeviceId.eq(deviceId),
                        BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime).limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //账号下还没上传到服务器的数据(没有服务器id)
    public List<BabyRecord> getLocalData(long appUserId) {
        // The where arguments are ANDed, and the inner or() accepts both forms of not uploaded: a
        // null server id, or one of 0 or below. Results are oldest first.
        return mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.AppUserId.eq(appUserId),
                        mDBHelper.queryBuilder().or(BabyRecordDao.Properties.BabyDataId.isNull(),
                                BabyRecordDao.Properties.BabyDataId.le(0)))
                .orderAsc(BabyRecordDao.Properties.CreateTime).list();
    }

    //账号下最大的服务器id, 没有返回0
    public long getMaxByUser(long appUserId) {
        // isNotNull drops rows with no server id, so the descending sort puts the largest stored
        // id first.
        List<BabyRecord> mList = mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.AppUserId.eq(appUserId),
                        BabyRecordDao.Properties.BabyDataId.isNotNull())
                .orderDesc(BabyRecordDao.Properties.BabyDataId).limit(1).list();
        // Math.max clamps a negative top value to 0: a largest id of 57 gives 57, one of -1 gives
        // 0, and no rows give 0.
        return mList.isEmpty() ? 0 : Math.max(0, mList.get(0).getBabyDataId());
    }

    //该用户在设备上的全部数据, 新的在前
    public List<BabyRecord> getBabyDataByDeviceAndSubUserId(long deviceId, long subUserId) {
        // All records for the device and sub-user, newest CreateTime first; empty when there are
        // none.
        return mDBHelper.queryBuilder()
                .where(BabyRecordDao.Properties.DeviceId.eq(deviceId),
                        BabyRecordDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(BabyRecordDao.Properties.CreateTime).list();
    }

}
