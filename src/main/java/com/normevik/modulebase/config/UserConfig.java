package com.normevik.modulebase.config;

/**
 * 用户相关的SP键名
 */
public class UserConfig {
    /**
     * 登录账号(邮箱或手机号),SP.putEmail写入
     */
    public static final String USER_EMAIL = "user_email";
}
