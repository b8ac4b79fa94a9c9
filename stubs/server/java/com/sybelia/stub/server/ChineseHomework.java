// Stand-in for the backend's Chinese homework (preview tasks, text reading, dictation, characters, checkpoint levels), seeded from chinese-homework.json; part of StubServer.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sybelia.stub.server.StubServer.Fail;
import com.sybelia.stub.server.StubServer.Pupil;
import com.sybelia.stub.server.StubServer.Req;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sybelia.stub.server.StubServer.m;
import static com.sybelia.stub.server.StubServer.ok;

/**
 * The Chinese homework endpoints. Homework belongs to a class (unit_class_id); what a pupil did is
 * kept per pupil and message: the text read (clips, length, grade), the characters' saved page and
 * hand-in, the video guide watched, the dictation's saved page and photos. A hand-in marks its part
 * done (status 1 in the preview list). Checkpoint levels give their diamonds on the first pass only.
 */
final class ChineseHomework {

    static final class Data {
        Map<String, String> sdks = new LinkedHashMap<>();
        int duration;
        List<String> error_words = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Preview> previews = new ArrayList<>();
        List<Text> texts = new ArrayList<>();
        List<Characters> characters = new ArrayList<>();
        List<Dictation> dictations = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
    }
    static final class Comment { int id, user_id, diamonds; String content; }
    static final class Part { String name; int type, aid; }
    static final class Preview { int message_id, unit_class_id; String task_name, title, video = ""; List<Part> parts = new ArrayList<>(); }
    static final class Text { int message_id; String title, audio = ""; List<String> paragraphs = new ArrayList<>(); }
    static final class Hanzi { String content, pinyin, image, groupwords; }
    static final class Characters { int message_id; List<Hanzi> list = new ArrayList<>(); }
    static final class Word { String content, pinyin, audio = ""; }
    static final class Dictation { int message_id, unit_class_id; List<Word> words = new ArrayList<>(); }
    static final class Level { int level_id, diamond, hard_diamond; String title, audio, content; }
    /** One pupil's work on one message. */
    static final class Work {
        boolean textDone, wordsDone, videoDone, dictationDone;
        String grade = "", doneTime = "";
        int length, wordsPage, dictationPage;
        List<String> clips = new ArrayList<>(), images = new ArrayList<>();
    }

    private final StubServer s;
    private final Data d;
    private final Map<String, Work> work = new HashMap<>();   // "user_id|message_id"
    private final Set<String> passed = new HashSet<>();       // "user_id|level_id|hard_mode"

    private ChineseHomework(StubServer s, Data d) { this.s = s; this.d = d; }

    /** Loads /chinese-homework.json and adds the endpoints to the server. */
    static void install(StubServer s) throws IOException {
        InputStream in = ChineseHomework.class.getResourceAsStream("/chinese-homework.json");
        if (in == null) throw new IOException("/chinese-homework.json is not on the class path");
        Data d;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { d = new Gson().fromJson(r, Data.class); }
        s.db.sdks.putAll(d.sdks);
        ChineseHomework h = new ChineseHomework(s, d);
        s.on("/chinese/make/preview_list", h::previewList);
        s.on("/public/task/stu/comment/detail", h::comment);
        s.on("/chinese/make/qnyd", h::videoGuide);
        s.on("/chinese/make/do/qnyd", h::videoWatched);
        s.on("/api/get_duration", r -> m("duration", d.duration, "error_word", d.error_words));
        s.on("/chinese/make/text", h::text);
        s.on("/chinese/make/do/text", h::textSubmit);
        s.on("/chinese/make/word", h::characters);
        s.on("/chinese/make/do/words", h::charactersSubmit);
        s.on("/chinese/make/listen_words", h::dictation);
        s.on("/chinese/make/do/listen_words", h::dictationSubmit);
        s.on("/chinese/text/resource", h::level);
        s.on("/chinese/complete", h::levelComplete);
    }

    // ---------------------------------------------------------------- helpers
    private Work work(Pupil p, int messageId) { return work.computeIfAbsent(p.user_id + "|" + messageId, k -> new Work()); }

