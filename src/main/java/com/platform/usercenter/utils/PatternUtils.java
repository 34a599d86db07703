/*
 * Loose format checks for phone numbers and email addresses, each requiring the whole string to
 * match a regular expression.
 */
package com.platform.usercenter.utils;

public class PatternUtils {

    /**
     * 判断手机valueinfo格式是否正确，简单校验正则表达式，不做专门校验
     */
    public static boolean matchMobileSimple(String valueinfo) {
        // The whole string must be six or more digits, so "12345" or "+8612345678" fails.
        String REGEX = "\\d{6,}";
        return valueinfo.matches(REGEX);
    }


    /**
     * 判断邮箱格式，简单校验
     */
    public static boolean matchEmailSimple(String valueinfo) {
        String REGEX = "[0-9a-zA-Z-_.]+@([0-9a-zA-Z-]+\\.)+[a-zA-Z]{2,}";
        return valueinfo.matches(REGEX);
    }
}
