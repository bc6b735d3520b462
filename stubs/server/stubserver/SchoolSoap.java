// Server replacement for the school SOAP web service (ConstantAPI.WBSPath): a .NET-style SOAP 1.1 service in
// namespace http://service.example/ whose operations answer <XResponse><XResult>text</XResult></XResponse>, the
// text being the JSON of com.minolio.dao.JSON (or true/false). Callers are checked by the MySoapHeader the app
// writes (MyOAuth): GetDevBind by the parent's school account and password, GetStudentForDevid by the watch alone,
// every other operation by the token those two hand out (PassWord) and the account's group (UserGroup).
// Refused callers and unknown operations get a SOAP fault. Data lives in SchoolStore. It also stands in for the
// school's image hosts (school.example, slides.example, images.campus.example), which serve the seeded pictures.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SchoolSoap {

    static final String NS = "http://service.example/";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TEACHERS = "5";
    private static final int PAGE = 10;

    private static final String[] STUDENT = {"ID", "sName", "Sex", "StuID", "ECardID", "sPhoto", "SchID", "F43", "CID"};
    private static final String[] ARTICLE = {"ID", "sTitle", "sContent", "Addtime", "sImg"};
    private static final String[] HOMEWORK = {"ID", "sTitle", "sContent", "Addtime", "DtStart", "DtEnd"};
    private static final String[] EXAM = {"Id", "sName", "DateEnd", "sIntro"};
    private static final String[] SCORE = {"sName", "Score"};
    private static final String[] CARD_LOG = {"Addtime", "sAddress", "iType"};
    private static final String[] TEACHER = {"ID", "sName", "sPosition"};
    private static final String[] MESSAGE = {"Id", "sFrom", "iFromGroup", "sFromName", "sToName", "Content", "AddTime"};
    private static final String[] SLIDE = {"F2", "F3"};

    private final SchoolStore school;

    SchoolSoap(SchoolStore school) {
        this.school = school;
    }

    /** One SOAP call as read from the request: the operation, its parameters and the MySoapHeader fields. */
    private static final class Call {
        String method, namespace;
        Map<String, String> header;
        final Map<String, String> params = new HashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    StubServers.Reply handle(StubServers.Request r) throws Exception {
        if (!"POST".equals(r.method)) return null;
        Call c = parse(r.body);
        if (c.method == null || !NS.equals(c.namespace)) return fault("soap:Client", "请求格式不正确");
        if (c.header == null) return fault("soap:Client", "缺少身份验证信息");
        switch (c.method) {
            case "GetStudentForDevid": return studentForDevice(c);
            case "GetDevBind": return bind(c);
            default:
        }
        SchoolStore.Session s = school.session(c.header.get("PassWord"));
        if (s == null || !s.parent.getString("group").equals(c.header.get("UserGroup"))
                || !(c.header.get("UserName").isEmpty() || c.header.get("UserName").equals(s.parent.getString("account")))) {
            return fault("soap:Client", "身份验证失败或令牌已过期");
        }
        JSONObject student = s.student(school);
        switch (c.method) {
            case "StudentInfo": return answer(c, c.get("_sid").equals(student.getString("ID")) ? json(project(student, STUDENT)) : "");
            case "AppSlideList": return answer(c, json(new JSONObject().fluentPut("List", projectAll(school.slides, SLIDE))));
            case "ArticleList": return answer(c, json(projectAll(page(matching(school.articles, null, null, c.get("_key"), "sTitle", "sContent"),
                    "Addtime", c.get("_page")), ARTICLE)));
            case "ArticleInfo": return answer(c, one(school.find(school.articles, "ID", c.get("_id")), ARTICLE));
            case "HomeworkList": return answer(c, json(projectAll(page(matching(school.homework, "CID", c.get("_cid"), c.get("_key"), "sTitle", "sContent"),
                    "Addtime", c.get("_page")), HOMEWORK)));
            case "HomeworkInfo": return answer(c, one(school.find(school.homework, "ID", c.get("_id")), HOMEWORK));
            case "ExamList": return answer(c, json(projectAll(page(matching(school.exams, "CID", c.get("_cid"), c.get("_key"), "sName", "sIntro"),
                    "DateEnd", c.get("_page")), EXAM)));
            case "ExamInfo": return answer(c, json(scores(school.find(school.exams, "Id", c.get("_id")), c.get("_sid"), student)));
            case "ECLList": return answer(c, json(projectAll(page(matching(c.get("_eccard").equals(student.getString("ECardID")) ? school.cardLogs
                    : new ArrayList<>(), "ECardID", c.get("_eccard"), c.get("_key"), "sAddress", "iType"), "Addtime", c.get("_page")), CARD_LOG)));
            case "TeacherList": return answer(c, json(projectAll(teachersOf(c.get("_cid")), TEACHER)));
            case "MessageList": return answer(c, json(projectAll(messages(s.parent, c.get("_itype"), c.get("_lasttime"), "true".equals(c.get("_new"))), MESSAGE)));
            case "MessageInfo": return answer(c, one(visibleMessage(s.parent, c.get("_msgid")), MESSAGE));
            case "MessageDEL": return answer(c, String.valueOf(delete(s.parent, c.get("_msgid"), c.get("_itype"))));
            case "MessageAdd": return answer(c, String.valueOf(send(s.parent, c.get("_gid"), c.get("_user"), c.get("_msg"))));
            default: return fault("soap:Client", "服务器无法识别方法 " + c.method);
        }
    }

    /** An image host: GET of a picture the school's data names; any other path is not found. */
    StubServers.Reply picture(StubServers.Request r) {
        byte[] bytes = school.pictures.get(r.path);
        return "GET".equals(r.method) && bytes != null ? StubServers.Reply.file("image/png", bytes) : null;
    }

    /** The watch is its own credential: its student's parent gets a token, an unbound watch an empty answer. */
    private StubServers.Reply studentForDevice(Call c) {
        JSONObject parent = school.parentOfDevice(c.get("_devid"));
        return answer(c, parent == null ? "" : json(school.signIn(parent)));
    }

    /** The parent's school account binds the watch to its student and gets a token. */
    private StubServers.Reply bind(Call c) {
        JSONObject parent = school.parents.get(c.header.get("UserName"));
        if (parent == null || !parent.getString("password").equals(c.header.get("PassWord"))
                || !parent.getString("group").equals(c.header.get("UserGroup"))) {
            return fault("soap:Client", "账号或密码错误");
        }
        if (c.get("_devid").isEmpty()) return answer(c, "");
        school.devices.put(c.get("_devid"), parent.getString("student"));
        return answer(c, json(school.signIn(parent)));
    }

    private List<JSONObject> teachersOf(String cid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : school.teachers) if (t.getJSONArray("classes").contains(cid)) found.add(t);
        return found;
    }

    /** A parent reads only their own student's scores. */
    private static List<JSONObject> scores(JSONObject exam, String sid, JSONObject student) {
        List<JSONObject> found = new ArrayList<>();
        if (exam == null || !sid.equals(student.getString("ID"))) return found;
        JSONArray rows = exam.getJSONObject("scores").getJSONArray(sid);
        for (int i = 0; rows != null && i < rows.size(); i++) found.add(project(rows.getJSONObject(i), SCORE));
        return found;
    }

    /** "T" the inbox, "S" the sent box, newest first; with _new a page goes on from before _lasttime. */
    private List<JSONObject> messages(JSONObject parent, String type, String lastTime, boolean more) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : school.messages) {
            if (!mine(parent, m, type)) continue;
            if (more && !lastTime.isEmpty() && m.getString("AddTime").compareTo(lastTime) >= 0) continue;
            found.add(m);
        }
        found.sort((a, b) -> b.getString("AddTime").compareTo(a.getString("AddTime")));
        return found.subList(0, Math.min(PAGE, found.size()));
    }

    private static boolean mine(JSONObject parent, JSONObject m, String type) {
        String me = parent.getString("account");
        if ("T".equals(type)) return me.equals(m.getString("sTo")) && !m.getBooleanValue("delTo");
        if ("S".equals(type)) return me.equals(m.getString("sFrom")) && !m.getBooleanValue("delFrom");
        return false;
    }

    private JSONObject visibleMessage(JSONObject parent, String id) {
        JSONObject m = school.find(school.messages, "Id", id);
        return m != null && (mine(parent, m, "T") || mine(parent, m, "S")) ? m : null;
    }

    /** Removes the message from the parent's inbox ("T") or sent box ("S") only. */
    private boolean delete(JSONObject parent, String id, String type) {
        JSONObject m = school.find(school.messages, "Id", id);
        if (m == null || !mine(parent, m, type)) return false;
        m.put("T".equals(type) ? "delTo" : "delFrom", true);
        return true;
    }

    /** A parent writes to a teacher of the school (group 5). */
    private boolean send(JSONObject parent, String group, String to, String content) {
        JSONObject teacher = school.find(school.teachers, "ID", to);
        if (!TEACHERS.equals(group) || teacher == null || content.trim().isEmpty()) return false;
        school.addMessage(parent, teacher, content);
        return true;
    }

    /** Items whose key field equals value (any when key is null) and whose text fields contain the search key. */
    private static List<JSONObject> matching(List<JSONObject> items, String key, String value, String search, String... texts) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (key != null && !item.getString(key).equals(value)) continue;
            boolean hit = search.isEmpty();
            for (String t : texts) hit |= item.getString(t).contains(search);
            if (hit) found.add(item);
        }
        return found;
    }

    /** Newest first by the time field, pages of ten counted from 1. */
    private static List<JSONObject> page(List<JSONObject> items, String timeField, String page) {
        items.sort((a, b) -> b.getString(timeField).compareTo(a.getString(timeField)));
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(items.size(), (n - 1) * PAGE);
        return items.subList(from, Math.min(items.size(), from + PAGE));
    }

    private static JSONObject project(JSONObject item, String[] keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) out.put(k, item.getString(k) == null ? "" : item.getString(k));
        return out;
    }

    private static List<JSONObject> projectAll(List<JSONObject> items, String[] keys) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject item : items) out.add(project(item, keys));
        return out;
    }

    private static String one(JSONObject item, String[] keys) {
        return item == null ? "" : json(project(item, keys));
    }

    private static String json(Object value) {
        return JSON.toJSONString(value);
    }

    private static Call parse(String xml) throws Exception {
        XmlPullParser p = new KXmlParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new StringReader(xml));
        Call c = new Call();
        String section = "";
        for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            int depth = p.getDepth();
            if (depth == 2) {
                section = p.getName();
            } else if (depth == 3 && section.equals("Header") && p.getName().equals("MySoapHeader")) {
                // The header's own namespace is not the service's: its fields are matched by local name.
                c.header = new HashMap<>();
                for (String f : new String[] {"UserName", "PassWord", "UserGroup"}) c.header.put(f, "");
            } else if (depth == 3 && section.equals("Body")) {
                c.method = p.getName();
                c.namespace = p.getNamespace();
            } else if (depth == 4 && section.equals("Header") && c.header != null) {
                c.header.put(p.getName(), p.nextText());
            } else if (depth == 4 && section.equals("Body")) {
                c.params.put(p.getName(), p.nextText());
            }
        }
        return c;
    }

    private static StubServers.Reply answer(Call c, String result) {
        return new StubServers.Reply(200, envelope("<" + c.method + "Response xmlns=\"" + NS + "\"><" + c.method + "Result>"
                + escape(result) + "</" + c.method + "Result></" + c.method + "Response>"));
    }

    private static StubServers.Reply fault(String code, String text) {
        return new StubServers.Reply(500, envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
