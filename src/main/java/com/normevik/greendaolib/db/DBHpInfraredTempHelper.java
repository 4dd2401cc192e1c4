package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.dao.HpInfraredTempDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * Helper over HpInfraredTempDao. A session is the set of readings sharing StarTime; TimeAllDate
 * is the day of the session's start. The grouped reads end the WHERE clause with "1 GROUP BY ..."
 * (a constant, no values), so that condition must stay the last one.
 */
public class DBHpInfraredTempHelper extends BaseDBHelper<HpInfraredTempDao> {

    public DBHpInfraredTempHelper(HpInfraredTempDao mHpInfraredTempDao) {
        super(mHpInfraredTempDao);
    }

    //保存一次测量的全部数据
    public void addRecord(List<HpInfraredTemp> mList) {
        mDBHelper.insertOrReplaceInTx(mList);
    }

    //一次测量(StarTime)的全部数据, 最新在前
    public List<HpInfraredTemp> getData(long deviceId, long appUserId, long starTime) {
        return mDBHelper.queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        HpInfraredTempDao.Properties.StarTime.eq(starTime))
                .orderDesc(HpInfraredTempDao.Properties.CreateTime).list();
    }

    //每天一条(按TIME_ALL_DATE分组), 最新在前. 分组条件必须放在最后
    public List<HpInfraredTemp> getAllDayData(long deviceId, long appUserId) {
        return mDBHelper.queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        new WhereCondition.StringCondition("1 GROUP BY " + HpInfraredTempDao.Properties.TimeAllDate.columnName))
                .orderDesc(HpInfraredTempDao.Properties.StarTime).list();
    }

    //某天每次测量一条(按STAR_TIME分组), 最新在前. 分组条件必须放在最后
    public List<HpInfraredTemp> getTheDayData(long deviceId, long appUserId, String timeAllDate) {
        return mDBHelper.queryBuilder()
                .where(HpInfraredTempDao.Properties.DeviceId.eq(deviceId),
                        HpInfraredTempDao.Properties.AppUserId.eq(appUserId),
                        HpInfraredTempDao.Properties.TimeAllDate.eq(timeAllDate),
                        new WhereCondition.StringCondition("1 GROUP BY " + HpInfraredTempDao.Properties.StarTime.columnName))
                .orderDesc(HpInfraredTempDao.Properties.StarTime).list();
    }

}
