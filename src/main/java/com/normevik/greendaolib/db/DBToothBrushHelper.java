/*
 * Stores toothbrush records and reads them back. Saves replace rows by key, one read returns a
 * user's newest record on a device, and another collects the records not yet uploaded. A record
 * counts as not uploaded while ToothbrushId is -1. Those records are matched either by device id
 * or by MAC address.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ToothBrushRecord;
import com.normevik.greendaolib.dao.ToothBrushRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Helper over ToothBrushRecordDao. The key is CreateTime; ToothbrushId is the server id, -1 while
 * the record is only local.
 */
public class DBToothBrushHelper extends BaseDBHelper<ToothBrushRecordDao> {

    public DBToothBrushHelper(ToothBrushRecordDao mToothBrushRecordDao) {
        super(mToothBrushRecordDao);
    }

    //添加或覆盖一条刷牙记录
    public void addTootBrushRecord(ToothBrushRecord mRecord) {
        // insertOrReplace returns the row id of the written row, and only the log uses it.
        long insert = mDBHelper.insertOrReplace(mRecord);
        DbLog.i(TAG, "DbHelper 添加数据到本地 insert " + insert);
    }

    //添加或覆盖刷牙记录 (从服务器下载)
    public void addTootBrushRecord(List<ToothBrushRecord> mList) {
        // Writes the whole list in one transaction.
        mDBHelper.insertOrReplaceInTx(mList);
    }

    //用户在设备上最新的一条记录, 没有返回null
    public ToothBrushRecord getTootBrushRecord(long appUserId, long subUserId, long deviceId) {
        List<ToothBrushRecord> mList = mDBHelper.queryBuilder()
                .where(ToothBrushRecordDao.Properties.AppUserId.eq(appUserId),
                        ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                        ToothBrushRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ToothBrushRecordDao.Properties.CreateTime).limit(1).list();
        // list() returns an empty list when nothing matches, so this null is the only "not found"
        // signal.
        return mList.isEmpty() ? null : mList.get(0);
    }

    //用户在这支牙刷上还没上传的记录(ToothbrushId为-1); 牙刷按设备id或mac匹配, 绑定前的记录只有mac
    public List<ToothBrushRecord> getTootBrushRecordNeedUpLocalList(long appUserId, long subUserId, long deviceId, String mac) {
        QueryBuilder<ToothBrushRecord> qb = mDBHelper.queryBuilder();
        // These three conditions are ANDed. The device clause added below is ANDed with them.
        qb.where(ToothBrushRecordDao.Properties.AppUserId.eq(appUserId),
                ToothBrushRecordDao.Properties.SubUserId.eq(subUserId),
                ToothBrushRecordDao.Properties.ToothbrushId.eq(-1L));
        if (mac != null) {
            // Adds (DeviceId = deviceId OR Mac = mac). For example, deviceId 12 matches rows
            // stored under device 12 and also rows that only carry this MAC.
            qb.whereOr(ToothBrushRecordDao.Properties.DeviceId.eq(deviceId), ToothBrushRecordDao.Properties.Mac.eq(mac));
        } else {
            // With no MAC, only rows already saved under deviceId match.
            qb.where(ToothBrushRecordDao.Properties.DeviceId.eq(deviceId));
        }
        // Sorted oldest first, so pending records come back in the order they were created.
        return qb.orderAsc(ToothBrushRecordDao.Properties.CreateTime).list();
    }

}
