/*
 * Reads the blood-pressure records (SphyRecord): the newest one for a device, or the single record
 * that matches a sub-user and a creation time.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.dao.SphyRecordDao;

import java.util.List;

/**
 * Helper over SphyRecordDao.
 */
public class DBSphyHelper extends BaseDBHelper<SphyRecordDao> {

    public DBSphyHelper(SphyRecordDao mSphyRecordDao) {
        super(mSphyRecordDao);
    }

    //获取设备最新的一条数据, 没有返回null
    public SphyRecord getNewData(long deviceId) {
        // Sorting on CreateTime descending with limit 1 returns the newest record for the device,
        // whichever sub-user it belongs to.
        List<SphyRecord> mList = mDBHelper.queryBuilder()
                .where(SphyRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(SphyRecordDao.Properties.CreateTime).limit(1).list();
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

    //根据子用户和创建时间查询单条数据, 没有返回null
    public SphyRecord getSphyData(long subUserId, long createTime) {
        // Does not filter on device. If several rows share subUserId and createTime, there is no
        // ORDER BY, so SQLite decides which one is returned.
        List<SphyRecord> mList = mDBHelper.queryBuilder()
                .where(SphyRecordDao.Properties.SubUserId.eq(subUserId),
                        SphyRecordDao.Properties.CreateTime.eq(createTime))
                .limit(1).list();
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

}
