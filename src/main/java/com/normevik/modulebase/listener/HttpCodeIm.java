/*
 * Turns server status codes into toasts for the user. A shared instance, created by init, maps
 * each known code to a string resource and gives any other code a formatted generic message. The
 * toast is posted to the main looper, so onCode can be called from any thread. Code 200 is
 * ignored, and an instance without a context only passes the code to L.i.
 */
package com.normevik.modulebase.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

/**
 * 处理服务器返回的非200码:提示用户。请求本身失败(无网络、超时)的调用方按400上报
 */
public class HttpCodeIm {
    private static final String TAG = HttpCodeIm.class.getName();
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NETWORK_ERROR = 400;
    public static final int CODE_VERIFICATION_WRONG = 1001;
    public static final int CODE_ACCOUNT_EXISTS = 1002;
    public static final int CODE_ACCOUNT_NOT_FOUND = 1003;
    public static final int CODE_PASSWORD_WRONG = 1004;
    public static final int CODE_TOKEN_INVALID = 1005;
    public static final int CODE_NOT_FOUND = 1006;
    public static final int CODE_BAD_REQUEST = 1007;
    public static final int CODE_DEVICE_OTHER_BOUND = 1008;
    private static HttpCodeIm instance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpCodeIm(Context context) {
        // Prefers the application context so the singleton keeps no Activity. It falls back to the
        // given context if that context has no application context, and stays null when none is
        // given.
        mContext = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * 在Application中初始化
     */
    public static synchronized void init(Context context) {
        instance = new HttpCodeIm(context);
    }

    /**
     * init之前得到的实例只记录日志,不提示
     */
    public static synchronized HttpCodeIm getInstance() {
        // Before init, each call builds a new instance with no context, and that instance is not
        // stored.
        if (instance == null) {
            return new HttpCodeIm(null);
        }
        return instance;
    }

    /**
     * 可在任意线程调用,提示在主线程显示
     */
    public void onCode(int code) {
        if (code == CODE_SUCCESS) {
            return;
        }
        L.i(TAG, "http code:" + code);
        if (mContext == null) {
            return;
        }
        // 1007 has no case of its own. Like any unknown code, it gets the generic message with the
        // number filled in; for example, 500 is formatted into basecore_http_code_error.
        final String msg;
        switch (code) {
            case CODE_NETWORK_ERROR:
                msg = mContext.getString(R.string.basecore_http_network_error);
                break;
            case CODE_VERIFICATION_WRONG:
                msg = mContext.getString(R.string.basecore_http_verification_wrong);
                break;
            case CODE_ACCOUNT_EXISTS:
                msg = mContext.getString(R.string.basecore_http_account_exists);
                break;
            case CODE_ACCOUNT_NOT_FOUND:
                msg = mContext.getString(R.string.basecore_http_account_not_found);
                break;
            case CODE_PASSWORD_WRONG:
                msg = mContext.getString(R.string.basecore_http_password_wrong);
                break;
            case CODE_TOKEN_INVALID:
                msg = mContext.getString(R.string.basecore_http_token_invalid);
                break;
            case CODE_NOT_FOUND:
                msg = mContext.getString(R.string.basecore_http_not_found);
                break;
            case CODE_DEVICE_OTHER_BOUND:
                msg = mContext.getString(R.string.basecore_http_device_other_bound);
                break;
            default:
                msg = mContext.getString(R.string.basecore_http_code_error, code);
                break;
        }
        // The message is resolved on the calling thread, and only the Toast is posted to the main
        // thread.
        mHandler.post(() -> Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show());
    }
}
