// Server replacement data for the school SOAP web service (ConstantAPI.WBSPath): the school's in-memory state
// (students, parents' school accounts, watch bindings, notices, exams, homework, card swipes, messages) seeded from
// stubs/server/school-seed.json, the pictures the seed names (files under stubs/server/images at the same path), and the
// sessions its tokens stand for.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SchoolStore {

    /** How long a token lasts. */
    static final long TOKEN_MILLIS = 2 * 60 * 60 * 1000L;

    /** What a token stands for: a parent's school account, its group, its student, until when. */
    static final class Session {
        final JSONObject parent;
        final long expires;

        Session(JSONObject parent, long expires) {
            this.parent = parent;
            this.expires = expires;
        }

        JSONObject student(SchoolStore school) {
            return school.students.get(parent.getString("student"));
        }
    }

    final Map<String, JSONObject> students = new HashMap<>();
    /** school account -> {account, password, group, name, student} */
    final Map<String, JSONObject> parents = new HashMap<>();
    /** watch device id -> student ID */
    final Map<String, String> devices = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<JSONObject> teachers, slides, articles, exams, homework, cardLogs, messages;
    /** path on the school's image hosts -> the picture's bytes */
    final Map<String, byte[]> pictures = new HashMap<>();
    private int lastMessageId;

    SchoolStore(JSONObject seed) throws IOException {
        for (JSONObject s : list(seed, "students")) students.put(s.getString("ID"), s);
        for (JSONObject p : list(seed, "parents")) parents.put(p.getString("account"), p);
        for (Map.Entry<String, Object> d : seed.getJSONObject("devices").entrySet()) devices.put(d.getKey(), (String) d.getValue());
        teachers = list(seed, "teachers");
        slides = list(seed, "slides");
        articles = list(seed, "articles");
        exams = list(seed, "exams");
        homework = list(seed, "homework");
        cardLogs = list(seed, "cardLogs");
        messages = list(seed, "messages");
        for (JSONObject m : messages) lastMessageId = Math.max(lastMessageId, m.getIntValue("Id"));
        for (JSONObject s : students.values()) picture(s.getString("sPhoto"));
        for (JSONObject s : slides) picture(s.getString("F2"));
        for (JSONObject a : articles) picture(a.getString("sImg"));
    }

    /** Keeps the picture a seed field names ("" none); a leading "../" climbs to the host's root. */
    private void picture(String field) throws IOException {
        if (field == null || field.isEmpty()) return;
        String path = field.replaceFirst("^(\\.\\./)+", "/");
        pictures.put(path, Files.readAllBytes(Paths.get("stubs/server/images" + path)));
    }

    private static List<JSONObject> list(JSONObject seed, String name) {
        JSONArray array = seed.getJSONArray(name);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) found.add(array.getJSONObject(i));
        return found;
    }

    /** The parent whose student wears the device, or null when the device is bound to no student. */
    JSONObject parentOfDevice(String devid) {
        String student = devices.get(devid);
        if (student == null) return null;
        for (JSONObject p : parents.values()) if (student.equals(p.getString("student"))) return p;
        return null;
    }

    /** A new token for the parent: {Uid, token, expire}, expire as the app reads it. */
    JSONObject signIn(JSONObject parent) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + TOKEN_MILLIS;
        sessions.put(token, new Session(parent, expires));
        JSONObject answer = new JSONObject(true);
        answer.put("Uid", parent.getString("student"));
        answer.put("token", token);
        answer.put("expire", time(expires));
        return answer;
    }

    /** The live session of a token, or null when it is unknown or has expired. */
    Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expires <= System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) if (item.getString(key).equals(value)) return item;
        return null;
    }

    JSONObject addMessage(JSONObject from, JSONObject teacher, String content) {
        JSONObject m = new JSONObject(true);
        m.put("Id", String.valueOf(++lastMessageId));
        m.put("sFrom", from.getString("account"));
        m.put("iFromGroup", from.getString("group"));
        m.put("sFromName", from.getString("name"));
        m.put("sTo", teacher.getString("ID"));
        m.put("iToGroup", SchoolSoap.TEACHERS);
        m.put("sToName", teacher.getString("sName"));
        m.put("Content", content);
        m.put("AddTime", time(System.currentTimeMillis()));
        messages.add(m);
        return m;
    }

    /** Times as the school service writes them: "yyyy/MM/dd HH:mm:ss", in the phone's zone. */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }
}
