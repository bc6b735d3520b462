/*
 * Plain stand-in written for this project, standing in for the JPush SDK
 * (cn.jpush.android.api.JPushInterface), a host service not rebuilt here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The push service's client side, with no push server behind it: calls are logged when debug
 * mode is on, and a tag change is accepted as given and reported with code 0 on the main looper.
 */
public class JPushInterface {
    private static final String TAG = "JPush";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    /**
     * Replaces the device's tags with the given set; an empty set clears them.
     */
    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        // Tags are never checked and code 0 is always reported, while the SDK reports a nonzero
        // code for invalid tags or a failed request.
        final Set<String> accepted = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
        log("setTags " + accepted);
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, null, accepted);
            }
        });
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
