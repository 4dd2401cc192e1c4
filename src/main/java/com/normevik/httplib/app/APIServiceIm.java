/*
 * Builds one Retrofit client for the whole app, using the base URL from HttpConfig.API_URL and
 * fixed timeouts. Every callback is delivered on the main thread. The client is created on the
 * first getInstance call and then reused for every later request.
 */
package com.normevik.httplib.app;

import android.os.Handler;
import android.os.Looper;

import com.normevik.httplib.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，地址取 HttpConfig.API_URL；回调都回到主线程
 */
public class APIServiceIm {
    private static APIServiceIm sAPIServiceIm;
    private final APIService mAPIService;

    private APIServiceIm() {
        // Times out after 15 seconds when connecting, or 20 seconds waiting on a read or write. A
        // timeout reaches the caller as onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.API_URL)
                .client(client)
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mAPIService = retrofit.create(APIService.class);
    }

    /**
     * Synchronised lazy creation. API_URL is read only the first time, so changes to HttpConfig
     * made later are not seen.
     */
    public static synchronized APIServiceIm getInstance() {
        if (sAPIServiceIm == null) {
            sAPIServiceIm = new APIServiceIm();
        }
        return sAPIServiceIm;
    }

    public APIService httpPost() {
        return mAPIService;
    }
}
