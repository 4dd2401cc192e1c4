/*
 * Wraps the three baby-scale record calls. Each method copies its arguments into a new map, takes
 * the matching call from APIServiceIm's post service and passes it to the inherited post with the
 * response class and the listener. Each listener interface is empty and only binds OnHttpListener
 * to one response type, so callers implement the specific interface rather than the generic one.
 * Unlike the toothbrush helper, this class has no shared instance, so callers create their own.
 */
package com.normevik.httplib.device.baby;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.device.baby.bean.AddBabyBean;
import com.normevik.httplib.device.baby.bean.DeleteBabyBean;
import com.normevik.httplib.device.baby.bean.ListBabyBean;

import java.util.HashMap;
import java.util.Map;

/*
婴儿秤记录上传、下载与删除
 */
public class BabyHttpUtils extends BaseHttpUtils {

    /**
     * 下载 babyDataId 大于 maxId 的记录；为 null 的条件不参与筛选
     */
    public void getListBaby(long appUserId, String token, Long userInfoId, Long babyId, long maxId,
                            Long startTime, Long endTime, OnListBabyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("userInfoId", userInfoId);
        map.put("babyId", babyId);
        // maxId is primitive and always goes into the map; 0 asks for every record whose
        // babyDataId is above 0.
        map.put("maxId", maxId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        post(listener, ListBabyBean.class, APIServiceIm.getInstance().httpPost().getListBaby(map));
    }

    /**
     * Only fixes the generic type to ListBabyBean.
     */
    public interface OnListBabyListener extends OnHttpListener<ListBabyBean> {

    }

    /**
     * 上传一条记录
     */
    public void postAddBaby(long appUserId, String token, long userInfoId, long babyId,
                            String height, int heightUnit, int heightPoint,
                            String weight, int weightUnit, int weightPoint,
                            String headCirc, int headUnit, int headPoint, long createTime, OnAddBabyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("userInfoId", userInfoId);
        map.put("babyId", babyId);
        // Each measurement travels as a string, with its unit code and point count as separate
        // ints, and BabyDataBean returns them in the same three fields.
        map.put("height", height);
        map.put("heightUnit", heightUnit);
        map.put("heightPoint", heightPoint);
        map.put("weight", weight);
        map.put("weightUnit", weightUnit);
        map.put("weightPoint", weightPoint);
        map.put("headCirc", headCirc);
        map.put("headUnit", headUnit);
        map.put("headPoint", headPoint);
        map.put("createTime", createTime);
        post(listener, AddBabyBean.class, APIServiceIm.getInstance().httpPost().postAddBaby(map));
    }

    public interface OnAddBabyListener extends OnHttpListener<AddBabyBean> {

    }

    /**
     * 删除记录
     *
     * @param ids babyDataId，用逗号分隔
     */
    public void postDeleteBaby(long appUserId, String token, String ids, OnDeleteBabyListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        // For example "12,15,20" deletes three records in one call; the string is sent as given,
        // with no splitting or checking here.
        map.put("ids", ids);
        post(listener, DeleteBabyBean.class, APIServiceIm.getInstance().httpPost().postDeleteBaby(map));
    }

    public interface OnDeleteBabyListener extends OnHttpListener<DeleteBabyBean> {

    }
}
