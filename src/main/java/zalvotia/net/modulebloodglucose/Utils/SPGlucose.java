/*
 * Stores the module's current sub-user id and device id in a private SharedPreferences file. It is
 * a process-wide singleton: init(Context) must run before getInstance, and both getters return -1
 * for keys that were never saved.
 */
package zalvotia.net.modulebloodglucose.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 血糖模块的本地保存：当前测量的子用户和当前设备。使用前需调用init(Context)。
 */
public class SPGlucose {
    private static final String SP_NAME = "SPGlucose";
    private static final String SUB_USER_ID = "subUserId";
    private static final String DEVICE_ID = "deviceId";
    private static SPGlucose mInstance;
    private final SharedPreferences mSp;

    private SPGlucose(Context context) {
        // The application context is used, so the singleton never holds on to an Activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Each call replaces the instance; both instances read the same preferences file.
        mInstance = new SPGlucose(context);
    }

    /**
     * init(Context)之后才不为null
     */
    public static SPGlucose getInstance() {
        return mInstance;
    }

    /**
     * @return 没有保存时为-1
     */
    public long getSubUserId() {
        return mSp.getLong(SUB_USER_ID, -1);
    }

    public void saveCurrentSubUserId(long subUserId) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to the getters
        // at once.
        mSp.edit().putLong(SUB_USER_ID, subUserId).apply();
    }

    /**
     * 当前打开的血糖仪，由BaseBleActivity保存
     *
     * @return 没有保存时为-1
     */
    public long getDeviceeId() {
        return mSp.getLong(DEVICE_ID, -1);
    }

    public void saveDeviceId(long deviceId) {
        mSp.edit().putLong(DEVICE_ID, deviceId).apply();
    }
}
