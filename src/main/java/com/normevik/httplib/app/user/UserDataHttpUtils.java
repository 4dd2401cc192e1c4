/*
 * Uploads one health reading per call, either heart rate or blood pressure. It posts the account,
 * token, sub-user and upload time with the reading and parses the reply as a bare BaseHttpBean.
 * The caller's OnHttpNewListener goes straight to post with no adapter, so it gets the shared
 * callbacks directly.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.APIServiceIm;

import java.util.HashMap;
import java.util.Map;

/*
用户数据（心率、血压）上传，一次一条
 */
public class UserDataHttpUtils extends BaseHttpUtils {

    //上传一条心率，成功返回 BaseHttpBean
    public void postAddHeartRate(long appUserId, String token, long subUserId, long uploadTime, int hrValue,
                                 OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        // uploadTime and hrValue are sent as given, with no conversion or range check.
        map.put("uploadTime", uploadTime);
        map.put("hrValue", hrValue);
        post(listener, BaseHttpBean.class, APIServiceIm.getInstance().httpPost().postAddUserHeartRate(map));
    }

    //上传一条血压：测量单位的值 sbp/dbp 与换算成 mmHg 的值，成功返回 BaseHttpBean
    public void postAddBloodPressure(long appUserId, String token, long subUserId, long uploadTime, String sbp,
                                     String dbp, int sbpStandard, int dbpStandard, Integer bpUnit,
                                     OnHttpNewListener listener) {
        // Per the method comment, sbp and dbp are strings in the unit given by bpUnit, while
        // sbpStandard and dbpStandard are ints already converted to mmHg; the caller does that
        // conversion.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("uploadTime", uploadTime);
        map.put("sbp", sbp);
        map.put("dbp", dbp);
        map.put("sbpStandard", sbpStandard);
        map.put("dbpStandard", dbpStandard);
        map.put("bpUnit", bpUnit);
        post(listener, BaseHttpBean.class, APIServiceIm.getInstance().httpPost().postAddUserBloodPressure(map));
    }
}
