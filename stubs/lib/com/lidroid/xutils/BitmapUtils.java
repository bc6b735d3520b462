// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from an http(s) URL or a file path off the main thread and shows it in a view
 * on the main thread: as the image of an ImageView, as the background of any other view.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call downloads or decodes the image again, since this stub keeps no memory or disk
     * cache, unlike xUtils BitmapUtils, which caches loaded bitmaps.
     */
    public <T extends View> void display(final T container, final String uri) {
        EXECUTOR.execute(() -> {
            final Bitmap bitmap = load(uri);
            if (bitmap == null) {
                return;
            }
            mainHandler.post(() -> {
                if (container instanceof ImageView) {
                    ((ImageView) container).setImageBitmap(bitmap);
                } else {
                    container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                }
            });
        });
    }

    private static Bitmap load(String uri) {
        HttpURLConnection conn = null;
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(uri))) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() >= 300) {
                Log.w(TAG, uri + ": " + conn.getResponseCode());
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.w(TAG, uri, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
