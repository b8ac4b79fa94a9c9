// Stand-in for the backend's English homework and English checkpoint endpoints, seeded from english-homework.json (class path).
package com.sybelia.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.sybelia.stub.server.StubServer.m;
import static com.sybelia.stub.server.StubServer.ok;

/**
 * English homework (task host): the task preview with word groups and lesson pools, the teacher's
 * comment, follow-reading hand-in (each take's score and recording; a group or pool is done when
 * every item has a take) and the word and lesson results with their grades. English checkpoint
 * levels (tbcg host): the level's words or sentences, hand-in (diamonds by the level's average
 * grade: A 3, B 2, else 1, paid only above the pupil's best on the level) and the results of the
 * last hand-in. Grades are the app's: below 60 D, below 70 C, below 80 B, else A.
 */
final class EnglishHomework {
    static final class Seed {
        Map<String, String> sdks = new LinkedHashMap<>();
        List<Homework> homework = new ArrayList<>();
        List<Answer> answers = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Level> levels = new ArrayList<>();
    }
    static final class Item { int id, pool_id, duration; String word, text, translation, audio; }
    static final class Group { int pool_id; String title; List<Item> words = new ArrayList<>(), sentences = new ArrayList<>(); }
    static final class Homework {
        int message_id, sid; String message_title, unit_title;
        List<Integer> unit_class_ids = new ArrayList<>(); List<Group> word_groups = new ArrayList<>(), pools = new ArrayList<>();
    }
    /** One take handed in: type 4 a word, 1 a sentence (homework); a level's takes have message_id 0 and the level's type. */
    static final class Answer { int user_id, message_id, level_id, type, qid, score; String video; }
    static final class Comment { int id, user_id, diamonds; String content; }
    static final class Level { int level_id, type; List<Item> words = new ArrayList<>(), sentences = new ArrayList<>(); }

    private final StubServer s;
    private final Seed db;
    private final Map<String, Integer> bestStars = new HashMap<>();     // user|level -> stars paid

    private EnglishHomework(StubServer s, Seed db) { this.s = s; this.db = db; }

    static void install(StubServer s) throws IOException {
        InputStream in = EnglishHomework.class.getResourceAsStream("/english-homework.json");
        if (in == null) throw new IOException("/english-homework.json is not on the class path");
        Seed seed;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { seed = new Gson().fromJson(r, Seed.class); }
        s.db.sdks.putAll(seed.sdks);
        for (Homework h : seed.homework) for (Group g : h.pools) for (Item i : g.sentences) i.pool_id = g.pool_id;
        EnglishHomework e = new EnglishHomework(s, seed);
        s.on("/english/task/preview", e::preview);
        s.on("/english/make/submit", e::submit);
        s.on("/english/make/word/result", e::wordResult);
        s.on("/english/make/text/result", e::textResult);
        StubServer.Handler other = s.route("/public/task/stu/comment/detail"); // the Chinese homework's comments
        s.on("/public/task/stu/comment/detail", r -> {
            try { return e.comment(r); } catch (StubServer.Fail f) { if (other == null) throw f; return other.handle(r); }
        });
        s.on("/english/tour/detail", e::tourDetail);
        s.on("/english/tour/submit", e::tourSubmit);
        s.on("/english/tour/result", e::tourResult);
    }

    static String grade(int score) { return score < 60 ? "D" : score < 70 ? "C" : score < 80 ? "B" : "A"; }

    private Homework homework(StubServer.Req r, StubServer.Pupil p) {
        for (Homework h : db.homework) {
            if (h.message_id == r.getInt("message_id") && h.sid == r.getInt("sid") && h.unit_class_ids.contains(p.unit_class_id)) return h;
        }
        throw new StubServer.Fail("作业不存在");
    }
    private Answer answer(int userId, int messageId, int levelId, int type, int qid) {
        for (Answer a : db.answers) {
            if (a.user_id == userId && a.message_id == messageId && a.level_id == levelId && a.type == type && a.qid == qid) return a;
        }
        return null;
    }
    private Map<String, Object> itemJson(Item i, boolean word) {
        Map<String, Object> o = word ? m("id", i.id, "word", i.word) : m("id", i.id, "pool_id", i.pool_id, "text", i.text);
        o.putAll(m("translation", i.translation, "female_audio", s.abs(i.audio), "duration", i.duration));
        return o;
    }

