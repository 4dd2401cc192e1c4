/*
 * Checks account and password formats against precompiled regexes; email and phone inputs are
 * trimmed before matching, the password is not, and null always fails.
 */
package com.normevik.modulebase.utils;

import java.util.regex.Pattern;

/**
 * 账号和密码格式校验
 */
public class VerificationNamePwdUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * 中国大陆手机号:1开头,第二位3-9,共11位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 密码:6-16位字母、数字或常用符号,不含空格
     */
    private static final Pattern PWD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    public static boolean isEmailOk(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isMobilePhone(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isPwdOk(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
