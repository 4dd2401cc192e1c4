/*
 * Reads the newest HeightRecord stored for a device.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.dao.HeightRecordDao;

import java.util.List;

/**
 * Helper over HeightRecordDao.
 */
public class DBHeightHelper extends BaseDBHelper<HeightRecordDao> {

    public DBHeightHelper(HeightRecordDao mHeightRecordDao) {
        super(mHeightRecordDao);
    }

    //获取设备最新的一条数据, 没有返回null
    public HeightRecord getNewData(long deviceId) {
        // Descending CreateTime with limit 1 keeps only the newest row for the device.
        List<HeightRecord> mList = mDBHelper.queryBuilder()
                .where(HeightRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(HeightRecordDao.Properties.CreateTime).limit(1).list();
        // A null or empty result gives null.
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

}
