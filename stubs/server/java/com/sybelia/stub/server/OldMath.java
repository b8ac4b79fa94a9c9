// Stand-in for the older app's primary maths backend (homework, chapter tests, answers judged, results, explanations, special papers), seeded from old-math.json (class path); part of the stub server.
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sybelia.stub.server.StubServer.m;

/**
 * The primary maths screens' endpoints (paths of the old code and util.Constant): the homework list,
 * a test by kind (5 homework task, 1 chapter test, 3 special paper) and object, answers saved or
 * handed in and judged against the seed's keys, the result, the explanations of wrong or all
 * questions, the special paper made from a test's wrong questions and the list of the pupil's tests.
 * Replies are the old envelope of {@link OldApp}; the pupil is the old session's.
 */
public final class OldMath {
    // ---------------------------------------------------------------- seed model (JSON names)
    static final class Seed {
        List<Knowledge> knowledge = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
        List<Task> homework = new ArrayList<>(), notices = new ArrayList<>();
        List<Paper> tests = new ArrayList<>();
        Map<String, List<Integer>> practice = new LinkedHashMap<>();    // knowledge id -> questions of special papers
        List<Test> handed_in = new ArrayList<>();                       // tests handed in before the server started
    }
    static final class Knowledge { String id, name, image_url = "", video_url = "", content = ""; }
    /** display_type "1": choice asks (options, right letter); "2": the pupil judges their answer against the reference answer. */
    static final class Question { int id; String display_type, content = ""; List<String> knowledge = new ArrayList<>(); List<Ask> asks = new ArrayList<>(); }
    static final class Ask { int id; String subject = "", right = "", answer = "", explain = ""; Map<String, String> options = new LinkedHashMap<>(); }
    /** A homework task (type "3": a paper to print, no questions) or a notice of a class. */
    static final class Task { int task_id, unit_class_id; String type, title, content, date; List<Integer> questions = new ArrayList<>(); }
    /** A paper: a chapter test (object_id a workbook chapter), or a special paper made for a pupil from a test's mistakes. */
    static final class Paper { int object_id, user_id, origin; String name; List<Integer> questions = new ArrayList<>(); }
    /** A pupil's test of a paper: answers kept per ask ("A".."C" or "1"/"0"), handed in when status is 1. */
    static final class Test {
        int id, user_id, type, object_id, status;
        String name;
        List<Integer> questions;
        Map<Integer, String> answers = new LinkedHashMap<>();
        Map<Integer, Boolean> right = new LinkedHashMap<>();
    }

    private final OldApp app;
    private final Seed db;
    private final List<Test> tests = new ArrayList<>();
    private final List<Paper> papers = new ArrayList<>();
    private int nextTest = 8001, nextPaper = 6001;

    /** Installs the endpoints on the server (one line in StubServer's constructor, after OldApp). */
    static void install(StubServer server) throws IOException {
        new OldMath(server);
    }

