// Stand-in for the older app's English endpoints (homework list, word and text chapters, dialogues, result uploads), seeded from old-english.json (class path); part of the stub server.
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.sybelia.stub.server.StubServer.m;

/**
 * The old English screens' endpoints (paths of the app's util.Constant), for the pupil of the old
 * session ({@link OldApp#me}): the class's homework list by page, the word and text catalogs of the
 * pupil's English book (subject "91"; "no_book" without one), a chapter's words, sentences, dialogue
 * roles, and the uploads of results (type 0 word study, 1 word read, 2 dictation, 3 full-text repeat,
 * 4 dialogue): each is checked against the chapter, stored, and answered with what was stored; a
 * GET of the same path answers the pupil's last upload of a chapter and type. Dictation answers are
 * marked by the server against the words. The newer screens (TestActivity) load a chapter by cid or task
 * (detail_id) and ask a task's result, made from the pupil's last upload of it (a recitation, which the app
 * keeps on the device, only as seeded: "recited").
 */
final class OldEnglish {
    static final class Seed {
        List<Homework> homework = new ArrayList<>(); List<Detail> details = new ArrayList<>(); List<Book> books = new ArrayList<>();
        List<Recital> recited = new ArrayList<>();     // recitations handed in before the server started
    }
    /** A pupil's recitation of a text chapter: its recording, a file the server serves under /static/audio/. */
    static final class Recital { int user_id; String cid, recording; }
    /** A homework task of the newer screens (TestActivity): a chapter to do as an upload type; status "1" once uploaded. */
    static final class Detail { int detail_id; String cid, type; }
    static final class Homework { int unit_class_id; String begin_time, content; }
    static final class Book { int book_id; String name; List<Chapter> chapters = new ArrayList<>(); }
    static final class Chapter {
        String id, name, parent_id;
        List<Word> words = new ArrayList<>(); List<Sentence> sentences = new ArrayList<>(); List<Role> roles = new ArrayList<>();
    }
    static final class Word { String id, word, phonetic, translation, lesson, lesson_translation, example, example_translation; }
    static final class Sentence { String id, role_id = "", audio_text, translation; }
    static final class Role { String id, name_en; }

    static final int PAGE = 10;
    private final Gson gson = new Gson();
    private final OldApp app;
    private final Seed db;
    private final List<Map<String, Object>> uploads = new ArrayList<>();

    private OldEnglish(OldApp app, Seed db) { this.app = app; this.db = db; }

    /** Installs the endpoints (one line in StubServer's constructor, after OldApp). */
    static void install(StubServer s) throws IOException {
        InputStream in = OldEnglish.class.getResourceAsStream("/old-english.json");
        if (in == null) throw new IOException("/old-english.json is not on the class path");
        Seed seed;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { seed = new Gson().fromJson(r, Seed.class); }
        OldEnglish e = new OldEnglish(OldApp.of(s), seed);
        for (Recital t : seed.recited) e.uploads.add(m("user_id", t.user_id, "cid", t.cid, "type", "recite", "status", "1", "score", "",
                "recording", "/static/audio/" + t.recording, "lists", new ArrayList<>()));
        OldApp.on(s, "/english/task/list", e::homework);
        OldApp.on(s, "/english/word/catalog", r -> e.catalog(r, true));
        OldApp.on(s, "/english/catalog", r -> e.catalog(r, false));
        OldApp.on(s, "/english/word", e::words);
        OldApp.on(s, "/english/text", e::text);
        OldApp.on(s, "/english/roleplay", r -> e.app.reply(m("data", e.chapter(r).roles.isEmpty() ? "0" : "1")));
        OldApp.on(s, "/english/dialog", e::dialog);
        OldApp.on(s, "/english/submit", e::submit);
        // the newer version's practice ("zy/", JSON body cid) and task ("s/task/", JSON body detail_id) loads that TestActivity posts
        for (String path : new String[] {"/zy/get_words", "/s/task/do_word_task"}) OldApp.on(s, path, r -> e.words(e.posted(r)));
        for (String path : new String[] {"/zy/get_text_study", "/s/task/do_text_task"}) OldApp.on(s, path, r -> e.lesson(e.posted(r)));
        for (String path : new String[] {"/zy/get_talk_detail", "/s/task/do_dialog_task"}) OldApp.on(s, path, r -> e.dialog(e.posted(r)));
        for (String path : new String[] {"/s/task/word_result", "/s/task/text_result", "/s/task/text_recite_result"}) OldApp.on(s, path, e::result);
    }

