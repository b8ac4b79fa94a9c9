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
public final class OldApp {
    // ---------------------------------------------------------------- seed model (JSON names)
    static final class Seed {
        List<OldPupil> pupils = new ArrayList<>();
        List<Province> provinces = new ArrayList<>();
        List<City> cities = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<Subject> subjects = new ArrayList<>();
        List<OpenSubject> open_subjects = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        Ad ad = new Ad();
        Version version = new Version();
    }
    /** An old account: school_type 1 primary, 2 middle school; its class is grade and class_no of school_id (unit_class_id = school_id * 1000 + grade * 100 + class_no, 0 for none); open: subject id ("2", "9") -> 1 opened / 0; books and workbooks: subject id -> id. */
    static final class OldPupil {
        int user_id, school_type, school_id, grade, class_no, unit_class_id;
        String username, phone, password, real_name = "", portrait = "";
        Map<String, Integer> open = new LinkedHashMap<>();
        Map<String, Integer> books = new LinkedHashMap<>(), workbooks = new LinkedHashMap<>();
    }
    static final class Province { String id, code, name; }
    static final class City { String province, id, name; List<County> counties = new ArrayList<>(); }
    static final class County { String code, name; }
    static final class School { int id, type; String name, county, ecid = ""; List<Dept> depts = new ArrayList<>(); }
    static final class Dept { int id; String name, type, learn_length, max_class; }
    static final class Subject { String id, name; int school_type; List<Book> books = new ArrayList<>(); }
    static final class Book { int id, grade; String name; List<Named> workbooks = new ArrayList<>(); }
    static final class Named { int id; String name; }
    static final class OpenSubject { String id, name; }
    static final class Task { int id, unit_class_id; String subject_id, title, content; }
    static final class Message { int id; String title, time, content; }
    static final class Ad { String img = "", url = ""; }
    static final class Version { int version_code; String version_name = ""; boolean force; String content = ""; }

    private static final Map<StubServer, OldApp> INSTANCES = new WeakHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final StubServer server;
    final Seed db;
    private final Map<String, Integer> sessions = new LinkedHashMap<>();   // sessionid -> user_id
    final Map<Integer, String> devices = new LinkedHashMap<>();           // user_id -> bound push client id
    private final Map<String, String> codes = new LinkedHashMap<>();      // phone (or "phone|subject") -> SMS code sent
    final List<Map<String, Object>> advices = new ArrayList<>();          // feedback stored: {user_id, type, content}
    /** Whether the operator's billing takes the monthly subject fee: never on its own (unpaid); only a test sets it. */
    boolean paid;
    private final java.util.Random rnd = new java.util.Random();
    private int nextUser = 9100;

    /** Installs the old endpoints on the server (one line in StubServer's constructor). */
    static void install(StubServer server) throws IOException {
        OldApp app = new OldApp(server);
        synchronized (INSTANCES) { INSTANCES.put(server, app); }
    }

