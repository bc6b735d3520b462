/*
 * Decodes Base64 text into raw image bytes with Android's Base64 decoder.
 */
package com.cq.wsj.beancare.utils;

import android.util.Base64;

/**
 * 图片与 Base64 文本的转换
 */
public class ImageBase64Convertor {

    /**
     * Base64 文本(可含换行)转为图片字节
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
