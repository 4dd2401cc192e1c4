/*
 * Wraps three server calls for the scale: updating a device binding through DeviceHttpUtils, and
 * fetching history and offline body-fat records through posted request maps. Each call reports
 * only onSuccess or onFailed. A response whose code is not 200 is reported as a failure, the same
 * as a transport error, so callers never receive a failing bean. The instance is created lazily on
 * first use and then shared.
 */
package cn.net.zalvotia.modulebodyfatscale.Util;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

import cn.net.zalvotia.modulebodyfatscale.Bean.HistoryBean;

/**
 * 体脂秤的网络请求：更新设备、下载历史记录和秤的离线记录。回调在主线程。
 */
public class HttpUtil extends BaseHttpUtils {
    private static final String TAG = HttpUtil.class.getName();
    private static HttpUtil sHttpUtil;
    /**
     * One DeviceHttpUtils per HttpUtil, used only for device updates.
     */
    private final DeviceHttpUtils mDeviceHttpUtils = new DeviceHttpUtils();

    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailed();
    }

    public static HttpUtil getHttpUtil() {
        if (sHttpUtil == null) {
            sHttpUtil = new HttpUtil();
        }
        return sHttpUtil;
    }

    /**
     * 上传设备信息(绑定到当前账号)；unbind 为 true 时从账号解绑(roomId 0)
     */
    public void updataDevices(Device device, long appUserId, boolean unbind, ResultCallback callback) {
        // Unbinding sends room id 0 instead of the device's stored room.
        long roomId = unbind ? 0 : device.getRoomId();
        mDeviceHttpUtils.postUpdateDevice(appUserId, SP.getInstance().getToken(), device.getDeviceId(), roomId,
                device.getDeviceName(), device.getMac(), device.getType(), device.getVid(), device.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        if (bean.getCode() == 200) {
                            // The callback receives the UpdateDeviceBean itself.
                            callback.onSuccess(bean);
                        } else {
                            // Non-200 codes are logged with the code before the failure callback,
                            // which gets no detail.
                            L.e(TAG, "更新设备失败:" + bean.getCode());
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        callback.onFailed();
                    }
                });
    }

    /**
     * 秤通过 WiFi 上传、还没分给用户的离线记录
     */
    public void getOfflineHistoryRecord(User user, long deviceId, int page, String token, ResultCallback<HistoryBean> callback) {
        Map<String, Object> map = new HashMap<>();
        // The account id comes from the stored settings rather than from a parameter, unlike in
        // getHistoryRecord.
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("token", token);
        map.put("deviceId", deviceId);
        // With no user, the sub-user id is sent as null.
        map.put("subUserId", user == null ? null : user.getSubUserId());
        map.put("page", page);
        post(listener(callback), HistoryBean.class, APIServiceIm.getInstance().httpPost().getOfflineBodyFat(map));
    }

    /**
     * 下载 id 大于 lastId 的历史记录
     */
    public void getHistoryRecord(long appUserId, long subUserId, long deviceId, int lastId, String token, ResultCallback<HistoryBean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("deviceId", deviceId);
        // The server field carrying lastId is named bodyFatId.
        map.put("bodyFatId", lastId);
        post(listener(callback), HistoryBean.class, APIServiceIm.getInstance().httpPost().getListBodyFat(map));
    }

    /**
     * Shared by both history requests so their code-200 check stays identical.
     */
    private OnHttpListener<HistoryBean> listener(ResultCallback<HistoryBean> callback) {
        return new OnHttpListener<HistoryBean>() {
            @Override
            public void onSuccess(HistoryBean bean) {
                if (bean.getCode() == 200) {
                    callback.onSuccess(bean);
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed(HistoryBean bean) {
                callback.onFailed();
            }
        };
    }
}
