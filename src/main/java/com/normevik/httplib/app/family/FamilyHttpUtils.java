/*
 * Sends the family create, rename, delete and list requests. Each method packs its arguments into
 * a fresh string-keyed map and asks the APIServiceIm singleton's httpPost() object for the
 * matching request. It then hands that request, with a response class, to the inherited post,
 * which reports through the listener. Each listener interface only fixes the response type.
 */
package com.normevik.httplib.app.family;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.DeleteFamilyBean;
import com.normevik.httplib.app.bean.ListFamilyBean;
import com.normevik.httplib.app.bean.UpdateFamilyBean;

import java.util.HashMap;
import java.util.Map;

/*
家庭管理
 */

public class FamilyHttpUtils extends BaseHttpUtils {
    private static String TAG = FamilyHttpUtils.class.getName();

    //创建家庭
    public void postAddFamily(long appUserId,  String token, String homeName, OnAddFamilyListener OnListener) {
        // A new map is built per call, so calls share no state. Long values are boxed, and the
        // keys go into the map exactly as written.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeName", homeName);
        post(OnListener, AddFamilyBean.class, APIServiceIm.getInstance().httpPost().postAddFamily(map));
    }

    /**
     * Adds no methods. It binds OnHttpListener to AddFamilyBean so callers receive a typed result.
     */
    public interface OnAddFamilyListener extends OnHttpListener<AddFamilyBean> {

    }

    //更新家庭名称
    public void postUpdateFamily(long appUserId, String token,long homeId, String homeName, OnUpdateFamilyListener OnListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeId", homeId);
        map.put("homeName", homeName);
        // homeId selects which family is renamed, and homeName carries the new name.
        post(OnListener, UpdateFamilyBean.class, APIServiceIm.getInstance().httpPost().postUpdateFamily(map));
    }

    public interface OnUpdateFamilyListener extends OnHttpListener<UpdateFamilyBean> {

    }

    //删除家庭
    public void postDeleteFamily(long appUserId,String token, long homeId, OnDeleteFamilyListener OnListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("homeId", homeId);
        // Follows the same path as create and rename. Only the request and the DeleteFamilyBean
        // class given to post differ.
        post(OnListener, DeleteFamilyBean.class, APIServiceIm.getInstance().httpPost().postDeleteFamily(map));
    }

    public interface OnDeleteFamilyListener extends OnHttpListener<DeleteFamilyBean> {

    }

    //家庭列表
    public void getListFamily( long appUserId,String token, OnListFamilyListener OnListener) {
        Map<String, Object> map = new HashMap<>();
        // Put order does not matter because HashMap keeps none. Only the token and appUserId keys
        // go into this map.
        map.put("token", token);
        map.put("appUserId", appUserId);
        post(OnListener, ListFamilyBean.class, APIServiceIm.getInstance().httpPost().getListFamily(map));
    }

    public interface OnListFamilyListener extends OnHttpListener<ListFamilyBean> {

    }
}
