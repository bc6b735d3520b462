// Server replacement for the tracker Web API (Action.SERVICE_ROOT1): the user registration of RegUser.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class TrackerApi {

    private final Store store;

    TrackerApi(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(StubServers.Request r) {
        switch (r.path) {
            case "/api/RegUser": return regUser(r.get("username"), r.get("password"), r.get("nickname"));
            default: return null;
        }
    }

    private StubServers.Reply regUser(String phone, String password, String nickname) {
        if (phone == null || store.trackerUsers.containsKey(phone)) return StubServers.Reply.result(40201, null);
        JSONObject user = new JSONObject();
        user.put("username", phone);
        user.put("password", password);
        user.put("nickname", nickname);
        store.trackerUsers.put(phone, user);
        return StubServers.Reply.result(0, null);
    }
}
