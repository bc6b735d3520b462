// Server replacement data: the in-memory state of the app's servers, seeded from stubs/server/seed.json.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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

    /** phone -> {phoneNumber, password, name, user_type, photoUUID, photo (base64), money (fen), trialUsed,
     *  order {pk_id, pk_start_time, pk_end_time} or null, records [ConsumeRecord fields, newest last]} */
    final Map<String, JSONObject> users = new HashMap<>();
    /** VIP packages by pk_id: {pk_id, pk_name, pk_money (yuan), pk_time (days)} */
    final Map<Integer, JSONObject> packages = new HashMap<>();
    /** WeChat prepay orders by prepayid: {phone, fen, paid} */
    final Map<String, JSONObject> prepays = new LinkedHashMap<>();
    long lastSerial = 100000;
    /** user-phone / device bindings: {phone, device_id, u2d_auth, relation_ship} */
    final List<JSONObject> bindings = new ArrayList<>();
    /** users of the tracker Web API (api/RegUser), by user name */
    final Map<String, JSONObject> trackerUsers = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, String> loginTimes = new HashMap<>();
    final Set<String> userTokens = new HashSet<>();
    /** the watches and their tracker data, seeded from stubs/server/tracker-seed.json */
    final TrackerStore tracker = new TrackerStore(StubServers.seed("tracker-seed.json"));

    Store(JSONObject seed) {
        for (Object user : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) user;
            users.put(u.getString("phoneNumber"), u);
            if (!u.containsKey("records")) u.put("records", new JSONArray());
            for (Object record : u.getJSONArray("records")) ((JSONObject) record).put("serial_no", ++lastSerial);
        }
        for (Object pk : seed.getJSONArray("packages")) packages.put(((JSONObject) pk).getInteger("pk_id"), (JSONObject) pk);
        JSONArray seeded = seed.getJSONArray("bindings");
        for (int i = 0; i < seeded.size(); i++) bindings.add(seeded.getJSONObject(i));
    }

    boolean knowsUserToken(String token) {
        return token != null && userTokens.contains(token);
    }

    List<JSONObject> bindingsOf(String phone) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : bindings) if (b.getString("phone").equals(phone)) found.add(b);
        return found;
    }

    /** The users bound to a device, its manager (u2d_auth 0) first. */
    List<JSONObject> bindingsOfDevice(String deviceId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : bindings) {
            if (b.getString("device_id").equals(deviceId)) found.add(b.getIntValue("u2d_auth") == 0 ? 0 : found.size(), b);
        }
        return found;
    }

    JSONObject binding(String phone, String deviceId) {
        for (JSONObject b : bindingsOfDevice(deviceId)) if (b.getString("phone").equals(phone)) return b;
        return null;
    }
}
