/*
 * Sends and checks verification codes. Both methods put their form fields in a map, post it
 * through the shared post helper and parse the reply as a bare BaseHttpBean. They route the reply
 * through the same CodeListener adapter, which turns OnHttpListener callbacks into the simpler
 * OnCodeListener ones.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.APIServiceIm;

import java.util.HashMap;
import java.util.Map;

/*
验证码
 */
public class CodeHttpUtils extends BaseHttpUtils {

    /**
     * 发送验证码
     *
     * @param user        手机号或邮箱
     * @param type        1:注册/绑定 2:忘记密码
     * @param accountType 1:邮箱 2:手机
     * @param language    邮件/短信的语言
     */
    public void sendCode(String user, int type, int accountType, String language, OnCodeListener listener) {
        // The user argument goes out under the key "account"; language picks the language of the
        // email or SMS.
        Map<String, Object> map = new HashMap<>();
        map.put("account", user);
        map.put("type", type);
        map.put("accountType", accountType);
        map.put("language", language);
        post(new CodeListener(listener), BaseHttpBean.class, APIServiceIm.getInstance().httpPost().postSendCode(map));
    }

    /**
     * 校验验证码
     */
    public void checkCode(String user, int type, String code, OnCodeListener listener) {
        // checkCode sends only account, type and code, with no accountType or language.
        Map<String, Object> map = new HashMap<>();
        map.put("account", user);
        map.put("type", type);
        map.put("code", code);
        post(new CodeListener(listener), BaseHttpBean.class, APIServiceIm.getInstance().httpPost().postCheckCode(map));
    }

    /**
     * Static nested class, so it keeps no reference to the helper that created it; a null listener
     * means the result is ignored.
     */
    private static class CodeListener implements OnHttpListener<BaseHttpBean> {
        private final OnCodeListener mListener;

        CodeListener(OnCodeListener listener) {
            mListener = listener;
        }

        @Override
        public void onSuccess(BaseHttpBean bean) {
            if (mListener != null) {
                mListener.onSuccess(bean);
            }
        }

        @Override
        public void onFailed(BaseHttpBean bean) {
            // The failed bean is not passed on; OnCodeListener.onFailed takes no arguments.
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    }

    public interface OnCodeListener {
        void onSuccess(BaseHttpBean bean);

        void onFailed();
    }
}
