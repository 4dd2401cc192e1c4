/*
 * Registers a new account by posting the username, the password hash and the room names for the
 * default home, then passes the result to an optional listener. The Context given to the
 * constructor is stored in mContext.
 */
package com.normevik.httplib.app.user;

import android.content.Context;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.RegisteredBean;

import java.util.HashMap;
import java.util.Map;

/*
注册
 */
public class RegisteredHttpUtils extends BaseHttpUtils {
    private Context mContext;

    public RegisteredHttpUtils(Context context) {
        mContext = context;
    }

    /**
     * @param user     手机号或邮箱
     * @param password 密码的 MD5
     * @param roomList 默认家庭的房间名
     */
    public void postRegisteredUser(String user, String password, String roomList, final OnRegisteredListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", user);
        map.put("password", password);
        // The room names go out as one string under roomList; this class neither splits nor checks
        // it.
        map.put("roomList", roomList);
        post(new OnHttpListener<RegisteredBean>() {
            @Override
            public void onSuccess(RegisteredBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(RegisteredBean bean) {
                if (listener != null) {
                    // The failed bean is dropped, so the caller only learns that registration
                    // failed.
                    listener.onFailed();
                }
            }
        }, RegisteredBean.class, APIServiceIm.getInstance().httpPost().postRegistered(map));
    }

    public interface OnRegisteredListener {
        void onSuccess(RegisteredBean bean);

        void onFailed();
    }
}
