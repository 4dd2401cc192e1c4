/*
 * Stores anemometer records and reads them back per device, either the single newest one or all
 * valid ones, ordered by EndTime.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.dao.AnemometerRecordDao;

import java.util.List;

/**
 * Helper over AnemometerRecordDao.
 */
public class DBAnemometerHelper extends BaseDBHelper<AnemometerRecordDao> {

    public DBAnemometerHelper(AnemometerRecordDao mAnemometerRecordDao) {
        super(mAnemometerRecordDao);
    }

    //添加一条测量数据
    public void add(AnemometerRecord mAnemometerRecord) {
        // Uses insert, not insertOrReplace, so a record whose key is already in the table makes
        // the insert fail rather than overwrite that row.
        mDBHelper.insert(mAnemometerRecord);
    }

    //获取设备最新的一条数据, 没有返回null
    public AnemometerRecord getLastData(long deviceId) {
        // Descending EndTime with limit 1 keeps only the newest row; an empty result gives null.
        List<AnemometerRecord> mList = mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(AnemometerRecordDao.Properties.EndTime).limit(1).list();
        return mList.isEmpty() ? null : mList.get(0);
    }

    //设备按采样间隔记录的有效数据, 新的在前
    public List<AnemometerRecord> getValidData(long deviceId) {
        // Both conditions must hold: the device matches and Valid is true. Returns an empty list
        // when nothing matches.
        return mDBHelper.queryBuilder()
                .where(AnemometerRecordDao.Properties.DeviceId.eq(deviceId), AnemometerRecordDao.Properties.Valid.eq(true))
                .orderDesc(AnemometerRecordDao.Properties.EndTime).list();
    }

}
