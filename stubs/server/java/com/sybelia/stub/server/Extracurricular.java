// Stand-in for the backend's extracurricular activities and reading videos (seeded from extracurricular-seed.json on the class path); installed by StubServer.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.sybelia.stub.server.StubServer.Fail;
import com.sybelia.stub.server.StubServer.Handler;
import com.sybelia.stub.server.StubServer.Pupil;
import com.sybelia.stub.server.StubServer.Raw;
import com.sybelia.stub.server.StubServer.Req;
import com.sybelia.stub.server.StubServer.Teacher;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.sybelia.stub.server.StubServer.m;
import static com.sybelia.stub.server.StubServer.ok;

/**
 * An activity message's detail (the teacher's post and the class's entries) and the making of an
 * entry from uploaded pictures, a recording or a video; the task submit of a done activity; the
 * reading videos of an article's question, a page at a time, their likes (one a pupil) and shares.
 * An uploaded video's thumbnail is served beside it ({@code <video>_small.png}).
 */
final class Extracurricular {

    static final class Seed { List<Activity> activities = new ArrayList<>(); List<Reading> readings = new ArrayList<>(); }
    static final class Activity {
        int message_id, teacher_id; String title, content = "", begin_date, end_date;
        List<Integer> unit_class_ids = new ArrayList<>(); List<String> images = new ArrayList<>(); List<Entry> entries = new ArrayList<>();
    }
    static final class Entry {
        int user_id, media_type, thumb_up; String content = "", add_date, audio_size = "";
        List<String> media_url = new ArrayList<>(), figure_url = new ArrayList<>();
    }
    static final class Reading {
        int article_id, question_id; String article_name, school_name, question_title = "", content = "", ask_content = "";
        List<Video> videos = new ArrayList<>();
    }
    static final class Video { int id, type, user_id; String url, image_url; List<Integer> praised_by = new ArrayList<>(); }

    static final int VIDEO_PAGE = 6, MAX_PICTURES = 9;
    private final StubServer s;
    private final Seed db;
    private final List<Map<String, Object>> shares = new ArrayList<>();

    Extracurricular(StubServer s) {
        this.s = s;
        InputStream in = Extracurricular.class.getResourceAsStream("/extracurricular-seed.json");
        if (in == null) throw new IllegalStateException("/extracurricular-seed.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = new Gson().fromJson(r, Seed.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        s.on("/public/expand/detail", this::detail);
        s.on("/public/expand/make", this::make);
        s.on("/task/submit", this::submit);
        for (String host : new String[]{"/chinese/check/reading/qnyd", "/reading/first"}) {
            s.on(host + "/video/list", this::videoList);
            s.on(host + "/video/praise", this::praise);
        }
        s.on("/chinese/check/reading/qnyd/share", this::share);
        s.on("/reading/share", this::share);
        Handler files = s.prefixes.get("/upload/files/");
        s.prefix("/upload/files/", r -> r.path.endsWith("_small.png") && s.files.containsKey(r.path.replace("_small.png", ".mp4"))
                ? new Raw(200, "image/png", StubServer.png("视频", 320, 180, new java.awt.Color(0x2E7D32), java.awt.Color.WHITE, false))
                : files.handle(r));
    }

    /** The activity of message_id that the pupil's class was given, or fail. */
    private Activity activity(Pupil p, Req r) {
        for (Activity a : db.activities) if (String.valueOf(a.message_id).equals(r.get("message_id")) && a.unit_class_ids.contains(p.unit_class_id)) return a;
        throw new Fail("活动不存在");
    }
    private static boolean ended(Activity a) { return StubServer.today().compareTo(a.end_date) > 0; }
    private String abs(String path) { return path.startsWith("http") ? path : s.url() + path; }
    private List<String> abs(List<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) out.add(abs(p));
        return out;
    }
    private String name(int userId) {
        Pupil p = s.pupil(userId);
        return p == null || p.real_name.isEmpty() ? "同学" : p.real_name;
    }

    /** The teacher's post; status 0 while the activity is open (join shown), 1 once it has ended; the entries, newest first. */
    private Object detail(Req r) {
        Activity a = activity(s.me(r), r);
        Teacher t = null;
        for (Teacher x : s.db.teachers) if (x.user_id == a.teacher_id) t = x;
        List<Object> finish = new ArrayList<>();
        for (int i = a.entries.size() - 1; i >= 0; i--) {
            Entry e = a.entries.get(i);
            Pupil p = s.pupil(e.user_id);
            finish.add(m("portrait", p == null ? "" : s.portrait(p), "thumb_up", e.thumb_up, "real_name", name(e.user_id), "add_date", e.add_date,
                    "content", e.content, "media_type", e.media_type, "media_url", abs(e.media_url), "figure_url", abs(e.figure_url), "audio_size", e.audio_size));
        }
        return m("portrait", s.url() + "/static/portrait/t" + a.teacher_id + ".png", "real_name", t == null ? "老师" : t.real_name,
                "images", abs(a.images), "figure_images", abs(a.images), "begin_date", a.begin_date, "end_date", a.end_date,
                "title", a.title, "content", a.content, "status", ended(a) ? 1 : 0, "finish", finish);
    }

