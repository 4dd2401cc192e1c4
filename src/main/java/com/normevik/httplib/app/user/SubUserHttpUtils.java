/*
 * Deletes and updates sub-users, who are the household members of an account. Each method puts
 * appUserId, token and subUserId in a form map along with its own extra fields and posts it
 * through the shared post helper. It then calls the optional listener: onSuccess gets the parsed
 * bean, and onFailed is called with no data.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.DeleteSubUserBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;

import java.util.HashMap;
import java.util.Map;

/*
子用户（家庭成员）
 */
public class SubUserHttpUtils extends BaseHttpUtils {

    //删除子用户（主账号本人不能删除）
    public void postDeleteSubUser(long appUserId, String token, long subUserId, final OnDeleteSubUserListener listener) {
        // The comment above says the main account cannot be deleted, but nothing here checks that;
        // any subUserId is posted as given.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        post(new OnHttpListener<DeleteSubUserBean>() {
            @Override
            public void onSuccess(DeleteSubUserBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(DeleteSubUserBean bean) {
                // The failed bean is dropped, so the caller cannot tell why the delete failed.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }, DeleteSubUserBean.class, APIServiceIm.getInstance().httpPost().postDeleteSubUser(map));
    }

    public interface OnDeleteSubUserListener {
        void onSuccess(DeleteSubUserBean bean);

        void onFailed();
    }

    //修改子用户资料
    public void postUpdateSubUser(long appUserId, String token, long subUserId, String nickname, String photo, int sex,
                                  String birthday, String height, String weight, Integer heightUnit, Integer weightUnit,
                                  final OnUpdateSubUserListener listener) {
        // All eleven fields go into the map on every call. Because sex is a primitive int it
        // always has a value, while heightUnit and weightUnit are Integer and may be null.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        map.put("subUserId", subUserId);
        map.put("nickname", nickname);
        map.put("photo", photo);
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("height", height);
        map.put("weight", weight);
        map.put("heightUnit", heightUnit);
        map.put("weightUnit", weightUnit);
        // Both callbacks check the listener for null, so a null listener sends the update and
        // ignores the result.
        post(new OnHttpListener<UpdateSubUserBean>() {
            @Override
            public void onSuccess(UpdateSubUserBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(UpdateSubUserBean bean) {
                if (listener != null) {
                    // As in the delete call, the UpdateSubUserBean received on failure is not
                    // passed on.
                    listener.onFailed();
                }
            }
        }, UpdateSubUserBean.class, APIServiceIm.getInstance().httpPost().postUpdateSubUser(map));
    }

    public interface OnUpdateSubUserListener {
        void onSuccess(UpdateSubUserBean bean);

        void onFailed();
    }
}
