/*
 * Turns small integers into Chinese numerals for display.
 */
package com.cq.wsj.beancare.utils;

/**
 * 数字转中文
 */
public class CNDictionary {

    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 将 0-99 的数字转为中文数字, 如 1 为"一", 10 为"十", 12 为"十二", 20 为"二十";
     * 超出范围时返回阿拉伯数字
     */
    public static String convertNumber2CNNumber(int number) {
        if (number < 0 || number > 99) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return CN_DIGITS[number];
        }
        int tens = number / 10;
        int ones = number % 10;
        // The tens digit is dropped only when it is 1, and a zero ones digit is dropped; for
        // example, 35 gives tens 3 and ones 5, so the result is 三 + 十 + 五.
        return (tens == 1 ? "" : CN_DIGITS[tens]) + "十" + (ones == 0 ? "" : CN_DIGITS[ones]);
    }
}
