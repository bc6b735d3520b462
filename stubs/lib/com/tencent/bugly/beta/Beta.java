/*
 * Plain stand-in written for this project, standing in for Tencent Bugly Beta
 * (com.tencent.bugly.beta.Beta, app upgrades), a host service not rebuilt here.
 */
package com.tencent.bugly.beta;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade settings and checks. There is no upgrade server here: a check never finds an upgrade,
 * so no upgrade is ever offered.
 */
public class Beta {
    /**
     * These settings are only stored and nothing here reads them, whereas Bugly's upgrade checks
     * follow them.
     */
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static boolean showInterruptedStrategy = true;
    /** Activities on which an upgrade dialog may appear. */
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<Class<? extends Activity>>();

    private Beta() {
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        Log.i("Beta", "checkUpgrade: no upgrade available");
    }
}
