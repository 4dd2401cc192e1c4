/*
 * Turns a stored Device into the row model shown in the home device list. For the device's type it
 * fetches the newest saved record from DBHelper and formats it into a hint with its unit. For some
 * types it also sets a time string or a warning color. It then copies the device's own fields into
 * a new DeviceListBean. A type without a case, or a device with no record, gets an empty hint and
 * time in the default gray.
 */
package com.normevik.elink.utils;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;

import android.content.Context;
import android.text.TextUtils;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.bean.TpmsRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.modulelock.utils.LockLogUtils;
import com.normevik.sphygmometer.ble.SphyUnitUtil;
import com.eldanex.modulethermometer.util.ThermometerUtil;

/**
 * Holds no fields, so one instance can serve every row.
 */
public class ShowHomeLatestDataUtils {

    /**
     * 获取设备列表中的数据
     *
     * @param context
     * @param device
     * @return
     */
    public DeviceListBean getDeviceListBean(Context context, Device device) {
        long deviceId = device.getDeviceId();
        // Stays -1 unless the lock case replaces it; only the lock query uses it.
        long userId = -1;
        // hint and time stay empty when no record exists, so a device never measured shows a blank
        // row.
        String hint = "";
        String time = "";

        // Both colors are resolved up front; only the forehead case switches to the warning color.
        int color = context.getResources().getColor(R.color.lightGrayTextColor);
        int colorWarn = context.getResources().getColor(R.color.publicWarningRed);


        // The position of default among the cases does not change which case runs, and each case
        // ends in break.
        switch (device.getType()) {
            case 1://血压计      设备id：1
                SphyRecord sphyRecord =
                        DBHelper.getSphy().getNewData(device.getDeviceId());
                if (sphyRecord != null) {
                    // Shows sys before dia, for example "120/80" followed by the unit string.
                    hint = sphyRecord.getSys()
                            + "/" + sphyRecord.getDia() + SphyUnitUtil.getBloodPressureUnitStr(sphyRecord.getUnit());
                }
                break;
            case 2://额温枪              设备id：2
                ForeHeadRecord record = DBHelper.getForehead().getNewData(device.getDeviceId());
                if (record != null) {
                    hint = record.getTemp() + TempGunUtil.getUnitString(record.getTempUnit());

                    // 1 为正常体温，其他状态标红
                    int tempState = TempGunUtil.getStateByTemp(
                            TempGunUtil.tempUnitToC(record.getTemp(), record.getTempUnit(), record.getTempPoint()));
                    if (tempState != 1) {
                        color = colorWarn;
                    }

                }
                break;
            case 3://体温计           设备id：3
                ThermometerRecord temperatureRecord = DBHelper.getTemp().getNewData(device.getDeviceId());
                String value = "";
                if (temperatureRecord != null) {
                    String temp = temperatureRecord.getTemp();
                    // A single reading shows as it is. A comma-separated value shows only its last
                    // reading, for example "36.5,36.7" shows "36.7".
                    value = temp;
                    // split drops trailing empty parts, so "36.5," still shows "36.5".
                    if (temp.contains(",")) {
                        String[] split = temp.split(",");
                        value = split[split.length - 1];
                    }
                    hint = value + ThermometerUtil.getUnitString(temperatureRecord.getTempUnit());

                }
                break;
            case 4://婴儿体脂称 宝宝的秤
                BabyRecord babyRecord = DBHelper.getBaby().getNewData(deviceId);
                if (babyRecord != null) {
                    // Value and unit are joined with no space, as in the scale and height rows.
                    hint = babyRecord.getWeight() + BabyUnitUtils.getWeightUnitStr(babyRecord.getWeightUnit());
                }
                break;
            case 5:
                HeightRecord heightRecord = DBHelper.getHeight().getNewData(device.getDeviceId());
                if (heightRecord != null) {
                    hint = heightRecord.getHeight() + HeightMeterUtil.getInstance().getHeightUnitStr(heightRecord.getHeightUnit());
                }
                break;
            case 11:
                // A device with no room (roomId 0 or less) and a positive shareId is read for the
                // current app user; otherwise -1 is passed. For example roomId 0 with shareId 5
                // uses the SP user id.
                if (device.getRoomId() <= 0 && device.getShareId() != null && device.getShareId() > 0) {
                    userId = SP.getInstance().getAppUserId();
                }
                LockRecord lockRecord = DBHelper.getLock().getNewData(device.getDeviceId(), userId);
                if (lockRecord != null) {
                    time = TimeUtil.getDateDefaultTime(lockRecord.getCreateTime());
                    // The hint is the key name, a space, then the text for the unlock and record
                    // types; the time comes from the record's creation time.
                    hint = lockRecord.getKeyName() + " " +
                            LockLogUtils.getInstance().getLockLogType(context, lockRecord.getUnlockType(), lockRecord.getRecordType());

                }
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:
                TpmsRecord tpmsRecord = DBHelper.getTpms().getNewData(device.getDeviceId());
                if (tpmsRecord != null) {
                    time = TimeUtil.getDateDefaultTime(tpmsRecord.getCreateTime());
                    // TPMS rows show only the time, with an empty hint.
                    hint = "";
                }
                break;
            default:
                break;
            case 29: {
                //手表
                String content = device.getAttach();
                // attach holds the connection state as text. Boolean.parseBoolean is true only for
                // "true" in any letter case, so empty, null or any other text shows not connected.
                if (TextUtils.isEmpty(content)) {
                    hint = context.getResources().getString(R.string.home_watch_not_connected);
                } else {
                    if (Boolean.parseBoolean(content)) {
                        hint = context.getResources().getString(R.string.home_watch_connected);
                    } else {
                        hint = context.getResources().getString(R.string.home_watch_not_connected);
                    }
                }
            }
            break;
            case 19://八合一
                EightBodyFatRecord eightBodyFatRecord = DBHelper.getEightBodyFat().getNewData(deviceId);
                if (eightBodyFatRecord != null) {
                    hint = eightBodyFatRecord.getWeight() + UnitUtil.weightUnitToString(eightBodyFatRecord.getWeightUnit());
                }
                break;

            case 28: {
                //血糖
                SPGlucose.init(context.getApplicationContext());
                User userbg = DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
                if (userbg != null) {
                    // The record is looked up by device id and by both ids of that user.
                    BloodSugarRecord bloodSugarRecord = DBHelper.getBloodSugar().getBloodSugarRecord(device.getDeviceId(), userbg.getAppUserId(), userbg.getSubUserId());
                    if (null != bloodSugarRecord) {
                        // Unlike the other types, value and unit are separated by a space.
                        hint = bloodSugarRecord.getBsValue() + " " + BloodUnit.unitToString(bloodSugarRecord.getBsUnit());
                    }
                }
                break;
            }
            case 14:
            case 17:
            case 25:
            case 65536:
            case 65557:
            {

                // Five type codes read the same body-fat table by device id.
                BodyFatRecord fatRecord = DBHelper.getBodyFat().getNewData(deviceId);
                if (fatRecord != null) {
                    hint = fatRecord.getWeight() + UnitUtil.weightUnitToString(fatRecord.getWeightUnit());
                }

            }
                break;

        }


        DeviceListBean bean = new DeviceListBean();
        bean.setDeviceId(device.getDeviceId());
        bean.setDeviceName(device.getDeviceName());
        bean.setMac(device.getMac());
        bean.setType(device.getType());
        bean.setVid(device.getVid());
        bean.setPid(device.getPid());
        bean.setTime(time);
        bean.setHint(hint);
        // A missing icon URL becomes an empty string, not null.
        bean.setIconUrl(device.getIconUrl() != null ? device.getIconUrl() : "");
        bean.setHintColor(color);
        // A null or non-positive shareId marks the device as not shared and any positive value as
        // shared; 0 gives false, 7 gives true.
        if (device.getShareId() == null || device.getShareId() <= 0) {
            bean.setShareDevice(false);
        } else {
            bean.setShareDevice(true);
        }
        return bean;

    }


}
