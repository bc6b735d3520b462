/*
 * Helpers that let Robolectric tests drive the app's screens while its HTTP replies come back on
 * background threads. waitUntil alternates a short real sleep with advancing the paused main
 * looper, and within, started and toastAfter all build on it. A test clears static app state with
 * freshPhone and opens screens with open, which calls host.Phone.bindServices first. It then acts
 * through type and click and waits for the resulting activity start or toast.
 */
package com.cq.wsj.beancare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cq.wsj.beancare.activity.MainActivity;
import com.cq.wsj.beancare.common.DeviceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app as a phone runs it: the main looper turns while HTTP answers arrive on their threads. */
public final class AppRun {

    private AppRun() {
    }

    /** A phone as after a fresh launch: the app's static state left by an earlier test is cleared. */
    public static void freshPhone() {
        // The values written here are null, 0 and -1; a test that skips this call inherits
        // whatever an earlier test left in these statics.
        DeviceManager.setDeviceId(null);
        DeviceManager.setAccessToken(null);
        DeviceManager.setDevice(null);
        DeviceManager.setMax_msgId(0);
        MainApplication.setUserToken(null);
        MainActivity.setUserAuthority(-1);
    }

    /** Waits up to the given seconds, longer than waitUntil, for the timers of command polls and services. */
    public static boolean within(int seconds, BooleanSupplier done) {
        // The deadline is absolute: within(1, ...) ends 1000 ms from now. One waitUntil call gives
        // up after 600 rounds, so the loop keeps calling it. Its condition also stops on the
        // deadline, so the wait overruns by at most one round.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) waitUntil(() -> done.getAsBoolean() || System.currentTimeMillis() >= end);
        return done.getAsBoolean();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has that id.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void waitUntil(BooleanSupplier done) {
        // Each round sleeps 20 ms of real time so background threads can deliver, then runs 50 ms
        // of looper time so posted callbacks and timers fire. The 600 rounds cap the wait at about
        // 12 s real and 30 s of looper time. It returns silently on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the next activity started from {@code from} and checks its class. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        // A one-element array lets the lambda store what it found; each poll consumes one queued
        // start, so the found intent must be kept rather than fetched again.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(from)) != null);
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next[0]);
        // Fails if the first start found goes to another activity, so earlier unconsumed starts
        // would trip this.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Intent nextStarted(Activity from) {
        // Activities started through the application context are recorded on the application's
        // shadow, not on the activity's, so both queues are checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Robolectric does not launch a started activity by itself, so tests pass the intent from
        // started here; setup runs create, start and resume before returning.
        host.Phone.bindServices();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        host.Phone.bindServices();
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs a user action and returns the text of the toast it leads to (null when none shows). */
    public static String toastAfter(Runnable action) {
        // Cleared first so a toast from an earlier step is not taken for this action's.
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Null if no toast appeared within waitUntil's limit.
        return ShadowToast.getTextOfLatestToast();
    }
}
