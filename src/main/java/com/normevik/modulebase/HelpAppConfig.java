package com.normevik.modulebase;

/**
 * 当前app支持的第三方分享
 */
public class HelpAppConfig {
    /**
     * 是否支持微信
     */
    public static boolean SUPPORT_WECHAT = true;
    /**
     * 是否支持Facebook
     */
    public static boolean SUPPORT_FACE_BOOK = true;
}
