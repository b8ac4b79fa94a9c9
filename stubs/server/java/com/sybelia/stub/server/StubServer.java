// Stand-in for the app's backend server: in memory, seeded from stub-seed.json (class path), JDK HTTP server + Gson, bound to 127.0.0.1.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
    }
    static final class Province { String province_id, province_name; List<City> city_list = new ArrayList<>(); }
    static final class City { String city_id, city_name; List<County> county_list = new ArrayList<>(); }
    static final class County { String county_id, county_name; }
    static final class School { int school_id, school_type, max_class; String school_name, county_id; }
    static final class Unit { int unit_class_id, school_id, grade_id, class_id; }
    static final class Teacher { int user_id; String phone, real_name; List<Integer> unit_class_ids = new ArrayList<>(); }
    static final class Pupil {
        int user_id, account_id, unit_class_id;
        String phone, password, real_name = "", platform_id = "0", duplicate_info = "", border = "";
    }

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
        String header(String h) { String v = ex.getRequestHeaders().getFirst(h); return v == null ? "" : v.trim(); }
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
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Random rnd = new Random();
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");

    // state
    private final Seed db;
    private final Map<Integer, School> schools = new LinkedHashMap<>();
    private final Map<Integer, Unit> units = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();          // token -> user_id
    private final Map<Integer, String> tokenOfUser = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();         // captcha id -> code
    private String lastCaptcha;
    private final Map<String, String[]> smsCodes = new HashMap<>();       // phone -> {code, code_type}
    private final List<Map<String, String>> logins = new ArrayList<>();   // add_login records
    private int nextId = 1, nextCaptcha = 1;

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
        prefix("/security_info/", this::page);
        prefix("/kefu", this::page);

        pool = Executors.newCachedThreadPool(run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Adds a route; the path is given without trailing slash. Later issues add their endpoints here. */
    public void on(String path, Handler h) { routes.put(path, h); }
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
    private Pupil me(Req r) {
        String t = r.header("tbkt-token");
        if (t.isEmpty()) throw new Fail("请先登录");
        Integer id = tokens.get(t);
        Pupil p = id == null ? null : pupil(id);
        if (p == null) throw new Fail("登录已失效，请重新登录");
        return p;
    }
    private Pupil pupil(int userId) {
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
    private String portrait(Pupil p) { return url() + "/static/portrait/" + p.user_id + ".png"; }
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

    // ---------------------------------------------------------------- endpoints: start and account
    private Object config(Req r) throws Exception {
        String want = md5("api_config" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (!want.equals(r.header("config-token"))) throw new Fail("config-token error");
        Map<String, Object> domain = new LinkedHashMap<>();
        for (String k : DOMAIN_KEYS) domain.put(k, url());
        return m("domain", domain, "qr_domain", url(), "kefu", url() + "/kefu/");
    }

    private Object addLogin(Req r) {
        Map<String, String> rec = new LinkedHashMap<>(r.p);
        Integer uid = tokens.get(r.header("tbkt-token"));
        rec.put("user_id", uid == null ? "" : String.valueOf(uid));
        logins.add(rec);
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
        Unit u = units.get(p.unit_class_id);
        List<Object> us = u == null ? Collections.emptyList() : Collections.<Object>singletonList(unitJson(u));
        return m("user_id", p.user_id, "account_id", p.account_id, "user_type", 1, "real_name", p.real_name,
                "phone", p.phone, "portrait", portrait(p), "border", p.border, "role_num", pupilsOf(p.phone).size(),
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

    private Object editUser(Req r) {
        Pupil p = me(r);
        String name = r.get("real_name");
        if (name.isEmpty()) throw new Fail("姓名不能为空");
        if (name.length() > 10) throw new Fail("姓名过长");
        p.real_name = name;
        return ok("", "修改成功");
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
        if (p == null || !p.phone.equals(me.phone)) throw new Fail("无权操作该用户");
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
                : r.path.contains("user_agreement") ? "用户服务协议" : r.path.startsWith("/kefu") ? "在线客服" : "说明";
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
