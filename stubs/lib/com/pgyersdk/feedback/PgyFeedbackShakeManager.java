/*
 * Plain stand-in written for this project, standing in for the Pgyer SDK shake-to-feedback
 * (com.pgyersdk.feedback.PgyFeedbackShakeManager), a host service not rebuilt here.
 */
package com.pgyersdk.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * While registered, shaking the phone opens the feedback dialog on the registered activity. A
 * shake is a change of the summed acceleration, per 10 s, above the threshold.
 */
public class PgyFeedbackShakeManager {
    private static int threshold = 1000;
    private static SensorManager sensorManager;
    private static ShakeListener listener;

    private PgyFeedbackShakeManager() {
    }

    public static void setShakingThreshold(int value) {
        threshold = value;
    }

    /**
     * The second argument is accepted and not used here.
     */
    public static void register(Activity activity, boolean flag) {
        unregister();
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager != null ? manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer == null) {
            return;
        }
        sensorManager = manager;
        listener = new ShakeListener(activity);
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public static void unregister() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
        sensorManager = null;
        listener = null;
    }

    private static class ShakeListener implements SensorEventListener {
        private final Activity activity;
        private long lastTime;
        private float lastSum;
        private AlertDialog dialog;

        ShakeListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long now = System.currentTimeMillis();
            float sum = event.values[0] + event.values[1] + event.values[2];
            if (lastTime != 0 && now > lastTime) {
                float speed = Math.abs(sum - lastSum) / (now - lastTime) * 10000;
                boolean showing = dialog != null && dialog.isShowing();
                if (speed > threshold && !showing && !activity.isFinishing()) {
                    dialog = PgyFeedback.getInstance().showDialog(activity);
                }
            }
            lastTime = now;
            lastSum = sum;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