    private OldMath(StubServer server) throws IOException {
        this.app = OldApp.of(server);
        InputStream in = OldMath.class.getResourceAsStream("/old-math.json");
        if (in == null) throw new IOException("/old-math.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = new Gson().fromJson(r, Seed.class); }
        for (Test t : db.handed_in) judge(t);
        tests.addAll(db.handed_in);
        OldApp.on(server, "/math/task/list", this::taskList);
        OldApp.on(server, "/math/test", this::test);
        OldApp.on(server, "/math/test/submit", this::submit);
        server.prefix("/math/test/", r -> { try { return resultOrExplain(r); } catch (OldApp.Reply x) { return x.raw; } });
        OldApp.on(server, "/math/personal/list", this::personalList);
        server.prefix("/math/personal/", r -> { try { return special(r); } catch (OldApp.Reply x) { return x.raw; } });
    }

    // ---------------------------------------------------------------- homework list
    /** page 0 with no pageid: the newest ten; page 0 with a pageid: those newer; page 1: the ten older than pageid; type=0: the notices. */
    private Object taskList(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        boolean notices = r.get("type").equals("0");
        List<Task> mine = new ArrayList<>();
        for (Task t : notices ? db.notices : db.homework) if (t.unit_class_id == p.unit_class_id) mine.add(t);
        mine.sort((a, b) -> b.task_id - a.task_id);
        int pageid = r.getInt("pageid");
        List<Object> rows = new ArrayList<>();
        for (Task t : mine) {
            if (pageid > 0 && (r.get("page").equals("1") ? t.task_id >= pageid : t.task_id <= pageid)) continue;
            if (rows.size() == 10) break;
            Test done = find(p.user_id, 5, t.task_id);
            rows.add(m("task_id", String.valueOf(t.task_id), "type", t.type, "title", t.title, "content", t.content, "date", t.date,
                    "status", done == null ? "0" : done.status == 1 ? "1" : "2", "test_id", done != null && done.status == 1 ? String.valueOf(done.id) : ""));
        }
        return app.reply(m("data", rows, "notice_n", String.valueOf(notices ? mine.size() : db.notices.size())));
    }

    // ---------------------------------------------------------------- tests
    /** The paper of a kind and object for the pupil: a homework task of the class (5), a chapter test (1), the pupil's special paper (3). */
    private Paper paper(OldApp.OldPupil p, int type, int object) {
        if (type == 5) {
            for (Task t : db.homework) {
                if (t.task_id == object && t.unit_class_id == p.unit_class_id) {
                    Paper x = new Paper();
                    x.object_id = object;
                    x.name = t.title;
                    x.questions = t.questions;
                    return x;
                }
            }
        } else if (type == 1) {
            for (Paper x : db.tests) if (x.object_id == object) return x;
        } else if (type == 3) {
            for (Paper x : papers) if (x.object_id == object && x.user_id == p.user_id) return x;
        }
        return null;
    }

    private Test find(int user, int type, int object) {
        for (Test t : tests) if (t.user_id == user && t.type == type && t.object_id == object) return t;
        return null;
    }

    private Test test(OldApp.OldPupil p, String id) {
        for (Test t : tests) if (String.valueOf(t.id).equals(id) && t.user_id == p.user_id) return t;
        throw new OldApp.Reply(app.fail("test", "测试不存在"));
    }

    /** Marks each question of a handed-in test right when every ask's answer is (the key's option, or judged "1"). */
    private void judge(Test t) {
        for (int qid : t.questions) {
            boolean ok = true;
            for (Ask a : question(qid).asks) {
                String given = t.answers.get(a.id);
                ok &= given != null && (question(qid).display_type.equals("1") ? given.equals(a.right) : given.equals("1"));
            }
            t.right.put(qid, ok);
        }
    }

    private Question question(int id) {
        for (Question q : db.questions) if (q.id == id) return q;
        throw new IllegalStateException("old-math.json names no question " + id);
    }

    private Knowledge knowledge(String id) {
        for (Knowledge k : db.knowledge) if (k.id.equals(id)) return k;
        throw new IllegalStateException("old-math.json names no knowledge point " + id);
    }

    /**
     * GET /math/test/?type&object_id: the questions of the paper with the answers saved so far; test_id is the
     * pupil's test once it is handed in ("" before). An unknown paper has no questions.
     */
    private Object test(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        int type = r.getInt("type"), object = r.getInt("object_id");
        Paper paper = paper(p, type, object);
        Test t = find(p.user_id, type, object);
        List<Object> list = new ArrayList<>();
        if (paper != null) for (int i = 0; i < paper.questions.size(); i++) list.add(questionJson(question(paper.questions.get(i)), i + 1, t, false));
        return app.reply(m("data", m("test_id", t != null && t.status == 1 ? String.valueOf(t.id) : "", "object_id", String.valueOf(object),
                "catalog_name", paper == null ? "" : paper.name, "question_list", list)));
    }

    /** A question as the parsers read it; explained: with the key, the explanation and the pupil's result. */
    private Map<String, Object> questionJson(Question q, int no, Test t, boolean explained) {
        List<Object> asks = new ArrayList<>();
        for (Ask a : q.asks) {
            String given = t == null ? null : t.answers.get(a.id);
            boolean choice = q.display_type.equals("1");
            List<Object> options = new ArrayList<>();
            int n = 0;
            for (Map.Entry<String, String> o : a.options.entrySet()) {
                options.add(m("option", o.getKey(), "content", o.getValue(), "opt_id", String.valueOf(a.id * 10 + ++n),
                        "is_right", o.getKey().equals(a.right) ? "1" : "0", "image", m("url", "", "align", "")));
            }
            Map<String, Object> answer = m("option", a.right, "content", choice ? a.right : a.answer, "is_right", "1");
            if (explained) answer.put("content", (choice ? "正确答案：" + a.right + "。" : "参考答案：" + a.answer + "。") + a.explain);
            asks.add(m("ask_id", String.valueOf(a.id), "video_url", "", "video_image", "",
                    "user_answer", given != null && choice ? given : "",
                    "user_result", given == null ? "" : choice ? (given.equalsIgnoreCase(a.right) ? "1" : "0") : given,
                    "subject", m("content", a.subject, "image", m("url", "", "align", "")), "options", options, "answer", answer));
        }
        Map<String, Object> out = m("question_id", String.valueOf(q.id), "question_no", String.valueOf(no), "display_type", q.display_type,
                "question", m("content", q.content, "image", m("url", "", "align", "")), "ask_list", asks);
        if (explained) {
            List<Object> ks = new ArrayList<>();
            for (String k : q.knowledge) ks.add(m("name", knowledge(k).name, "video_url", app.abs(knowledge(k).video_url), "video_image", app.abs(knowledge(k).image_url), "qvideo", ""));
            out.put("knowledge_list", ks);
            out.put("result", Boolean.TRUE.equals(t.right.get(q.id)) ? "1" : "0");
            out.put("mark_name", "");
            out.put("mark_status", "");
            out.put("type", q.display_type);
        }
        return out;
    }

    /**
     * POST /math/test/submit/?type&object_id&status, body {"data":[{question_id, ask_list:[{ask_id, result, option}]}]}:
     * keeps the answers (status 0 saves, 1 hands in); a choice ask is right when its option is the key, an ask
     * the pupil judges is right when they said so (result 1); a question is right when all its asks are.
     */
    private Object submit(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        int type = r.getInt("type"), object = r.getInt("object_id");
        Paper paper = paper(p, type, object);
        if (paper == null) return app.fail("paper", "试卷不存在");
        Test t = find(p.user_id, type, object);
        if (t != null && t.status == 1) return app.fail("submitted", "已经提交过了");
        JsonElement data = OldApp.body(r).get("data");
        if (data == null || !data.isJsonArray()) return app.fail("data", "没有答题数据");
        Map<Integer, String> answers = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int qid = o.get("question_id").getAsInt();
            if (!paper.questions.contains(qid)) return app.fail("question", "试题不属于这份试卷");
            Question q = question(qid);
            JsonArray asks = o.has("ask_list") ? o.getAsJsonArray("ask_list") : new JsonArray();
            for (JsonElement ae : asks) {
                JsonObject a = ae.getAsJsonObject();
                int aid = a.get("ask_id").getAsInt();
                if (q.asks.stream().noneMatch(x -> x.id == aid)) return app.fail("ask", "小题不属于这道题");
                String option = OldApp.str(a, "option"), result = OldApp.str(a, "result");
                if (q.display_type.equals("1")) {
                    if (!option.isEmpty()) answers.put(aid, option.toUpperCase());
                } else if (!result.isEmpty()) {
                    answers.put(aid, result.equals("1") ? "1" : "0");
                }
            }
        }
        if (t == null) {
            t = new Test();
            t.id = nextTest++;
            t.user_id = p.user_id;
            t.type = type;
            t.object_id = object;
            t.name = paper.name;
            t.questions = paper.questions;
            tests.add(t);
        }
        t.answers.putAll(answers);
        t.status = r.get("status").equals("1") ? 1 : 0;
        if (t.status == 1) {
            judge(t);
            StubServer.log("old maths: " + p.username + " handed in test " + t.id + " (" + t.name + "): "
                    + t.right.values().stream().filter(b -> b).count() + "/" + t.questions.size() + " right");
        }
        return app.answer("ok", "", t.status == 1 ? "提交成功" : "保存成功", m("data", m("test_id", String.valueOf(t.id))));
    }

