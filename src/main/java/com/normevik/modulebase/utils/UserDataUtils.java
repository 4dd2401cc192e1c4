/*
 * Turns raw profile values into display text: a sex code picks one of three caller-supplied
 * labels, and a blank birthday falls back to the caller's placeholder.
 */
package com.normevik.modulebase.utils;

/**
 * 用户资料的显示文字
 */
public class UserDataUtils {

    /**
     * @param sex 1男, 0女, 其它(如2)为未填写
     */
    public static String showSex(int sex, String male, String female, String none) {
        if (sex == 1) {
            return male;
        } else if (sex == 0) {
            return female;
        }
        return none;
    }

    /**
     * 生日为空时显示未填写
     */
    public static String showBirthday(String birthday, String none) {
        if (birthday == null || birthday.trim().isEmpty()) {
            return none;
        }
        return birthday;
    }
}
