/*
 * Downloads from the server the thermometer records that are newer than the latest local one for
 * the current device, and stores them in the database. downloadRecord reads the device id from
 * SPThermometer and the newest stored record from DBHelper, then posts these with the user id and
 * token. A code-200 answer writes the records on a new thread and then calls onSuccess(3); any
 * other code or an HTTP failure calls onFailed(3). The singleton is created lazily without
 * locking.
 */
package com.eldanex.modulethermometer.http;

import com.eldanex.modulethermometer.util.SPThermometer;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.HashMap;
import java.util.Map;

/**
 * 体温计记录的下载：取当前设备上比本地最新一条更新的记录存入数据库。
 * The listener gets onSuccess(3) / onFailed(3), 3 being the thermometer type code.
 */
public class TempUploadDownloadRecord extends BaseHttpUtils {
    private static final String TAG = TempUploadDownloadRecord.class.getName();
    private static final int TYPE = 3;
    private static TempUploadDownloadRecord sInstance;

    public static TempUploadDownloadRecord getInstance() {
        if (sInstance == null) {
            sInstance = new TempUploadDownloadRecord();
        }
        return sInstance;
    }

    public void downloadRecord(OnMainDownloadListener listener) {
        long deviceId = SPThermometer.getInstance().getDeviceId();
        // The newest stored record sets the time threshold of the request; with no stored record,
        // createTime 0 is sent.
        ThermometerRecord last = DBHelper.getTemp().getNewData(deviceId);
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", SP.getInstance().getAppUserId());
        map.put("token", SP.getInstance().getToken());
        // The device id is -1 while no device has been saved in SPThermometer.
        map.put("deviceId", deviceId);
        map.put("createTime", last == null ? 0 : last.getCreateTime());
        post(new OnHttpListener<TempListBean>() {
            @Override
            public void onSuccess(TempListBean bean) {
                // An HTTP success can still carry an error code, which is reported as a failure
                // without touching the database.
                if (bean.getCode() != 200) {
                    L.e(TAG, "下载体温记录失败:" + bean.getCode());
                    if (listener != null) {
                        listener.onFailed(TYPE);
                    }
                    return;
                }
                // The database insert runs on a new thread, so onSuccess is also called on that
                // thread; a listener that updates views must switch to the main thread.
                new Thread(() -> {
                    // A null or empty list skips the insert but still reports success.
                    if (bean.getData() != null && !bean.getData().isEmpty()) {
                        DBHelper.getTemp().add(bean.getData());
                    }
                    if (listener != null) {
                        listener.onSuccess(TYPE);
                    }
                }).start();
            }

            @Override
            public void onFailed(TempListBean bean) {
                if (listener != null) {
                    listener.onFailed(TYPE);
                }
            }
        }, TempListBean.class, APIServiceIm.getInstance().httpPost().getListTemp(map));
    }
}