    /** /math/test/{id}/: the result; /math/test/{id}/explain/?type=1 the wrong questions explained, type=0 all of them. */
    private Object resultOrExplain(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        String[] parts = r.path.substring("/math/test/".length()).split("/");
        Test t = test(p, parts[0]);
        if (t.status != 1) return app.fail("not_submitted", "还没有提交");
        String open = app.opened(p, "2") ? "1" : "0";
        if (parts.length == 1) {
            List<Object> results = new ArrayList<>();
            Set<String> weak = new LinkedHashSet<>();
            for (int qid : t.questions) {
                results.add(m("result", t.right.get(qid) ? "1" : "0"));
                if (!t.right.get(qid)) weak.addAll(question(qid).knowledge);
            }
            List<Object> ks = new ArrayList<>();
            for (String k : weak) {
                Knowledge x = knowledge(k);
                ks.add(m("id", x.id, "name", x.name, "image_url", app.abs(x.image_url), "video_url", app.abs(x.video_url), "content", x.content));
            }
            return app.reply(m("knowLedge_list", ks, "is_open", open, "question_list", results, "test_name", t.name, "title", t.name));
        }
        if (!parts[1].equals("explain")) return app.fail("path", "接口不存在");
        boolean wrongOnly = r.get("type").equals("1");
        List<Object> list = new ArrayList<>(), numbers = new ArrayList<>();
        for (int i = 0; i < t.questions.size(); i++) {
            int qid = t.questions.get(i);
            if (wrongOnly && t.right.get(qid)) continue;
            list.add(questionJson(question(qid), i + 1, t, true));
            numbers.add(m("question_id", String.valueOf(qid), "question_no", String.valueOf(i + 1), "result", t.right.get(qid) ? "1" : "0"));
        }
        Paper paper = t.type == 3 ? paper(p, 3, t.object_id) : null;
        return app.reply(m("data", m("title", t.name, "is_open", open, "origin_test_id", String.valueOf(paper != null ? paper.origin : t.id),
                "number_list", numbers, "question_list", list)));
    }