    /** The word groups and lesson pools with each item's and each group's state for the pupil. */
    private Object preview(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Homework h = homework(r, p);
        List<Object> words = new ArrayList<>(), pools = new ArrayList<>();
        for (Group g : h.word_groups) words.add(groupJson(p, h, g, g.words, 4, "word_list"));
        for (Group g : h.pools) pools.add(groupJson(p, h, g, g.sentences, 1, "pool_list"));
        return m("message_title", h.message_title, "unit_title", h.unit_title, "word_data", words, "pool_data", pools);
    }
    private Object groupJson(StubServer.Pupil p, Homework h, Group g, List<Item> items, int type, String key) {
        List<Object> list = new ArrayList<>();
        int done = 0;
        for (Item i : items) {
            Map<String, Object> o = itemJson(i, type == 4);
            int isDone = answer(p.user_id, h.message_id, 0, type, i.id) == null ? 0 : 1;
            o.put("is_done", isDone);
            done += isDone;
            list.add(o);
        }
        return m("title", g.title, "status", done == items.size() ? 1 : 0, key, list);
    }

    /** The form field "data": a JSON array, which the app sends inside a pair of double quotes. */
    private static JsonArray takes(StubServer.Req r) {
        String d = r.get("data");
        if (d.length() > 1 && d.startsWith("\"") && d.endsWith("\"")) d = d.substring(1, d.length() - 1);
        try {
            JsonArray a = JsonParser.parseString(d).getAsJsonArray();
            if (a.size() == 0) throw new StubServer.Fail("请先完成跟读");
            return a;
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new StubServer.Fail("提交的数据有误");
        }
    }
    private static int score(JsonObject t) {
        try {
            int v = Integer.parseInt(t.get("score").getAsString());
            if (v >= 0 && v <= 100) return v;
        } catch (RuntimeException ignored) {
        }
        throw new StubServer.Fail("分数有误");
    }
    private static Item item(List<Item> items, JsonObject t) {
        int qid = t.has("qid") ? t.get("qid").getAsInt() : 0;
        for (Item i : items) if (i.id == qid) return i;
        throw new StubServer.Fail("题目不存在");
    }
    private static String video(JsonObject t) {
        String v = t.has("video") ? t.get("video").getAsString() : "";
        if (v.isEmpty()) throw new StubServer.Fail("缺少录音");
        return v;
    }
    private void store(int userId, int messageId, int levelId, int type, int qid, int score, String video) {
        Answer a = answer(userId, messageId, levelId, type, qid);
        if (a == null) {
            a = new Answer();
            a.user_id = userId; a.message_id = messageId; a.level_id = levelId; a.type = type; a.qid = qid;
            db.answers.add(a);
        }
        a.score = score;
        a.video = video;
    }

