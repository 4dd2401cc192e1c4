/*
 * Reads the reminder rows from AlarmDataDao through the DAO held by BaseDBHelper.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.AlarmData;
import com.normevik.greendaolib.dao.AlarmDataDao;

import java.util.List;

/**
 * Helper over AlarmDataDao (weighing reminders).
 */
public class DBAlarmHelper extends BaseDBHelper<AlarmDataDao> {

    public DBAlarmHelper(AlarmDataDao mAlarmDataDao) {
        super(mAlarmDataDao);
    }

    //获取全部闹钟, 按时间升序
    public List<AlarmData> getAlarmData() {
        // Sorted by Hour, then by Minute for equal hours, so 7:05 comes before 7:30 and both come
        // before 8:00.
        return mDBHelper.queryBuilder()
                .orderAsc(AlarmDataDao.Properties.Hour, AlarmDataDao.Properties.Minute)
                .list();
    }

}
