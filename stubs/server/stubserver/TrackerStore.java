// Server replacement data for the tracker Web API: the watches (device info by cid), their positions,
// alarms, step counts, fences, parameters and photos, the device tokens handed out and the commands sent to
// the watches. Seeded from stubs/server/tracker-seed.json, whose days are counted from today (-1 is yesterday);
// a seeded position or alarm later than now has not been reported yet.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrackerStore {

    static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";

    /** cid -> DeviceData fields {cid, cname, ctel, clink, ephoto, czhuangtai, cvar} */
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** cid -> reported positions, oldest first: Point fields {olat, olng, bak2, bak3, cretattime, spe} */
    final Map<String, List<JSONObject>> points = new HashMap<>();
    /** cid -> alarms, oldest first: AlertMessage fields {id, atype, cretattime, olat, olng} */
    final Map<String, List<JSONObject>> alerts = new HashMap<>();
    /** cid -> day (yyyy-MM-dd) -> steps walked */
    final Map<String, Map<String, Integer>> steps = new HashMap<>();
    /** fence id -> Fence fields {id, user_id, fname, faddress, isCell, lat, lng, radius, validate_flag, create_time} */
    final Map<Integer, JSONObject> fences = new LinkedHashMap<>();
    /** cid -> parameter name (FREQ, CLOCK, WIFIMODE, HOMEPHONE, WHITEPHONE, SCENEMODE, ...) -> value */
    final Map<String, Map<String, String>> params = new HashMap<>();
    /** path on the photo host (what follows the "~" of a device's ephoto) -> the uploaded image */
    final Map<String, byte[]> photos = new HashMap<>();
    /** device access token -> cid */
    final Map<String, String> tokens = new HashMap<>();
    /** command id -> {id, cid, command, parameter, remarks, returnmsg} */
    final Map<Integer, JSONObject> commands = new HashMap<>();
    int lastId = 1000;

    TrackerStore(JSONObject seed) {
        for (JSONObject d : seed.getJSONArray("devices").toJavaList(JSONObject.class)) devices.put(d.getString("cid"), d);
        for (JSONObject p : seed.getJSONArray("points").toJavaList(JSONObject.class)) {
            String at = seededTime(p);
            if (at == null) continue;
            p.put("cretattime", at);
            points.computeIfAbsent(cidOf(p), k -> new ArrayList<>()).add(p);
        }
        for (JSONObject a : seed.getJSONArray("alerts").toJavaList(JSONObject.class)) {
            String at = seededTime(a);
            if (at == null) continue;
            a.put("cretattime", at);
            alerts.computeIfAbsent(cidOf(a), k -> new ArrayList<>()).add(a);
            lastId = Math.max(lastId, a.getIntValue("id"));
        }
        for (JSONObject s : seed.getJSONArray("steps").toJavaList(JSONObject.class)) {
            steps.computeIfAbsent(s.getString("cid"), k -> new HashMap<>()).put(day(s.getIntValue("day")), s.getInteger("mileage"));
        }
        for (JSONObject f : seed.getJSONArray("fences").toJavaList(JSONObject.class)) {
            fences.put(f.getInteger("id"), f);
            lastId = Math.max(lastId, f.getIntValue("id"));
        }
        for (JSONObject p : seed.getJSONArray("params").toJavaList(JSONObject.class)) {
            String cid = cidOf(p);
            Map<String, String> values = new HashMap<>();
            for (String name : p.keySet()) values.put(name, p.getString(name));
            params.put(cid, values);
        }
    }

    /** Takes the seed's cid off an item, so that only the app's bean properties stay in it. */
    private static String cidOf(JSONObject item) {
        return (String) item.remove("cid");
    }

    /** The seeded day and time as a report time, or null when it lies in the future. */
    private static String seededTime(JSONObject item) {
        String at = day(item.getIntValue("day")) + "T" + item.remove("time");
        item.remove("day");
        return at.compareTo(new SimpleDateFormat(TIME).format(new Date())) > 0 ? null : at;
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    JSONObject lastPoint(String cid) {
        List<JSONObject> list = points.get(cid);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    int nextId() {
        return ++lastId;
    }
}
