/*
 * Static helpers that format, convert and compare time strings with SimpleDateFormat, mostly in
 * the pattern yyyy/MM/dd HH:mm:ss. Each call creates its own formatter. Parse failures are
 * swallowed, giving an empty string, true or 0 instead of an exception.
 */
package com.minolio.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 * 
 */
public class TimeFormat {
	/**
	 * 获取当前的时间 格式 yyyy/MM/dd HH:mm:ss
	 */
	public static String getCurrentTime() {
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 设置日期格式
		return df.format(new java.util.Date());// new Date() 为获取当前系统时间
	}

	/**
	 * Parses timeStr with pattern type1 and reformats it with type2; for example, 09:05 read with
	 * HH:mm and written with H.mm gives 9.05. It returns an empty string if parsing fails.
	 */
	public static String timeStrFormat(String timeStr, String type1,
			String type2) {
		String currentTime = "";
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(type1);
			SimpleDateFormat sDateFormat2 = new SimpleDateFormat(type2);
			Date date = sDateFormat.parse(timeStr);
			currentTime = sDateFormat2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return currentTime;

	}

	/**
	 * 判断时间是否迟到
	 */
	public static boolean isLate(String time) {
		// Defaults to true, so an unparseable time counts as late. Only a time strictly after now
		// returns false.
		boolean late = true;
		try {
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 设置日期格式
			Date currentTime = new Date();
			Date workTime = df.parse(time);
			long stringTime = workTime.getTime() - currentTime.getTime();
			if (stringTime > 0)
				late = false;
		} catch (Exception e) {
		}
		return late;
	}
 
	/**
	 * 判断网站时间与数据库时间的时间远近
	 */
	public static long isLatest(String dbTime, String webTime) {
		long count = 0;
		try {
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 设置日期格式
			Date dbDate = df.parse(dbTime);
			Date webDate = df.parse(webTime);
			// Gives the difference in milliseconds, positive when webTime is later than dbTime. It
			// stays 0 when the times are equal or either string fails to parse.
			count = webDate.getTime() - dbDate.getTime();
		} catch (Exception e) {
		}
		return count;
	}

}
