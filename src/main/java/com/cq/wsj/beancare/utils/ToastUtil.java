/*
 * Shows a short-duration Toast from either a string or a string resource id, making a new Toast on
 * each call.
 */
package com.cq.wsj.beancare.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 抽取Toast弹出方法体
 */
public class ToastUtil {
    public static void show(Context context, String info){
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        toast.show();
    }
    public static void show(Context context, int info){
        Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        toast.show();
    }
}
