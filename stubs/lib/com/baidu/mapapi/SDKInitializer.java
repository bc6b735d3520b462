/*
 * Plain stand-in written for this project, standing in for the Baidu map SDK
 * (com.baidu.mapapi.SDKInitializer), a host service not rebuilt here.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Start-up of the map SDK. Nothing of the SDK is used afterwards, so this only notes the call.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        Log.i("SDKInitializer", "initialize " + context.getPackageName());
    }
}
