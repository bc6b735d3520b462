/*
 * Static helpers for checking whether a string is empty and for decoding an image file.
 */
package com.minolio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 工具类
 */
public class Tools {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Decodes the picture file at path; null when it is missing or not a picture.
	 */
	public static Bitmap getimage(String path) {
		// Decodes the image at full size, with no sampling.
		return BitmapFactory.decodeFile(path);
	}
}
