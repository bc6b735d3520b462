// The host's part of a phone, for the README's start command: Robolectric creates the application from
// the manifest, this runner starts the server replacements, launches the launcher activity, runs the main
// looper as a phone would, starts the services the app asks for, follows each activity that gets started,
// then prints the screen it reached and saves a screenshot of it. The app's saved data (shared
// preferences) is kept in target/phone/ between runs, as a phone keeps it; -Dstart.fresh=true is a fresh
// install. -Dstart.input="tap:ID;type:ID=TEXT;..." are the user's taps and typing, done in order as soon
// as the view with that id shows (a pager is swiped on until it does).
// It is run only by name (bash stubs/start), never as part of the test suite.
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private static final File SAVED = new File("target/phone/shared_prefs");

    @Test
    public void start() throws Exception {
        stubserver.StubServers.start();
        File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
        if (Boolean.getBoolean("start.fresh")) copy(new File("/nonexistent"), SAVED);
        copy(SAVED, prefs);
        Phone.bindServices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = launchFrom(launch);
        Deque<String> inputs = new ArrayDeque<>(Arrays.asList(System.getProperty("start.input", "").split(";")));
        inputs.removeIf(String::isEmpty);
        int seconds = Integer.getInteger("start.seconds", 8);
        for (int tick = 0; tick < seconds * 10; tick++) {
            Thread.sleep(20);
            // Each pass moves the app's clock on by 100 ms after only 20 ms of real sleep, so
            // delays and timeouts in the app run about five times faster than on a phone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Phone.runStartedServices();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only intents that name a component are followed. An implicit intent is dropped,
            // where a phone would resolve it to a matching activity.
            if (next != null && next.getComponent() != null) current = launchFrom(next);
            if (!inputs.isEmpty() && act(current, inputs.peek())) {
                System.out.println("[host] user: " + inputs.poll());
                tick = 0;
            }
        }
        Thread.sleep(500);
        copy(prefs, SAVED);
        System.out.println("[host] screen reached: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + current.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[host] screenshot: " + out.getAbsolutePath());
    }

    private static Activity launchFrom(Intent intent) throws ClassNotFoundException {
        System.out.println("[host] started " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the new activity. The one it replaces is never
        // paused, stopped or destroyed, as a phone would do when another activity comes to the
        // front.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Phone.foreground(activity);
        return activity;
    }

    /** Does one user input on the current screen; false while its view is not there yet. */
    private static boolean act(Activity activity, String input) {
        String[] kindAndTarget = input.split(":", 2);
        String[] idAndText = kindAndTarget[1].split("=", 2);
        int id = activity.getResources().getIdentifier(idAndText[0], "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            ViewPager pager = findPager(activity.getWindow().getDecorView());
            if (pager != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                // The page changes in one step, with no touch events and no animation, so no swipe
                // gesture reaches any view.
                pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            }
            return false;
        }
        // Text is set in one step, with no focus change, key events or keyboard, unlike typing on
        // a phone. A tap is a performClick, so touch listeners never see it.
        if (kindAndTarget[0].equals("type")) ((EditText) view).setText(idAndText[1]);
        else view.performClick();
        return true;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void copy(File from, File to) throws Exception {
        if (to.isDirectory()) for (File f : to.listFiles()) f.delete();
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) return;
        for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getLocalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[host]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
