package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;

/**
 * 基础模块的SharedPreferences:登录信息、语言、当前家庭
 */
public class SP {
    private static final String SP_NAME = "modulebase_sp";
    private static final String APP_USER_ID = "app_user_id";
    private static final String TOKEN = "token";
    private static final String LANGUAGE_ID = "language_id";
    private static final String AGREE_POLICY = "agree_policy";
    private static final String SELECTED_HOME_ID = "selected_home_id";

    private static SP instance;
    private final SharedPreferences mSharedPreferences;

    private SP(Context context) {
        mSharedPreferences = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 必须在getInstance之前调用(Application.attachBaseContext/onCreate)
     */
    public static synchronized void init(Context context) {
        instance = new SP(context);
    }

    public static SP getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SP.init(Context) has not been called");
        }
        return instance;
    }

    public long getAppUserId() {
        return mSharedPreferences.getLong(APP_USER_ID, 0);
    }

    public void putAppUserId(long appUserId) {
        mSharedPreferences.edit().putLong(APP_USER_ID, appUserId).apply();
    }

    /**
     * 未登录时为""
     */
    public String getToken() {
        return mSharedPreferences.getString(TOKEN, "");
    }

    public void putToken(String token) {
        mSharedPreferences.edit().putString(TOKEN, token == null ? "" : token).apply();
    }

    public void putEmail(String email) {
        mSharedPreferences.edit().putString(UserConfig.USER_EMAIL, email).apply();
    }

    /**
     * 语言id,0为跟随系统(见LanguageUtils)
     */
    public int getLanguageId() {
        return mSharedPreferences.getInt(LANGUAGE_ID, 0);
    }

    /**
     * 是否已同意隐私政策
     */
    public boolean isAgreePolicy() {
        return mSharedPreferences.getBoolean(AGREE_POLICY, false);
    }

    public void putAgreePolicy(boolean agree) {
        mSharedPreferences.edit().putBoolean(AGREE_POLICY, agree).apply();
    }

    /**
     * 当前选中的家庭id,0为未选
     */
    public long getSelectedHomeId() {
        return mSharedPreferences.getLong(SELECTED_HOME_ID, 0);
    }

    public void putSelectedHomeId(long homeId) {
        mSharedPreferences.edit().putLong(SELECTED_HOME_ID, homeId).apply();
    }

    public void put(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 没有保存时为""
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
