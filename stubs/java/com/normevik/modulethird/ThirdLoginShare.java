/*
 * Stand-in for the third-party sign-in and share module (WeChat and Facebook SDKs, not served here). It keeps
 * the app ids it is given, tells whether the WeChat or Facebook app is installed as the package manager sees
 * it, and shares nothing: with no SDK there is no app to hand a picture or file to.
 */
package com.normevik.modulethird;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.normevik.modulethird.utils.ThirdLog;

public class ThirdLoginShare {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static ThirdLoginShare sInstance;
    private final Context mContext;
    private String mWxAppId;
    private String mFacebookAppId;

    private ThirdLoginShare(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new ThirdLoginShare(context);
    }

    public static ThirdLoginShare getInstance() {
        return sInstance;
    }

    public void initWx(String appId, String appSecret) {
        mWxAppId = appId;
    }

    public void initFacebook(String appId) {
        mFacebookAppId = appId;
    }

    public boolean isWXAppInstalled() {
        return isInstalled(mContext, WX_PACKAGE);
    }

    public boolean isFacebookInstalled(Context context) {
        return isInstalled(context, FACEBOOK_PACKAGE);
    }

    public void wxBitmapShare(Bitmap bitmap, int scene) {
        ThirdLog.i("wxBitmapShare: no WeChat SDK for app id " + mWxAppId + ", scene " + scene);
    }

    public void fbBitmapShare(Bitmap bitmap, Activity activity) {
        ThirdLog.i("fbBitmapShare: no Facebook SDK for app id " + mFacebookAppId);
    }

    public void ShareFileToWeiXin(String path, String name) {
        ThirdLog.i("ShareFileToWeiXin: no WeChat SDK for " + name);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
