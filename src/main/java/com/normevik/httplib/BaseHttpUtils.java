/*
 * Sends Retrofit calls asynchronously and turns each reply body into a bean of the requested
 * class. Both post variants share parse, which returns null on an HTTP error, a missing body, a
 * read failure or bad JSON. The first variant passes any parsed bean to onSuccess and leaves the
 * code to the caller. The second accepts only code 200 as success. Each listener gets exactly one
 * callback per call, and none at all when the listener is null.
 */
package com.normevik.httplib;

import com.google.gson.Gson;
import com.normevik.httplib.utils.HttpLog;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发送请求并把返回解析成 bean
 */
public class BaseHttpUtils {
    private static final String TAG = BaseHttpUtils.class.getName();
    /**
     * A single Gson instance is shared by every call, which works because Gson is thread-safe.
     */
    private static final Gson sGson = new Gson();

    /**
     * 服务器有返回就走 onSuccess(bean)，code 由调用者判断；网络失败或无法解析走 onFailed(null)
     */
    protected <T> void post(final OnHttpListener<T> listener, final Class<T> clazz, Call<ResponseBody> call) {
        // enqueue runs the request off the calling thread. A Call can be executed only once, so
        // callers need a new Call for each request.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Parsing runs before the null-listener check so the body is still read, logged
                // and closed when no one is listening.
                T bean = parse(call, response, clazz);
                if (listener == null) {
                    return;
                }
                if (bean != null) {
                    listener.onSuccess(bean);
                } else {
                    listener.onFailed(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.e(TAG, call.request().url() + " 网络异常:" + t.getMessage());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    /**
     * code 为 200 才走 onSuccess(bean)；其它 code 走 onFailed(bean)，网络失败走 onFailed(null)
     */
    protected <T extends BaseHttpBean> void post(final OnHttpNewListener listener, final Class<T> clazz, Call<ResponseBody> call) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                T bean = parse(call, response, clazz);
                if (listener == null) {
                    return;
                }
                // A null bean, from an HTTP error or a parse failure, goes to onFailed(null). Any
                // other code, for example 401, goes to onFailed with the parsed bean, so its msg
                // is available. Receivers must handle both cases.
                if (bean != null && bean.getCode() == 200) {
                    listener.onSuccess(bean);
                } else {
                    listener.onFailed(bean);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                HttpLog.e(TAG, call.request().url() + " 网络异常:" + t.getMessage());
                if (listener != null) {
                    listener.onFailed(null);
                }
            }
        });
    }

    private <T> T parse(Call<ResponseBody> call, Response<ResponseBody> response, Class<T> clazz) {
        ResponseBody body = response.body();
        // A status outside 200 to 299 is logged and never parsed, so the error body of a 500 does
        // not reach the listener.
        if (!response.isSuccessful() || body == null) {
            HttpLog.e(TAG, call.request().url() + " http " + response.code());
            return null;
        }
        try {
            // string() reads the whole body into memory at once and can be called only once per
            // body.
            String json = body.string();
            HttpLog.i(TAG, call.request().url() + " " + json);
            // For an empty body, Gson returns null. Malformed JSON throws JsonSyntaxException, a
            // RuntimeException caught below.
            return sGson.fromJson(json, clazz);
        } catch (IOException | RuntimeException e) {
            HttpLog.e(TAG, call.request().url() + " 解析失败:" + e.getMessage());
            return null;
        } finally {
            // Closing in finally releases the connection whether parsing succeeds or fails.
            body.close();
        }
    }
}