    /** The class's homework, newest first, PAGE a page ("page" from 1). */
    private Object homework(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Homework h : db.homework) if (h.unit_class_id == p.unit_class_id) all.add(m("begin_time", h.begin_time, "content", h.content));
        int page = Math.max(1, r.getInt("page"));
        return app.reply(m("data", StubServer.page(all, page, PAGE)));
    }

    /** The pupil's English book, or a "no_book" fail thrown. */
    private Book book(OldApp.OldPupil p) {
        Integer id = p.books.get("91");
        for (Book b : db.books) if (id != null && b.book_id == id) return b;
        throw new OldApp.Reply(app.fail("no_book", "请先设置教材"));
    }

    /** The chapter "catalog_id" of the pupil's book, or a fail thrown. */
    private Chapter chapter(StubServer.Req r) { return chapter(book(app.me(r)), r.get("catalog_id")); }
    private Chapter chapter(Book b, String id) {
        for (Chapter c : b.chapters) if (c.id.equals(id)) return c;
        throw new OldApp.Reply(app.fail("no_catalog", "没有这个章节"));
    }

    /** The chapters with words (word catalog) or sentences (text catalog), with the units above them. */
    private Object catalog(StubServer.Req r, boolean words) {
        Book b = book(app.me(r));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Chapter c : b.chapters) {
            boolean leaf = !(words ? c.words : c.sentences).isEmpty(), parent = false;
            for (Chapter k : b.chapters) parent |= c.id.equals(k.parent_id) && !(words ? k.words : k.sentences).isEmpty();
            if (leaf || parent) out.add(m("id", c.id, "name", c.name, "parent_id", c.parent_id, "is_node", leaf ? "1" : "0",
                    "nword", words ? String.valueOf(c.words.size()) : "0"));
        }
        return app.reply(m("book", b.name, "data", out));
    }

    /** A chapter asked for, with the task detail it was asked through (none: "" and status "0"). */
    static final class Asked { Chapter c; String detail = "", type = "", status = "0"; }
    private Asked asked(StubServer.Req r) { Asked a = new Asked(); a.c = chapter(r); return a; }
    /** The chapter of a JSON body's cid, or of its detail_id's task (status "1" once the pupil uploaded that task's type). */
    private Asked posted(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        JsonObject in = OldApp.body(r);
        Asked a = new Asked();
        if (in.has("detail_id")) {
            for (Detail d : db.details) if (String.valueOf(d.detail_id).equals(OldApp.str(in, "detail_id"))) {
                a.c = chapter(book(p), d.cid);
                a.detail = String.valueOf(d.detail_id);
                a.type = d.type;
                if (last(p, d.cid, d.type) != null) a.status = "1";
            }
            if (a.c == null) throw new OldApp.Reply(app.fail("no_detail", "没有这个作业"));
        } else {
            a.c = chapter(book(p), OldApp.str(in, "cid"));
        }
        return a;
    }

    private Object words(StubServer.Req r) { return words(asked(r)); }
    private Object words(Asked a) {
        Chapter c = a.c;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Word w : c.words) out.add(m("id", w.id, "word", w.word, "phonetic", w.phonetic, "translation", w.translation,
                "lesson", w.lesson, "lesson_translation", w.lesson_translation, "example", w.example,
                "example_translation", w.example_translation, "audio", audio("w", w.id), "image", app.abs("/static/img/" + w.word + ".png")));
        return app.reply(m("data", m("title", c.name, "cid", c.id, "status", a.status, "words", out)));
    }

    private Object text(StubServer.Req r) {
        Chapter c = chapter(r);
        return app.reply(m("data", m("title", c.name, "is_talk", !c.roles.isEmpty(), "sentences", sentences(c))));
    }

    private List<Map<String, Object>> sentences(Chapter c) {
        StringBuilder all = new StringBuilder();
        for (Sentence s : c.sentences) all.append(all.length() == 0 ? "" : " ").append(s.audio_text);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Sentence s : c.sentences) out.add(m("id", s.id, "name_en", roleName(c, s.role_id), "audio", audio("s", s.id),
                "audio_text", s.audio_text, "translation", s.translation, "text", all.toString()));
        return out;
    }

    /** The newer screens' lesson: {cid, data: {status, title, lesson: {sentences}}}; the text screens read cid and title. */
    private Object lesson(Asked a) {
        return app.reply(m("cid", a.c.id, "data", m("status", a.status, "detail_id", a.detail, "title", a.c.name, "is_talk", !a.c.roles.isEmpty(),
                "lesson", m("sentences", sentences(a.c)))));
    }

    /**
     * A task's result (JSON body detail_id): the pupil's last upload of the task, in the shape its result screen
     * reads (words: {title, cid, wordDataBeans}; repeat and dialogue: {cid, data: {title, sentences}}), each item
     * with its score, grade, recording and answer; a recitation: {cid, myReciteSound, data: {title, sentences}}, the
     * recording of the whole text; a task not uploaded yet fails as submit's GET does.
     */
    private Object result(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        Asked a = posted(r);
        Map<String, Object> u = last(p, a.c.id, a.type);
        if (u == null) return app.fail("no_result", "还没有提交");
        if (a.type.equals("recite")) return app.reply(m("cid", a.c.id, "myReciteSound", app.abs((String) u.get("recording")),
                "data", m("title", a.c.name, "cid", a.c.id, "sentences", sentences(a.c))));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object o : (List<?>) u.get("lists")) {
            Map<?, ?> it = (Map<?, ?>) o;
            String id = (String) it.get("id"), score = (String) it.get("score"), rec = (String) it.get("recording");
            if (a.type.compareTo("3") < 0) {
                for (Word w : a.c.words) if (w.id.equals(id)) items.add(m("id", id, "word", w.word, "phonetic", w.phonetic, "translation", w.translation,
                        "audio", audio("w", id), "is_Select", "true", "is_test", "true", "wordMark", score, "star", grade(score),
                        "chivoxUrl", rec, "sound_path", rec, "dictate_str", it.get("answer"), "result", it.get("result")));
            } else {
                for (Sentence s : a.c.sentences) if (s.id.equals(id)) items.add(a.type.equals("3")
                        ? m("id", id, "name_en", roleName(a.c, s.role_id), "audio", audio("s", id), "audio_text", s.audio_text, "translation", s.translation,
                            "fullTextMark", score, "allTextStar", grade(score), "allTextMySound", rec, "allTextChivoxUrl", rec, "allTextBadList", marked((String) it.get("answer")))
                        : m("id", id, "role_id", s.role_id, "name_en", roleName(a.c, s.role_id), "audio", audio("d", id), "audio_text", s.audio_text,
                            "mark", score, "star", grade(score), "mySound", rec, "chivoxUrl", rec));
            }
        }
        if (a.type.compareTo("3") < 0) return app.reply(m("title", a.c.name, "cid", a.c.id, "status", u.get("status"), "wordDataBeans", items));
        return app.reply(m("cid", a.c.id, "data", m("title", a.c.name, "cid", a.c.id, "sentences", items)));
    }

    /** The app's grade of a score: below 60 D, 60-69 C, 70-79 B, 80 and above A ("" unscored). */
    private static String grade(String score) {
        if (score == null || !score.matches("\\d+")) return "";
        int n = Integer.parseInt(score);
        return n < 60 ? "D" : n < 70 ? "C" : n < 80 ? "B" : "A";
    }

    /** The words an answer marks as badly read (<em>word</em>). */
    private static List<String> marked(String answer) {
        List<String> out = new ArrayList<>();
        java.util.regex.Matcher k = java.util.regex.Pattern.compile("<em>(.*?)</em>").matcher(answer == null ? "" : answer);
        while (k.find()) out.add(k.group(1));
        return out;
    }

    private Object dialog(StubServer.Req r) { return dialog(asked(r)); }
    private Object dialog(Asked a) {
        Chapter c = a.c;
        if (c.roles.isEmpty()) return app.fail("no_roleplay", "本课没有情景对话");
        List<Map<String, Object>> roles = new ArrayList<>(), lines = new ArrayList<>();
        for (Role o : c.roles) roles.add(m("id", o.id, "name_en", o.name_en, "gif_1", app.abs("/static/img/role_" + o.id + "_1.png"),
                "gif_2", app.abs("/static/img/role_" + o.id + "_2.png")));
        for (Sentence s : c.sentences) lines.add(m("id", s.id, "role_id", s.role_id, "audio", audio("d", s.id), "audio_text", s.audio_text));
        return app.reply(m("data", m("title", c.name, "detail_id", a.detail, "status", a.status, "cid", c.id, "roles", roles, "sentences", lines)));
    }

    /**
     * POST: an upload {cid, score, type, status, lists[{id, result, score, role, recording[, answer]}]};
     * every item must be a word (types 0-2) or sentence (3, 4) of the chapter, a dialogue line's role its
     * own. Stored and answered. GET ?cid=&type=: the pupil's last stored upload of that chapter and type.
     */
    private Object submit(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        Book b = book(p);
        if (r.body.length == 0) {
            Map<String, Object> u = last(p, r.get("cid"), r.get("type"));
            return u != null ? app.reply(m("data", u)) : app.fail("no_result", "还没有提交");
        }
        JsonObject in = OldApp.body(r);
        String type = OldApp.str(in, "type");
        if (!type.matches("[0-4]")) return app.fail("type", "类型错误");
        Chapter c = chapter(b, OldApp.str(in, "cid"));
        JsonArray lists = in.has("lists") && in.get("lists").isJsonArray() ? in.getAsJsonArray("lists") : new JsonArray();
        if (lists.size() == 0) return app.fail("lists", "没有作答");
        List<Map<String, Object>> items = new ArrayList<>();
        int right = 0;
        for (JsonElement e : lists) {
            JsonObject o = e.getAsJsonObject();
            String id = OldApp.str(o, "id"), role = OldApp.str(o, "role");
            Object item = null;
            if (type.compareTo("3") < 0) for (Word w : c.words) if (w.id.equals(id)) item = w;
            if (type.compareTo("3") >= 0) for (Sentence s : c.sentences) if (s.id.equals(id) && (!type.equals("4") || s.role_id.equals(role))) item = s;
            if (item == null) return app.fail("item", "作答不属于本课：" + id);
            Map<String, Object> stored = m("id", id, "result", OldApp.str(o, "result"), "score", OldApp.str(o, "score"), "role", role,
                    "recording", OldApp.str(o, "recording"), "answer", OldApp.str(o, "answer"));
            if (type.equals("2")) {
                boolean ok = ((Word) item).word.equals(OldApp.str(o, "answer"));
                right += ok ? 1 : 0;
                stored.put("right", ok ? "1" : "0");
            }
            items.add(stored);
        }
        String score = type.equals("2") ? String.valueOf(Math.round(100f * right / items.size())) : OldApp.str(in, "score");
        Map<String, Object> u = m("user_id", p.user_id, "cid", c.id, "type", type, "status", OldApp.str(in, "status"),
                "score", score, "lists", items);
        uploads.add(u);
        StubServer.log("old english: " + p.username + " uploaded type " + type + " of " + c.id + " (" + items.size() + " items, score " + score + ")");
        return app.answer("ok", "", "提交成功", m("data", u));
    }

    /** The pupil's last upload of a chapter and type, or null. */
    private Map<String, Object> last(OldApp.OldPupil p, String cid, String type) {
        for (int i = uploads.size() - 1; i >= 0; i--) {
            Map<String, Object> u = uploads.get(i);
            if (u.get("user_id").equals(p.user_id) && u.get("cid").equals(cid) && u.get("type").equals(type)) return u;
        }
        return null;
    }

    private String audio(String kind, String id) { return app.abs("/static/audio/eng_" + kind + id + ".wav"); }
    private static String roleName(Chapter c, String roleId) {
        for (Role o : c.roles) if (o.id.equals(roleId)) return o.name_en;
        return "";
    }
}
