/*
 * Shared static values: two integer status codes, a mutable path string and one shared BitmapUtils
 * instance.
 */
package com.minolio.utils;

import com.lidroid.xutils.BitmapUtils;

/**
 * 这里放的一些常量
 *
 */
public class GlobalValue {
	public static final int successok = 1;
	public static final int successno = 0;
	public static String propath;
	public static BitmapUtils bitmapUtils;
}
