// Stand-in for the app's backend server: in memory, seeded from stub-seed.json (class path), JDK HTTP server + Gson, bound to 127.0.0.1.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend the app talks to, answering in the app's envelope {"response","message","data"}.
 * Routes are a map from path (without trailing slash) to a {@link Handler}; a handler returns the
 * data (or {@link #ok(Object, String)} for data with a message, or a {@link Raw} body) and throws
 * {@link Fail} for a "fail" answer. Authenticated calls find the pupil by the header "tbkt-token".
 * SMS and captcha codes are printed on System.out (the server stands for the phone).
 */
public final class StubServer {

    // ---------------------------------------------------------------- seed model (JSON names)
    static final class Seed {
        List<Province> provinces = new ArrayList<>();
        List<School> schools = new ArrayList<>();
        List<Unit> units = new ArrayList<>();
        List<Teacher> teachers = new ArrayList<>();
        List<Pupil> pupils = new ArrayList<>();
        List<ChildLink> child_links = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<CourseTeacher> course_teachers = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Border> borders = new ArrayList<>();
        List<Active> actives = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        int is_znzy;
        String kefu = "";
        Map<String, JsonObject> home = new LinkedHashMap<>();
        Map<String, String> pages = new LinkedHashMap<>();
        Version version = new Version();
        Map<String, Product> products = new LinkedHashMap<>();      // subject id -> what paying for it buys
        Map<String, String> sdks = new LinkedHashMap<>();           // sdk_search id -> sdk_name

    }
    static final class Province { String province_id, province_name; List<City> city_list = new ArrayList<>(); }
    static final class City { String city_id, city_name; List<County> county_list = new ArrayList<>(); }
    static final class County { String county_id, county_name; }
    static final class School { int school_id, school_type, max_class; String school_name, county_id; }
    static final class Unit { int unit_class_id, school_id, grade_id, class_id; }
    static final class Teacher { int user_id; String phone, real_name; List<Integer> unit_class_ids = new ArrayList<>(); }
    static final class Pupil {
        int user_id, account_id, unit_class_id, border_id, diamonds;
        String phone, password, real_name = "", platform_id = "0", duplicate_info = "", portrait = "";
        Map<String, Integer> open_status = new HashMap<>();            // subject id -> status (2, 3, 5, 9 = opened)
        List<Integer> borders = new ArrayList<>(), collected = new ArrayList<>();
    }
    /** A parent phone that also holds pupils registered on other phones. */
    static final class ChildLink { String phone; List<Integer> user_ids = new ArrayList<>(); }
    static final class Notice {
        int id, audio_size; String subject_name = "", title, content = "", add_time, audio = "";
        List<Integer> unit_class_ids = new ArrayList<>(), read_by = new ArrayList<>(); List<String> images = new ArrayList<>();
    }
    static final class News { int id; String title, brief = "", image = "", add_time, content = ""; }
    static final class CourseTeacher { int tea_id; String name, card_info; }
    static final class Course { int id, sid, grade_id, cid_nums, type_id; String name, book_name; List<Integer> tea_ids = new ArrayList<>(); }
    /** kind "newbie" (once) or "daily"; done when the pupil's event done_when happened (today for daily tasks). */
    static final class Task { int id, diamond, redirect_type, border_id; String kind, title, done_when; }
    static final class Border { int border_id, day; String name, color; boolean free; }
    static final class Active { int id; String title, image, link; boolean modal; }
    static final class Banner { String title, image, link; }
    static final class Product { String name, price; }
    static final class Version { int version_code; String version_name = "", title = "", content = ""; }

    // ---------------------------------------------------------------- request / answer plumbing
    /** One request: normalised path, query + form parameters, raw body, headers. */
    public static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];
        Req(HttpExchange ex, String path) { this.ex = ex; this.path = path; }
        String get(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int getInt(String k) { try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return 0; } }
        boolean has(String k) { return !get(k).isEmpty(); }
        public String header(String h) { String v = ex.getRequestHeaders().getFirst(h); return v == null ? "" : v.trim(); }
    }
    public interface Handler { Object handle(Req r) throws Exception; }
    /** Thrown by a handler: answered as {"response":"fail","message":msg}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg, null, false, false); }
    }
    static final class Ok { final Object data; final String message; Ok(Object d, String m) { data = d; message = m; } }
    /** A non-JSON answer (images, pages). */
    static final class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static final String[] DOMAIN_KEYS = {"vue_task", "vue_dress", "base", "jxgt", "zb", "task", "upload", "tbcg",
            "kytz", "task_list", "cg_vue_url", "config", "vue_xcp", "xcp", "bank", "vue_qnyd", "qnyd", "vue_hd",
            "sx2_course_api", "sx2_course_vue", "wap_url", "view_url", "photo_api", "sort_api", "vue_znzy"};
    static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};
    static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** "data" of every fail answer: none, so the app's beans read a fail answer as they read an ok one. */
    static final Object FAIL_DATA = null;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Random rnd = new Random();
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");

    // state
    final Seed db;
    private final Map<Integer, School> schools = new LinkedHashMap<>();
    private final Map<Integer, Unit> units = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // token -> user_id
    private final Map<Integer, String> tokenOfUser = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();         // captcha id -> code
    private String lastCaptcha;
    private final Map<String, String[]> smsCodes = new HashMap<>();       // phone -> {code, code_type}
    private final List<Map<String, String>> logins = new ArrayList<>();   // add_login records
    private int nextId = 1, nextCaptcha = 1, nextFile = 1;
    private final Map<Integer, Set<String>> events = new HashMap<>();    // user -> "yyyy-MM-dd|event" and "*|event"
    private final Map<Integer, Set<String>> claims = new HashMap<>();    // user -> "yyyy-MM-dd|task id" (daily), "*|task id" (newbie)
    private final List<Map<String, Object>> activeRecords = new ArrayList<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final Map<String, Map<Integer, byte[]>> blocks = new HashMap<>(); // lastModified -> index -> chunk
    private final List<Map<String, Object>> shares = new ArrayList<>(), orders = new ArrayList<>(), photos = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();          // uploaded file path -> bytes
    static final int PAGE = 10, COURSE_PAGE = 4;
    static final String OPEN_SUBJECTS = "2,5,9,11,12,13,14,24";

    // ---------------------------------------------------------------- public API
    /** Starts a server on 127.0.0.1:port (0 = a free port), seeded from /stub-seed.json. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** For tests: the SMS code last sent to a phone (null if none is pending). */
    public synchronized String smsCode(String phone) { String[] c = smsCodes.get(phone); return c == null ? null : c[0]; }
    /** For tests: the code of the captcha issued last. */
    public synchronized String lastCaptchaCode() { return lastCaptcha; }
    /** For tests: the add_login records so far. */
    public synchronized List<Map<String, String>> logins() { return new ArrayList<>(logins); }
    /** For tests: the feedback stored so far ({user_id, content, login_type, time}). */
    public synchronized List<Map<String, Object>> suggestions() { return new ArrayList<>(suggestions); }
    /** For tests: the activity click records so far ({user_id, active_id, time}). */
    public synchronized List<Map<String, Object>> activeRecords() { return new ArrayList<>(activeRecords); }
    /** For tests: the share reports ({user_id, to_share, platform, place, active_id, ...}) and the orders made for pay. */
    public synchronized List<Map<String, Object>> shares() { return new ArrayList<>(shares); }
    public synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders); }
    /** For tests: a pupil's diamonds. */
    public synchronized int diamonds(int userId) { return pupil(userId).diamonds; }
    /** For tests: the photo homework handed in ({user_id, paper_id, photo}). */
    public synchronized List<Map<String, Object>> photos() { return new ArrayList<>(photos); }
    /** For tests: the bytes of an uploaded file, by its file_url (null if none). */
    public synchronized byte[] uploaded(String fileUrl) { return files.get(fileUrl.replace(url(), "")); }
    /** For tests: the URL of a pupil's avatar. */
    public synchronized String portraitOf(int userId) { return portrait(pupil(userId)); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[stub-server] listening on " + s.url());
    }

    // ---------------------------------------------------------------- set-up and routes
    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json");
        if (in == null) throw new IOException("/stub-seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = gson.fromJson(r, Seed.class); }
        for (School s : db.schools) schools.put(s.school_id, s);
        for (Unit u : db.units) { units.put(u.unit_class_id, u); nextId = Math.max(nextId, u.unit_class_id + 1); }
        for (Teacher t : db.teachers) nextId = Math.max(nextId, t.user_id + 1);
        for (Pupil p : db.pupils) nextId = Math.max(nextId, Math.max(p.user_id, p.account_id) + 1);

        on("/api/config", this::config);
        on("/account/add_login", this::addLogin);
        on("/account/login", this::login);
        on("/account/profile", r -> profile(me(r)));
        on("/account/change_user", this::changeUser);
        on("/account/register", this::register);
        on("/account/retrieve_pwd_check", this::retrievePwdCheck);
        on("/account/edit_pwd", this::editPwd);
        on("/user/edit_user", this::editUser);
        on("/user/add_child", this::addChild);
        on("/unit/region/class_list", this::classList);
        on("/unit/region/class_not_repeat", this::classNotRepeat);
        on("/unit/region/join_class", this::joinClass);
        on("/unit/area/area_list", this::areaList);
        on("/unit/area/school_list", this::schoolsOfCounty);
        on("/unit/area/school/max_class", this::maxClass);
        on("/sms/get_img_code", this::imgCode);
        on("/sms/send_code", this::sendCode);
        prefix("/sms/img/", this::captchaImage);
        prefix("/static/portrait/", r -> new Raw(200, "image/png", png("学", 96, 96, new Color(0x4A90E2), Color.WHITE, false)));
        // main screen: home, notices, tasks, courses, me
        on("/api/home/zy", this::homeCategories);
        on("/api/new/home/extra", this::homeExtra);
        on("/api/active", r -> m("actives", actives()));
        on("/api/active/record", this::activeRecord);
        on("/api/version_check", this::versionCheck);
        on("/account/open/status", this::openStatus);
        on("/account/add_suggestion", this::addSuggestion);
        on("/account/border/list", this::borderList);
        on("/account/border/use", this::borderUse);
        on("/user/get_child", r -> m("user_list", childList(me(r))));
        on("/unit/region/quit_class", this::quitClass);
        on("/message/list", this::messageList);
        on("/message/detail", this::messageDetail);
        on("/educate/list", this::educateList);
        on("/task/list", this::taskList);
        on("/diamond/had", this::claimTask);
        on("/course/collect_course", this::collectCourse);
        on("/course/courses", this::moreCourses);
        on("/swf_upload", this::swfUpload);
        on("/api/sdk_search", this::sdkSearch);
        on("/block_upload", this::blockUpload);
        on("/hn/agreement", this::payAgreement);
        on("/share/share_out", this::shareOut);
        on("/xcp/stu/post/test/photo", this::xcpPhoto);
        ChineseHomework.install(this);
        prefix("/upload/files/", this::uploadedFile);
        prefix("/static/img/", r -> new Raw(200, "image/png", png(baseName(r.path), 320, 180, color(baseName(r.path)), Color.WHITE, false)));
        prefix("/static/border/", this::borderImage);
        prefix("/static/audio/", r -> new Raw(200, "audio/wav", wav(audioSeconds(r.path))));
        prefix("/static/video/", r -> new Raw(200, "video/mp4", mp4()));
        prefix("/static/apk/", r -> new Raw(200, "application/vnd.android.package-archive", apk(baseName(r.path))));
        prefix("/h5/", this::h5Page);
        prefix("/security_info/", this::page);
        prefix("/qr/", this::page);
        EnglishHomework.install(this);
        OldApp.install(this);
        OldMathLessons.install(this);
        OldMath.install(this);
        new Extracurricular(this);
        OldEnglish.install(this);
        OldMathMid.install(this);

        pool = Executors.newCachedThreadPool(run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Adds a route; the path is given without trailing slash. */
    public void on(String path, Handler h) { routes.put(path, h); }
    /** The route of a path, or null. */
    Handler route(String path) { return routes.get(path); }
    /** Adds a route for every path that starts with the prefix. */
    public void prefix(String prefix, Handler h) { prefixes.put(prefix, h); }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            Req r = new Req(ex, key);
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            r.body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.body.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            }
            Handler h = routes.get(key);
            for (Map.Entry<String, Handler> e : prefixes.entrySet()) if (h == null && path.startsWith(e.getKey())) h = e.getValue();
            Object out;
            if (h == null) {
                out = new Raw(404, "application/json; charset=utf-8", envelope("fail", "no such api: " + path, FAIL_DATA));
            } else {
                try {
                    synchronized (this) { out = h.handle(r); }
                } catch (Fail f) {
                    out = new Raw(200, "application/json; charset=utf-8", envelope("fail", f.getMessage(), FAIL_DATA));
                }
            }
            if (!(out instanceof Raw)) {
                Ok ok = out instanceof Ok ? (Ok) out : new Ok(out, "");
                out = new Raw(200, "application/json; charset=utf-8", envelope("ok", ok.message, ok.data == null ? "" : ok.data));
            }
            Raw raw = (Raw) out;
            if (verbose) System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.p + " -> " + raw.status);
            send(ex, raw);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, new Raw(500, "application/json; charset=utf-8", envelope("fail", "server error: " + e, FAIL_DATA)));
        } finally {
            ex.close();
        }
    }

    private byte[] envelope(String response, String message, Object data) {
        Map<String, Object> env = m("response", response, "message", message, "data", data);
        return gson.toJson(env).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(raw.body); }
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    /** A JSON object from key, value, key, value ... (keeps the order). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static Ok ok(Object data, String message) { return new Ok(data, message); }
    static void log(String line) { System.out.println("[stub-server] " + line); }

    // ---------------------------------------------------------------- helpers on the data
    /** The pupil of the request's tbkt-token, or fail. */
    Pupil me(Req r) {
        String t = r.header("tbkt-token");
        if (t.isEmpty()) throw new Fail("请先登录");
        Integer id = tokens.get(t);
        Pupil p = id == null ? null : pupil(id);
        if (p == null) throw new Fail("登录已失效，请重新登录");
        return p;
    }
    Pupil pupil(int userId) {
        for (Pupil p : db.pupils) if (p.user_id == userId) return p;
        return null;
    }
    private List<Pupil> pupilsOf(String phone) {
        List<Pupil> out = new ArrayList<>();
        for (Pupil p : db.pupils) if (p.phone.equals(phone)) out.add(p);
        return out;
    }
    private Teacher teacher(String phone) {
        for (Teacher t : db.teachers) if (t.phone.equals(phone)) return t;
        return null;
    }
    private String tokenOf(Pupil p) {
        String t = tokenOfUser.get(p.user_id);
        if (t == null) {
            t = UUID.randomUUID().toString().replace("-", "");
            tokenOfUser.put(p.user_id, t);
            tokens.put(t, p.user_id);
        }
        return t;
    }
    private Province provinceOfCounty(String countyId) {
        for (Province pr : db.provinces) for (City c : pr.city_list) for (County co : c.county_list) if (co.county_id.equals(countyId)) return pr;
        return null;
    }
    static String unitName(Unit u) { return GRADES[u.grade_id] + u.class_id + "班"; }
    private Map<String, Object> unitJson(Unit u) {
        School s = schools.get(u.school_id);
        return m("class_id", u.unit_class_id, "unit_class_id", u.unit_class_id, "unit_name", unitName(u),
                "grade_id", u.grade_id, "school_id", u.school_id, "school_name", s.school_name);
    }
    String portrait(Pupil p) { return url() + (p.portrait.isEmpty() ? "/static/portrait/" + p.user_id + ".png" : p.portrait); }
    static String b64(String s) {
        try { return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8).trim(); }
        catch (IllegalArgumentException e) { return ""; }
    }
    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
    private void checkSms(String phone, String type, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[1].equals(type) || !c[0].equals(code)) throw new Fail("验证码错误");
        smsCodes.remove(phone);
    }

    /** The pupils a login on p can switch between: identities on p's phone (and on every parent phone linking p) plus the pupils those phones link. */
    private List<Pupil> family(Pupil p) {
        Set<String> phones = new LinkedHashSet<>();
        for (ChildLink l : db.child_links) if (l.user_ids.contains(p.user_id)) phones.add(l.phone);
        phones.add(p.phone);
        Set<Pupil> out = new LinkedHashSet<>();
        for (String ph : phones) {
            out.addAll(pupilsOf(ph));
            for (ChildLink l : db.child_links) if (l.phone.equals(ph)) for (int id : l.user_ids) if (pupil(id) != null) out.add(pupil(id));
        }
        return new ArrayList<>(out);
    }
    private List<Object> childList(Pupil me) {
        List<Object> list = new ArrayList<>();
        for (Pupil c : family(me)) {
            Unit u = units.get(c.unit_class_id);
            list.add(m("user_id", c.user_id, "real_name", c.real_name, "portrait", portrait(c),
                    "school_name", u == null ? "" : schools.get(u.school_id).school_name, "unit_name", u == null ? "" : unitName(u),
                    "unit_class_id", u == null ? 0 : u.unit_class_id, "grade_id", String.valueOf(u == null ? 0 : u.grade_id), "tbkt_token", tokenOf(c)));
        }
        return list;
    }
    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
    /** Records that something happened for the pupil today (daily tasks) and ever (newbie tasks): login, portrait, notice, active... */
    void mark(Pupil p, String event) {
        Set<String> e = events.computeIfAbsent(p.user_id, k -> new HashSet<>());
        e.add(today() + "|" + event);
        e.add("*|" + event);
    }
    /** One page (1-based; page_size from the request, else the given size) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
    static int pageSize(Req r, int dflt) { return r.getInt("page_size") > 0 ? r.getInt("page_size") : dflt; }
    /** A seed path ("/static/...", "/h5/...") as a URL of this server; empty and absolute values stay. */
    String abs(String path) { return path == null || path.isEmpty() || !path.startsWith("/") ? (path == null ? "" : path) : url() + path; }
    private JsonElement absAll(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), absAll(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absAll(x));
            return a;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(abs(e.getAsString())) : e;
    }
    private Border border(int id) {
        for (Border b : db.borders) if (b.border_id == id) return b;
        return null;
    }
    private boolean owns(Pupil p, Border b) { return b.free || p.borders.contains(b.border_id); }
    private String borderUrl(Pupil p) { return border(p.border_id) == null ? "" : url() + "/static/border/" + p.border_id + ".png"; }
    private int pupilsIn(int unitClassId) {
        int n = 0;
        for (Pupil p : db.pupils) if (p.unit_class_id == unitClassId) n++;
        return n;
    }
    /** The file name of a path without its extension ("/static/img/a-1.png" gives "a-1"). */
    static String baseName(String path) {
        String n = path.substring(path.lastIndexOf('/') + 1);
        return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
    }
    static Color color(String key) { return Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.55f, 0.8f); }

    // ---------------------------------------------------------------- endpoints: start and account
    private Object config(Req r) throws Exception {
        String want = md5("api_config" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (!want.equals(r.header("config-token"))) throw new Fail("config-token error");
        Map<String, Object> domain = new LinkedHashMap<>();
        for (String k : DOMAIN_KEYS) domain.put(k, url());
        // qr_domain: the host names (comma list) whose scanned codes the app opens; it compares hosts, not URLs
        return m("domain", domain, "qr_domain", http.getAddress().getAddress().getHostAddress(), "kefu", db.kefu);
    }

    private Object addLogin(Req r) {
        Map<String, String> rec = new LinkedHashMap<>(r.p);
        Integer uid = tokens.get(r.header("tbkt-token"));
        rec.put("user_id", uid == null ? "" : String.valueOf(uid));
        logins.add(rec);
        if (uid != null && pupil(uid) != null) mark(pupil(uid), "login");
        return "";
    }

    private Object login(Req r) {
        String phone = b64(r.get("phone")), password = b64(r.get("password"));
        List<Pupil> ids = pupilsOf(phone);
        if (ids.isEmpty()) throw new Fail("账号不存在");
        if (!ids.get(0).password.equals(password)) throw new Fail("账号或密码错误");
        List<Object> out = new ArrayList<>();
        for (Pupil p : ids) out.add(m("account_id", p.account_id, "tbkt_token", tokenOf(p), "user_id", p.user_id));
        return out;
    }

    private Object profile(Pupil p) {
        mark(p, "login");
        Unit u = units.get(p.unit_class_id);
        List<Object> us = u == null ? Collections.emptyList() : Collections.<Object>singletonList(unitJson(u));
        return m("user_id", p.user_id, "account_id", p.account_id, "user_type", 1, "real_name", p.real_name,
                "phone", p.phone, "portrait", portrait(p), "border", borderUrl(p), "role_num", family(p).size(),
                "platform_id", p.platform_id, "platform_config", m("platform", p.platform_id, "show_jxgt", 1),
                "upload_key", "upk" + p.user_id, "duplicate_info", p.duplicate_info,
                "school_name", u == null ? "" : schools.get(u.school_id).school_name,
                "unit_name", u == null ? "" : unitName(u), "units", us);
    }

    private Object changeUser(Req r) {
        List<Object> list = new ArrayList<>();
        for (String id : r.get("user_ids").split(",")) {
            Pupil p;
            try { p = pupil(Integer.parseInt(id.trim())); } catch (NumberFormatException e) { continue; }
            if (p == null) continue;
            Unit u = units.get(p.unit_class_id);
            list.add(m("user_id", p.user_id, "real_name", p.real_name, "portrait", portrait(p),
                    "school_name", u == null ? "" : schools.get(u.school_id).school_name, "unit_name", u == null ? "" : unitName(u),
                    "unit_class_id", u == null ? 0 : u.unit_class_id, "grade_id", u == null ? 0 : u.grade_id, "tbkt_token", tokenOf(p)));
        }
        if (list.isEmpty()) throw new Fail("用户不存在");
        return m("user_list", list);
    }

    /** Edits the name (real_name) and/or the avatar (portrait: a file_url of swf_upload on this server). */
    private Object editUser(Req r) {
        Pupil p = me(r);
        String name = r.get("real_name"), portrait = r.get("portrait").replace(url(), "");
        if (!r.p.containsKey("portrait") && name.isEmpty()) throw new Fail("姓名不能为空");
        if (name.length() > 10) throw new Fail("姓名过长");
        if (r.p.containsKey("portrait") && !files.containsKey(portrait)) throw new Fail("头像地址无效，请重新上传");
        if (!name.isEmpty()) p.real_name = name;
        if (r.p.containsKey("portrait")) { p.portrait = portrait; mark(p, "portrait"); }
        return ok("", name.isEmpty() ? "头像修改成功" : "修改成功");
    }

    private Object register(Req r) {
        String phone = r.get("phone"), password = r.get("password");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        if (!pupilsOf(phone).isEmpty()) throw new Fail("该手机号已注册");
        checkSms(phone, "1", r.get("sms_code"));
        if (password.isEmpty()) throw new Fail("密码不能为空");
        Pupil p = new Pupil();
        p.user_id = nextId++;
        p.account_id = nextId++;
        p.phone = phone;
        p.password = password;
        p.real_name = r.get("real_name");
        p.platform_id = r.has("platform") ? r.get("platform") : "0";
        db.pupils.add(p);
        String b64 = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        return ok(m("user_id", p.user_id, "username", phone, "phone", phone, "password", b64), "注册成功");
    }

    private Object retrievePwdCheck(Req r) {
        List<Pupil> ids = pupilsOf(r.get("phone"));
        if (ids.isEmpty()) throw new Fail("账号不存在");
        checkSms(r.get("phone"), "2", r.get("sms_code"));
        return m("tbkt_token", tokenOf(ids.get(0)), "user_id", ids.get(0).user_id);
    }

    private Object editPwd(Req r) {
        Pupil me = me(r);
        String password = b64(r.get("password"));
        if (password.isEmpty()) throw new Fail("密码不能为空");
        for (Pupil p : pupilsOf(me.phone)) p.password = password;
        return ok("", "密码修改成功");
    }

    // ---------------------------------------------------------------- endpoints: areas, schools, classes
    private Object areaList(Req r) {
        if ("1".equals(r.get("is_new"))) return m("area_list", db.provinces);
        Integer uid = tokens.get(r.header("tbkt-token"));
        Pupil p = uid == null ? null : pupil(uid);
        Province pr = db.provinces.get(0);
        for (Province x : db.provinces) if (p != null && x.province_id.equals(p.platform_id)) pr = x;
        return m("area_list", pr.city_list);
    }

    private Object schoolsOfCounty(Req r) {
        List<Object> out = new ArrayList<>();
        for (School s : schools.values()) {
            if (s.county_id.equals(r.get("county_id"))) out.add(m("school_id", s.school_id, "school_name", s.school_name, "school_type", s.school_type));
        }
        return out;
    }

    private Object maxClass(Req r) {
        School s = schools.get(r.getInt("school_id"));
        if (s == null) throw new Fail("学校不存在");
        List<Object> stages = new ArrayList<>();
        for (int stage = 1; stage <= 2; stage++) {
            if (s.school_type != stage && s.school_type != 3) continue;
            List<Object> grades = new ArrayList<>();
            for (int g = stage == 1 ? 1 : 7; g <= (stage == 1 ? 6 : 9); g++) {
                List<Object> classes = new ArrayList<>();
                for (int c = 1; c <= s.max_class; c++) classes.add(m("value", c + "班", "class_id", c));
                grades.add(m("unit_name", GRADES[g], "grade_id", g, "class_list", classes));
            }
            stages.add(m("type", stage, "unit_name", stage == 1 ? "小学" : "初中", "grade_list", grades));
        }
        return stages;
    }

    /** Classes of the teacher with that phone; an unknown phone or a teacher without class gives an empty school_list. */
    private Object classList(Req r) {
        List<Object> list = schoolList(r.get("phone"));
        String msg = teacher(r.get("phone")) == null ? "未找到该老师" : list.isEmpty() ? "该老师没有班级信息" : "";
        return ok(m("user_id", 0, "school_list", list), msg);
    }

    /** Teacher's classes grouped by school: [{school_id, school_name, units[{unit_class_id, unit_name, grade_id, class_id}]}]. */
    @SuppressWarnings("unchecked")
    private List<Object> schoolList(String phone) {
        Map<Integer, Map<String, Object>> bySchool = new LinkedHashMap<>();
        Teacher t = teacher(phone);
        for (int id : t == null ? Collections.<Integer>emptyList() : t.unit_class_ids) {
            Unit u = units.get(id);
            if (u == null) continue;
            School s = schools.get(u.school_id);
            Map<String, Object> e = bySchool.get(s.school_id);
            if (e == null) bySchool.put(s.school_id, e = m("school_id", s.school_id, "school_name", s.school_name, "units", new ArrayList<>()));
            ((List<Object>) e.get("units")).add(m("unit_class_id", u.unit_class_id, "unit_name", unitName(u), "grade_id", u.grade_id, "class_id", u.class_id));
        }
        return new ArrayList<Object>(bySchool.values());
    }

    /**
     * The class a request names: by unit_class_id, or by school_id + dept_id (1 小学, 2 初中) + grade_id +
     * class_id (the class number, 1..max_class); a class of the school not yet known is created if asked.
     */
    private Unit unitOf(Req r, boolean create) {
        if (r.has("unit_class_id")) {
            Unit u = units.get(r.getInt("unit_class_id"));
            if (u == null) throw new Fail("班级不存在");
            return u;
        }
        School s = schools.get(r.getInt("school_id"));
        if (s == null) throw new Fail("请选择学校");
        int dept = r.getInt("dept_id"), grade = r.getInt("grade_id"), cls = r.getInt("class_id");
        int stage = grade >= 1 && grade <= 6 ? 1 : grade >= 7 && grade <= 9 ? 2 : 0;
        if (stage == 0 || (s.school_type != 3 && s.school_type != stage) || (dept != 0 && dept != stage)) throw new Fail("年级不存在");
        if (cls < 1 || cls > s.max_class) throw new Fail("班级不存在");
        for (Unit u : units.values()) if (u.school_id == s.school_id && u.grade_id == grade && u.class_id == cls) return u;
        if (!create) return null;
        Unit u = new Unit();
        u.unit_class_id = nextId++;
        u.school_id = s.school_id;
        u.grade_id = grade;
        u.class_id = cls;
        units.put(u.unit_class_id, u);
        return u;
    }

    /** The pupil a class call is for: user_id (an identity on the caller's phone) or the caller. */
    private Pupil target(Req r) {
        Pupil me = me(r);
        if (r.getInt("user_id") == 0 || r.getInt("user_id") == me.user_id) return me;
        Pupil p = pupil(r.getInt("user_id"));
        if (p == null || !family(me).contains(p)) throw new Fail("无权操作该用户");
        return p;
    }

    private Object classNotRepeat(Req r) {
        Pupil p = target(r);
        Unit u = unitOf(r, false);
        List<String> phones = new ArrayList<>();
        for (Pupil o : db.pupils) {
            if (u != null && o.unit_class_id == u.unit_class_id && o.user_id != p.user_id
                    && !p.real_name.isEmpty() && o.real_name.equals(p.real_name)) phones.add(o.phone);
        }
        return m("name", p.real_name, "phone_list", phones);
    }

    private Object joinClass(Req r) {
        Pupil p = target(r);
        Unit u = unitOf(r, true);
        p.unit_class_id = u.unit_class_id;
        Province pr = provinceOfCounty(schools.get(u.school_id).county_id);
        if (pr != null) p.platform_id = pr.province_id;
        p.duplicate_info = "";
        return ok("", "2".equals(r.get("type")) ? "修改班级成功" : "加入班级成功");
    }

    private Object addChild(Req r) {
        Pupil me = me(r);
        String name = r.get("real_name");
        if (name.isEmpty()) throw new Fail("请输入孩子姓名");
        if (teacher(r.get("phone")) == null) throw new Fail("暂未找到该老师");
        Pupil c = new Pupil();
        c.user_id = nextId++;
        c.account_id = nextId++;
        c.phone = me.phone;
        c.password = me.password;
        c.real_name = name;
        c.platform_id = me.platform_id;
        db.pupils.add(c);
        List<Object> list = schoolList(r.get("phone"));
        return ok(m("user_id", c.user_id, "school_list", list), list.isEmpty() ? "孩子已添加，该老师暂无班级" : "孩子已添加，请选择班级");
    }

    // ---------------------------------------------------------------- endpoints: main screen (home, notices, tasks, courses, me)
    /** Rows of one home subject group (home_type 1 小学 .. 5 模型), as the seed holds them, with this server's URLs. */
    private Object homeCategories(Req r) {
        JsonObject d = db.home.get(r.get("home_type"));
        if (d == null) throw new Fail("home_type 错误");
        JsonObject out = absAll(d).getAsJsonObject();
        if ("1".equals(r.get("home_type"))) out.addProperty("is_znzy", db.is_znzy);
        return out;
    }

    /** Home settings: banners, the promo modal (shown until the pupil clicked it), the task badge. */
    private Object homeExtra(Req r) {
        Pupil p = me(r);
        Active modal = null;
        for (Active a : db.actives) if (a.modal && modal == null) modal = a;
        boolean show = modal != null && "1".equals(r.get("is_show_modal")) && !clicked(p, modal.id);
        List<Object> banners = new ArrayList<>();
        for (Banner b : db.banners) banners.add(m("title", b.title, "image_url", abs(b.image), "link_url", abs(b.link)));
        int tips = 0;
        for (Task t : db.tasks) if (taskStatus(p, t) == 1) tips = 1;
        return m("modal_show", show, "modal", modal == null ? null : activeJson(modal), "is_znzy", db.is_znzy,
                "task_tips", tips, "banners", banners, "bannersBeans", banners);
    }

    private Map<String, Object> activeJson(Active a) { return m("id", a.id, "title", a.title, "image_url", abs(a.image), "link_url", abs(a.link)); }
    private List<Object> actives() {
        List<Object> out = new ArrayList<>();
        for (Active a : db.actives) out.add(activeJson(a));
        return out;
    }
    private boolean clicked(Pupil p, int activeId) {
        for (Map<String, Object> rec : activeRecords) if (rec.get("user_id").equals(p.user_id) && rec.get("active_id").equals(activeId)) return true;
        return false;
    }

    private Object activeRecord(Req r) {
        Pupil p = me(r);
        int id = r.getInt("active_id");
        boolean known = false;
        for (Active a : db.actives) known |= a.id == id;
        if (!known) throw new Fail("活动不存在");
        activeRecords.add(m("user_id", p.user_id, "active_id", id, "time", System.currentTimeMillis()));
        mark(p, "active");
        return ok("", "记录成功");
    }

    /** is_update 1 (with the seed's latest version and its download) when version_code is below it, else 0. */
    private Object versionCheck(Req r) {
        if (!r.get("version_code").matches("\\d+")) throw new Fail("版本号错误");
        Version v = db.version;
        if (r.getInt("version_code") >= v.version_code) {
            return ok(m("is_update", 0, "new_version", v.version_name, "title", "", "content", "", "download_url", ""), "当前已是最新版本");
        }
        return ok(m("is_update", 1, "new_version", v.version_name, "title", v.title, "content", v.content,
                "download_url", url() + "/static/apk/sybelia-" + v.version_name + ".apk"), "发现新版本");
    }

    /** [{subject_id, status}] for the asked subject ids (status 2, 3, 5, 9 = opened; 0 = not). */
    private Object openStatus(Req r) {
        Pupil p = me(r);
        List<Object> out = new ArrayList<>();
        for (String id : (r.has("subject_id") ? r.get("subject_id") : OPEN_SUBJECTS).split(",")) {
            if (!id.trim().matches("\\d+")) continue;
            Integer st = p.open_status.get(id.trim());
            out.add(m("subject_id", Integer.parseInt(id.trim()), "status", st == null ? 0 : st));
        }
        return out;
    }
    int opened(Pupil p, int subject) {
        Integer st = p.open_status.get(String.valueOf(subject));
        return st != null && (st == 2 || st == 3 || st == 5 || st == 9) ? 1 : 0;
    }

    private Object addSuggestion(Req r) {
        Pupil p = me(r);
        String content = r.get("content");
        if (content.isEmpty()) throw new Fail("反馈内容不能为空");
        if (content.replace("\n", "").length() > 200) throw new Fail("反馈内容不能超过200字");
        suggestions.add(m("user_id", p.user_id, "content", content, "login_type", r.get("login_type"), "time", System.currentTimeMillis()));
        log("feedback from " + p.user_id + ": " + content);
        return ok("", "提交成功，感谢您的反馈！");
    }

    /** Avatar frames: status 1 in use, 0 owned, -1 not owned. */
    private Object borderList(Req r) {
        Pupil p = me(r);
        List<Object> out = new ArrayList<>();
        for (Border b : db.borders) {
            out.add(m("border_id", b.border_id, "name", b.name, "border_url", url() + "/static/border/" + b.border_id + ".png", "day", b.day,
                    "status", p.border_id == b.border_id ? 1 : owns(p, b) ? 0 : -1));
        }
        return out;
    }

    private Object borderUse(Req r) {
        Pupil p = me(r);
        Border b = border(r.getInt("border_id"));
        if (b == null) throw new Fail("头像框不存在");
        if (!owns(p, b)) throw new Fail("暂未获得该边框");
        p.border_id = b.border_id;
        return ok("", "头像框更换成功");
    }

    private Object quitClass(Req r) {
        Pupil p = me(r);
        if (p.unit_class_id == 0) throw new Fail("您还没有加入班级");
        if (r.getInt("unit_class_id") != p.unit_class_id) throw new Fail("您不在该班级");
        p.unit_class_id = 0;
        return ok("", "已退出班级");
    }

    /** Notices of the pupil's class (unit_id), newest first, PAGE a page. */
    private Object messageList(Req r) {
        Pupil p = me(r);
        int unit = r.getInt("unit_id") != 0 ? r.getInt("unit_id") : p.unit_class_id;
        if (unit != p.unit_class_id) throw new Fail("无权查看该班级的通知");
        List<Notice> all = new ArrayList<>();
        for (Notice n : db.notices) if (unit != 0 && n.unit_class_ids.contains(unit)) all.add(n);
        all.sort((a, b) -> b.add_time.compareTo(a.add_time));
        List<Object> out = new ArrayList<>();
        for (Notice n : page(all, r.getInt("page"), pageSize(r, PAGE))) {
            out.add(m("id", n.id, "subject_name", n.subject_name, "title", n.title, "add_time", n.add_time,
                    "content", n.content, "read_status", n.read_by.contains(p.user_id) ? 1 : 0));
        }
        return out;
    }

    /** One notice; reading it marks it read for the pupil. */
    private Object messageDetail(Req r) {
        Pupil p = me(r);
        Notice n = null;
        for (Notice x : db.notices) if (x.id == r.getInt("message_id")) n = x;
        if (n == null || !n.unit_class_ids.contains(p.unit_class_id)) throw new Fail("通知不存在");
        if (!n.read_by.contains(p.user_id)) n.read_by.add(p.user_id);
        mark(p, "notice");
        int read = 0;
        for (int id : n.read_by) if (pupil(id) != null && pupil(id).unit_class_id == p.unit_class_id) read++;
        List<String> images = new ArrayList<>();
        for (String i : n.images) images.add(abs(i));
        return m("id", n.id, "title", n.title, "subject_name", n.subject_name, "add_time", n.add_time, "content", n.content,
                "images", images, "audio", abs(n.audio), "audio_size", n.audio.isEmpty() ? 0 : n.audio_size,
                "read_num", read, "stu_num", pupilsIn(p.unit_class_id));
    }

    /** Education news, newest first, PAGE a page; each opens the page /h5/news/<id>. */
    private Object educateList(Req r) {
        List<News> all = new ArrayList<>(db.news);
        all.sort((a, b) -> b.add_time.compareTo(a.add_time));
        List<Object> out = new ArrayList<>();
        for (News n : page(all, r.getInt("page"), pageSize(r, PAGE))) {
            out.add(m("id", n.id, "title", n.title, "brief", n.brief, "images", abs(n.image), "add_time", n.add_time, "url", url() + "/h5/news/" + n.id));
        }
        return out;
    }

    /** 0 to do, 1 done (claimable), 2 claimed; daily tasks count today's events and claims only. */
    private int taskStatus(Pupil p, Task t) {
        String day = "newbie".equals(t.kind) ? "*" : today();
        if (claims.getOrDefault(p.user_id, Collections.<String>emptySet()).contains(day + "|" + t.id)) return 2;
        return events.getOrDefault(p.user_id, Collections.<String>emptySet()).contains(day + "|" + t.done_when) ? 1 : 0;
    }
    private Map<String, Object> taskJson(Pupil p, Task t) {
        return m("id", t.id, "title", t.title, "diamond", t.diamond, "status", taskStatus(p, t), "redirect_type", t.redirect_type,
                "border", t.border_id == 0 ? "" : url() + "/static/border/" + t.border_id + ".png");
    }

    private Object taskList(Req r) {
        Pupil p = me(r);
        Map<String, Object> newbie = null;
        int newbieStatus = 0;
        List<Object> assign = new ArrayList<>();
        for (Task t : db.tasks) {
            if (!"newbie".equals(t.kind)) assign.add(taskJson(p, t));
            else if (newbie == null) { newbie = taskJson(p, t); newbieStatus = taskStatus(p, t) == 2 ? 0 : 1; }
        }
        return m("newbie_status", newbieStatus, "newbie", newbie == null ? m("id", 0, "title", "", "border", "", "diamond", 0, "status", 2, "redirect_type", 0) : newbie,
                "assign", assign, "diamonds", p.diamonds);
    }

    /** Claims a done task's diamonds (and a newbie task's frame); a second claim is refused. */
    private Object claimTask(Req r) {
        Pupil p = me(r);
        Task t = null;
        for (Task x : db.tasks) if (x.id == r.getInt("id")) t = x;
        if (t == null) throw new Fail("任务不存在");
        int st = taskStatus(p, t);
        if (st == 2) throw new Fail("奖励已领取，不能重复领取");
        if (st == 0) throw new Fail("任务还未完成");
        claims.computeIfAbsent(p.user_id, k -> new HashSet<>()).add(("newbie".equals(t.kind) ? "*" : today()) + "|" + t.id);
        p.diamonds += t.diamond;
        if (t.border_id != 0 && !p.borders.contains(t.border_id)) p.borders.add(t.border_id);
        return ok(m("diamond", t.diamond, "diamonds", p.diamonds), "领取成功，获得" + t.diamond + "颗钻石");
    }

    private Map<String, Object> courseJson(Course c, boolean more) {
        List<Object> teas = new ArrayList<>();
        for (int id : c.tea_ids) for (CourseTeacher t : db.course_teachers) if (t.tea_id == id) {
            teas.add(m("tea_id", t.tea_id, "name", t.name, "card_info", t.card_info, "avatar_url", url() + "/static/portrait/tea-" + t.tea_id + ".png"));
        }
        return m("id", c.id, "sid", c.sid, "name", c.name, "grade_name", GRADES[c.grade_id], "grade_id", more ? GRADES[c.grade_id] : c.grade_id,
                "cid_nums", c.cid_nums, "book_name", c.book_name, "type_id", c.type_id, more ? "tea" : "teas", teas);
    }
    private Course course(int id) {
        for (Course c : db.courses) if (c.id == id) return c;
        return null;
    }
    /** {open_status{"2","5","9": 1 opened / 0}, courses[], have_next} for one page of a course list. */
    private Object coursePage(Pupil p, List<Course> all, Req r, boolean more) {
        int size = pageSize(r, COURSE_PAGE), pg = Math.max(1, r.getInt("page_no"));
        List<Object> out = new ArrayList<>();
        for (Course c : page(all, pg, size)) out.add(courseJson(c, more));
        return m("open_status", m("2", opened(p, 2), "5", opened(p, 5), "9", opened(p, 9)), "courses", out, "have_next", pg * size < all.size());
    }

    /** GET: the pupil's collected courses (latest first), page_no; POST course_id + type_id: 1 un-collects, else collects. */
    private Object collectCourse(Req r) {
        Pupil p = me(r);
        if ("GET".equals(r.ex.getRequestMethod())) {
            List<Course> all = new ArrayList<>();
            for (int id : p.collected) if (course(id) != null) all.add(course(id));
            return coursePage(p, all, r, false);
        }
        Course c = course(r.getInt("course_id"));
        if (c == null) throw new Fail("课程不存在");
        if (r.getInt("type_id") == 1) {
            if (!p.collected.remove(Integer.valueOf(c.id))) throw new Fail("未收藏该课程");
            return ok("", "已取消收藏");
        }
        if (p.collected.contains(c.id)) throw new Fail("已收藏该课程");
        p.collected.add(0, c.id);
        return ok("", "收藏成功");
    }

    /** Courses of one type_id (0 free, 1 VIP), page_no. */
    private Object moreCourses(Req r) {
        Pupil p = me(r);
        List<Course> all = new ArrayList<>();
        for (Course c : db.courses) if (c.type_id == r.getInt("type_id")) all.add(c);
        return coursePage(p, all, r, true);
    }

    /** A recording in chunks (multipart upType, lastModified, total, index, fileName, data): {"url": ""} until the last, then the joined file's path. */
    private Object blockUpload(Req r) throws IOException {
        Map<String, byte[]> parts = multipart(r);
        String key = text(parts.get("lastModified")), name = text(parts.get("fileName"));
        int total = Integer.parseInt(text(parts.get("total")).isEmpty() ? "0" : text(parts.get("total")));
        int index = Integer.parseInt(text(parts.get("index")).isEmpty() ? "0" : text(parts.get("index")));
        byte[] data = parts.get("data");
        if (key.isEmpty() || data == null || index < 1 || index > total) return new Raw(400, "application/json; charset=utf-8", gson.toJson(m("url", "", "message", "分片有误")).getBytes(StandardCharsets.UTF_8));
        // each chunk is a file of its own, so its lastModified may differ from the first one's: a later chunk joins the upload that waits for it
        if (index > 1 && !blocks.containsKey(key)) for (Map.Entry<String, Map<Integer, byte[]>> e : blocks.entrySet()) if (e.getValue().size() == index - 1 && !e.getValue().containsKey(index)) key = e.getKey();
        Map<Integer, byte[]> got = blocks.computeIfAbsent(key, k -> new HashMap<>());
        got.put(index, data);
        String url = "";
        if (got.size() == total) {
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (int i = 1; i <= total; i++) all.write(got.get(i));
            blocks.remove(key);
            url = "upload/files/record/" + key + "-" + (nextFile++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            files.put("/" + url, all.toByteArray());
            log("upload /" + url + " (" + all.size() + " bytes in " + total + " chunks)");
        }
        return new Raw(200, "application/json; charset=utf-8", gson.toJson(m("url", url)).getBytes(StandardCharsets.UTF_8));
    }
    private static String text(byte[] b) { return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim(); }
    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> out = new HashMap<>();
        String ct = r.ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.contains("boundary=")) return out;
        byte[] sep = ("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int at = indexOf(b, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) break;
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            java.util.regex.Matcher mm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (mm.find()) out.put(mm.group(1), Arrays.copyOfRange(b, head + 4, next - 2));
            at = next;
        }
        return out;
    }
    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int k = 0; k < pat.length; k++) if (b[i + k] != pat[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** The scoring engine that serves sdk type id (seed "sdks": 1 ChiSheng, 2 ShengTong). */
    private Object sdkSearch(Req r) {
        String name = db.sdks.get(r.get("id"));
        if (name == null) throw new Fail("未配置该评测");
        return m("sdk_id", r.getInt("id"), "sdk_name", name);
    }

    /** Alipay order string for one subject (seed "products"), for the logged-in pupil whose user_id and phone are given. */
    private Object payAgreement(Req r) {
        Pupil p = me(r);
        if (r.getInt("user_id") != p.user_id) throw new Fail("用户信息有误");
        Product prod = db.products.get(r.get("subject_id"));
        if (prod == null) throw new Fail("该科目无需开通");
        String no = "HN" + p.user_id + "-" + (orders.size() + 1);
        orders.add(m("out_trade_no", no, "user_id", p.user_id, "phone", r.get("phone_number"), "subject_id", r.get("subject_id"), "total_amount", prod.price, "paid", false));
        try {
            // Alipay's alipay.trade.app.pay expects a signed string: it needs sign, sign_type,
            // charset, timestamp and version, and the order fields sit inside biz_content. This
            // string carries none of those fields and puts out_trade_no, subject and total_amount
            // at the top level, so it only looks like an order string to the app.
            return ok("app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&subject=" + URLEncoder.encode(prod.name, "UTF-8")
                    + "&total_amount=" + prod.price, "");
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    /** Records where a page was shared to (to_share) by the logged-in pupil. */
    private Object shareOut(Req r) {
        Pupil p = me(r);
        if (!r.has("to_share") || r.get("to_share").isEmpty()) throw new Fail("缺少分享平台");
        Map<String, Object> rec = new LinkedHashMap<>(r.p);
        rec.put("user_id", p.user_id);
        shares.add(rec);
        return ok("", "记录成功");
    }

    /** Hands in a photo (an uploaded file of this server) as the answer of paper_id. */
    private Object xcpPhoto(Req r) {
        Pupil p = me(r);
        String photo = r.get("photo");
        if (photo.isEmpty() || !files.containsKey(photo.replace(url(), ""))) throw new Fail("照片未上传");
        if (r.get("paper_id").isEmpty()) throw new Fail("缺少试卷");
        photos.add(m("user_id", p.user_id, "paper_id", r.get("paper_id"), "photo", photo));
        return ok("", "提交成功");
    }

    /** Raw body upload (upcheck = the uploader's upload_key): stores the bytes, answers {"response","message","file_url"} (no data). */
    private Object swfUpload(Req r) {
        Pupil who = null;
        for (Pupil p : db.pupils) if (("upk" + p.user_id).equals(r.get("upcheck"))) who = p;
        String msg = who == null ? "上传校验失败" : r.body.length == 0 ? "文件为空" : null;
        if (msg != null) return new Raw(200, "application/json; charset=utf-8", envelope("fail", msg, FAIL_DATA));
        String type = r.has("upType") ? r.get("upType").replaceAll("[^A-Za-z0-9_]", "") : "file";
        String path = "/upload/files/" + type + "/" + who.user_id + "-" + (nextFile++) + extension(r.body);
        files.put(path, r.body);
        log("upload " + path + " (" + r.body.length + " bytes)");
        return new Raw(200, "application/json; charset=utf-8", gson.toJson(m("response", "ok", "message", "上传成功", "file_url", url() + path)).getBytes(StandardCharsets.UTF_8));
    }
    static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return ".png";
        if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return ".jpg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
        if (b.length > 3 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F') return ".wav";
        if (b.length > 3 && ((b[0] == 'I' && b[1] == 'D' && b[2] == '3') || ((b[0] & 0xff) == 0xFF && (b[1] & 0xe0) == 0xe0))) return ".mp3";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return ".mp4";
        return ".bin";
    }
    private Object uploadedFile(Req r) {
        byte[] b = files.get(r.path);
        if (b == null) return new Raw(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        String ext = extension(b);
        String type = ext.equals(".png") ? "image/png" : ext.equals(".jpg") ? "image/jpeg" : ext.equals(".gif") ? "image/gif"
                : ext.equals(".wav") ? "audio/wav" : ext.equals(".mp3") ? "audio/mpeg" : ext.equals(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Raw(200, type, b);
    }

    /** The frame of a border: a coloured ring on a transparent square. */
    private Object borderImage(Req r) throws IOException {
        Border b = null;
        try { b = border(Integer.parseInt(baseName(r.path))); } catch (NumberFormatException ignored) { }
        if (b == null) return new Raw(404, "text/plain", "no such border".getBytes(StandardCharsets.UTF_8));
        BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(b.color));
        g.setStroke(new BasicStroke(10f));
        g.drawOval(6, 6, 108, 108);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return new Raw(200, "image/png", o.toByteArray());
    }

    /** Length in seconds of a notice's audio (by its path), 3 for any other audio. */
    private int audioSeconds(String path) {
        for (Notice n : db.notices) if (path.equals(n.audio)) return Math.max(1, n.audio_size);
        return 3;
    }

    /** A mono 8 kHz 8-bit WAV: a soft 440 Hz tone of the given length. */
    static byte[] wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) bb.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return bb.array();
    }

    /** The header of an MP4 file (ftyp, empty mdat): the app's player gets a video URL that answers; nothing to decode. */
    static byte[] mp4() {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(32);
        bb.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        bb.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return bb.array();
    }

    /** The download of a new version: a zip (as an APK is) naming the version; no installable program. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write(("stand-in download of " + name + " from the stub server\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return o.toByteArray();
    }

    /** Pages that links point at: /h5/news/<id> shows the news item; other paths the seed's title for them. */
    private Object h5Page(Req r) {
        String title = db.pages.get(r.path), body = "";
        for (News n : db.news) if (r.path.equals("/h5/news/" + n.id)) { title = n.title; body = n.content; }
        for (Active a : db.actives) if (r.path.equals(a.link.split("\\?")[0])) title = a.title;
        for (Banner b : db.banners) if (r.path.equals(b.link.split("\\?")[0])) title = b.title;
        if (title == null) return new Raw(404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + (body.isEmpty() ? "这是测试服务器上的" + title + "页面。" : body) + "</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- endpoints: captcha and SMS
    private Object imgCode(Req r) {
        String id = "c" + (nextCaptcha++) + Integer.toHexString(rnd.nextInt(0x10000));
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(rnd.nextInt(CAPTCHA_CHARS.length())));
        captchas.put(id, code.toString());
        lastCaptcha = code.toString();
        log("captcha " + id + ": " + code);
        return url() + "/sms/img/" + id + ".png";
    }

    static String captchaId(String imgUrl) {
        String s = imgUrl == null ? "" : imgUrl.trim();
        s = s.substring(s.lastIndexOf('/') + 1);
        return s.endsWith(".png") ? s.substring(0, s.length() - 4) : s;
    }

    private Object captchaImage(Req r) throws IOException {
        String code = captchas.get(captchaId(r.path));
        if (code == null) return new Raw(404, "text/plain", "no such captcha".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, "image/png", png(code, 120, 44, new Color(0xF2F4F8), new Color(0x2B4C9B), true));
    }

    private Object sendCode(Req r) {
        String phone = r.get("phone"), type = r.get("code_type");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        String id = captchaId(r.get("img_url")), want = captchas.remove(id);
        if (want == null) throw new Fail("图形验证码已失效，请重新获取");
        if (!want.equalsIgnoreCase(r.get("img_code"))) throw new Fail("图形验证码错误");
        if ("1".equals(type) && !pupilsOf(phone).isEmpty()) throw new Fail("该手机号已注册");
        if ("2".equals(type) && pupilsOf(phone).isEmpty()) throw new Fail("账号不存在");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail("参数错误");
        String code = String.format("%06d", rnd.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, type});
        log("SMS code for " + phone + ": " + code);
        return ok("", "验证码已发送");
    }

    // ---------------------------------------------------------------- pages and pictures
    private Object page(Req r) {
        String title = r.path.contains("children_privacy") ? "儿童隐私保护指引" : r.path.contains("privacy") ? "隐私政策"
                : r.path.contains("agreement") ? "用户服务协议" : "说明";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>这是测试服务器上的" + title + "页面。</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG showing the text (a plain picture where the machine has no fonts). */
    static byte[] png(String text, int w, int h, Color bg, Color fg, boolean noise) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        Random rn = new Random(text.hashCode());
        if (noise) {
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 4; i++) {
                g.setColor(new Color(rn.nextInt(0xFFFFFF)).brighter());
                g.drawLine(rn.nextInt(w), rn.nextInt(h), rn.nextInt(w), rn.nextInt(h));
            }
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(fg);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h * 2 / 3));
            int x = (w - g.getFontMetrics().stringWidth(text)) / 2;
            g.drawString(text, Math.max(2, x), h * 3 / 4);
        } catch (Throwable noFonts) {
            // no font on this machine: the picture stays without text
        }
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }
}
