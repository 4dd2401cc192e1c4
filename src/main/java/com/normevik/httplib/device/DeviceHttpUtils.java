/*
 * Changes a device's binding and details, and asks whether a device is bound to the current
 * account. Each method builds a form map and passes the caller's listener straight to post. Each
 * listener is an OnHttpListener typed to the matching response bean.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.device.bean.DeviceIsBindBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;

import java.util.HashMap;
import java.util.Map;

/*
设备管理
 */
public class DeviceHttpUtils extends BaseHttpUtils {

    /**
     * 更新设备：roomId 为 0 表示从账号解绑；deviceId 未知时服务器按此 id 绑定到当前账号
     */
    public void postUpdateDevice(long appUserId, String token, long deviceId, long roomId, String deviceName, String mac,
                                 Integer type, Integer vid, Integer pid, OnUpdateDeviceListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        // Per the method comment, a roomId of 0 unbinds the device from the account.
        map.put("roomId", roomId);
        map.put("deviceName", deviceName);
        map.put("mac", mac);
        map.put("type", type);
        map.put("vid", vid);
        map.put("pid", pid);
        post(listener, UpdateDeviceBean.class, APIServiceIm.getInstance().httpPost().postUpdateDevice(map));
    }

    /**
     * Adds no methods; it only fixes the type parameter, so implementers receive an
     * UpdateDeviceBean in onSuccess and onFailed.
     */
    public interface OnUpdateDeviceListener extends OnHttpListener<UpdateDeviceBean> {

    }

    /**
     * 设备是否绑定在当前账号
     */
    public void getDeviceIsBind(long appUserId, String token, String mac, Integer type, Integer vid, Integer pid,
                                long deviceId, OnDeviceIsBindListener listener) {
        // Every identifier is sent on every call, both the mac, type, vid and pid set and
        // deviceId; this method does not choose between them.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("mac", mac);
        map.put("type", type);
        map.put("vid", vid);
        map.put("pid", pid);
        map.put("deviceId", deviceId);
        post(listener, DeviceIsBindBean.class, APIServiceIm.getInstance().httpPost().getDeviceIsBind(map));
    }

    /**
     * Like OnUpdateDeviceListener, it only fixes the bean type, here to DeviceIsBindBean.
     */
    public interface OnDeviceIsBindListener extends OnHttpListener<DeviceIsBindBean> {

    }
}
