/*
 * Stores blood-sugar records and reads them back, always filtered by device, app user and
 * sub-user, through greenDAO query builders on the inherited mDBHelper. Writes are
 * insert-or-replace, so a record whose key already exists is overwritten rather than duplicated.
 * Several reads first fetch the newest record by UploadTime and then use its timestamp as the
 * anchor for a second query. Those windows are therefore measured from the latest stored reading,
 * not from the current clock. Three history reads narrow in steps: groups per TimeDate, then
 * groups per TimeDay within one TimeDate, then every row of one TimeDate and TimeDay pair.
 */
package com.normevik.greendaolib.db;

import android.util.Log;

import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.dao.BloodSugarRecordDao;
import com.normevik.greendaolib.utils.DbLog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBBloodSugarHelper extends BaseDBHelper<BloodSugarRecordDao> {
    public DBBloodSugarHelper(BloodSugarRecordDao mBloodSugarDao) {
        super(mBloodSugarDao);
    }


    //添加本地数据库数据 （从服务器下载）
    public void addBloodSugarRecord(List<BloodSugarRecord> mBloodSugarRecords) {
        DbLog.i(TAG, "DbHelper 添加从服务器下载的baby数据到本地 ");
        // Runs as one transaction, so a server batch is written together; rows with existing keys
        // are replaced.
        mDBHelper.insertOrReplaceInTx(mBloodSugarRecords);
    }

    //添加本地数据库数据（单条）
    public void addBloodSugarRecord(BloodSugarRecord mBloodSugarRecord) {
        // A single record still goes through the transactional variant, and an existing key is
        // overwritten.
        mDBHelper.insertOrReplaceInTx(mBloodSugarRecord);
    }


    //删除 单个血糖记录
    public void delRecord(BloodSugarRecord mBloodSugarRecord) {
        mDBHelper.delete(mBloodSugarRecord);
    }


    /**
     * All rows for the three ids, newest UploadTime first; an empty list when nothing matches.
     */
    public List<BloodSugarRecord> getBloodSugarRecordListDesc(long deviceId, long AppUserId, long SubUserId) {
        return mDBHelper
                .queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).list();
    }

    //获取最新的一条数据
    public BloodSugarRecord getBloodSugarRecord(long deviceId, long AppUserId, long SubUserId) {
        // Descending UploadTime with limit(1) yields only the newest row.
        List<BloodSugarRecord> mList = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).limit(1).list();

        // No matching rows gives null, so callers must check before use.
        if (mList != null && mList.size() == 1) {
            return mList.get(0);
        } else {
            return null;
        }
    }

    //根据时间和SubUserId和DeviceId查找
    public BloodSugarRecord getBloodSugarRecord(long deviceId, long AppUserId, long SubUserId, long uploadTime) {
        // Exact UploadTime match; if several rows share that timestamp only one comes back, with
        // no further tie-break.
        List<BloodSugarRecord> mList = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.UploadTime.eq(uploadTime),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).limit(1).list();

        if (mList != null && mList.size() == 1) {
            return mList.get(0);
        } else {
            return null;
        }
    }

    //最新一条记录之前7天内的数据
    public List<BloodSugarRecord> getSevenRecord(long deviceId, long AppUserId, long SubUserId) {
        // Anchor query: the newest record's UploadTime becomes the end of the window.
        List<BloodSugarRecord> mList = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).limit(1).list();

        if (mList != null && mList.size() == 1) {
            BloodSugarRecord mBloodSugarRecord = mList.get(0);
            // Debug log of window start and anchor; Front7day runs again on the same input, so it
            // prints the same bound the query below uses.
            Log.e("dev", Front7day(mBloodSugarRecord.getUploadTime()) + "   " + mBloodSugarRecord.getUploadTime());
            // Inclusive window from anchor minus 7 days up to the anchor, newest first. Example:
            // an anchor of 1000000000000 gives a lower bound about 604800000 ms earlier.
            return mDBHelper
                    .queryBuilder()
                    .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                            BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                            BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId),
                            BloodSugarRecordDao.Properties.UploadTime.le(mBloodSugarRecord.getUploadTime()),
                            BloodSugarRecordDao.Properties.UploadTime.ge(Front7day(mBloodSugarRecord.getUploadTime()))
                    )
                    .orderDesc(BloodSugarRecordDao.Properties.UploadTime).list();
        } else {
            // Null, not an empty list, when the ids have no records at all.
            return null;
        }
    }

    //血糖图表  最多取56条
    public List<BloodSugarRecord> get56Record(long deviceId, long AppUserId, long SubUserId) {
        List<BloodSugarRecord> mList = mDBHelper.queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).limit(1).list();

        if (mList != null && mList.size() == 1) {
            BloodSugarRecord mBloodSugarRecord = mList.get(0);
            // The anchor is the largest UploadTime, so the le bound keeps every row that has an
            // UploadTime, and limit(56) returns the newest 56 or fewer, newest first.
            return mDBHelper
                    .queryBuilder()
                    .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                            BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                            BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId),
                            BloodSugarRecordDao.Properties.UploadTime.le(mBloodSugarRecord.getUploadTime())
                    )
                    .orderDesc(BloodSugarRecordDao.Properties.UploadTime).limit(56).list();
        } else {
            // Null when the anchor query found nothing.
            return null;
        }
    }

    //历史数据总界面
    public List<BloodSugarRecord> getMonthData(long deviceId, long AppUserId, long SubUserId) {
        // This PropertyCondition carries no value; its text is placed after the TIME_DATE column
        // in the generated WHERE clause, adding a GROUP BY so the list holds one row per distinct
        // TimeDate. Which row stands for each group is left to SQLite.
        return mDBHelper
                .queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId), new WhereCondition.PropertyCondition(BloodSugarRecordDao.Properties.TimeDate, "group by TIME_DATE"))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).list();
    }


    //历史数据二级界面
    public List<BloodSugarRecord> getMonthDayData(long deviceId, long AppUserId, long SubUserId, String timeDate) {
        // Same GROUP BY placement on TIME_DAY, limited to one TimeDate, giving one row per TimeDay
        // within it.
        return mDBHelper
                .queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate),
                        new WhereCondition.PropertyCondition(BloodSugarRecordDao.Properties.TimeDay, "group by TIME_DAY"))
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).list();
    }

    //历史数据三级界面
    public List<BloodSugarRecord> getDayData(long deviceId, long AppUserId, long SubUserId, String timeDate, String timeDay) {
        // No grouping here: every row of one TimeDate and TimeDay pair, newest first.
        return mDBHelper
                .queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate),
                        BloodSugarRecordDao.Properties.TimeDay.eq(timeDay)
                )
                .orderDesc(BloodSugarRecordDao.Properties.UploadTime).list();
    }

    //获取指定月份的所有数据  主界面显示用
    public List<BloodSugarRecord> getDayInMonthData(long deviceId, long AppUserId, long SubUserId, String timeDate) {
        // Ascending order, unlike the other reads, so the oldest reading of that TimeDate comes
        // first.
        return mDBHelper
                .queryBuilder()
                .where(BloodSugarRecordDao.Properties.DeviceId.eq(deviceId),
                        BloodSugarRecordDao.Properties.AppUserId.eq(AppUserId),
                        BloodSugarRecordDao.Properties.SubUserId.eq(SubUserId),
                        BloodSugarRecordDao.Properties.TimeDate.eq(timeDate)
                )
                .orderAsc(BloodSugarRecordDao.Properties.UploadTime).list();
    }


    //给定时间往前推7天
    private long Front7day(long time) {
        Calendar mCalendar = Calendar.getInstance();//日历对象
        mCalendar.setTime(new Date(time));//设置基准时间
        // Subtracts 7 calendar days in the default time zone; the year rolls back correctly, and
        // across a daylight-saving change the span can differ from 604800000 ms by an hour.
        mCalendar.add(Calendar.DAY_OF_YEAR, -7);
        return mCalendar.getTimeInMillis();
    }

}
