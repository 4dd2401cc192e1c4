/*
 * Wraps one SharedPreferences file for the toothbrush module. It stores the current device id,
 * each brush's current sub-user and configuration JSON keyed by mac, and this phone's token id.
 * The singleton holds sp, which stays null until init, so every getter and setter needs init
 * called first. Writes use apply, so they return before reaching disk.
 */
package zalvotia.net.toothbrush.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.httplib.device.ToothBrush.ToothBrushConfigBean;
import com.normevik.httplib.utils.JsonHelper;

import java.security.SecureRandom;

/**
 * 牙刷模块的本地存储 (文件 "ToothBrush"): 当前设备id, 每个牙刷 (按 mac) 的当前子用户和配置 JSON,
 * 以及本机向牙刷认证用的 tokenId. 使用前须 init (BaseBleActivity.onCreate 中调用)
 */
public class SPToothbrush {
    private static final String FILE_NAME = "ToothBrush";
    private static final String DEVICE_ID = "device_id";
    private static final String TOKEN_ID = "token_id";
    private static final String SUB_USER_ID = "sub_user_id_";
    private static final String BRUSH_PARAMETER = "brush_parameter_";
    /**
     * Created lazily by getInstance; init only fills in sp.
     */
    private static SPToothbrush instance;
    private SharedPreferences sp;

    private SPToothbrush() {
    }

    public static synchronized SPToothbrush getInstance() {
        if (instance == null) {
            instance = new SPToothbrush();
        }
        return instance;
    }

    public static void init(Context context) {
        // Uses the application context, so the preferences do not keep an activity alive.
        getInstance().sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setDeviceId(long deviceId) {
        sp.edit().putLong(DEVICE_ID, deviceId).apply();
    }

    public long getDeviceeId() {
        // Returns -1 when no device id has been saved.
        return sp.getLong(DEVICE_ID, -1L);
    }

    /**
     * 该牙刷的当前子用户id, 没有保存时返回 null
     */
    public String getCurrenSubUserId(String mac) {
        return sp.getString(SUB_USER_ID + mac, null);
    }

    public void saveCurrenSubUserId(String mac, long subUserId) {
        // The id is stored as a string, so getCurrenSubUserId returns it as text.
        sp.edit().putString(SUB_USER_ID + mac, String.valueOf(subUserId)).apply();
    }

    /**
     * 本机的认证id: 第一次使用时随机生成并保存, 之后不变, 牙刷据此认出已确认过的手机
     */
    public synchronized int getTokenId() {
        // 0 is read as "not yet generated", which is why the loop below never keeps 0.
        int tokenId = sp.getInt(TOKEN_ID, 0);
        if (tokenId == 0) {
            SecureRandom random = new SecureRandom();
            // Draws again until the value is non-zero, so a real token can never be mistaken for
            // the missing marker.
            while (tokenId == 0) {
                tokenId = random.nextInt();
            }
            // Saved at once, so later calls, and requestToken, send the same id.
            sp.edit().putInt(TOKEN_ID, tokenId).apply();
        }
        return tokenId;
    }

    /**
     * 按配置里的 mac 保存配置 (JSON)
     */
    public void saveBasicBrushParameter(ToothBrushConfigBean bean) {
        // A config without a mac has no key to go under and is not saved.
        if (bean == null || bean.getMac() == null) {
            return;
        }
        sp.edit().putString(BRUSH_PARAMETER + bean.getMac(), JsonHelper.toJsonString(bean)).apply();
    }

    /**
     * 该牙刷保存的配置 JSON, 没有时返回 null
     */
    public String getBasicBrushParameter(String mac) {
        return sp.getString(BRUSH_PARAMETER + mac, null);
    }
}
