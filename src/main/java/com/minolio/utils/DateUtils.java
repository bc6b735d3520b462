/*
 * Turns the service's time strings into Date objects.
 */
package com.minolio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * Parses the school service's time text, "yyyy/MM/dd HH:mm:ss", in the device's time zone.
	 */
	public static Date parseDatetime(String datetime) throws ParseException {
		// Makes a new formatter on each call, because one SimpleDateFormat instance must not be
		// shared between threads.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(datetime);
	}
}
