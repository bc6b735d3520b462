// Server replacement for the pay side of the app's account/pay server (Action.SERVICE_ROOT, /ecare/): VIP
// order info, buying a package from the wallet, the free trial, consume records, the WeChat prepay order and
// the recharge the app reports after WeChat says paid (it credits the wallet against an open prepay order
// of that phone and amount only). Money is kept in fen; the app reads whole yuan.
package stubserver;

import static stubserver.StubServers.Reply.code;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class PayApi {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** result_code of a purchase the wallet cannot pay */
    static final int NOT_ENOUGH_MONEY = 105;
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private static final String WX_MERCHANT = "YOUR_WX_MERCHANT_ID";
    private static final String WX_KEY = "YOUR_WX_API_KEY";

    private static final Set<String> PATHS = Set.of("GetPackageOrderInfo", "BuyPackage", "BuyFreePackage",
            "GetConsumeRecord", "GetPrepayInfo", "Recharge");

    private final Store store;

    PayApi(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(StubServers.Request r) throws Exception {
        String path = r.path.substring("/ecare/".length());
        if (!PATHS.contains(path)) return null;
        String token = r.get("access_token");
        if (!store.knowsUserToken(token)) return code(13);
        JSONObject user = r.get("phone") == null ? null : store.users.get(r.get("phone"));
        if (user == null) return code(100);
        switch (path) {
            case "GetPackageOrderInfo": return orderInfo(user);
            case "BuyPackage": return buy(user, store.packages.get(parse(r.get("pk_id"))), parse(r.get("order_number")));
            case "BuyFreePackage":
                if (user.getBooleanValue("trialUsed")) return code(108);
                user.put("trialUsed", true);
                return buy(user, store.packages.get(1), 1);
            case "GetConsumeRecord": return records(user, parse(r.get("count")));
            case "GetPrepayInfo": return prepay(user, fen(r.get("money")));
            default: return recharge(user, fen(r.get("money")));
        }
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** An amount in yuan with at most 2 decimals, in fen; -1 when it is none. */
    private static long fen(String yuan) {
        try {
            return new BigDecimal(yuan).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static boolean active(JSONObject order) {
        return order != null && order.getString("pk_end_time").compareTo(now()) > 0;
    }

    /** 0: a package running now; 104: the last one has ended; 15: never had one. */
    private StubServers.Reply orderInfo(JSONObject user) {
        JSONObject held = user.getJSONObject("order");
        JSONObject order = new JSONObject();
        order.put("left_money", user.getLongValue("money") / 100);
        order.put("pk_id", held == null ? 0 : held.getIntValue("pk_id"));
        if (held != null) {
            order.put("pk_start_time", held.getString("pk_start_time"));
            order.put("pk_end_time", held.getString("pk_end_time"));
        }
        JSONObject json = new JSONObject();
        json.put("result_code", held == null ? 15 : active(held) ? 0 : 104);
        json.put("order", order);
        return StubServers.Reply.json(json);
    }

    /** Pays number times the package from the wallet; a running package is lengthened. */
    private StubServers.Reply buy(JSONObject user, JSONObject pk, int number) throws Exception {
        if (pk == null || number <= 0) return code(2);
        long cost = pk.getLongValue("pk_money") * 100 * number;
        if (user.getLongValue("money") < cost) return code(NOT_ENOUGH_MONEY);
        user.put("money", user.getLongValue("money") - cost);
        JSONObject held = user.getJSONObject("order");
        boolean running = active(held);
        Calendar end = Calendar.getInstance();
        if (running) end.setTime(new SimpleDateFormat(TIME).parse(held.getString("pk_end_time")));
        end.add(Calendar.DATE, pk.getIntValue("pk_time") * number);
        JSONObject order = new JSONObject();
        order.put("pk_id", pk.getIntValue("pk_id"));
        order.put("pk_start_time", running ? held.getString("pk_start_time") : now());
        order.put("pk_end_time", new SimpleDateFormat(TIME).format(end.getTime()));
        user.put("order", order);
        JSONObject record = record(user, 2, cost);
        record.put("csm_number", number);
        record.put("pk_id", pk.getIntValue("pk_id"));
        record.put("pk_name", pk.getString("pk_name"));
        return code(0);
    }

    private JSONObject record(JSONObject user, int type, long fen) {
        JSONObject record = new JSONObject();
        record.put("serial_no", ++store.lastSerial);
        record.put("csm_type", type);
        record.put("csm_time", now());
        record.put("csm_number", 1);
        record.put("csm_money", fen / 100);
        record.put("pk_id", 0);
        user.getJSONArray("records").add(record);
        return record;
    }

    /** The newest count records (all for 0), newest first; 15 when there is none. */
    private StubServers.Reply records(JSONObject user, int count) {
        JSONArray all = user.getJSONArray("records");
        if (all.isEmpty()) return code(15);
        JSONArray newest = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && (count <= 0 || newest.size() < count); i--) newest.add(all.get(i));
        JSONObject json = new JSONObject();
        json.put("result_code", 0);
        json.put("record", newest);
        return StubServers.Reply.json(json);
    }

    /** Opens an unpaid order and answers the signed parameters the app hands to WeChat. */
    private StubServers.Reply prepay(JSONObject user, long fen) throws Exception {
        if (fen <= 0) return code(2);
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        JSONObject order = new JSONObject();
        order.put("phone", user.getString("phoneNumber"));
        order.put("fen", fen);
        order.put("paid", false);
        store.prepays.put(prepayId, order);
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", WX_APPID);
        pay.put("partnerid", WX_MERCHANT);
        pay.put("prepayid", prepayId);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.append("key=").append(WX_KEY).toString().getBytes("UTF-8"));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) sign.append(String.format("%02X", b));
        JSONObject result = new JSONObject(new TreeMap<>(pay));
        result.put("sign", sign.toString());
        JSONObject json = new JSONObject();
        json.put("result_code", 0);
        json.put("result_str", result);
        return StubServers.Reply.json(json);
    }

    /** Credits the wallet with the newest open prepay order of this phone and amount; 15 when there is none. */
    private StubServers.Reply recharge(JSONObject user, long fen) {
        JSONObject paid = null;
        for (JSONObject order : store.prepays.values()) {
            if (order.getString("phone").equals(user.getString("phoneNumber")) && order.getLongValue("fen") == fen
                    && !order.getBooleanValue("paid")) paid = order;
        }
        if (paid == null) return code(15);
        paid.put("paid", true);
        user.put("money", user.getLongValue("money") + fen);
        record(user, 1, fen);
        return orderInfo(user);
    }
}
