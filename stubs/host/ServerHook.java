// Starts the server replacements of stubs/server for the start command.
final class ServerHook {
    static void startServers() throws Exception {
        stubserver.StubServers.start();
    }
}
