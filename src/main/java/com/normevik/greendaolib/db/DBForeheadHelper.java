/*
 * Reads the newest ForeHeadRecord stored for a device.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.dao.ForeHeadRecordDao;

import java.util.List;

/**
 * Helper over ForeHeadRecordDao.
 */
public class DBForeheadHelper extends BaseDBHelper<ForeHeadRecordDao> {

    public DBForeheadHelper(ForeHeadRecordDao mForeHeadRecordDao) {
        super(mForeHeadRecordDao);
    }

    //获取设备最新的一条数据, 没有返回null
    public ForeHeadRecord getNewData(long deviceId) {
        // Descending CreateTime with limit 1 keeps only the newest row for the device.
        List<ForeHeadRecord> mList = mDBHelper.queryBuilder()
                .where(ForeHeadRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ForeHeadRecordDao.Properties.CreateTime).limit(1).list();
        // A null or empty result gives null.
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

}
