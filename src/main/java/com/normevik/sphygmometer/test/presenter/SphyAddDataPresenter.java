/*
 * Uploads one blood pressure record. uploadSphyData copies the user credentials and the record's
 * fields into a parameter map. It builds the add-data request from APIServiceIm with that map and
 * hands the request to the inherited post along with a callback. The callback reduces the outcome
 * to a single boolean for the optional listener, and a null listener simply receives nothing.
 */
package com.normevik.sphygmometer.test.presenter;

import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.modulebase.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传血压记录（测量结果、服药和心情）
 */
public class SphyAddDataPresenter extends BaseHttpUtils {
    private static final String TAG = "SphyAddDataPresenter";
    private final OnUploadListener mListener;

    /**
     * @param listener 上传结果，可为null
     */
    public SphyAddDataPresenter(OnUploadListener listener) {
        mListener = listener;
    }

    public void uploadSphyData(long appUserId, String token, SphyRecord record) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", record.getDeviceId());
        map.put("subUserId", record.getSubUserId());
        map.put("createTime", record.getCreateTime());
        map.put("sys", record.getSys());
        map.put("dia", record.getDia());
        map.put("pul", record.getPul());
        // point and unit are sent alongside the raw sys, dia and pul values, which are neither
        // scaled nor converted here.
        map.put("point", record.getPoint());
        map.put("unit", record.getUnit());
        map.put("medicine", record.getMedicine());
        map.put("feel", record.getFeel());
        post(new OnHttpListener<BaseHttpBean>() {
            @Override
            public void onSuccess(BaseHttpBean bean) {
                L.i(TAG, "uploadSphyData code=" + bean.getCode());
                if (mListener != null) {
                    // Only response code 200 counts as success; any other code delivered to
                    // onSuccess is passed on as false.
                    mListener.onUpload(bean.getCode() == 200);
                }
            }

            @Override
            public void onFailed(BaseHttpBean bean) {
                L.e(TAG, "uploadSphyData failed");
                if (mListener != null) {
                    // A failed request is reported as false as well.
                    mListener.onUpload(false);
                }
            }
        }, BaseHttpBean.class, APIServiceIm.getInstance().httpPost().postAddSphyData(map));
    }

    public interface OnUploadListener {
        void onUpload(boolean success);
    }
}
