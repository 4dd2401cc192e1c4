/*
 * Uploads and downloads blood glucose records. getBloodSugarData fetches records newer than lastId
 * into a ListBloodSugarBean. addBloodSugarData posts one reading and gets back an
 * AddBloodsugarBean whose data carries the new id. Both pass the caller's OnHttpNewListener
 * straight to post.
 */
package com.normevik.httplib.device.Bloodglucose;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.APIServiceIm;

import java.util.HashMap;
import java.util.Map;

/*
血糖记录上传与下载
 */
public class BgluHttpUtils extends BaseHttpUtils {
    private static BgluHttpUtils sBgluHttpUtils;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * class still has its default public constructor.
     */
    public static BgluHttpUtils getInstance() {
        if (sBgluHttpUtils == null) {
            sBgluHttpUtils = new BgluHttpUtils();
        }
        return sBgluHttpUtils;
    }

    /**
     * 下载 id 大于 lastId 的记录，成功返回 ListBloodSugarBean
     */
    public void getBloodSugarData(long appUserId, String token, long deviceId, long subUserId, long lastId, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        // Per the method comment, only records whose id is greater than lastId come back; for
        // example, a caller holding records up to id 120 passes 120 to receive 121 onward.
        map.put("lastId", lastId);
        post(listener, ListBloodSugarBean.class, APIServiceIm.getInstance().httpPost().getBloodSugarData(map));
    }

    /**
     * 上传一条记录，成功返回 AddBloodsugarBean
     */
    public void addBloodSugarData(long appUserId, String token, long deviceId, long subUserId, long uploadTime,
                                  String value, String standard, int unit, int timeType, int fastingResult,
                                  String interval, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("uploadTime", uploadTime);
        // Parameters map onto server field names: value becomes gluFasting, standard becomes
        // gluFastingStandard, timeType becomes gluEatType and interval becomes gluFastingInterval.
        map.put("gluFasting", value);
        map.put("gluFastingStandard", standard);
        // unit and fastingResult are sent as strings while timeType stays an int, which matches
        // the String and int field types in BloodsugarBean.
        map.put("gluUnit", String.valueOf(unit));
        map.put("gluEatType", timeType);
        map.put("gluFastingResult", String.valueOf(fastingResult));
        map.put("gluFastingInterval", interval);
        post(listener, AddBloodsugarBean.class, APIServiceIm.getInstance().httpPost().addBloodSugarData(map));
    }
}
