/*
 * Plain stand-in written for this project, standing in for Tencent Bugly
 * (com.tencent.bugly.Bugly, crash reports), a host service not rebuilt here.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the crash report service. No report leaves the device, so this only notes the call.
 */
public class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "init " + appId + " for " + context.getPackageName());
    }
}
