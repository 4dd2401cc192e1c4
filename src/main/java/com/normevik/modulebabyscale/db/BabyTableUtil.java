/*
 * Converts server baby records into local BabyRecord rows field by field; the list form maps each
 * bean with the single form and keeps their order.
 */
package com.normevik.modulebabyscale.db;

import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.httplib.device.baby.bean.BabyDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器婴儿秤数据转成本地表记录
 */
public class BabyTableUtil {

    public static List<BabyRecord> getBabyRecord(List<BabyDataBean> beans) {
        List<BabyRecord> records = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (beans != null) {
            for (BabyDataBean bean : beans) {
                records.add(getBabyRecord(bean));
            }
        }
        return records;
    }

    /** babyId 是宝宝的子用户id；服务器不保存设备，deviceId 为 0 */
    public static BabyRecord getBabyRecord(BabyDataBean bean) {
        BabyRecord record = new BabyRecord();
        record.setCreateTime(bean.getCreateTime());
        // Converted rows always carry the server id, so any code that checks babyDataId for null
        // treats them as uploaded.
        record.setBabyDataId(bean.getBabyDataId());
        record.setAppUserId(bean.getAppUserId());
        // The server's babyId becomes the local subUserId, and userInfoId has no counterpart here,
        // so it is dropped.
        record.setSubUserId(bean.getBabyId());
        record.setWeight(bean.getWeight());
        record.setWeightUnit(bean.getWeightUnit());
        record.setWeightPoint(bean.getWeightPoint());
        record.setHeight(bean.getHeight());
        record.setHeightUnit(bean.getHeightUnit());
        record.setHeightPoint(bean.getHeightPoint());
        record.setHeadCirc(bean.getHeadCirc());
        record.setHeadUnit(bean.getHeadUnit());
        record.setHeadPoint(bean.getHeadPoint());
        return record;
    }
}
