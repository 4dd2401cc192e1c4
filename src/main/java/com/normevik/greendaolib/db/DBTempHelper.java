/*
 * Stores and reads thermometer records. Single and list saves replace rows by key, reads return
 * the newest row for a device or every row for a device and sub-user, and delete removes a given
 * list.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.dao.ThermometerRecordDao;

import java.util.List;

/**
 * Helper over ThermometerRecordDao.
 */
public class DBTempHelper extends BaseDBHelper<ThermometerRecordDao> {

    public DBTempHelper(ThermometerRecordDao mThermometerRecordDao) {
        super(mThermometerRecordDao);
    }

    //获取设备最新的一条数据, 没有返回null
    public ThermometerRecord getNewData(long deviceId) {
        List<ThermometerRecord> mList = mDBHelper.queryBuilder()
                .where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId))
                .orderDesc(ThermometerRecordDao.Properties.CreateTime).limit(1).list();
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

    //添加一条数据(createTime 为主键，同一时间的数据会被覆盖)
    public void add(ThermometerRecord mThermometerRecord) {
        // If a row with the same key already exists, it is overwritten rather than added as a
        // second row.
        mDBHelper.insertOrReplace(mThermometerRecord);
    }

    //添加多条数据(从服务器下载)
    public void add(List<ThermometerRecord> mList) {
        // Writes the whole list in one transaction, so a failure leaves none of it stored.
        mDBHelper.insertOrReplaceInTx(mList);
    }

    //获取设备和子用户的全部数据, 按时间从早到晚
    public List<ThermometerRecord> getData(long deviceId, long subUserId) {
        // Sorted oldest first. The newest reading is the last element, and on an empty result the
        // list is empty, not null.
        return mDBHelper.queryBuilder()
                .where(ThermometerRecordDao.Properties.DeviceId.eq(deviceId),
                        ThermometerRecordDao.Properties.SubUserId.eq(subUserId))
                .orderAsc(ThermometerRecordDao.Properties.CreateTime).list();
    }

    //删除数据
    public void delete(List<ThermometerRecord> mList) {
        // Deletes the rows that match each entity's key, all in one transaction.
        mDBHelper.deleteInTx(mList);
    }

}
