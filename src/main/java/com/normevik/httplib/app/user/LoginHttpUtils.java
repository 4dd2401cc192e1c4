/*
 * Logs in with the account, password hash, phone info and push alias, and provides a push alias
 * for this device that is kept in SPHttp. getALIAS makes the value meant for the alias argument of
 * postLoginUser. The login reply is parsed as a LoginBean and passed to an optional listener.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.utils.SPHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/*
登录
 */
public class LoginHttpUtils extends BaseHttpUtils {
    /**
     * SPHttp key under which the generated alias is stored.
     */
    private static final String ALIAS_KEY = "push_alias";

    /**
     * 本机的推送别名：APPALIAS 加一段本机随机串，第一次生成后存在 SPHttp
     */
    public String getALIAS() {
        String alias = SPHttp.getInstance().getString(ALIAS_KEY);
        // An empty stored value means no alias exists yet, so one is made and saved; later calls
        // return the saved value unchanged, so the alias stays the same across logins.
        if (alias.isEmpty()) {
            // Takes a random UUID, strips its four hyphens to leave 32 hex characters, keeps the
            // first 8 and appends them to HttpConfig.APPALIAS; for example, a UUID beginning
            // "3f2a9c1e-" gives APPALIAS followed by "3f2a9c1e".
            alias = HttpConfig.APPALIAS + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            SPHttp.getInstance().putString(ALIAS_KEY, alias);
        }
        return alias;
    }

    /**
     * @param user      手机号或邮箱
     * @param password  密码的 MD5
     * @param phoneInfo 手机信息
     * @param alias     推送别名
     */
    public void postLoginUser(String user, String password, String phoneInfo, String alias, final OnLoginListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", user);
        map.put("password", password);
        map.put("phoneInfo", phoneInfo);
        map.put("alias", alias);
        // The callbacks skip a null listener; on failure the LoginBean is dropped, so no token or
        // error code reaches the caller.
        post(new OnHttpListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                if (listener != null) {
                    listener.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(LoginBean bean) {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }, LoginBean.class, APIServiceIm.getInstance().httpPost().postLogin(map));
    }

    public interface OnLoginListener {
        void onSuccess(LoginBean bean);

        void onFailed();
    }
}
