// The phone's part that Robolectric leaves to its host: a bound service answers with its own binder,
// a started service is created and started, and destroyed when the app stops it, as Android does for an
// app's own services, and the activity
// on screen is reported as the top of the running task. The phone's media provider is MediaStoreProvider.
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cq.wsj.beancare.service.DeviceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {

    private static Application bound;
    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();

    private Phone() {
    }

    /** Lets MainApplication's bindService(DeviceService) reach a created DeviceService; installs the media provider. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        if (bound == app) return;
        bound = app;
        running.clear();
        Intent intent = new Intent(app, DeviceService.class);
        Service service = Robolectric.buildService(DeviceService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceService.class), service.onBind(intent));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Starts each service the app asked to start since the last call (created if not running), destroys each it stopped. */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = running.remove(intent.getComponent());
            if (service == null) continue;
            System.out.println("[host] service stopped " + intent.getComponent().getClassName());
            service.destroy();
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ServiceController<? extends Service> service = running.get(intent.getComponent());
            if (service == null) {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                System.out.println("[host] service started " + cls.getName());
                running.put(intent.getComponent(), service = Robolectric.buildService(cls, intent).create());
            }
            // Every start passes flags 0 and start id 1, where Android gives each start of a
            // service the next higher id.
            service.startCommand(0, 1);
        }
    }

    /** Reports the activity on screen as the top of the running task, as ActivityManager does. */
    public static void foreground(Activity activity) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }
}
