/*
 * Fetches a device's customized name and icons for one cid, vid and pid triple and caches them in
 * the local database. With useLocal, a stored entry answers at once. Otherwise, or when no entry
 * is stored, the server is asked, and only a code 200 reply with data is saved and reported as
 * success. Every other outcome calls onFailure.
 */
package cn.net.zalvotia.modulecustomize;

import android.content.Context;
import android.text.TextUtils;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户定制内容（设备名称和图标），按 cid、vid、pid 从服务器获取，并保存到本地
 */
public class CustomizeInfoUtils extends BaseHttpUtils {
    private static CustomizeInfoUtils sInstance;
    private final Context mContext;

    private CustomizeInfoUtils(Context context) {
        // Keeps the application context, since the static singleton can outlive any screen that
        // passes its own context.
        mContext = context.getApplicationContext();
    }

    public static synchronized CustomizeInfoUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomizeInfoUtils(context);
        }
        return sInstance;
    }

    public void getCustomizeInfo(long appUserId, String token, int cid, int vid, int pid, onCustomizeInfoListener listener) {
        // This overload always asks the server.
        getCustomizeInfo(appUserId, token, cid, vid, pid, false, listener);
    }

    /**
     * @param useLocal true: 本地已保存的定制内容直接返回，不再请求服务器
     */
    public void getCustomizeInfo(long appUserId, String token, final int cid, final int vid, final int pid,
                                 boolean useLocal, final onCustomizeInfoListener listener) {
        if (useLocal) {
            CustomizeInfo info = DBHelper.getCustomize().getCustomizeInfo(cid, vid, pid);
            if (info != null) {
                // Here the listener runs before the method returns; on the server path it runs
                // from the request callback instead.
                listener.onSuccess(info);
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("cid", cid);
        map.put("vid", vid);
        map.put("pid", pid);
        post(new OnHttpListener<CustomizeInfoBean>() {
            @Override
            public void onSuccess(CustomizeInfoBean bean) {
                // A reply that arrives but carries another code or no data stores nothing.
                if (bean.getCode() != 200 || bean.getData() == null) {
                    listener.onFailure();
                    return;
                }
                CustomizeInfoBean.DataBean data = bean.getData();
                CustomizeInfo info = new CustomizeInfo(null, cid, vid, pid, data.name, data.icon, data.bindIcon);
                // The entry is saved before it is reported, so later useLocal calls find it.
                DBHelper.getCustomize().addCustomizeInfo(info);
                listener.onSuccess(info);
            }

            @Override
            public void onFailed(CustomizeInfoBean bean) {
                listener.onFailure();
            }
        }, CustomizeInfoBean.class, APIServiceIm.getInstance().httpPost().getCustomizeInfo(map));
    }

    /**
     * 客户定制的名称，没有定制时用设备类型的默认名称
     */
    public String getDeviceBindNameByClient(int cid, String name) {
        // Null or empty names fall back to the default bind name for cid.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return DeviceTypeUtils.getDeviceBindName(mContext, cid);
    }

    public interface onCustomizeInfoListener {
        void onSuccess(CustomizeInfo customizeInfo);

        void onFailure();
    }
}