    /** Stores each take (type 4 word, 1 sentence) of the homework: its score and recording. */
    private Object submit(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Homework h = homework(r, p);
        List<Item> words = new ArrayList<>(), sentences = new ArrayList<>();
        for (Group g : h.word_groups) words.addAll(g.words);
        for (Group g : h.pools) sentences.addAll(g.sentences);
        JsonArray all = takes(r);
        List<Object[]> checked = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject t = e.getAsJsonObject();
            int type = t.has("type") ? t.get("type").getAsInt() : 0;
            if (type != 4 && type != 1) throw new StubServer.Fail("题型有误");
            checked.add(new Object[]{type, item(type == 4 ? words : sentences, t).id, score(t), video(t)});
        }
        for (Object[] c : checked) store(p.user_id, h.message_id, 0, (int) c[0], (int) c[1], (int) c[2], (String) c[3]);
        return ok("", "提交成功");
    }

    private Object results(StubServer.Pupil p, Homework h, List<Item> items, int type, String key) {
        List<Object> list = new ArrayList<>();
        int sum = 0;
        for (Item i : items) {
            Answer a = answer(p.user_id, h.message_id, 0, type, i.id);
            if (a == null) continue;
            sum += a.score;
            list.add(m(key, type == 4 ? i.word : i.text, "score_level", grade(a.score), "video", s.abs(a.video)));
        }
        if (list.isEmpty()) throw new StubServer.Fail("还没有提交");
        return m("list", list, "score", grade(sum / list.size()));
    }

    /** The pupil's words of the homework with their grades and recordings, and the grade of their average. */
    private Object wordResult(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Homework h = homework(r, p);
        List<Item> words = new ArrayList<>();
        for (Group g : h.word_groups) words.addAll(g.words);
        Map<String, Object> res = (Map<String, Object>) results(p, h, words, 4, "word");
        return m("word_list", res.get("list"), "score", res.get("score"));
    }

    /** The pupil's sentences of one pool (pool_id), as the word results. */
    private Object textResult(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Homework h = homework(r, p);
        for (Group g : h.pools) {
            if (g.pool_id != r.getInt("pool_id")) continue;
            Map<String, Object> res = (Map<String, Object>) results(p, h, g.sentences, 1, "word");
            return m("pool_list", m("pool_list", res.get("list")), "score", res.get("score"));
        }
        throw new StubServer.Fail("课文不存在");
    }

    /** A teacher's comment on the pupil's homework (id) and the diamonds given with it. */
    private Object comment(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        for (Comment c : db.comments) {
            if (c.id == r.getInt("id") && c.user_id == p.user_id) return m("content", c.content, "diamonds", c.diamonds);
        }
        throw new StubServer.Fail("老师还没有点评");
    }

    private Level level(StubServer.Req r) {
        for (Level l : db.levels) if (l.level_id == r.getInt("level_id") && l.type == r.getInt("type")) return l;
        throw new StubServer.Fail("关卡不存在");
    }
    private static List<Item> items(Level l) { return l.type == 1 ? l.words : l.sentences; }

    /** A level's words (type 1) or sentences (type 2) with their model audio. */
    private Object tourDetail(StubServer.Req r) {
        s.me(r);
        Level l = level(r);
        List<Object> list = new ArrayList<>();
        for (Item i : items(l)) list.add(itemJson(i, l.type == 1));
        return m(l.type == 1 ? "word_list" : "pool_list", list);
    }

    /** Stores the level's takes (the last hand-in replaces the one before) and pays diamonds by the average grade. */
    private Object tourSubmit(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Level l = level(r);
        List<Object[]> checked = new ArrayList<>();
        for (JsonElement e : takes(r)) {
            JsonObject t = e.getAsJsonObject();
            checked.add(new Object[]{item(items(l), t).id, score(t), video(t)});
        }
        db.answers.removeIf(a -> a.user_id == p.user_id && a.level_id == l.level_id);
        int sum = 0;
        for (Object[] c : checked) {
            store(p.user_id, 0, l.level_id, l.type, (int) c[0], (int) c[1], (String) c[2]);
            sum += (int) c[1];
        }
        String g = grade(sum / items(l).size());
        int stars = g.equals("A") ? 3 : g.equals("B") ? 2 : 1;
        String key = p.user_id + "|" + l.level_id;
        int diamonds = Math.max(0, stars - bestStars.getOrDefault(key, 0));
        bestStars.put(key, Math.max(stars, bestStars.getOrDefault(key, 0)));
        p.diamonds += diamonds;
        return ok(m("diamonds", diamonds, "average_score", g), "提交成功");
    }

    /** The items of the pupil's last hand-in on a level with their scores and recordings, and the average grade. */
    private Object tourResult(StubServer.Req r) {
        StubServer.Pupil p = s.me(r);
        Level l = level(r);
        List<Object> list = new ArrayList<>();
        int sum = 0;
        for (Item i : items(l)) {
            Answer a = answer(p.user_id, 0, l.level_id, l.type, i.id);
            if (a == null) continue;
            sum += a.score;
            list.add(m(l.type == 1 ? "word" : "text", l.type == 1 ? i.word : i.text, "score", String.valueOf(a.score), "video", s.abs(a.video)));
        }
        if (list.isEmpty()) throw new StubServer.Fail("还没有闯关记录");
        return m(l.type == 1 ? "word_list" : "pool_list", list, "average_score", grade(sum / items(l).size()));
    }
}
