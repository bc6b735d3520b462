// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logs to android.util.Log, tagged "Class.method(L:line)" after the caller.
 */
public class LogUtils {

    private LogUtils() {
    }

    private static String callerTag() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    /**
     * This always logs, whereas xUtils 2 can turn logging off with LogUtils.allowI.
     */
    public static void i(String content) {
        Log.i(callerTag(), content);
    }
}
