/*
 * Plain stand-in written for this project, standing in for the AMap 3D map SDK
 * (com.amap.api.maps.model.BitmapDescriptor), a host service not rebuilt here.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A marker image: either a bitmap taken when the descriptor was made, or a drawable resource that
 * is drawn into a bitmap the first time the map needs it.
 */
public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resId = 0;
    }

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /**
     * Stand-in plumbing: the map passes its own context to resolve a resource image.
     */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            Drawable d = context.getDrawable(resId);
            int w = Math.max(d.getIntrinsicWidth(), 1);
            int h = Math.max(d.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
