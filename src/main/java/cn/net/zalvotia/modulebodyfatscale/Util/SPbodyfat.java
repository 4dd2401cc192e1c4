/*
 * Keeps the module's settings in one private SharedPreferences file opened on the application
 * context, so the singleton does not hold an activity. init must run before getInstance, which
 * returns null until then. Calling init again replaces the instance. Each setter writes with
 * apply, so the new value can be read at once while the disk write happens in the background.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 体脂秤本地存储
 * Settings of the body-fat scale module: current sub-user, device id, weight unit and WiFi name.
 */
public class SPbodyfat {
    private static final String NAME = "SPbodyfat";
    private static final String DATA_SUB_USER_ID = "dataSubUserId";
    private static final String USER_BODY_ID = "userBodyId";
    private static final String DEVICE_ID = "deviceId";
    private static final String WEIGHT_UNIT = "weightUnit";
    private static final String WIFI_NAME = "wifiName";

    private static SPbodyfat sInstance;
    private final SharedPreferences mSp;

    private SPbodyfat(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        sInstance = new SPbodyfat(context);
    }

    public static SPbodyfat getInstance() {
        return sInstance;
    }

    /** 当前称重的子用户id，-1表示没有 */
    public long getDataSubUserId() {
        return mSp.getLong(DATA_SUB_USER_ID, -1);
    }

    public void setDataSubUserId(long subUserId) {
        mSp.edit().putLong(DATA_SUB_USER_ID, subUserId).apply();
    }

    /** 当前用户在用户列表中的位置 */
    public int getUserBodyId() {
        // Defaults to 0, the first position, when never saved.
        return mSp.getInt(USER_BODY_ID, 0);
    }

    public void setUserBodyId(int id) {
        mSp.edit().putInt(USER_BODY_ID, id).apply();
    }

    public long getDeviceeId() {
        // -1 when no device has been stored.
        return mSp.getLong(DEVICE_ID, -1);
    }

    public void setDeviceId(long deviceId) {
        mSp.edit().putLong(DEVICE_ID, deviceId).apply();
    }

    /** 体重单位，-1表示还没有选择 */
    public int getWeightUnit() {
        return mSp.getInt(WEIGHT_UNIT, -1);
    }

    public void setWeightUnit(int unit) {
        mSp.edit().putInt(WEIGHT_UNIT, unit).apply();
    }

    public String getWifiName() {
        // Empty when no name was saved; MeFragment shows that as not configured.
        return mSp.getString(WIFI_NAME, "");
    }

    public void saveWifiname(String wifiName) {
        mSp.edit().putString(WIFI_NAME, wifiName).apply();
    }

    /**
     * Arbitrary keys share this same file, so they must not clash with the key constants above.
     */
    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleandefalutflase(String key) {
        return mSp.getBoolean(key, false);
    }
}