    /** The preview task of message_id, if it is for the pupil's class. */
    private Preview preview(Pupil p, Req r) {
        for (Preview pv : d.previews) if (pv.message_id == r.getInt("message_id") && pv.unit_class_id == p.unit_class_id) return pv;
        throw new Fail("作业不存在");
    }
    /** A path of this server ("upload/files/..", "/upload/files/.." or its full URL) as the key of an uploaded file. */
    private String filePath(String u) {
        String path = u.trim().replace(s.url(), "");
        return path.startsWith("/") ? path : "/" + path;
    }
    private boolean uploaded(String u) { return !u.trim().isEmpty() && s.files.containsKey(filePath(u)); }
    /** A clip as the app can play it: an uploaded file as its URL here, anything else as given. */
    private String playable(String u) { return uploaded(u) ? s.url() + filePath(u) : u; }
    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }
    private static JsonArray array(String json, String failMessage) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonArray() && e.getAsJsonArray().size() > 0) return e.getAsJsonArray();
        } catch (RuntimeException ignored) { }
        throw new Fail(failMessage);
    }

    // ---------------------------------------------------------------- preview task
    private Object previewList(Req r) {
        Pupil p = s.me(r);
        Preview pv = preview(p, r);
        Work w = work(p, pv.message_id);
        List<Object> detail = new ArrayList<>();
        for (Part part : pv.parts) {
            boolean done = part.type == 3 ? w.textDone : part.type == 5 ? w.wordsDone : part.type == 4 && w.videoDone;
            detail.add(m("name", part.name, "status", done ? 1 : 0, "aid", part.aid, "type", part.type));
        }
        return m("task_name", pv.task_name, "title", pv.title, "detail", detail);
    }

    /** The teacher's comment and diamonds on one piece of the pupil's homework. */
    private Object comment(Req r) {
        Pupil p = s.me(r);
        for (Comment c : d.comments) if (c.id == r.getInt("id") && c.user_id == p.user_id) return m("content", c.content, "diamonds", c.diamonds);
        throw new Fail("老师还没有点评");
    }

    /** The video guide plays only for a pupil who opened Chinese (subject 5). */
    private Object videoGuide(Req r) {
        Pupil p = s.me(r);
        Preview pv = preview(p, r);
        if (s.opened(p, 5) == 0) throw new Fail("请先开通语文同步课堂");
        if (pv.video.isEmpty()) throw new Fail("暂无视频导学");
        return m("resource", m("video", s.abs(pv.video)));
    }
    private Object videoWatched(Req r) {
        Pupil p = s.me(r);
        Preview pv = preview(p, r);
        if (s.opened(p, 5) == 0) throw new Fail("请先开通语文同步课堂");
        work(p, pv.message_id).videoDone = true;
        return m("redirect", 1);
    }

    // ---------------------------------------------------------------- reading the text aloud
    private Text textOf(Pupil p, Req r) {
        Preview pv = preview(p, r);
        for (Text t : d.texts) if (t.message_id == pv.message_id) return t;
        throw new Fail("暂无课文");
    }

    private Object text(Req r) {
        Pupil p = s.me(r);
        Text t = textOf(p, r);
        Work w = work(p, t.message_id);
        StringBuilder html = new StringBuilder();
        for (String para : t.paragraphs) html.append("<p>").append(para).append("</p>");
        List<Object> clips = new ArrayList<>();
        for (String c : w.clips) clips.add(m("record_url", playable(c)));
        return m("title", t.title, "content", html.toString(), "new_content", String.join("", t.paragraphs), "audio_url", s.abs(t.audio),
                "is_pinyin", 0, "done_status", w.textDone ? 1 : 0, "result", w.grade, "record_url", w.clips.isEmpty() ? "" : playable(w.clips.get(0)),
                "record_length", w.length, "text_new", clips);
    }

    /** Stores the takes (text_new: [{record_url, result, record_length}]), the total length and the grade A–D. */
    private Object textSubmit(Req r) {
        Pupil p = s.me(r);
        Text t = textOf(p, r);
        if (!r.get("result").matches("[ABCD]")) throw new Fail("成绩有误");
        if (!r.get("audio_lengths").matches("\\d+")) throw new Fail("录音时长有误");
        List<String> clips = new ArrayList<>();
        for (JsonElement e : array(r.get("text_new"), "请先朗读课文")) {
            JsonElement u = e.isJsonObject() ? e.getAsJsonObject().get("record_url") : null;
            if (u == null || u.isJsonNull() || u.getAsString().isEmpty()) throw new Fail("录音地址有误");
            clips.add(u.getAsString());
        }
        Work w = work(p, t.message_id);
        w.clips = clips;
        w.length = r.getInt("audio_lengths");
        w.grade = r.get("result");
        w.textDone = true;
        StubServer.log("text " + t.message_id + " read by " + p.user_id + ": " + w.grade + ", " + clips.size() + " clips, " + w.length + " s");
        return ok(m("redirect", 1), "提交成功");
    }

    // ---------------------------------------------------------------- characters to learn
    private Characters charactersOf(Pupil p, Req r) {
        Preview pv = preview(p, r);
        for (Characters c : d.characters) if (c.message_id == pv.message_id) return c;
        throw new Fail("暂无生字");
    }

    private Object characters(Req r) {
        Pupil p = s.me(r);
        Characters c = charactersOf(p, r);
        Work w = work(p, c.message_id);
        List<Object> list = new ArrayList<>();
        for (Hanzi ch : c.list) list.add(m("content", ch.content, "pinyin", ch.pinyin, "image", s.abs(ch.image), "groupwords", ch.groupwords));
        return m("resource", list, "user_answer", w.wordsPage, "done_status", w.wordsDone ? 2 : 0);
    }

    /** status 1 keeps the page reached (text), 2 hands the characters in. */
    private Object charactersSubmit(Req r) {
        Pupil p = s.me(r);
        Characters c = charactersOf(p, r);
        Work w = work(p, c.message_id);
        if ("1".equals(r.get("status"))) {
            w.wordsPage = Math.max(0, Math.min(r.getInt("text"), c.list.size() - 1));
            return ok(m("redirect", 0), "已保存");
        }
        if (!"2".equals(r.get("status"))) throw new Fail("参数错误");
        w.wordsDone = true;
        w.wordsPage = 0;
        return ok(m("redirect", 1), "提交成功");
    }

    // ---------------------------------------------------------------- dictation
    private Dictation dictationOf(Pupil p, Req r) {
        for (Dictation x : d.dictations) if (x.message_id == r.getInt("message_id") && x.unit_class_id == p.unit_class_id) return x;
        throw new Fail("作业不存在");
    }

    private Object dictation(Req r) {
        Pupil p = s.me(r);
        Dictation x = dictationOf(p, r);
        Work w = work(p, x.message_id);
        List<Object> words = new ArrayList<>();
        for (Word word : x.words) words.add(m("content", word.content, "pinyin", word.pinyin, "audio_url", s.abs(word.audio)));
        List<String> images = new ArrayList<>();
        for (String i : w.images) images.add(playable(i));
        return m("resource", words, "has_done", w.dictationPage, "done_status", w.dictationDone ? 2 : 0, "image_url", images,
                "user_name", p.real_name, "done_time", w.doneTime);
    }

    /** status 1 keeps the page reached (text); 2 hands in the photos (image_url, a comma list of uploads of this server). */
    private Object dictationSubmit(Req r) {
        Pupil p = s.me(r);
        Dictation x = dictationOf(p, r);
        Work w = work(p, x.message_id);
        if ("1".equals(r.get("status"))) {
            w.dictationPage = Math.max(0, Math.min(r.getInt("text"), x.words.size() - 1));
            return ok("", "已保存");
        }
        if (!"2".equals(r.get("status"))) throw new Fail("参数错误");
        List<String> images = new ArrayList<>();
        for (String u : r.get("image_url").split(",")) if (!u.trim().isEmpty()) images.add(u.trim());
        if (images.isEmpty()) throw new Fail("请上传听写照片");
        for (String u : images) if (!uploaded(u)) throw new Fail("照片未上传");
        w.images = images;
        w.dictationDone = true;
        w.dictationPage = 0;
        w.doneTime = now();
        StubServer.log("dictation " + x.message_id + " handed in by " + p.user_id + " with " + images.size() + " photos");
        return ok(m("redirect", 1), "提交成功");
    }

    // ---------------------------------------------------------------- checkpoint levels
    private Level levelOf(Req r) {
        for (Level l : d.levels) if (l.level_id == r.getInt("level_id")) return l;
        throw new Fail("关卡不存在");
    }

    private Object level(Req r) {
        s.me(r);
        Level l = levelOf(r);
        return m("audio_url", s.abs(l.audio), "content", l.content, "title", l.title);
    }

    /** A pass with the uploaded recording (text: ["url"]); diamonds on the first pass of the level in that mode, 0 after. */
    private Object levelComplete(Req r) {
        Pupil p = s.me(r);
        Level l = levelOf(r);
        if (!"2".equals(r.get("type"))) throw new Fail("参数错误");
        for (JsonElement e : array(r.get("text"), "请先录音")) {
            if (!e.isJsonPrimitive() || !uploaded(e.getAsString())) throw new Fail("录音未上传");
        }
        boolean hard = "1".equals(r.get("hard_mode"));
        int diamond = passed.add(p.user_id + "|" + l.level_id + "|" + hard) ? (hard ? l.hard_diamond : l.diamond) : 0;
        p.diamonds += diamond;
        return m("diamond", diamond);
    }
}