    // ---------------------------------------------------------------- special papers
    /**
     * /math/personal/{test_id}[/?create=1]: the special paper of a handed-in test, made from the questions that
     * practise the knowledge points of its wrong questions (paper_id "0" when none is wrong); the paper made
     * before is given again unless create=1 asks for a new one.
     */
    private Object special(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        Test t = test(p, r.path.substring("/math/personal/".length()).split("/")[0]);
        if (t.status != 1) return app.fail("not_submitted", "还没有提交");
        Set<Integer> qs = new LinkedHashSet<>();
        for (int qid : t.questions) {
            if (t.right.get(qid)) continue;
            boolean practised = false;
            for (String k : question(qid).knowledge) {
                List<Integer> more = db.practice.get(k);
                if (more != null) {
                    qs.addAll(more);
                    practised = true;
                }
            }
            if (!practised) qs.add(qid);
        }
        if (qs.isEmpty()) return app.reply(m("data", m("paper_id", "0")));
        int origin = t.type == 3 ? paper(p, 3, t.object_id).origin : t.id;
        Paper paper = null;
        if (!r.get("create").equals("1")) {
            for (Paper x : papers) if (x.user_id == p.user_id && x.origin == origin && x.questions.equals(new ArrayList<>(qs))) paper = x;
        }
        if (paper == null) {
            paper = new Paper();
            paper.object_id = nextPaper++;
            paper.user_id = p.user_id;
            paper.origin = origin;
            paper.name = t.type == 3 ? t.name : "《" + t.name + "》个性化学习试卷";
            paper.questions = new ArrayList<>(qs);
            papers.add(paper);
        }
        return app.reply(m("data", m("paper_id", String.valueOf(paper.object_id))));
    }

    /** /math/personal/list/?pageno=n: the special papers the pupil handed in, newest first, ten a page. */
    private Object personalList(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        int page = Math.max(1, r.getInt("pageno"));
        List<Object> rows = new ArrayList<>();
        int skip = (page - 1) * 10;
        for (int i = tests.size() - 1; i >= 0 && rows.size() < 10; i--) {
            Test t = tests.get(i);
            if (t.user_id != p.user_id || t.type != 3 || t.status != 1 || skip-- > 0) continue;
            rows.add(m("id", String.valueOf(t.id), "title", t.name, "status", "1", "type", String.valueOf(t.type)));
        }
        return app.reply(m("data", m("tests", rows)));
    }
}