    /** The old app's data and sessions of a server (for the other old-screen endpoint classes, and tests). */
    public static OldApp of(StubServer server) {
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
        // accounts: register, passwords
        StubServer.Handler newRegister = server.routes.get("/account/register");
        on(server, "/account/register", r -> json(r) ? register(r) : newRegister.handle(r));
        on(server, "/account/is_regist", this::isRegist);
        on(server, "/account/sms/password", r -> sendCode(r.get("phone"), true));
        on(server, "/account/sms/send", r -> sendCode(str(body(r), "phone_number"), false));
        on(server, "/account/password/reset", r -> newPassword(str(body(r), "username"), str(body(r), "vcode"), true));
        on(server, "/account/password/find", r -> newPassword(str(body(r), "phone_number"), str(body(r), "code"), false));
        on(server, "/system/province", r -> reply(m("data", provinces())));
        // settings: account, class, books, subjects, messages, feedback
        on(server, "/account/setting", this::setting);
        on(server, "/account/class", r -> "POST".equals(r.ex.getRequestMethod()) ? setClass(r) : classData(r));
        server.prefix("/system/city/", r -> area(r.path.substring("/system/city/".length())));
        server.prefix("/system/unit/", this::unit);
        on(server, "/account/ziyuan/subjectlist", r -> subjects(me(r), false));
        on(server, "/account/ziyuan/workbook/subjectlist", r -> subjects(me(r), true));
        on(server, "/account/ziyuan/booklist", this::bookList);
        on(server, "/account/ziyuan/getworkbook", this::workbookList);
        on(server, "/account/setbook", r -> setBook(r, false));
        on(server, "/account/setworkbook", r -> setBook(r, true));
        on(server, "/account/subject/status", this::subjectStatus);
        server.prefix("/account/subject/", r -> { try { return openSubject(r); } catch (Reply x) { return x.raw; } });
        on(server, "/system/message", r -> { me(r); return reply(m("data", db.messages)); });
        on(server, "/system/advice", this::advice);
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

    static final String[] GRADES = StubServer.GRADES;
    School school(int id) {
        for (School s : db.schools) if (s.id == id) return s;
        return null;
    }
    City cityOfCounty(String code) {
        for (City c : db.cities) for (County co : c.counties) if (co.code.equals(code)) return c;
        return null;
    }
    String countyName(String code) {
        for (City c : db.cities) for (County co : c.counties) if (co.code.equals(code)) return co.name;
        return "";
    }
    static String className(OldPupil p) { return p.unit_class_id == 0 ? "" : GRADES[p.grade] + p.class_no + "班"; }
    /** The subjects of the pupil's school type (maths 21 or 22, English 91 in primary school). */
    List<Subject> subjectsOf(OldPupil p) {
        List<Subject> out = new ArrayList<>();
        for (Subject s : db.subjects) if (s.school_type == p.school_type) out.add(s);
        return out;
    }
    /** Grades of a school type: 1-6 primary, 7-9 middle school. */
    static List<Object> grades(int schoolType) {
        List<Object> out = new ArrayList<>();
        for (int g = schoolType == 2 ? 7 : 1; g <= (schoolType == 2 ? 9 : 6); g++) out.add(m("id", String.valueOf(g), "name", GRADES[g]));
        return out;
    }
    private String code() { return String.format("%06d", rnd.nextInt(1000000)); }
    /** Sends an SMS to a phone: printed on the console, which stands for the phone. */
    void sms(String phone, String text) { StubServer.log("SMS to " + phone + ": " + text); }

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
        if (p.unit_class_id == 0) return noClass();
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

    /** A pupil without a class gets no menu: refused (403), error "no_class". */
    private StubServer.Raw noClass() {
        StubServer.Raw f = fail("no_class", "你还没有加入班级");
        return new StubServer.Raw(403, f.type, f.body);
    }

    /** The English menu (MainActivity's English tab), under "data". */
    private Object englishMenu(StubServer.Req r) {
        OldPupil p = me(r);
        if (p.unit_class_id == 0) return noClass();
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

    // ---------------------------------------------------------------- endpoints: register and passwords
    /**
     * The old register (JSON phone_number, code): a mobile number not registered yet, with the code the
     * server texted it. A number with no code pending gets one texted and is asked for it; the new account's
     * username (phone + "xs") and password come back.
     */
    private Object register(StubServer.Req r) {
        JsonObject b = body(r);
        String phone = str(b, "phone_number"), code = str(b, "code");
        if (!phone.matches("1\\d{10}")) return fail("phone", "请输入正确的河南移动手机号");
        if (byUsername(phone) != null) return fail("registed", "该手机号已注册，是否找回密码？");
        if (!codes.containsKey(phone)) {
            codes.put(phone, code());
            sms(phone, "注册验证码 " + codes.get(phone));
            return fail("no_code", "验证码已发送到你的手机，请输入短信中的验证码");
        }
        if (!codes.get(phone).equals(code)) return fail("code", "验证码错误");
        codes.remove(phone);
        OldPupil p = new OldPupil();
        p.user_id = nextUser++;
        p.username = phone + "xs";
        p.phone = phone;
        p.password = String.format("%06d", rnd.nextInt(1000000));
        p.school_type = 1;
        db.pupils.add(p);
        return answer("ok", "", "注册成功", m("data", m("username", p.username, "password", p.password)));
    }

    /** Whether an account (JSON phone_number) is registered; data {} either way. */
    private Object isRegist(StubServer.Req r) {
        return byUsername(str(body(r), "phone_number")) == null ? answer("fail", "no_user", "该账号不存在", m("data", m()))
                : reply(m("data", m()));
    }

    /** Texts a 6-digit code to a registered account's phone (the forgotten-password screens). */
    private Object sendCode(String phone, boolean withData) {
        OldPupil p = byUsername(phone);
        if (p == null) return fail("no_user", "该账号不存在");
        codes.put(p.phone, code());
        sms(p.phone, "找回密码验证码 " + codes.get(p.phone));
        return answer("ok", "", "验证码已发送", withData ? m() : m("data", m()));
    }

    /** With the code texted to the account's phone, a new password: texted to the phone, and (reset) returned as newpassword. */
    private Object newPassword(String account, String code, boolean returned) {
        OldPupil p = byUsername(account);
        if (p == null) return fail("no_user", "该账号不存在");
        if (code.isEmpty() || !code.equals(codes.get(p.phone))) return fail("code", "验证码错误");
        codes.remove(p.phone);
        p.password = String.format("%06d", rnd.nextInt(1000000));
        sms(p.phone, "你的新密码是 " + p.password);
        return answer("ok", "", "密码已重置", returned ? m("newpassword", p.password) : m("data", m()));
    }

    private List<Object> provinces() {
        List<Object> out = new ArrayList<>();
        for (Province p : db.provinces) out.add(m("province_id", p.id, "province_name", p.name));
        return out;
    }

    // ---------------------------------------------------------------- endpoints: settings
    /** The settings header (under data): name, portrait, school and class. */
    private Object setting(StubServer.Req r) {
        OldPupil p = me(r);
        School s = school(p.school_id);
        return reply(m("data", m("real_name", p.real_name, "portrait", abs("/static/portrait/" + p.user_id + ".png"),
                "school_name", s == null ? "" : s.name, "unit_class_name", className(p))));
    }

    /** The pupil's area, school and class. */
    private Object classData(StubServer.Req r) {
        OldPupil p = me(r);
        School s = school(p.school_id);
        City c = s == null ? null : cityOfCounty(s.county);
        return reply(m("city_name", c == null ? "" : c.name + countyName(s.county), "city_code", s == null ? "" : s.county,
                "school_name", s == null ? "" : s.name, "school_id", s == null ? "" : String.valueOf(s.id),
                "unit_class_name", className(p)));
    }

    /** Joins the class (JSON school_id, dept_id, grade_number, class_number) of a school whose group is open, within the department's grades and classes. */
    private Object setClass(StubServer.Req r) {
        OldPupil p = me(r);
        JsonObject b = body(r);
        School s;
        int grade, classNo;
        try {
            s = school(Integer.parseInt(str(b, "school_id")));
            grade = Integer.parseInt(str(b, "grade_number"));
            classNo = Integer.parseInt(str(b, "class_number"));
        } catch (NumberFormatException e) {
            return fail("param", "参数错误");
        }
        if (s == null || s.ecid.isEmpty()) return fail("school", "学校不存在或未开通");
        Dept d = null;
        for (Dept x : s.depts) if (String.valueOf(x.id).equals(str(b, "dept_id")) || s.depts.size() == 1) d = x;
        if (d == null) return fail("dept", "请选择学段");
        int first = "2".equals(d.type) ? 7 : 1;
        if (grade < first || grade >= first + Integer.parseInt(d.learn_length)) return fail("grade", "年级不正确");
        if (classNo < 1 || classNo > 31) return fail("class", "班级不正确");
        p.school_id = s.id;
        p.school_type = "2".equals(d.type) ? 2 : 1;
        p.grade = grade;
        p.class_no = classNo;
        p.unit_class_id = s.id * 1000 + grade * 100 + classNo;
        return answer("ok", "", "", m());
    }

    /** /system/city/{id}: a province's cities (a list, for the class screen), or a city's counties (under data). */
    private Object area(String id) {
        for (Province pr : db.provinces) {
            if (pr.code.equals(id)) {
                List<Object> out = new ArrayList<>();
                for (City c : db.cities) if (c.province.equals(id)) out.add(m("id", c.id, "name", c.name));
                return raw(out);
            }
        }
        for (City c : db.cities) {
            if (c.id.equals(id)) {
                List<Object> out = new ArrayList<>();
                for (County co : c.counties) out.add(m("id", co.code, "name", co.name, "city_code", co.code));
                return reply(m("data", out));
            }
        }
        return fail("area", "地区不存在");
    }

    /** /system/unit/{county}/school/: the county's schools; /system/unit/{school}/dept/: the school's departments with their grades. */
    private Object unit(StubServer.Req r) {
        String[] parts = r.path.substring("/system/unit/".length()).split("/");
        List<Object> out = new ArrayList<>();
        if (parts.length == 2 && parts[1].equals("school")) {
            for (School s : db.schools) if (s.county.equals(parts[0])) out.add(m("id", String.valueOf(s.id), "name", s.name, "ecid", s.ecid));
        } else if (parts.length == 2 && parts[1].equals("dept")) {
            School s = parts[0].matches("\\d+") ? school(Integer.parseInt(parts[0])) : null;
            if (s != null) for (Dept d : s.depts) out.add(m("id", String.valueOf(d.id), "name", d.name, "type", d.type,
                    "learn_length", d.learn_length, "max_class", d.max_class, "grade_list", grades("2".equals(d.type) ? 2 : 1)));
        } else {
            return new StubServer.Raw(404, "text/plain", "no such unit".getBytes(StandardCharsets.UTF_8));
        }
        return raw(out);
    }

    StubServer.Raw raw(Object json) {
        return new StubServer.Raw(200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** The pupil's subjects with their textbook (or, for the workbook list, their workbook), the grades and the pupil's grade. */
    private Object subjects(OldPupil p, boolean workbook) {
        List<Object> list = new ArrayList<>();
        for (Subject s : subjectsOf(p)) {
            Book b = p.books.containsKey(s.id) ? book(p.books.get(s.id)) : null;
            String name = b == null ? "" : b.name;
            if (workbook) {
                name = "";
                if (b != null) for (Named w : b.workbooks) if (p.workbooks.containsKey(s.id) && w.id == p.workbooks.get(s.id)) name = w.name;
            }
            list.add(m("id", s.id, "name", s.name, "book_id", b == null ? "" : String.valueOf(b.id), "bookname", name,
                    "book_grade", b == null ? "0" : String.valueOf(b.grade)));
        }
        return reply(m("subject_list", list, "grade_list", grades(p.school_type), "grade_id", String.valueOf(p.grade)));
    }

    /** Textbooks of a subject (subject_id) for a grade (grade), as workbook_list. */
    private Object bookList(StubServer.Req r) {
        me(r);
        Subject s = subject(r.get("subject_id"));
        if (s == null) return fail("subject", "科目不存在");
        List<Object> out = new ArrayList<>();
        for (Book b : s.books) if (String.valueOf(b.grade).equals(r.get("grade"))) out.add(m("id", String.valueOf(b.id), "name", b.name));
        return reply(m("workbook_list", out));
    }

    /** Workbooks of a textbook (book_id). */
    private Object workbookList(StubServer.Req r) {
        me(r);
        Book b = r.get("book_id").matches("\\d+") ? book(Integer.parseInt(r.get("book_id"))) : null;
        if (b == null) return fail("no_book", "请先设置教材");
        List<Object> out = new ArrayList<>();
        for (Named w : b.workbooks) out.add(m("id", String.valueOf(w.id), "name", w.name));
        return reply(m("workbook_list", out, "data", out)); // math_mid's chapter list reads the list under data
    }

    /** Stores the textbook (JSON subject_id, book_id) or the workbook (subject_id, workbook_id) of one of the pupil's subjects. */
    private Object setBook(StubServer.Req r, boolean workbook) {
        OldPupil p = me(r);
        JsonObject b = body(r);
        Subject s = subject(str(b, "subject_id"));
        if (s == null || !subjectsOf(p).contains(s)) return fail("subject", "科目不存在");
        String id = str(b, workbook ? "workbook_id" : "book_id");
        if (workbook) {
            Book book = p.books.containsKey(s.id) ? book(p.books.get(s.id)) : null;
            if (book == null) return fail("no_book", "请先设置教材");
            for (Named w : book.workbooks) {
                if (String.valueOf(w.id).equals(id)) {
                    p.workbooks.put(s.id, w.id);
                    return answer("ok", "", "", m());
                }
            }
            return fail("workbook", "练习册不存在");
        }
        for (Book x : s.books) {
            if (String.valueOf(x.id).equals(id)) {
                if (!Integer.valueOf(x.id).equals(p.books.put(s.id, x.id))) p.workbooks.remove(s.id);
                return answer("ok", "", "", m());
            }
        }
        return fail("book", "教材不存在");
    }

    /** The pupil's subjects and whether each is opened, under data. */
    private Object subjectStatus(StubServer.Req r) {
        OldPupil p = me(r);
        List<Object> out = new ArrayList<>();
        for (OpenSubject s : db.open_subjects) out.add(m("subject_id", s.id, "subject_name", s.name, "is_open", opened(p, s.id) ? "1" : "0"));
        return reply(m("data", out));
    }

    /**
     * Opening a subject is the operator's monthly subscription: /account/subject/{type}/ orders it (the
     * operator texts a confirmation code), /account/subject/{type}/{code}/ confirms it with that code. The
     * operator's billing answers unpaid, so the confirmation is refused unless a test has set {@link #paid}.
     */
    private Object openSubject(StubServer.Req r) {
        OldPupil p = me(r);
        String[] parts = r.path.substring("/account/subject/".length()).split("/");
        String type = parts[0], key = p.phone + "|" + type;
        OpenSubject subject = null;
        for (OpenSubject s : db.open_subjects) if (s.id.equals(type)) subject = s;
        if (subject == null) return fail("subject", "科目不存在");
        if (opened(p, type)) return fail("opened", subject.name + "已开通");
        if (parts.length == 1) {
            codes.put(key, code());
            sms(p.phone, "开通" + subject.name + "包月业务的验证码 " + codes.get(key));
            return answer("ok", "", "验证码已发送", m());
        }
        if (!parts[1].equals(codes.get(key))) return fail("code", "验证码错误");
        if (!paid) return fail("unpaid", "开通失败：话费支付未成功");
        codes.remove(key);
        p.open.put(type, 1);
        return answer("ok", "", subject.name + "开通成功", m());
    }

    /** Stores feedback (JSON app, type 1/2/3, content of 1-200 characters). */
    private Object advice(StubServer.Req r) {
        OldPupil p = me(r);
        JsonObject b = body(r);
        String content = str(b, "content");
        if (content.isEmpty() || content.length() > 200) return fail("content", "反馈内容为1-200字");
        advices.add(m("user_id", p.user_id, "type", str(b, "type"), "content", content));
        return answer("ok", "", "提交成功，感谢你的反馈", m());
    }

    /** For tests: the code last texted to a phone (register, password), or for a subject ("phone|subject"). */
    public synchronized String code(String key) { return codes.get(key); }
    /** For tests: the operator's billing takes the subscription fee (never set by the server itself). */
    public synchronized void setPaid(boolean paid) { this.paid = paid; }
    /** For tests: the feedback stored ({user_id, type, content}) and the push client id bound to a pupil. */
    public synchronized List<Map<String, Object>> advices() { return new ArrayList<>(advices); }
    public synchronized String device(int userId) { return devices.get(userId); }
    /** For tests: an old account's password, class (unit_class_id), textbook and workbook of a subject, and whether a subject ("2", "9") is opened. */
    public synchronized String password(String phone) { return byUsername(phone).password; }
    public synchronized int unitClassId(String phone) { return byUsername(phone).unit_class_id; }
    public synchronized Integer book(String phone, String subject) { return byUsername(phone).books.get(subject); }
    public synchronized Integer workbook(String phone, String subject) { return byUsername(phone).workbooks.get(subject); }
    public synchronized boolean opened(String phone, String subject) { return opened(byUsername(phone), subject); }
}
