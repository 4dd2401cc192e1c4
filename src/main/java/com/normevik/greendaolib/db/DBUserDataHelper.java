/*
 * Stores and reads per-user heart-rate and blood-pressure records, which are not tied to a device.
 * The inherited mDBHelper is the heart-rate DAO, and mBPMDao handles blood pressure, so every
 * method uses one table or the other. Reads either return the latest rows up to a limit, newest
 * first, or return the rows whose upload failed, oldest first.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.dao.UserDataBPMDao;
import com.normevik.greendaolib.dao.UserDataHeartRateDao;

import java.util.List;

/**
 * Helper over the per-user heart-rate and blood-pressure tables.
 */
public class DBUserDataHelper extends BaseDBHelper<UserDataHeartRateDao> {

    /**
     * The second DAO. It comes from the same session as the heart-rate DAO, passed in by
     * DBHelper.init.
     */
    private UserDataBPMDao mBPMDao;

    public DBUserDataHelper(UserDataHeartRateDao mHeartRateDao, UserDataBPMDao mBPMDao) {
        // The heart-rate DAO becomes the base DAO, so mDBHelper means heart rate throughout this
        // class.
        super(mHeartRateDao);
        this.mBPMDao = mBPMDao;
    }

    public void addHeartRate(UserDataHeartRate mHeartRate) {
        // A row with the same key is overwritten.
        mDBHelper.insertOrReplace(mHeartRate);
    }

    public void addBPM(UserDataBPM mBPM) {
        // Same as addHeartRate, for the blood-pressure table.
        mBPMDao.insertOrReplace(mBPM);
    }

    //用户的心率, 最新在前, 最多limit条
    public List<UserDataHeartRate> getHeartRate(long appUserId, long subUserId, int limit) {
        // UploadTime descending with LIMIT limit: for example, limit 5 returns the five latest
        // readings, and limit 0 returns an empty list.
        return mDBHelper.queryBuilder()
                .where(UserDataHeartRateDao.Properties.AppUserId.eq(appUserId),
                        UserDataHeartRateDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(UserDataHeartRateDao.Properties.UploadTime).limit(limit).list();
    }

    //用户的血压, 最新在前, 最多limit条
    public List<UserDataBPM> getBPM(long appUserId, long subUserId, int limit) {
        return mBPMDao.queryBuilder()
                .where(UserDataBPMDao.Properties.AppUserId.eq(appUserId),
                        UserDataBPMDao.Properties.SubUserId.eq(subUserId))
                .orderDesc(UserDataBPMDao.Properties.UploadTime).limit(limit).list();
    }

    //上传失败待补传的心率, 最早在前
    public List<UserDataHeartRate> getHeartRateDefeated(long appUserId, long subUserId) {
        // Selects only rows with UploadDefeated true, sorted by UploadTime ascending so the oldest
        // failure comes first.
        return mDBHelper.queryBuilder()
                .where(UserDataHeartRateDao.Properties.AppUserId.eq(appUserId),
                        UserDataHeartRateDao.Properties.SubUserId.eq(subUserId),
                        UserDataHeartRateDao.Properties.UploadDefeated.eq(true))
                .orderAsc(UserDataHeartRateDao.Properties.UploadTime).list();
    }

    //上传失败待补传的血压, 最早在前
    public List<UserDataBPM> getBPMDefeated(long appUserId, long subUserId) {
        // Same as getHeartRateDefeated, for blood pressure.
        return mBPMDao.queryBuilder()
                .where(UserDataBPMDao.Properties.AppUserId.eq(appUserId),
                        UserDataBPMDao.Properties.SubUserId.eq(subUserId),
                        UserDataBPMDao.Properties.UploadDefeated.eq(true))
                .orderAsc(UserDataBPMDao.Properties.UploadTime).list();
    }

}
