/*
 * Keeps one customisation record per device model, identified by cid, vid and pid, and looks it up
 * by those three values.
 */
package com.normevik.greendaolib.db;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.dao.CustomizeInfoDao;

import java.util.List;

/**
 * Helper over CustomizeInfoDao: customised name and images per device model (cid, vid, pid).
 */
public class DBCustomizeHelper extends BaseDBHelper<CustomizeInfoDao> {

    public DBCustomizeHelper(CustomizeInfoDao mCustomizeInfoDao) {
        super(mCustomizeInfoDao);
    }

    //按设备类型,vid,pid查询, 没有返回null
    public CustomizeInfo getCustomizeInfo(int cid, int vid, int pid) {
        // All three values must match; limit 1 returns at most one row.
        List<CustomizeInfo> mList = mDBHelper.queryBuilder()
                .where(CustomizeInfoDao.Properties.Cid.eq(cid),
                        CustomizeInfoDao.Properties.Vid.eq(vid),
                        CustomizeInfoDao.Properties.Pid.eq(pid))
                .limit(1).list();
        // A null or empty list gives null.
        if (mList != null && !mList.isEmpty()) {
            return mList.get(0);
        } else {
            return null;
        }
    }

    //保存, 同一型号(cid,vid,pid)只保留一条
    public void addCustomizeInfo(CustomizeInfo mCustomizeInfo) {
        // Reusing the stored row's id makes insertOrReplace overwrite that row, which keeps one
        // row per model. The passed object's id is changed in place.
        CustomizeInfo old = getCustomizeInfo(mCustomizeInfo.getCid(), mCustomizeInfo.getVid(), mCustomizeInfo.getPid());
        if (old != null) {
            mCustomizeInfo.setId(old.getId());
        }
        mDBHelper.insertOrReplace(mCustomizeInfo);
    }

}
