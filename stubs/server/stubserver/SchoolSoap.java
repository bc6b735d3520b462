// Server replacement for the school SOAP web service (ConstantAPI.WBSPath).
package stubserver;

final class SchoolSoap {

    private final Store store;

    SchoolSoap(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(StubServers.Request r) {
        return null;
    }
}
