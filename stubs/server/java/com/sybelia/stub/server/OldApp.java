// Stand-in for the older app's backend (the old login, main screen, account, settings and update calls), seeded from old-seed.json (class path); part of the stub server.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import static com.sybelia.stub.server.StubServer.m;

/**
 * The older screens' endpoints (paths of the app's util.Constant). Their replies are the old envelope
 * {"response": "ok"|"fail", "error", "message"} with the fields at the top level, or under "data" where
 * the app's parser reads them there. The session is the "sessionid" the old login hands out; the app
 * sends it back as a header (and some calls as a query parameter). Other old-screen classes find the
 * pupil with {@link #of(StubServer)} and {@link #me(StubServer.Req)}.
 */
final class OldApp {
    // ---------------------------------------------------------------- seed model (JSON names)
    static final class Seed {
        List<OldPupil> pupils = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<OpenSubject> open_subjects = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        Ad ad = new Ad();
        Version version = new Version();
    }
    /** An old account: school_type 1 primary, 2 middle school; open: subject id ("2", "9") -> 1 opened / 0; books and workbooks: subject id -> id. */
    static final class OldPupil {
        int user_id, school_type, school_id, unit_class_id;
        String username, phone, password, real_name = "", portrait = "";
        Map<String, Integer> open = new LinkedHashMap<>();
        Map<String, Integer> books = new LinkedHashMap<>(), workbooks = new LinkedHashMap<>();
    }
    static final class City { String province, id, name; List<County> counties = new ArrayList<>(); }
    static final class County { String code, name; }
    static final class School { int id, type; String name, county, ecid = ""; List<Dept> depts = new ArrayList<>(); }
    static final class Dept { int id; String name, type, learn_length, max_class; }
    static final class Subject { String id, name; int school_type; List<Book> books = new ArrayList<>(); }
    static final class Book { int id, grade; String name; List<Named> workbooks = new ArrayList<>(); }
    static final class Named { int id; String name; }
    static final class OpenSubject { String id, name; }
    static final class Task { int id, unit_class_id; String subject_id, title, content, date; }
    static final class Message { int id; String title, time, content; }
    static final class Ad { String img = "", url = ""; }
    static final class Version { int version_code; String version_name = ""; boolean force; String content = ""; }

    private static final Map<StubServer, OldApp> INSTANCES = new WeakHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StubServer server;
    final Seed db;
    private final Map<String, Integer> sessions = new LinkedHashMap<>();   // sessionid -> user_id
    final Map<Integer, String> devices = new LinkedHashMap<>();           // user_id -> bound push client id

    /** Installs the old endpoints on the server (one line in StubServer's constructor). */
    static void install(StubServer server) throws IOException {
        OldApp app = new OldApp(server);
        synchronized (INSTANCES) { INSTANCES.put(server, app); }
    }

    /** The old app's data and sessions of a server (for the other old-screen endpoint classes). */
    static OldApp of(StubServer server) {
        synchronized (INSTANCES) { return INSTANCES.get(server); }
    }

