// Server replacement data: the in-memory state of the app's servers, seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class Code {
        final String code;
        final long sentAt;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** phone -> {phoneNumber, password, name, photoUUID} */
    final Map<String, JSONObject> users = new HashMap<>();
    /** user-phone / device bindings: {phone, device_id, u2d_auth, relation_ship} */
    final List<JSONObject> bindings = new ArrayList<>();
    /** users of the tracker Web API (api/RegUser), by user name */
    final Map<String, JSONObject> trackerUsers = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> loginTimes = new HashMap<>();
    final Set<String> userTokens = new HashSet<>();

    Store(JSONObject seed) {
        for (Object user : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) user;
            users.put(u.getString("phoneNumber"), u);
        }
        JSONArray seeded = seed.getJSONArray("bindings");
        for (int i = 0; i < seeded.size(); i++) bindings.add(seeded.getJSONObject(i));
    }

    List<JSONObject> bindingsOf(String phone) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : bindings) if (b.getString("phone").equals(phone)) found.add(b);
        return found;
    }
}
