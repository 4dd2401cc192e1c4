/*
 * Rounds and formats temperatures, converts between ℃ and ℉, grades a temperature into three
 * levels, and reads, groups, deletes and adds the stored readings. loadRecords and requestDelete
 * split the rows for the current device and sub-user into sessions with the same SESSION_GAP rule,
 * so they must stay in step. Both walk the rows in the order getData returns them and depend on
 * that order being ascending by time. requestAdd writes one row and then notifies the single
 * static OnAddListener.
 */
package com.eldanex.modulethermometer.util;

import com.eldanex.modulethermometer.bean.ThermometerMyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 体温计工具：温度换算、显示和记录的读写。
 * Readings are stored one per row (ThermometerRecord, key = reading time) for the device and
 * sub-user in SPThermometer. A monitoring record is a run of readings with no gap longer than
 * SESSION_GAP between two of them.
 */
public class ThermometerUtil {
    private static final String TAG = ThermometerUtil.class.getName();
    /** 两次读数相隔超过10分钟就算新的一次监测 */
    private static final long SESSION_GAP = 10 * 60 * 1000L;
    private static OnAddListener sOnAddListener;

    public interface OnAddListener {
        void onAdd();
    }

    /** 保留 decimals 位小数(四舍五入) */
    public static float getPreFloat(float value, int decimals) {
        // Rounds the float's shortest decimal form from Float.toString rather than its exact
        // binary value, e.g. 36.45f with one decimal gives 36.5.
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** 保留 decimals 位小数的文字 */
    public static String getPreFloatString(float value, int decimals) {
        // toPlainString keeps trailing zeros and never uses an exponent, e.g. 37f with one decimal
        // gives "37.0".
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static float getFByC(float c) {
        // e.g. 37 ℃ gives about 98.6 ℉ in float arithmetic.
        return c * 1.8f + 32f;
    }

    public static float getCByF(float f) {
        return (f - 32f) / 1.8f;
    }

    /** 0 为摄氏度，其它为华氏度 */
    public static String getUnitString(int unit) {
        return unit == 0 ? "℃" : "℉";
    }

    /**
     * 温度分级：0 正常(低于37.5℃)，1 发热(低于38.5℃)，2 高热
     */
    public static int getColorCodeByTemp(float temp, int unit) {
        // ℉ input is converted first, so the thresholds are always in ℃; e.g. 100.4 ℉ is about
        // 38.0 ℃, level 1, and exactly 37.5 ℃ already counts as level 1.
        float c = unit == 0 ? temp : getCByF(temp);
        if (c < 37.5f) {
            return 0;
        } else if (c < 38.5f) {
            return 1;
        }
        return 2;
    }

    /**
     * 用当前设备和子用户的记录重新填满 records，新的监测在前
     */
    public static void requestRecords(ArrayList<ThermometerMyRecord> records) {
        // The caller's list is cleared and refilled in place, so an adapter that holds the same
        // list sees the new contents.
        records.clear();
        records.addAll(loadRecords());
    }

    private static List<ThermometerMyRecord> loadRecords() {
        List<ThermometerMyRecord> result = new ArrayList<>();
        List<ThermometerRecord> rows = DBHelper.getTemp().getData(SPThermometer.getInstance().getDeviceId(),
                SPThermometer.getInstance().getSubUserId());
        ThermometerMyRecord current = null;
        long last = 0;
        for (ThermometerRecord row : rows) {
            long time = row.getCreateTime();
            // A new session starts on the first row or after a gap of more than 10 minutes; a gap
            // of exactly 10 minutes stays in the same session. E.g. readings at 0, 5 and 16
            // minutes form two sessions.
            if (current == null || time - last > SESSION_GAP) {
                current = new ThermometerMyRecord();
                // Inserted at the front, so with ascending rows the newest session comes first.
                result.add(0, current);
            }
            try {
                current.add(time, Float.parseFloat(row.getTemp()), row.getTempUnit());
            } catch (NumberFormatException e) {
                L.e(TAG, "温度格式错误:" + row.getTemp());
            }
            last = time;
        }
        return result;
    }

    /**
     * 删除开始时间为 createTime 的那次监测的全部读数
     */
    public static void requestDelete(long createTime) {
        List<ThermometerRecord> rows = DBHelper.getTemp().getData(SPThermometer.getInstance().getDeviceId(),
                SPThermometer.getInstance().getSubUserId());
        List<ThermometerRecord> delete = new ArrayList<>();
        long last = 0;
        boolean inSession = false;
        for (ThermometerRecord row : rows) {
            long time = row.getCreateTime();
            // Before a match, only a row whose time equals createTime exactly starts deletion;
            // once rows have been collected and a gap ends the session, the first branch can't run
            // again, so only the first matching session is removed.
            if (delete.isEmpty() && !inSession) {
                inSession = time == createTime;
            } else if (time - last > SESSION_GAP) {
                inSession = false;
            }
            if (inSession) {
                delete.add(row);
            }
            last = time;
        }
        // An empty list is passed when no row matched.
        DBHelper.getTemp().delete(delete);
    }

    public static void setOnAddListener(OnAddListener listener) {
        sOnAddListener = listener;
    }

    /**
     * 保存一次读数(时间 end)，然后通知 OnAddListener。start 是这次监测的开始时间(0 为未知)，
     * 读数按时间归到监测记录中，所以只记入日志。
     */
    public static void requestAdd(long start, long end, float temp, int unit, int decimals) {
        ThermometerRecord record = new ThermometerRecord();
        // The reading time is the row key that sessions are grouped by; start only reaches the
        // log.
        record.setCreateTime(end);
        record.setAppUserId(SP.getInstance().getAppUserId());
        record.setDeviceId(SPThermometer.getInstance().getDeviceId());
        record.setSubUserId(SPThermometer.getInstance().getSubUserId());
        // Negative decimals are clamped to 0; e.g. 36.94 with one decimal is stored as "36.9".
        record.setTemp(getPreFloatString(temp, Math.max(decimals, 0)));
        record.setTempUnit(unit);
        DBHelper.getTemp().add(record);
        L.i(TAG, "保存温度:" + record.getTemp() + getUnitString(unit) + " 开始:" + start);
        // Called on the thread that called requestAdd.
        if (sOnAddListener != null) {
            sOnAddListener.onAdd();
        }
    }
}