    /** An entry: media_type 1 pictures (up to 9), 2 a recording, 3 a video, each a file uploaded to this server; text or media needed. */
    private Object make(Req r) {
        Pupil p = s.me(r);
        Activity a = activity(p, r);
        if (ended(a)) throw new Fail("活动已结束");
        int type = r.getInt("media_type");
        List<String> media = new ArrayList<>();
        for (String u : r.get("media_url").split(",")) {
            String path = u.trim().replace(s.url(), "");
            if (path.isEmpty()) continue;
            if (!path.startsWith("/")) path = "/" + path;
            if (!s.files.containsKey(path)) throw new Fail("文件未上传");
            media.add(path);
        }
        if (type < 1 || type > 3) throw new Fail("参与方式有误");
        if (media.isEmpty() && r.get("content").isEmpty()) throw new Fail("请输入内容或添加作品");
        if (type != 1 && media.size() != 1) throw new Fail(type == 2 ? "请先录音" : "请先录制视频");
        if (media.size() > MAX_PICTURES) throw new Fail("最多上传9张图片");
        Entry e = new Entry();
        e.user_id = p.user_id;
        e.media_type = type;
        e.content = r.get("content");
        e.audio_size = r.get("audio_size");
        e.add_date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        e.media_url = media;
        if (type == 1) e.figure_url = media;
        if (type == 3) e.figure_url.add(media.get(0).replaceAll("\\.[^./]*$", "") + "_small.png");
        a.entries.add(e);
        StubServer.log("activity " + a.message_id + ": entry of " + p.user_id + " (type " + type + ", " + media.size() + " files)");
        return ok("", "发布成功");
    }

    /** A done task of a kind (ex_task: an activity entry) counts as the day's homework. */
    private Object submit(Req r) {
        Pupil p = s.me(r);
        if (!"ex_task".equals(r.get("type"))) throw new Fail("任务类型有误");
        s.mark(p, "homework");
        return ok("", "提交成功");
    }

    private Reading reading(Req r) {
        for (Reading x : db.readings) if (String.valueOf(x.article_id).equals(r.get("article_id")) && String.valueOf(x.question_id).equals(r.get("question_id"))) return x;
        return null;
    }
    private Video video(Req r) {
        for (Reading x : db.readings) for (Video v : x.videos) if (String.valueOf(v.id).equals(r.get("video_id")) || String.valueOf(v.id).equals(r.get("object_id"))) return v;
        throw new Fail("作品不存在");
    }

    /** One page (page_num, 6 a page) of the question's works, each with its likes and whether this pupil liked it. */
    private Object videoList(Req r) {
        Pupil p = s.me(r);
        Reading x = reading(r);
        int page = Math.max(1, r.getInt("page_num"));
        List<Object> list = new ArrayList<>();
        List<Video> all = x == null ? new ArrayList<Video>() : x.videos;
        for (Video v : StubServer.page(all, page, VIDEO_PAGE)) {
            Pupil u = s.pupil(v.user_id);
            list.add(m("id", v.id, "url", abs(v.url), "type", v.type, "number", v.praised_by.size(), "user_name", name(v.user_id), "user_id", v.user_id,
                    "user_portrait", u == null ? "" : s.portrait(u), "image_url", abs(v.image_url), "is_praise", v.praised_by.contains(p.user_id) ? 1 : 0, "page_num", page));
        }
        return m("article_namer", x == null ? "" : x.article_name, "school_name", x == null ? "" : x.school_name,
                "question_data", m("question_title", x == null ? "" : x.question_title, "content", x == null ? "" : x.content, "ask_content", x == null ? "" : x.ask_content),
                "reading_video_list", list, "video_num", all.size(), "state", all.isEmpty() ? 0 : 1);
    }

    /** A like: counted once a pupil; answers status 1 (liked) and the number of likes. */
    private Object praise(Req r) {
        Pupil p = s.me(r);
        Video v = video(r);
        if (!v.praised_by.contains(p.user_id)) v.praised_by.add(p.user_id);
        return m("status", 1, "number", v.praised_by.size());
    }

    /** Records a work shared (share_from, share_type = the platform's code, object_id = the work). */
    private Object share(Req r) {
        Pupil p = s.me(r);
        Video v = video(r);
        shares.add(m("user_id", p.user_id, "object_id", v.id, "share_from", r.get("share_from"), "share_type", r.get("share_type")));
        StubServer.log("reading work " + v.id + " shared by " + p.user_id + " (type " + r.get("share_type") + ")");
        return ok("", "分享成功");
    }
}
