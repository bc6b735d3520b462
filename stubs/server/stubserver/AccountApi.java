// Server replacement for the app's account/pay server (Action.SERVICE_ROOT, paths under /ecare/):
// login, login time, verification codes, registration, passwords, user info and photo, the user token, the
// device list, followers and device binding. Verification codes are random, kept per phone and printed, as
// the SMS a user would read; a bind code goes to the device's manager, or to the user when it has none.
// The VIP and wallet endpoints are PayApi's.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.utils.EncryptionDecryption;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(StubServers.Request r) throws Exception {
        switch (r.path.substring("/ecare/".length())) {
            case "app_login.action": return login(r.get("phoneNumber"), r.get("password"));
            case "user_getLoginTime.action": return loginTime(r.get("loginName"));
            case "app_getVerificationCodeBeiAn.action": return sendCode(r);
            case "app_regist.action": return register(r.get("phoneNumber"), r.get("password"), r.get("verifyNum"));
            case "app_passwordManage.action": return password(r);
            case "GetAccessToken": return userToken();
            case "GetDeviceID": return deviceList(r.get("phone"), r.get("access_token"));
            case "GetUserList": return userList(r.get("device_id"), r.get("access_token"));
            case "app_bindDeviceBeiAn.action": return bind(r);
            case "app_unbindDeviceBeiAn.action": return unbind(r);
            case "app_userInfoManage.action": return userInfo(r);
            default: return new PayApi(store).handle(r);
        }
    }

    private StubServers.Reply login(String phone, String password) {
        JSONObject user = phone == null ? null : store.users.get(phone);
        if (user == null) return StubServers.Reply.result(40402, null);
        if (!user.getString("password").equals(password)) return StubServers.Reply.result(40401, null);
        store.loginTimes.put(phone, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JSONObject data = new JSONObject();
        data.put("phoneNumber", phone);
        data.put("name", user.getString("name"));
        data.put("photoUUID", user.getString("photoUUID"));
        return StubServers.Reply.result(0, data);
    }

    private StubServers.Reply loginTime(String phone) {
        if (phone == null || !store.users.containsKey(phone)) return StubServers.Reply.result(100, null);
        if (store.bindingsOf(phone).isEmpty()) return StubServers.Reply.result(15, null);
        return StubServers.Reply.result(0, store.loginTimes.get(phone));
    }

    private StubServers.Reply sendCode(StubServers.Request r) {
        String phone;
        try {
            phone = new EncryptionDecryption(EncryptionDecryption.KEY).decrypt(r.get("phoneNumber"));
        } catch (Exception e) {
            return StubServers.Reply.result(40104, null);
        }
        if (!phone.matches("1\\d{10}")) return StubServers.Reply.result(40104, null);
        if ("1".equals(r.get("isRegist")) && store.users.containsKey(phone)) return StubServers.Reply.result(40100, null);
        if ("false".equals(r.get("isRegist")) && !store.users.containsKey(phone)) return StubServers.Reply.result(40402, null);
        if ("1".equals(r.get("isBind"))) {
            String device = r.get("deviceId");
            if (!store.users.containsKey(phone)) return StubServers.Reply.result(40402, null);
            if (device == null || !store.tracker.devices.containsKey(device)) return StubServers.Reply.result(40303, null);
            if (store.binding(phone, device) != null) return StubServers.Reply.result(40304, null);
            phone = codeReceiver(phone, device);
        }
        Store.Code last = store.codes.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < Const.AUTHORCODE_TIME_INTERVAL * 1000L) {
            return StubServers.Reply.result(40102, null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.codes.put(phone, new Store.Code(code, now));
        System.out.println("[server] verification code for " + phone + ": " + code);
        return StubServers.Reply.result(0, null);
    }

    private boolean codeMatches(String phone, String code) {
        Store.Code sent = store.codes.get(phone);
        return sent != null && sent.code.equals(code);
    }

    private StubServers.Reply register(String phone, String password, String code) {
        if (phone == null || password == null) return StubServers.Reply.result(2, null);
        if (store.users.containsKey(phone)) return StubServers.Reply.result(40100, null);
        if (!codeMatches(phone, code)) return StubServers.Reply.result(40105, null);
        JSONObject user = new JSONObject();
        user.put("phoneNumber", phone);
        user.put("password", password);
        user.put("name", phone);
        user.put("photoUUID", null);
        user.put("money", 0);
        user.put("records", new JSONArray());
        store.users.put(phone, user);
        store.codes.remove(phone);
        return StubServers.Reply.result(0, null);
    }

    private StubServers.Reply password(StubServers.Request r) {
        String phone = r.get("phoneNumber");
        JSONObject user = phone == null ? null : store.users.get(phone);
        if (user == null) return StubServers.Reply.result(40402, null);
        if ("1".equals(r.get("operationType"))) {
            if (!user.getString("password").equals(r.get("password"))) return StubServers.Reply.result(40403, null);
        } else if ("2".equals(r.get("operationType"))) {
            if (!codeMatches(phone, r.get("verifyNum"))) return StubServers.Reply.result(40105, null);
            store.codes.remove(phone);
        } else {
            return StubServers.Reply.result(2, null);
        }
        user.put("password", r.get("newPassword"));
        return StubServers.Reply.result(0, null);
    }

    private StubServers.Reply userToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.userTokens.add(token);
        JSONObject json = new JSONObject();
        json.put("result_code", 0);
        json.put("access_token", token);
        return StubServers.Reply.json(json);
    }

    private StubServers.Reply deviceList(String phone, String token) {
        if (!store.knowsUserToken(token)) return StubServers.Reply.code(13);
        JSONArray devices = new JSONArray();
        for (JSONObject b : store.bindingsOf(phone)) {
            JSONObject d = new JSONObject();
            d.put("device_id", b.getString("device_id"));
            d.put("u2d_auth", b.getIntValue("u2d_auth"));
            d.put("relation_ship", b.getString("relation_ship"));
            devices.add(d);
        }
        return listed("device", devices);
    }

    private StubServers.Reply userList(String deviceId, String token) {
        if (!store.knowsUserToken(token)) return StubServers.Reply.code(13);
        JSONArray users = new JSONArray();
        for (JSONObject b : store.bindingsOfDevice(deviceId)) {
            JSONObject u = new JSONObject();
            u.put("phone", b.getString("phone"));
            u.put("u2d_auth", b.getIntValue("u2d_auth"));
            u.put("user_type", store.users.get(b.getString("phone")).getIntValue("user_type"));
            users.add(u);
        }
        return listed("user", users);
    }

    /** A pay-server list: 15 when there is nothing, else 0 with the items under their key. */
    private static StubServers.Reply listed(String key, JSONArray items) {
        if (items.isEmpty()) return StubServers.Reply.code(15);
        JSONObject json = new JSONObject();
        json.put("result_code", 0);
        json.put(key, items);
        return StubServers.Reply.json(json);
    }

    /** Who gets the SMS for binding a device: its manager, or the user when nobody manages it. */
    private String codeReceiver(String phone, String deviceId) {
        List<JSONObject> bound = store.bindingsOfDevice(deviceId);
        return !bound.isEmpty() && bound.get(0).getIntValue("u2d_auth") == 0 ? bound.get(0).getString("phone") : phone;
    }

    private StubServers.Reply bind(StubServers.Request r) {
        String phone = r.get("phoneNumber");
        String device = r.get("deviceId");
        if (phone == null || !store.users.containsKey(phone)) return StubServers.Reply.result(40402, null);
        if (device == null || !store.tracker.devices.containsKey(device)) return StubServers.Reply.result(40303, null);
        if (store.binding(phone, device) != null) return StubServers.Reply.result(40304, null);
        String receiver = codeReceiver(phone, device);
        if (!codeMatches(receiver, r.get("verifyNum"))) return StubServers.Reply.result(40105, null);
        int auth = receiver.equals(phone) ? 0 : 1;
        if (!String.valueOf(auth).equals(r.get("u2d_auth"))) return StubServers.Reply.result(auth == 0 ? 40307 : 40306, null);
        store.codes.remove(receiver);
        JSONObject b = new JSONObject();
        b.put("phone", phone);
        b.put("device_id", device);
        b.put("u2d_auth", auth);
        b.put("relation_ship", r.get("relationship"));
        store.bindings.add(b);
        return StubServers.Reply.result(auth == 0 ? 40301 : 40302, null);
    }

    /**
     * A follower leaves (its own password), a manager removes a follower (the follower's phone with the
     * manager's password) or a manager leaves, handing the device to a follower (managerPhone) or, with
     * no follower, "99999999999".
     */
    private StubServers.Reply unbind(StubServers.Request r) {
        String phone = r.get("phoneNumber");
        String device = r.get("deviceId");
        JSONObject user = phone == null ? null : store.users.get(phone);
        if (user == null) return StubServers.Reply.result(40402, null);
        JSONObject b = device == null ? null : store.binding(phone, device);
        if (b == null) return StubServers.Reply.result(40308, null);
        List<JSONObject> bound = store.bindingsOfDevice(device);
        JSONObject manager = bound.get(0).getIntValue("u2d_auth") == 0 ? bound.get(0) : null;
        String password = r.get("password");
        boolean own = user.getString("password").equals(password);
        boolean byManager = manager != null && store.users.get(manager.getString("phone")).getString("password").equals(password);
        if (!own && !byManager) return StubServers.Reply.result(40401, null);
        if (b == manager) {
            String next = r.get("managerPhone");
            if (next == null) return StubServers.Reply.result(40309, null);
            if (bound.size() > 1) {
                JSONObject follower = store.binding(next, device);
                if (follower == null) return StubServers.Reply.result(next.equals("99999999999") ? 40309 : 40310, null);
                follower.put("u2d_auth", 0);
            }
        }
        store.bindings.remove(b);
        return StubServers.Reply.result(40300, null);
    }

    /** operationType 1: new name (user JSON) and/or photo (base64, data = its new photoUUID); 2: the photo. */
    private StubServers.Reply userInfo(StubServers.Request r) {
        String phone = r.get("phoneNumber");
        JSONObject user = phone == null ? null : store.users.get(phone);
        if (user == null) return StubServers.Reply.result(40402, null);
        if (!user.getString("password").equals(r.get("password"))) return StubServers.Reply.result(40401, null);
        if ("2".equals(r.get("operationType"))) return StubServers.Reply.result(0, user.getString("photo"));
        if (!"1".equals(r.get("operationType"))) return StubServers.Reply.result(2, null);
        String changes = r.get("user");
        if (changes != null && JSON.parseObject(changes).getString("name") != null) {
            user.put("name", JSON.parseObject(changes).getString("name"));
        }
        String photo = r.get("photodata");
        if (photo == null) return StubServers.Reply.result(0, null);
        user.put("photo", photo.replaceAll("\\s", ""));
        user.put("photoUUID", UUID.randomUUID().toString().replace("-", ""));
        return StubServers.Reply.result(0, user.getString("photoUUID"));
    }
}
