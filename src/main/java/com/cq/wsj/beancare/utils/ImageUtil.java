/*
 * Loads a reduced copy of an image file so a large photo takes less memory.
 */
package com.cq.wsj.beancare.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtil {

    private static final int THUMBNAIL_WIDTH = 480;
    private static final int THUMBNAIL_HEIGHT = 800;

    /**
     * 获取缩略图: 按 2 的幂缩小读取, 直到宽高不超过 480x800
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size doubles until both sides fit. For example, a 3000x4000 image stops at 8,
        // which gives about 375x500.
        while (options.outWidth / sampleSize > THUMBNAIL_WIDTH
                || options.outHeight / sampleSize > THUMBNAIL_HEIGHT) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
