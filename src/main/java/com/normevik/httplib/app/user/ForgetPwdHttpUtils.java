/*
 * Resets a password by posting the account, the hash of the new password and a verification code,
 * then reports the result to an optional listener. Per the parameter doc, the code is one sent
 * with type 2, the forgot-password type in CodeHttpUtils.sendCode.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.ForgetPwdBean;

import java.util.HashMap;
import java.util.Map;

/*
忘记密码
 */
public class ForgetPwdHttpUtils extends BaseHttpUtils {

    /**
     * @param user     手机号或邮箱
     * @param password 新密码的 MD5
     * @param code     验证码（类型 2）
     */
    public void postForgetPwd(String user, String password, String code, final OnForgetListener listener) {
        Map<String, Object> map = new HashMap<>();
        // Here the same user string goes out under "username", while CodeHttpUtils sends it under
        // "account".
        map.put("username", user);
        map.put("password", password);
        map.put("code", code);
        post(new OnHttpListener<ForgetPwdBean>() {
            @Override
            public void onSuccess(ForgetPwdBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(ForgetPwdBean bean) {
                if (listener != null) {
                    // The failed bean is dropped, so the caller only learns that the reset failed.
                    listener.onFailed();
                }
            }
        }, ForgetPwdBean.class, APIServiceIm.getInstance().httpPost().postForgetPwd(map));
    }

    public interface OnForgetListener {
        void onSuccess(ForgetPwdBean bean);

        void onFailed();
    }
}
