/*
 * Mirrors DBBodyFatHelper for EightBodyFatRecord rows: insert-or-replace writes, transactional
 * batch writes and deletes, and reads filtered by sub-user, device, app user, offline flag and
 * body-fat id. Reads sort by CreateTime descending, except getOneData, which matches an exact
 * CreateTime without ordering. Two differences from the body-fat helper matter when changing
 * callers: deleteBodyData(record) deletes using the record's CreateTime as the key, and
 * getNewData(deviceId) excludes no sub-user. Single-record reads return null when nothing matches.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.dao.EightBodyFatRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBEightBodyFatHelper extends BaseDBHelper<EightBodyFatRecordDao> {

    public DBEightBodyFatHelper(EightBodyFatRecordDao mEightBodyFatDao) {
        super(mEightBodyFatDao);
    }

    //添加本地数据库数据
    public void addEightBodyFat(EightBodyFatRecord record) {
        // The row id returned by insertOrReplace is logged, not returned.
        long insert = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    //添加本地数据库数据 （从服务器下载）
    public void addEightBodyFat(List<EightBodyFatRecord> records) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");
        // One transaction for the whole batch; existing keys are replaced.
        mDBHelper.insertOrReplaceInTx(records);
    }


    //更新本地数据库数据
    public void updateEightBodyFat(EightBodyFatRecord record) {
        // Same insert-or-replace as addEightBodyFat(record); a record with no stored key becomes a
        // new row.
        long updateID = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 更新数据 Id " + updateID);
    }

    //删除本地数据库数据
    public void deleteEightBodyFat(List<EightBodyFatRecord> records) {
        // Batch delete inside one transaction.
        mDBHelper.deleteInTx(records);
    }

    //删除本地数据库数据
    public void deleteBodyData(EightBodyFatRecord record) {
        // Passes CreateTime as the primary-key value, so the row removed is the one whose key
        // equals that timestamp, whatever the record's other fields hold.
        mDBHelper.deleteByKey(record.getCreateTime());
    }

    //删除本地数据库数据
    public void deleteBodyData(final long BodyFatId) {
        // Deletes by primary key; a key with no row deletes nothing.
        mDBHelper.deleteByKey(BodyFatId);
    }

    //删除本地数据库全部数据
    public void deleteAllBabyData(long userId, long deviceId) {
        // Raw SQL on EIGHT_BODY_FAT_RECORD with bound parameters: userId goes to the SubUserId
        // column and deviceId to DeviceId. Entity objects already loaded through the DAO are not
        // detached.
        mDBHelper.getDatabase().execSQL("delete from EIGHT_BODY_FAT_RECORD where " + EightBodyFatRecordDao.Properties.SubUserId.columnName + " = ? and " + EightBodyFatRecordDao.Properties.DeviceId.columnName + " = ?", new Object[]{userId, deviceId});
    }


    //删除本地数据库全部数据
    public void deleteAllBabyData(long userId) {
        // Removes that sub-user's rows on every device, leaving loaded entities in the DAO's
        // identity scope.
        mDBHelper.queryBuilder()
                .where(EightBodyFatRecordDao.Properties.SubUserId
                        .eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }


    //按离线标记分页查询  根据CreateTime 降序排列
    public List<EightBodyFatRecord> getBabyDataByDeviceAndSubUserId_offlineRecord(long deviceId, long SubUserId, int limit, int offset, int isofflineRecord) {
        // Paged by offline flag; limit 10 with offset 0 gives the ten newest rows carrying that
        // flag.
        return mDBHelper
                .queryBuilder()
                .where(EightBodyFatRecordDao.Properties.SubUserId
                                .eq(SubUserId),
                        EightBodyFatRecordDao.Properties.DeviceId
                                .eq(deviceId),
                        EightBodyFatRecordDao.Properties.IsofflineRecord.eq(isofflineRecord)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    //查询所有离线数据
    public List<EightBodyFatRecord> getAllofflineRecord(int isofflineRecord, long deviceId) {
        // Rows with that flag on one device, across all sub-users, newest first.
        return mDBHelper
                .queryBuilder()
                .where(EightBodyFatRecordDao.Properties.IsofflineRecord.eq(isofflineRecord),
                        EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).list();
    }


    //查询所有数据   根据CreateTime 降序排列
    public List<EightBodyFatRecord> getAllDataNeedUpDate(long deviceId, long BodyFatId) {
        // All rows of that BodyFatId on the device, newest first.
        return mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.BodyFatId.eq(BodyFatId),
                        EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).list();
    }


    //分页查询数据   根据CreateTime 降序排列
    public List<EightBodyFatRecord> getBodyDataByDeviceAndSubUserId(long deviceId, long SubUserId, int limit, int offset) {
        // limit and offset page through the newest-first list; offset 10 with limit 10 is the
        // second page.
        return mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    //获取最新的一条数据
    public EightBodyFatRecord getNewData(long SubUserId, long deviceId) {
        // The newest record for this sub-user and device, by CreateTime.
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //根据创建时间查询单条数据
    public EightBodyFatRecord getOneData(long SubUserId, long deviceId, long CreateTime) {
        // No ordering: if several rows share that CreateTime, which one returns is left to SQLite.
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                        , EightBodyFatRecordDao.Properties.CreateTime.eq(CreateTime)
                )
                .limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的一条数据
    public EightBodyFatRecord getNewData(long deviceId) {
        // Device only, so every sub-user is included, unlike the body-fat version that skips
        // sub-user "1".
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的一条数据
    public EightBodyFatRecord getlastData(long SubUserId, long deviceId, long AppUserId) {
        // AppUserId narrows the getNewData(SubUserId, deviceId) query further.
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.AppUserId.eq(AppUserId)
                        , EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }


    //获取最新的一条数据
    public EightBodyFatRecord getHasUpDataNewData(long SubUserId, long deviceId) {
        // Same query and result as getNewData(SubUserId, deviceId).
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的两条数据
    public List<EightBodyFatRecord> getNewSecondData(long SubUserId, long deviceId) {
        // At most the two newest records. No rows gives null.
        List<EightBodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        EightBodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , EightBodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(EightBodyFatRecordDao.Properties.CreateTime).limit(2).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records;
        } else {
            return null;
        }
    }

}
