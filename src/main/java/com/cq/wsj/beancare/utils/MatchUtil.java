/*
 * Checks phone-number and digit-only text with precompiled regular expressions. Each method
 * returns false for null instead of throwing.
 */
package com.cq.wsj.beancare.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class MatchUtil {

    /**
     * 手机号: 1 开头的 11 位数字, 第二位为 3-9
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 电话号码: 手机号(可带 +86 或 86), 带区号的固话(区号与号码间可有 -), 或 7-8 位的本地号码
     */
    private static final Pattern PHONE = Pattern.compile(
            "^((\\+?86)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}|\\d{7,8})$");

    /**
     * At least one digit is required, so the empty string fails as well as null.
     */
    private static final Pattern DIGITAL = Pattern.compile("^\\d+$");

    public static boolean isMobilePhoneNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /**
     * Every number that isMobilePhoneNumber accepts also matches here, because PHONE contains the
     * same mobile pattern.
     */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE.matcher(number).matches();
    }

    /**
     * 是否全为数字(非空)
     */
    public static boolean isPureDigital(String text) {
        return text != null && DIGITAL.matcher(text).matches();
    }
}
