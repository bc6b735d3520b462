/*
 * Formats and parses dates with SimpleDateFormat in the default locale. It creates a new formatter
 * on every call, so no formatter is shared between threads. subMonth and getLastDateOfMonth parse
 * the text, shift it with a Calendar and format it back in the same pattern.
 */
package com.cq.wsj.beancare.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * toDateStr(Date) 的格式, 与本地消息的 createTime 相同, 可按文本比较
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间按格式输出
     */
    public static String getDateStr(String pattern) {
        return toDateStr(new Date(), pattern);
    }

    public static String toDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String toDateStr(Date date) {
        return toDateStr(date, DEFAULT_PATTERN);
    }

    /**
     * 按格式解析日期, 文本不符合格式时返回null
     */
    public static Date toDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期文本加上若干个月(负数为减), 按同一格式返回; 文本不符合格式时原样返回
     */
    public static String subMonth(int months, String date, String pattern) {
        Date d = toDate(date, pattern);
        if (d == null) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar month arithmetic clamps the day to the target month, so the 31st moved into a
        // 30-day month becomes the 30th.
        c.add(Calendar.MONTH, months);
        return toDateStr(c.getTime(), pattern);
    }

    /**
     * 返回所给日期(yyyy-MM-dd)所在月的最后一天, 格式同为 yyyy-MM-dd
     */
    public static String getLastDateOfMonth(String date) {
        Date d = toDate(date, "yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // getActualMaximum gives the length of this particular month, so for February the result
        // is the 28th or the 29th depending on the year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return toDateStr(c.getTime(), "yyyy-MM-dd");
    }
}
