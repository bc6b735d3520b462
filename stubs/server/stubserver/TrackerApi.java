// Server replacement for the tracker Web API (Action.SERVICE_ROOT1): user registration (RegUser), device
// tokens, device info and photo, positions and tracks, steps, alarms, fences, parameters and the commands sent
// to a watch, which the watch answers at once: its reply is kept for the app's poll and its effect shows in
// what the API returns next. Every api/ call but RegUser and Devices/Exist needs a device token. It also
// stands in for the photo host (card.example) that serves the uploaded device photos.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class TrackerApi {

    /** Commands that set the watch parameter of the same name, with the values the watch takes: FREQ seconds,
     *  WIFIMODE 0 GPS / 1 WIFI first, CLOCK "on-HH:MM-repeat", HOMEPHONE 4 numbers, WHITEPHONE up to 7 numbers,
     *  SCENEMODE "NN*date*weekdays*time" and 6 switches. */
    private static final Map<String, String> SETTINGS = Map.of("FREQ", "[1-9]\\d*", "WIFIMODE", "[01]",
            "CLOCK", "[01]-([01]\\d|2[0-3]):[0-5]\\d-[0-4]", "HOMEPHONE", "[+\\d-]*(:[+\\d-]*){3}",
            "WHITEPHONE", "[+\\d-]*(:[+\\d-]*){0,6}", "SCENEMODE", "0[1-8](\\*[^*]+){3}(\\*[01]){6}");
    /** Image files by their first bytes, as the photo upload takes them (at most 1 MB). */
    private static final Map<String, String> IMAGES = Map.of("\u00ff\u00d8", "jpeg", "\u0089PNG", "png", "GIF8", "gif", "BM", "bmp");
    private static final List<String> DEVICE_KEYS = Arrays.asList("cname", "ctel", "clink");
    private static final List<String> FENCE_KEYS = Arrays.asList("fname", "faddress", "isCell", "lat", "lng", "radius", "validate_flag");

    private final Store store;
    private final TrackerStore tracker;

    TrackerApi(Store store) {
        this.store = store;
        this.tracker = store.tracker;
    }

    StubServers.Reply handle(StubServers.Request r) throws ParseException {
        switch (r.path) {
            case "/api/RegUser": return regUser(r.get("username"), r.get("password"), r.get("nickname"));
            case "/token": return token(r.get("username"), r.get("grant_type"));
            case "/api/Devices/Exist": return exist(r.get("cid"));
            default: break;
        }
        if (tracker.photos.containsKey(r.path)) return StubServers.Reply.file("image/" + r.path.replaceFirst(".*\\.", ""), tracker.photos.get(r.path));
        if (!r.path.startsWith("/api/")) return null;
        if (r.authorization == null || !tracker.tokens.containsKey(r.authorization.replaceFirst("(?i)^bearer ", ""))) {
            return new StubServers.Reply(401, "{\"Message\":\"Authorization has been denied for this request.\"}");
        }
        String cid = r.get("cid");
        if (cid != null && !tracker.devices.containsKey(cid)) return null;
        switch (r.method + " " + r.path) {
            case "GET /api/Devices/Info": return StubServers.Reply.json(tracker.devices.get(cid));
            case "PUT /api/Devices/Info": return updateDevice(cid, JSON.parseObject(r.body));
            case "POST /api/Devices/Photo": return photo(cid, filePart(r.bytes));
            case "GET /api/Point/Last": return tracker.lastPoint(cid) == null ? null : StubServers.Reply.json(tracker.lastPoint(cid));
            case "GET /api/Point/Trail": return trail(cid, time(r.get("beg")), time(r.get("end")));
            case "GET /api/Point/GoogleToGps": return toGps(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")));
            case "GET /api/EquRun": return steps(cid, r.get("beg"), r.get("end"));
            case "GET /api/Alert": return alerts(cid, r);
            case "GET /api/Fances": return fenceOfType(cid, Integer.parseInt(r.get("type")));
            case "POST /api/Fances": return addFence(JSON.parseObject(r.body));
            case "PUT /api/Fances": return updateFence(tracker.fences.get(Integer.valueOf(r.get("id"))), JSON.parseObject(r.body));
            case "DELETE /api/Fances": return tracker.fences.remove(Integer.valueOf(r.get("id"))) == null ? null : new StubServers.Reply(204, "");
            case "GET /api/Params/GetByPName": return param(cid, r.get("pname"));
            case "POST /api/Tcpcmds": return command(cid, JSON.parseObject(r.body));
            case "GET /api/Tcpcmds": return commandReply(tracker.commands.get(Integer.valueOf(r.get("id"))));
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

    /** OAuth password grant with the watch's id as user name. The callers send a placeholder password
     *  (one sends the user's), so the password is not checked. */
    private StubServers.Reply token(String cid, String grantType) {
        JSONObject json = new JSONObject();
        if (!"password".equals(grantType)) {
            json.put("error", "unsupported_grant_type");
            return new StubServers.Reply(400, json.toJSONString());
        }
        if (cid == null || !tracker.devices.containsKey(cid)) {
            json.put("error", "invalid_grant");
            return new StubServers.Reply(400, json.toJSONString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // The token is kept with no time limit, so it is accepted for as long as the server runs
        // even though expires_in announces 6000 seconds; an OAuth server treats expires_in as the
        // token's lifetime and turns the token away once it has passed.
        tracker.tokens.put(token, cid);
        json.put("access_token", token);
        json.put("token_type", "bearer");
        json.put("expires_in", 6000);
        return StubServers.Reply.json(json);
    }

    private StubServers.Reply exist(String cid) {
        JSONObject json = new JSONObject();
        json.put("code", cid != null && tracker.devices.containsKey(cid) ? 0 : 1);
        return StubServers.Reply.json(json);
    }

    private StubServers.Reply updateDevice(String cid, JSONObject changes) {
        JSONObject device = tracker.devices.get(cid);
        for (String key : DEVICE_KEYS) if (changes.containsKey(key)) device.put(key, changes.getString(key));
        return new StubServers.Reply(204, "");
    }

    /** Keeps the image as the device photo, which the photo host serves at the path after ephoto's "~". */
    private StubServers.Reply photo(String cid, byte[] image) {
        String head = image == null ? "" : new String(image, 0, Math.min(4, image.length), StandardCharsets.ISO_8859_1);
        String type = IMAGES.entrySet().stream().filter(e -> head.startsWith(e.getKey())).map(Map.Entry::getValue).findFirst().orElse(null);
        if (type == null || image.length > 1024 * 1024) return new StubServers.Reply(400, "");
        String path = "/Upload/Photo/" + cid + "_" + tracker.nextId() + "." + type;
        tracker.photos.put(path, image);
        tracker.devices.get(cid).put("ephoto", "~" + path);
        return new StubServers.Reply(204, "");
    }

    /** The content of the multipart body's part named "file", or null. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) return null;
        for (String part : text.split(Pattern.quote("\r\n" + text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.substring(0, head).contains("name=\"file\"")) {
                return part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static Date time(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(text);
    }

    /** The positions between beg and end, newest first, as the app reads them backwards. */
    private StubServers.Reply trail(String cid, Date beg, Date end) throws ParseException {
        JSONArray items = new JSONArray();
        for (JSONObject p : tracker.points.getOrDefault(cid, Collections.emptyList())) {
            Date at = new SimpleDateFormat(TrackerStore.TIME).parse(p.getString("cretattime"));
            if (!at.before(beg) && at.before(end)) items.add(0, p);
        }
        JSONObject json = new JSONObject();
        json.put("item_count", items.size());
        json.put("items", items);
        return StubServers.Reply.json(json);
    }

    private StubServers.Reply steps(String cid, String beg, String end) {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> day : tracker.steps.getOrDefault(cid, Collections.emptyMap()).entrySet()) {
            if (day.getKey().compareTo(beg) >= 0 && day.getKey().compareTo(end) <= 0) {
                JSONObject step = new JSONObject();
                step.put("mileage", day.getValue());
                items.add(step);
            }
        }
        JSONObject json = new JSONObject();
        json.put("result_code", items.isEmpty() ? 15 : 0);
        json.put("items", items);
        return StubServers.Reply.json(json);
    }

    /** Alarms with an id above minid, newest first, one page of psize. */
    private StubServers.Reply alerts(String cid, StubServers.Request r) {
        List<JSONObject> found = new ArrayList<>();
        int minid = Integer.parseInt(r.params.getOrDefault("minid", "0"));
        for (JSONObject a : tracker.alerts.getOrDefault(cid, Collections.emptyList())) if (a.getIntValue("id") > minid) found.add(0, a);
        int size = Integer.parseInt(r.params.getOrDefault("psize", "10"));
        int from = Math.min(found.size(), (Integer.parseInt(r.params.getOrDefault("page", "1")) - 1) * size);
        JSONObject json = new JSONObject();
        json.put("result_code", found.isEmpty() ? 15 : 0);
        json.put("items", found.subList(from, Math.min(found.size(), from + size)));
        return StubServers.Reply.json(json);
    }

    /** A watch keeps one fence of each type (0 satellite, 1 base station); none is {"user_id":""}. */
    private StubServers.Reply fenceOfType(String cid, int type) {
        JSONObject fence = fenceOf(cid, type);
        return StubServers.Reply.json(fence != null ? fence : JSON.parseObject("{\"user_id\":\"\"}"));
    }

    private JSONObject fenceOf(String cid, int type) {
        for (JSONObject f : tracker.fences.values()) {
            if (f.getString("user_id").equals(cid) && f.getIntValue("isCell") == type) return f;
        }
        return null;
    }

    private StubServers.Reply addFence(JSONObject body) {
        String cid = body.getString("user_id");
        if (!tracker.devices.containsKey(cid) || fenceOf(cid, body.getIntValue("isCell")) != null) return new StubServers.Reply(400, "");
        JSONObject fence = new JSONObject();
        fence.put("id", tracker.nextId());
        fence.put("user_id", cid);
        for (String key : FENCE_KEYS) fence.put(key, body.get(key));
        fence.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tracker.fences.put(fence.getInteger("id"), fence);
        return new StubServers.Reply(201, fence.toJSONString());
    }

    private StubServers.Reply updateFence(JSONObject fence, JSONObject changes) {
        if (fence == null) return null;
        JSONObject other = changes.containsKey("isCell") ? fenceOf(fence.getString("user_id"), changes.getIntValue("isCell")) : null;
        if (other != null && other != fence) return new StubServers.Reply(400, "");
        for (String key : FENCE_KEYS) if (changes.containsKey(key)) fence.put(key, changes.get(key));
        return new StubServers.Reply(204, "");
    }

    private StubServers.Reply param(String cid, String name) {
        String value = tracker.params.getOrDefault(cid, Collections.emptyMap()).get(name);
        if (value == null) return null;
        JSONObject json = new JSONObject();
        json.put("pval", value);
        return StubServers.Reply.json(json);
    }

    /** Map (GCJ-02) coordinates to GPS (WGS-84), as "lat,lng" with 13 decimals: a 16-character latitude is
     *  how the app tells a GPS fence; a last 0 would be lost when the app parses it, so it becomes 1. */
    private StubServers.Reply toGps(double lat, double lng) {
        double[] shift = wgsToGcj(lat, lng);
        String gpsLat = String.format(Locale.US, "%.13f", 2 * lat - shift[0]);
        if (gpsLat.endsWith("0")) gpsLat = gpsLat.substring(0, gpsLat.length() - 1) + "1";
        return StubServers.Reply.json(gpsLat + "," + String.format(Locale.US, "%.13f", 2 * lng - shift[1]));
    }

    private StubServers.Reply command(String cid, JSONObject body) {
        if (cid == null) return null;
        JSONObject cmd = new JSONObject();
        cmd.put("id", tracker.nextId());
        cmd.put("cid", cid);
        cmd.put("command", body.getString("command"));
        cmd.put("parameter", body.getString("parameter"));
        cmd.put("remarks", body.getString("remarks"));
        cmd.put("returnmsg", runOnWatch(cid, cmd.getString("command"), cmd.getString("parameter")));
        tracker.commands.put(cmd.getInteger("id"), cmd);
        JSONObject json = new JSONObject();
        json.put("id", cmd.getInteger("id"));
        return new StubServers.Reply(201, json.toJSONString());
    }

    private StubServers.Reply commandReply(JSONObject cmd) {
        if (cmd == null) return null;
        JSONObject json = new JSONObject();
        json.put("id", cmd.get("id"));
        json.put("returnmsg", cmd.getString("returnmsg"));
        return StubServers.Reply.json(json);
    }

    /** The watch carries out a command and answers it. */
    private String runOnWatch(String cid, String command, String parameter) {
        JSONObject device = tracker.devices.get(cid);
        if (device.getIntValue("czhuangtai") == 0) return "设备不在线，指令执行失败";
        if (SETTINGS.containsKey(command)) {
            if (parameter == null || !parameter.matches(SETTINGS.get(command))) return "参数错误，指令执行失败";
            tracker.params.computeIfAbsent(cid, k -> new HashMap<>()).put(command, parameter);
            return "设置成功";
        }
        switch (String.valueOf(command)) {
            case "MONITOR":
                if (parameter == null || !parameter.matches("\\d{5,20}")) return "监听号码错误，指令执行失败";
                System.out.println("[watch " + cid + "] calling " + parameter + " for listening");
                return "监听指令执行成功";
            case "MODE":
                if (!report(cid)) return "暂无定位，指令执行失败";
                tracker.params.computeIfAbsent(cid, k -> new HashMap<>()).put("MODE", parameter);
                return "定位指令执行成功";
            case "POWEROFF":
                device.put("czhuangtai", 0);
                return "关机指令执行成功";
            default:
                return "不支持的指令，执行失败";
        }
    }

    /** The watch reports a fresh fix where it is now. */
    private boolean report(String cid) {
        JSONObject last = tracker.lastPoint(cid);
        if (last == null) return false;
        JSONObject fix = (JSONObject) last.clone();
        fix.put("cretattime", new SimpleDateFormat(TrackerStore.TIME).format(new Date()));
        tracker.points.get(cid).add(fix);
        return true;
    }

    /** GPS (WGS-84) to the China map datum (GCJ-02), by the published offset formula. */
    private static double[] wgsToGcj(double lat, double lng) {
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double rad = lat / 180.0 * Math.PI;
        double magic = 1 - 0.00669342162296594323 * Math.sin(rad) * Math.sin(rad);
        dLat = (dLat * 180.0) / ((6378245.0 * (1 - 0.00669342162296594323)) / (magic * Math.sqrt(magic)) * Math.PI);
        dLng = (dLng * 180.0) / (6378245.0 / Math.sqrt(magic) * Math.cos(rad) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }
}
