/*
 * Binds an email or phone account to an existing user. It posts appUserId, account and token
 * through the shared post helper and passes the result to an optional listener. According to the
 * class comment, the account has to pass CodeHttpUtils.checkCode first.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.BindEmailBean;

import java.util.HashMap;
import java.util.Map;

/*
绑定邮箱或手机号（账号须先通过 checkCode）
 */
public class BindEmailHttpUtils extends BaseHttpUtils {

    public void postBindEmail(long appUserId, String account, String token, final OnBindEmailListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("account", account);
        map.put("token", token);
        // Both callbacks check listener for null, so passing null just fires the request and
        // ignores the result.
        post(new OnHttpListener<BindEmailBean>() {
            @Override
            public void onSuccess(BindEmailBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(BindEmailBean bean) {
                // The failed bean is dropped, so the caller learns that the request failed but not
                // the response code.
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }, BindEmailBean.class, APIServiceIm.getInstance().httpPost().postBindEmail(map));
    }

    public interface OnBindEmailListener {
        void onSuccess(BindEmailBean bean);

        void onFailed();
    }
}
