// Server replacement for the app's account/pay server (Action.SERVICE_ROOT, paths under /ecare/):
// login, login time, verification codes, registration, passwords, the user token and the device list.
// Verification codes are random, kept per phone and printed, as the SMS a user would read.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cq.wsj.beancare.common.Const;
import com.cq.wsj.beancare.utils.EncryptionDecryption;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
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
            default: return null;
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
        JSONObject json = new JSONObject();
        if (token == null || !store.userTokens.contains(token)) {
            json.put("result_code", 13);
            return StubServers.Reply.json(json);
        }
        JSONArray devices = new JSONArray();
        for (JSONObject b : store.bindingsOf(phone)) {
            JSONObject d = new JSONObject();
            d.put("device_id", b.getString("device_id"));
            d.put("u2d_auth", b.getIntValue("u2d_auth"));
            d.put("relation_ship", b.getString("relation_ship"));
            devices.add(d);
        }
        json.put("result_code", devices.isEmpty() ? 15 : 0);
        if (!devices.isEmpty()) json.put("device", devices);
        return StubServers.Reply.json(json);
    }
}
