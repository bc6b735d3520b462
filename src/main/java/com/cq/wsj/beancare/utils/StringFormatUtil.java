/*
 * Formats phone numbers and percentages for display text.
 */
package com.cq.wsj.beancare.utils;

/**
 * 显示格式
 */
public class StringFormatUtil {

    /**
     * 固话显示为"区号-号码": 010/02x 为三位区号, 其他 0 开头的为四位区号;
     * 已带 - 或不以 0 开头的号码原样返回
     */
    public static String formatPhoneNumber(String number) {
        // Text shorter than 10 characters is also returned unchanged. For example, an 11-digit
        // number starting with 02 becomes 3 digits, a dash, then 8 digits.
        if (number.contains("-") || !number.startsWith("0") || number.length() < 10) {
            return number;
        }
        int areaLength = number.startsWith("01") || number.startsWith("02") ? 3 : 4;
        return number.substring(0, areaLength) + "-" + number.substring(areaLength);
    }

    /**
     * 百分数(已为 0-100 的值)四舍五入到整数, 加 %
     */
    public static String formatDouble2Percent(double percent) {
        // Math.round rounds halves up, so 12.5 shows as 13%.
        return Math.round(percent) + "%";
    }
}
