// Starts the server replacements before a test and stops them after it, so each test starts from the seed.
// Answers still on their way when a test ends (refused, once the server is down) land in that test's main
// looper, not in the next test's.
package stubserver;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import static org.robolectric.Shadows.shadowOf;

public class ServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        StubServers.start();
    }

    @Override
    protected void after() {
        StubServers.stop();
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
