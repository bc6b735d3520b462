// Starts the server replacements before a test and stops them after it, so each test starts from the seed.
package stubserver;

import org.junit.rules.ExternalResource;

public class ServerRule extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        StubServers.start();
    }

    @Override
    protected void after() {
        StubServers.stop();
    }
}