    private OldApp(StubServer server) throws IOException {
        this.server = server;
        InputStream in = OldApp.class.getResourceAsStream("/old-seed.json");
        if (in == null) throw new IOException("/old-seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = gson.fromJson(r, Seed.class); }

        StubServer.Handler newLogin = server.routes.get("/account/login");
        on(server, "/account/login", r -> json(r) ? login(r) : newLogin.handle(r));
        on(server, "/index", this::mathMenu);
        on(server, "/english/index", this::englishMenu);
        on(server, "/system/ad", r -> { me(r); return reply(m("img", abs(db.ad.img), "url", abs(db.ad.url))); });
        on(server, "/account/bind/device", this::bindDevice);
        on(server, "/system/version", this::version);
        on(server, "/system/download", r -> new StubServer.Raw(200, "application/vnd.android.package-archive",
                StubServer.apk("sybelia-" + db.version.version_name + ".apk")));
    }

    /** Adds an old endpoint: a {@link Reply} thrown by the handler (e.g. by {@link #me}) is its answer. */
    static void on(StubServer server, String path, StubServer.Handler h) {
        server.on(path, r -> {
            try {
                return h.handle(r);
            } catch (Reply x) {
                return x.raw;
            }
        });
    }

    // ---------------------------------------------------------------- helpers
    /** The old pupil of the request's session (header "sessionid", else the query's sessionid), or a "fail" reply thrown. */
    OldPupil me(StubServer.Req r) {
        String s = r.header("sessionid");
        if (s.isEmpty()) s = r.get("sessionid");
        Integer id = sessions.get(s);
        OldPupil p = id == null ? null : pupil(id);
        if (p == null) throw new Reply(fail("no_login", "请先登录"));
        return p;
    }
    OldPupil pupil(int userId) {
        for (OldPupil p : db.pupils) if (p.user_id == userId) return p;
        return null;
    }
    OldPupil byUsername(String name) {
        for (OldPupil p : db.pupils) if (p.username.equals(name) || p.phone.equals(name)) return p;
        return null;
    }
    /** A reply built early (a fail, mostly): thrown by a helper, answered as it is. */
    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final StubServer.Raw raw;
        Reply(StubServer.Raw raw) { super(null, null, false, false); this.raw = raw; }
    }
    /** {"response": "ok", "error": "", "message": ""} with the given fields. */
    StubServer.Raw reply(Map<String, Object> fields) { return answer("ok", "", "", fields); }
    StubServer.Raw fail(String error, String message) { return answer("fail", error, message, m()); }
    StubServer.Raw answer(String response, String error, String message, Map<String, Object> fields) {
        Map<String, Object> out = m("response", response, "error", error, "message", message);
        out.putAll(fields);
        return new StubServer.Raw(200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }
    /** The request's JSON body (the old screens post JSON), or an empty object. */
    static JsonObject body(StubServer.Req r) {
        String s = new String(r.body, StandardCharsets.UTF_8).trim();
        try {
            return s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
    static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : ""; }
    static boolean json(StubServer.Req r) { return new String(r.body, StandardCharsets.UTF_8).trim().startsWith("{"); }
    String abs(String path) { return path == null || !path.startsWith("/") ? (path == null ? "" : path) : server.url() + path; }
    static String today(String format) { return new SimpleDateFormat(format).format(new Date()); }
    Subject subject(String id) {
        for (Subject s : db.subjects) if (s.id.equals(id)) return s;
        return null;
    }
    Book book(int id) {
        for (Subject s : db.subjects) for (Book b : s.books) if (b.id == id) return b;
        return null;
    }
    /** The maths subject of the pupil's school: "21" primary, "22" middle school. */
    static String mathSubject(OldPupil p) { return p.school_type == 2 ? "22" : "21"; }
    String bookId(OldPupil p, String subject) { Integer id = p.books.get(subject); return id == null ? "" : String.valueOf(id); }
    String workbookId(OldPupil p, String subject) { Integer id = p.workbooks.get(subject); return id == null ? "" : String.valueOf(id); }
    /** Today's homework of the pupil's class in a subject, or null. */
    Task task(OldPupil p, String subject) {
        for (Task t : db.tasks) if (t.unit_class_id == p.unit_class_id && t.subject_id.equals(subject)) return t;
        return null;
    }
    boolean opened(OldPupil p, String subject) { Integer o = p.open.get(subject); return o != null && o == 1; }

    // ---------------------------------------------------------------- endpoints: login and main screen
    /** The old login (JSON body, login_type "80"): username (or phone) and password; hands out the session. */
    private Object login(StubServer.Req r) {
        JsonObject b = body(r);
        OldPupil p = byUsername(str(b, "username"));
        if (!"80".equals(str(b, "login_type"))) return fail("login_type", "登录类型错误");
        if (p == null) return fail("no_user", "账号不存在");
        if (!p.password.equals(str(b, "password"))) return fail("password_error", "账号或密码错误");
        String sid = null;
        for (Map.Entry<String, Integer> e : sessions.entrySet()) if (e.getValue() == p.user_id) sid = e.getKey();
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, p.user_id);
        }
        return answer("ok", "", "登录成功", m("sessionid", sid, "user_id", String.valueOf(p.user_id),
                "school_type", String.valueOf(p.school_type), "portrait", abs("/static/portrait/" + p.user_id + ".png"),
                "unit_class_id", String.valueOf(p.unit_class_id)));
    }

    /** The maths menu (MainActivity's maths tab): the book and workbook of the school's maths subject, today's homework. */
    private Object mathMenu(StubServer.Req r) {
        OldPupil p = me(r);
        if (p.unit_class_id == 0) return fail("no_class", "你还没有加入班级");
        String subject = mathSubject(p);
        Task t = task(p, subject);
        Book b = p.books.containsKey(subject) ? book(p.books.get(subject)) : null;
        int workbooks = b == null ? 0 : b.workbooks.size();
        return reply(m("task_count", t == null ? "0" : "1", "knowledge_count", b == null ? "0" : "1",
                "question_count", String.valueOf(workbooks), "paper_count", String.valueOf(workbooks), "npersonal", "0",
                "task", m("id", t == null ? "" : String.valueOf(t.id), "status", "0", "content", t == null ? "" : t.content,
                        "title", t == null ? "" : t.title, "test_id", ""),
                "book_id", bookId(p, subject), "workbook_id", workbookId(p, subject),
                "month", today("M") + "月", "day", today("d"), "is_open", opened(p, "2") ? 1 : 0,
                "yuke", 0, "active_id", 0));
    }

    /** The English menu (MainActivity's English tab), under "data". */
    private Object englishMenu(StubServer.Req r) {
        OldPupil p = me(r);
        if (p.unit_class_id == 0) return fail("no_class", "你还没有加入班级");
        Task t = task(p, "91");
        return reply(m("data", m("task_count", t == null ? "0" : "1", "task", t == null ? "" : t.content,
                "book_id", bookId(p, "91"), "has_book", p.books.containsKey("91") ? "true" : "false",
                "is_open", opened(p, "9") ? "1" : "0", "month", today("M") + "月", "day", today("d"))));
    }

    /** Binds the device's push client id (JSON body device_type, client_id) to the pupil. */
    private Object bindDevice(StubServer.Req r) {
        OldPupil p = me(r);
        String client = str(body(r), "client_id");
        if (client.isEmpty()) return fail("client_id", "缺少设备号");
        devices.put(p.user_id, client);
        StubServer.log("old app: device " + client + " bound to " + p.username);
        return reply(m());
    }

    /** {data: {update, content}}: "1" (or "2" when the seed forces it) when the asked version code (api) is below the seed's. */
    private Object version(StubServer.Req r) {
        if (!r.get("api").matches("\\d+")) return fail("api", "版本号错误");
        boolean newer = r.getInt("api") < db.version.version_code;
        return reply(m("data", m("update", !newer ? "0" : db.version.force ? "2" : "1",
                "content", newer ? db.version.content : "", "version", db.version.version_name)));
    }
}
