/*
 * Persists body-fat records and queries them by sub-user, device, app user, offline flag and
 * body-fat id, all through the inherited mDBHelper. Reads that sort use CreateTime descending, so
 * the first row is the most recently created, and paged reads apply limit and offset on that
 * order. Writes use insert-or-replace, so the same call serves both adding and updating.
 * Single-record getters return null when nothing matches, and getNewSecondData returns null
 * instead of an empty list.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.dao.BodyFatRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.List;

public class DBBodyFatHelper extends BaseDBHelper<BodyFatRecordDao> {

    public DBBodyFatHelper(BodyFatRecordDao mBodyFatDao) {
        super(mBodyFatDao);
    }

    //添加本地数据库数据
    public void addBabyData(BodyFatRecord record) {
        // insertOrReplace returns the row id, which is only logged here.
        long insert = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    //添加本地数据库数据 （从服务器下载）
    public void addBabyData(List<BodyFatRecord> records) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");
        // One transaction for the whole server batch; rows with existing keys are replaced.
        mDBHelper.insertOrReplaceInTx(records);
    }


    //更新本地数据库数据
    public void updateBabyDataId(BodyFatRecord record) {
        // Same call as addBabyData(record): insert-or-replace, so a record with no stored key
        // becomes a new row instead of failing.
        long updateID = mDBHelper.insertOrReplace(record);
        DbLog.i(TAG, "DbHelper 更新数据 Id " + updateID);
    }

    //删除本地数据库数据
    public void deleteBabyData(List<BodyFatRecord> records) {
        // Batch delete inside one transaction.
        mDBHelper.deleteInTx(records);
    }

    //删除本地数据库数据
    public void deleteBabyData(BodyFatRecord record) {
        mDBHelper.delete(record);
    }

    //删除本地数据库数据
    public void deleteBabyData(final long BodyFatId) {
        // Deletes by primary key; a key with no row deletes nothing.
        mDBHelper.deleteByKey(BodyFatId);
    }

    //删除本地数据库全部数据
    public void deleteAllBabyData(long userId, long deviceId) {
        // Raw SQL on BODY_FAT_RECORD with bound parameters in order: userId is matched against the
        // SubUserId column and deviceId against DeviceId. It goes around the DAO, so entity
        // objects already loaded are not detached.
        mDBHelper.getDatabase().execSQL("delete from BODY_FAT_RECORD where " + BodyFatRecordDao.Properties.SubUserId.columnName + " = ? and " + BodyFatRecordDao.Properties.DeviceId.columnName + " = ?", new Object[]{userId, deviceId});
    }

    //删除本地数据库全部数据
    public void deleteAllBabyData(long userId) {
        // Deletes every row of that sub-user across all devices;
        // executeDeleteWithoutDetachingEntities leaves already-loaded entities in the DAO's
        // identity scope.
        mDBHelper.queryBuilder()
                .where(BodyFatRecordDao.Properties.SubUserId
                        .eq(userId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }


    //按离线标记分页查询  根据CreateTime 降序排列
    public List<BodyFatRecord> getBabyDataByDeviceAndSubUserId_offlineRecord(long deviceId, long SubUserId, int limit, int offset, int isofflineRecord) {
        // A page of rows with the given offline flag; limit 10 and offset 20 return the 21st to
        // 30th newest.
        return mDBHelper
                .queryBuilder()
                .where(BodyFatRecordDao.Properties.SubUserId
                                .eq(SubUserId),
                        BodyFatRecordDao.Properties.DeviceId
                                .eq(deviceId),
                        BodyFatRecordDao.Properties.IsofflineRecord.eq(isofflineRecord)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    //查询所有离线数据
    public List<BodyFatRecord> getAllofflineRecord(int isofflineRecord, long deviceId) {
        // Filters only on the flag and the device, so rows of all sub-users are included.
        return mDBHelper
                .queryBuilder()
                .where(BodyFatRecordDao.Properties.IsofflineRecord.eq(isofflineRecord),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).list();
    }


    //查询所有数据   根据CreateTime 降序排列
    public List<BodyFatRecord> getAllDataNeedUpDate(long deviceId, long BodyFatId) {
        // Every row with the given BodyFatId on that device, newest first.
        return mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.BodyFatId.eq(BodyFatId),
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).list();
    }


    //分页查询数据   根据CreateTime 降序排列
    public List<BodyFatRecord> getBabyDataByDeviceAndSubUserId(long deviceId, long SubUserId, int limit, int offset) {
        // Page through one sub-user's rows on a device; offset 0 with limit 20 gives the twenty
        // newest.
        return mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(limit).offset(offset).list();
    }

    //获取最新的一条数据
    public BodyFatRecord getNewData(long SubUserId, long deviceId) {
        // limit(1) on descending CreateTime returns only the newest row.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }


    //获取最新的一条数据   (排除SubUserId为1的数据)
    public BodyFatRecord getNewData(long deviceId) {
        // notEq("1") compares SubUserId with the string "1", so sub-user 1 is left out while every
        // other sub-user on the device counts.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                        , BodyFatRecordDao.Properties.SubUserId.notEq("1")
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的一条数据
    public BodyFatRecord getlastData(long SubUserId, long deviceId, long AppUserId) {
        // Adds an AppUserId filter to the sub-user and device filter used by getNewData.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.AppUserId.eq(AppUserId)
                        , BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }


    //根据创建时间查询单条数据
    public BodyFatRecord getDatabyId(long SubUserId, long deviceId, long CreateTime) {
        // Exact CreateTime match; the descending order cannot change which row comes first when
        // every candidate shares that value.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                        , BodyFatRecordDao.Properties.CreateTime.eq(CreateTime)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的一条数据
    public BodyFatRecord getHasUpDataNewData(long SubUserId, long deviceId) {
        // Runs the same query as getNewData(SubUserId, deviceId) and returns the same row.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(1).offset(0).list();
        if (records != null && !records.isEmpty()) {
            return records.get(0);
        } else {
            return null;
        }
    }

    //获取最新的两条数据
    public List<BodyFatRecord> getNewSecondData(long SubUserId, long deviceId) {
        // Up to the two newest rows; index 0 is the most recent and index 1, when present, the one
        // before it.
        List<BodyFatRecord> records = mDBHelper
                .queryBuilder()
                .where(
                        BodyFatRecordDao.Properties.SubUserId.eq(SubUserId)
                        , BodyFatRecordDao.Properties.DeviceId.eq(deviceId)
                )
                .orderDesc(BodyFatRecordDao.Properties.CreateTime).limit(2).offset(0).list();
        // Null rather than an empty list when nothing matches; a single match gives a list of one.
        if (records != null && !records.isEmpty()) {
            return records;
        } else {
            return null;
        }
    }

}
