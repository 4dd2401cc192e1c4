/*
 * Builds request maps for toothbrush records and configs and sends them through the inherited
 * post, together with the class the reply is parsed into and the caller's listener. Each method
 * copies its arguments into a fresh HashMap under the server's field names and takes the matching
 * call from APIServiceIm's post service, so results reach the caller only through the listener.
 * The two record queries page by lastId: one covers records not yet tied to a sub user, the other
 * covers one sub user.
 */
package com.normevik.httplib.device.ToothBrush;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.APIServiceIm;

import java.util.HashMap;
import java.util.Map;

/*
牙刷记录与配置
 */
public class ToothbrushHttpUtil extends BaseHttpUtils {
    private static ToothbrushHttpUtil sToothbrushHttpUtil;

    /**
     * Lazily created shared instance; the first call creates it and later calls return that same
     * object.
     */
    public static ToothbrushHttpUtil getInstance() {
        if (sToothbrushHttpUtil == null) {
            sToothbrushHttpUtil = new ToothbrushHttpUtil();
        }
        return sToothbrushHttpUtil;
    }

    /**
     * 上传一条记录。toothbrushId 大于 0 时更新服务器上已有的记录（例如把离线记录归到子用户），
     * 否则新建。成功返回 AddToothBrushBean
     */
    public void addToothBrush(long appUserId, String token, long deviceId, long subUserId, long toothbrushId, long createTime,
                              Integer brushTimeDefault, Integer brushModel, Integer brushTime, Integer brushTimeLeft,
                              Integer brushTimeRight, Integer lastBattery, Integer dataFrom, OnHttpNewListener listener) {
        // HashMap accepts the null values a caller may pass for the boxed Integer arguments, so
        // those keys are present with null values.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        // toothbrushId travels under the key id, and createTime under uploadTime, not under their
        // own names.
        map.put("id", toothbrushId);
        map.put("uploadTime", createTime);
        map.put("brushTimeDefault", brushTimeDefault);
        map.put("brushModel", brushModel);
        map.put("brushTime", brushTime);
        map.put("brushTimeLeft", brushTimeLeft);
        map.put("brushTimeRight", brushTimeRight);
        map.put("lastBattery", lastBattery);
        map.put("dataFrom", dataFrom);
        post(listener, AddToothBrushBean.class, APIServiceIm.getInstance().httpPost().addToothBrush(map));
    }

    /**
     * 离线记录：该设备还没有归到子用户、来源为 dataFrom、id 大于 lastId 的记录。成功返回 ToothBrushHttpBean
     */
    public void getToothBrushOffLineRecord(long appUserId, String token, long lastId, int dataFrom, long deviceId, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // Pass the largest id already held so only newer records come back; with lastId 0, the
        // rule covers every record with an id above 0.
        map.put("lastId", lastId);
        map.put("dataFrom", dataFrom);
        map.put("deviceId", deviceId);
        post(listener, ToothBrushHttpBean.class, APIServiceIm.getInstance().httpPost().getToothBrushOffLineRecord(map));
    }

    /**
     * 子用户在该设备上 id 大于 lastId 的记录。成功返回 ToothBrushHttpBean
     */
    public void getToothBrushRecord(long appUserId, String token, long subUserId, long lastId, long deviceId, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        // Same lastId paging as the offline query, but narrowed by subUserId instead of by
        // dataFrom.
        map.put("lastId", lastId);
        map.put("deviceId", deviceId);
        post(listener, ToothBrushHttpBean.class, APIServiceIm.getInstance().httpPost().getToothBrushRecord(map));
    }

    /**
     * 服务器上该设备的配置。成功返回 ToothBrushConfigHttp
     */
    public void getToothBrushConfig(long appUserId, String token, long subUserId, long deviceId, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("deviceId", deviceId);
        post(listener, ToothBrushConfigHttp.class, APIServiceIm.getInstance().httpPost().getToothBrushConfig(map));
    }

    /**
     * 保存配置到服务器。成功返回 ToothBrushConfigHttp（带服务器 id）
     */
    public void addToothBrushConfig(ToothBrushConfigBean bean, String token, OnHttpNewListener listener) {
        // Every value except token is read from bean, so bean must not be null.
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // The bean's own id is sent unchanged; read the id the server kept from the reply's data
        // afterwards.
        map.put("id", bean.getId());
        map.put("appUserId", bean.getAppUserId());
        map.put("subUserId", bean.getSubUserId());
        map.put("deviceId", bean.getDeviceId());
        map.put("mac", bean.getMac());
        map.put("currentDuration", bean.getCurrentDuration());
        map.put("modeLevel", bean.getModeLevel());
        map.put("currentMode", bean.getCurrentMode());
        map.put("manualDuty", bean.getManualDuty());
        map.put("manualHz", bean.getManualHz());
        map.put("manualName", bean.getManualName());
        map.put("wifiName", bean.getWifiName());
        map.put("useNumber", bean.getUseNumber());
        post(listener, ToothBrushConfigHttp.class, APIServiceIm.getInstance().httpPost().addToothBrushConfig(map));
    }
}
