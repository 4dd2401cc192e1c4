/*
 * Reads lock records and returns the newest one for a device, either for one app user or for any
 * user.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.dao.LockRecordDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Helper over LockRecordDao (unlock logs).
 */
public class DBLockHelper extends BaseDBHelper<LockRecordDao> {

    public DBLockHelper(LockRecordDao mLockRecordDao) {
        super(mLockRecordDao);
    }

    //获取设备最新的一条记录; userId 小于0时不按账号过滤. 没有返回null
    public LockRecord getNewData(long deviceId, long userId) {
        QueryBuilder<LockRecord> qb = mDBHelper.queryBuilder()
                .where(LockRecordDao.Properties.DeviceId.eq(deviceId));
        // A userId of 0 still filters on account. Only a negative value such as -1 drops the
        // clause and returns the newest record of any user.
        if (userId >= 0) {
            qb.where(LockRecordDao.Properties.AppUserId.eq(userId));
        }
        // Sorting on CreateTime descending with limit 1 keeps only the newest row.
        List<LockRecord> mList = qb.orderDesc(LockRecordDao.Properties.CreateTime).limit(1).list();
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

}
