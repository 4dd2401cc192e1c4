/*
 * Reads tire-pressure records and returns only the newest row for a device.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.dao.TpmsRecordDao;

import java.util.List;

/**
 * Helper over TpmsRecordDao.
 */
public class DBTpmsHelper extends BaseDBHelper<TpmsRecordDao> {

    public DBTpmsHelper(TpmsRecordDao mTpmsRecordDao) {
        super(mTpmsRecordDao);
    }

    //获取设备最新的一条数据, 没有返回null
    public TpmsRecord getNewData(long deviceId) {
        // Sorting on CreateTime descending with limit 1 returns the newest row, or null when the
        // device has none.
        List<TpmsRecord> mList = mDBHelper.queryBuilder()
                .where(TpmsRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(TpmsRecordDao.Properties.CreateTime).limit(1).list();
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

}
