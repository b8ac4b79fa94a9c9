// Stand-in for the older app's middle-school maths backend (/math2/...), seeded from old-math-mid.json (class path); part of the stub server.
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.sybelia.stub.server.StubServer.m;

/**
 * The middle-school maths screens' endpoints (math_mid's MidMathHttpServer and the old ServerRequest's
 * math2 calls): the pupil's textbook and workbook catalogs with their knowledge points, methods and
 * questions, the class homework, tests made from homework, workbook chapters and personal papers,
 * submissions judged against the questions' keys, results, explanations and personal papers built
 * from the knowledge points a test got wrong. The pupil is the old session's ({@link OldApp#me}).
 */
final class OldMathMid {
    // ---------------------------------------------------------------- seed model (JSON names)
    static final class Seed {
        List<Knowledge> knowledge = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        List<Book> books = new ArrayList<>(), workbooks = new ArrayList<>();
        List<Homework> homework = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
    }
    static final class Knowledge { int id; String name, content = ""; boolean video; }
    static final class Method {
        int id; String name, induction, direction, precautions, example_subject, example_answer;
        List<MethodStep> steps = new ArrayList<>();
    }
    static final class MethodStep { String refining, content, example; }
    static final class Book { int id; List<Catalog> catalog = new ArrayList<>(); }
    static final class Catalog { int id, level, parent_id; String name; List<Integer> knowledge = new ArrayList<>(), methods = new ArrayList<>(), questions = new ArrayList<>(); }
    static final class Homework { int task_id; List<Integer> questions = new ArrayList<>(); }
    /** display_type 1: choice (judged by the key), 2 and 3: the pupil judges his own answer against answer_text. */
    static final class Question {
        int id, display_type; String stem = "";
        List<Integer> knowledge = new ArrayList<>(), methods = new ArrayList<>();
        List<Step> steps = new ArrayList<>();
        List<Ask> asks = new ArrayList<>();
    }
    static final class Ask { int id; String subject, answer = "", answer_text = ""; List<String> options = new ArrayList<>(); List<Step> steps = new ArrayList<>(); }
    static final class Step { String title, clue, conclusion, content; }

    /** A test: the asks answered (ask id -> option or "" and result 1/0); done when handed in with status 1. */
    static final class Test {
        int id, user_id, type, object_id, origin_test_id; boolean done; String title;
        List<Integer> questions = new ArrayList<>();
        Map<Integer, String[]> answers = new LinkedHashMap<>();
    }
    /** A personal paper: questions on the knowledge points its origin test got wrong. */
    static final class Paper { int id, user_id, origin_test_id; String title; List<Integer> questions = new ArrayList<>(); }

    private final StubServer server;
    private final Seed db;
    private final List<Test> tests = new ArrayList<>();
    private final List<Paper> papers = new ArrayList<>();
    private int nextTest = 60001, nextPaper = 70001;

    /** Installs the /math2/ endpoints on the server (one line in StubServer's constructor). */
    static void install(StubServer server) throws IOException {
        new OldMathMid(server);
    }

    private OldMathMid(StubServer server) throws IOException {
        this.server = server;
        InputStream in = OldMathMid.class.getResourceAsStream("/old-math-mid.json");
        if (in == null) throw new IOException("/old-math-mid.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = new Gson().fromJson(r, Seed.class); }
        OldApp.on(server, "/math2/task/list", this::taskList);
        OldApp.on(server, "/math2/catalog", r -> catalog(r, false));
        OldApp.on(server, "/math2/workbook/catalog", r -> catalog(r, true));
        OldApp.on(server, "/math2/test", this::test);
        OldApp.on(server, "/math2/test/submit", this::submit);
        OldApp.on(server, "/math2/personal/list", this::personalList);
        server.prefix("/math2/", r -> {
            try {
                return byPath(r);
            } catch (OldApp.Reply x) {
                return x.raw;
            }
        });
    }

    private OldApp app() { return OldApp.of(server); }

    /** The paths with an id in them. */
    private Object byPath(StubServer.Req r) {
        String[] s = r.path.substring("/math2/".length()).split("/");
        if (s.length == 3 && s[0].equals("catalog") && s[2].equals("knowledge")) return catalogKnowledge(r, s[1]);
        if (s.length == 3 && s[0].equals("catalog") && s[1].equals("method")) return method(r, s[2]);
        if (s.length == 4 && s[0].equals("workbook") && s[3].equals("question")) return workbookQuestions(r, s[2]);
        if (s.length == 2 && s[0].equals("test")) return access(r, s[1]);
        if (s.length == 3 && s[0].equals("test") && s[2].equals("explain")) return explain(r, s[1]);
        if (s.length == 2 && s[0].equals("personal")) return personal(r, s[1]);
        return app().fail("no_api", "no such api: " + r.path);
    }

    // ---------------------------------------------------------------- lookups
    private Question question(int id) { for (Question q : db.questions) if (q.id == id) return q; return null; }
    private Knowledge knowledge(int id) { for (Knowledge k : db.knowledge) if (k.id == id) return k; return null; }
    private Method method(int id) { for (Method x : db.methods) if (x.id == id) return x; return null; }
    private Book book(List<Book> books, Integer id) { for (Book b : books) if (id != null && b.id == id) return b; return null; }
    private Catalog catalog(Book b, String id) { if (b != null) for (Catalog c : b.catalog) if (String.valueOf(c.id).equals(id)) return c; return null; }
    private Test test(OldApp.OldPupil p, String id) { for (Test t : tests) if (t.user_id == p.user_id && String.valueOf(t.id).equals(id)) return t; return null; }
    private String isOpen(OldApp.OldPupil p) { return app().opened(p, "2") ? "1" : "0"; }
    private static int num(String s) { return s.matches("\\d+") ? Integer.parseInt(s) : -1; }

    private List<Integer> questionsOf(OldApp.OldPupil p, int type, int objectId) {
        if (type == 5) for (Homework h : db.homework) if (h.task_id == objectId && homeworkOf(p, h)) return h.questions;
        if (type == 1) { Catalog c = catalog(book(db.workbooks, p.workbooks.get("22")), String.valueOf(objectId)); if (c != null) return c.questions; }
        if (type == 3) for (Paper x : papers) if (x.id == objectId && x.user_id == p.user_id) return x.questions;
        return null;
    }
    private boolean homeworkOf(OldApp.OldPupil p, Homework h) {
        for (OldApp.Task t : app().db.tasks) if (t.id == h.task_id && t.unit_class_id == p.unit_class_id) return true;
        return false;
    }
    private String titleOf(OldApp.OldPupil p, int type, int objectId) {
        if (type == 5) for (OldApp.Task t : app().db.tasks) if (t.id == objectId) return t.title;
        if (type == 1) { Catalog c = catalog(book(db.workbooks, p.workbooks.get("22")), String.valueOf(objectId)); if (c != null) return c.name; }
        if (type == 3) for (Paper x : papers) if (x.id == objectId) return x.title;
        return "";
    }
    /** The pupil's test of an object: the done one, else the one in progress (or null). */
    private Test testOf(OldApp.OldPupil p, int type, int objectId, boolean done) {
        for (Test t : tests) if (t.user_id == p.user_id && t.type == type && t.object_id == objectId && t.done == done) return t;
        return null;
    }

    // ---------------------------------------------------------------- JSON shapes the parsers read
    private Map<String, Object> knowledgeJson(Knowledge k) {
        return m("id", String.valueOf(k.id), "name", k.name, "content", k.content,
                "image_url", k.video ? app().abs("/static/img/k" + k.id + ".png") : "",
                "video_url", k.video ? app().abs("/static/video/k" + k.id + ".mp4") : "");
    }
    private List<Object> knowledgeList(Iterable<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) if (knowledge(id) != null) out.add(knowledgeJson(knowledge(id)));
        return out;
    }
    private List<Object> methodList(Iterable<Integer> ids, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (int id : ids) if (method(id) != null) out.add(m("id", String.valueOf(id), nameKey, method(id).name));
        return out;
    }
    private List<Object> steps(Question q, List<Step> steps) {
        List<Object> out = new ArrayList<>();
        for (Step s : steps) out.add(m("step_title", s.title, "clue", s.clue, "conclusion", s.conclusion, "content", m("content", s.content),
                "knowledge_list", knowledgeList(q.knowledge), "method_list", methodList(q.methods, "method_name")));
        return out;
    }
    /** A question as the test, explanation and workbook parsers read it; with the pupil's answers when given. */
    private Map<String, Object> questionJson(Question q, int no, Map<Integer, String[]> answers) {
        List<Object> asks = new ArrayList<>();
        for (Ask a : q.asks) {
            String[] given = answers == null ? null : answers.get(a.id);
            List<Object> options = new ArrayList<>();
            for (int i = 0; i < a.options.size(); i++) {
                String letter = String.valueOf((char) ('A' + i));
                options.add(m("option", letter, "content", a.options.get(i), "is_right", letter.equals(a.answer) ? "1" : "0",
                        "opt_id", String.valueOf(a.id * 10 + i), "image", m("url", "", "align", "")));
            }
            String content = q.display_type == 1 ? a.options.get(a.answer.charAt(0) - 'A') : a.answer_text;
            asks.add(m("ask_id", String.valueOf(a.id), "video_image", "", "video_url", "",
                    "user_answer", given == null ? "" : given[0], "user_result", given == null ? "" : given[1],
                    "answer", m("content", content, "image", "", "is_right", "1", "option", a.answer),
                    "options", options, "subject", m("content", a.subject, "image", ""), "steps", steps(q, a.steps)));
        }
        return m("question_id", String.valueOf(q.id), "question_no", String.valueOf(no), "display_type", String.valueOf(q.display_type),
                "status", "1", "question", m("content", q.stem, "image", ""), "question_steps", steps(q, q.steps), "ask_list", asks);
    }
    /** 1 when every ask of the question was answered right. */
    private static boolean right(Question q, Map<Integer, String[]> answers) {
        for (Ask a : q.asks) { String[] g = answers.get(a.id); if (g == null || !"1".equals(g[1])) return false; }
        return true;
    }

    // ---------------------------------------------------------------- endpoints
    /** The class's maths homework (status "0" to do, "2" begun, "1" done with its test_id); the notice tab (type=0) has none. */
    private Object taskList(StubServer.Req r) {
        OldApp.OldPupil p = app().me(r);
        List<Object> out = new ArrayList<>();
        int pageid = num(r.get("pageid"));
        boolean first = pageid < 0;
        for (OldApp.Task t : app().db.tasks) {
            if (t.unit_class_id != p.unit_class_id || !"22".equals(t.subject_id) || r.has("type")) continue;
            if (!first && ("0".equals(r.get("page")) ? t.id <= pageid : t.id >= pageid)) continue;
            Test done = testOf(p, 5, t.id, true), begun = testOf(p, 5, t.id, false);
            out.add(m("task_id", String.valueOf(t.id), "date", OldApp.today("yyyy-MM-dd"), "type", "1", "title", t.title,
                    "content", t.content, "status", done != null ? "1" : begun != null ? "2" : "0",
                    "test_id", done != null ? String.valueOf(done.id) : ""));
        }
        return app().reply(m("data", out, "notice_n", "", "message", ""));
    }

    /** The pupil's textbook (or workbook) catalog of middle-school maths. */
    private Object catalog(StubServer.Req r, boolean workbook) {
        OldApp.OldPupil p = app().me(r);
        Integer bookId = p.books.get("22"), id = workbook ? p.workbooks.get("22") : bookId;
        Book b = book(workbook ? db.workbooks : db.books, id);
        if (b == null) return app().fail(workbook ? "no_workbook" : "no_book", workbook ? "请先设置练习册" : "请先设置教材");
        OldApp.Book info = app().book(bookId);
        String name = info.name;
        if (workbook) for (OldApp.Named w : info.workbooks) if (w.id == id) name = w.name;
        List<Object> list = new ArrayList<>();
        for (Catalog c : b.catalog) {
            int children = 0;
            for (Catalog x : b.catalog) if (x.parent_id == c.id) children++;
            list.add(m("id", String.valueOf(c.id), "name", c.name, "level", String.valueOf(c.level), "parent_id", String.valueOf(c.parent_id),
                    "is_node", children == 0 ? "1" : "0", "keshi_number", String.valueOf(children), "node_number", String.valueOf(children)));
        }
        return app().reply(m("data", m(workbook ? "workbook_name" : "book_name", name, "book_id", String.valueOf(bookId),
                "book_grade_id", String.valueOf(info.grade), "book_subject_id", "22", "catalog_list", list)));
    }

    /** A textbook section's knowledge points and methods. */
    private Object catalogKnowledge(StubServer.Req r, String id) {
        OldApp.OldPupil p = app().me(r);
        Catalog c = catalog(book(db.books, p.books.get("22")), id);
        if (c == null) return app().fail("catalog", "没有这个章节");
        return app().reply(m("data", m("catalog_name", c.name, "is_open", isOpen(p), "knowledge_number", String.valueOf(c.knowledge.size()),
                "method_number", String.valueOf(c.methods.size()), "knowledge_list", knowledgeList(c.knowledge), "method_list", methodList(c.methods, "name"))));
    }

    /** A method lesson: steps with their examples, summary, use, cautions and an example. */
    private Object method(StubServer.Req r, String id) {
        app().me(r);
        Method x = method(num(id));
        if (x == null) return app().fail("method", "没有这个方法");
        List<Object> steps = new ArrayList<>();
        String[] cn = {"一", "二", "三", "四", "五"};
        for (int i = 0; i < x.steps.size(); i++) {
            MethodStep s = x.steps.get(i);
            steps.add(m("number_cn", cn[i % cn.length], "refining", s.refining, "content", m("content", s.content), "example_content", m("content", s.example)));
        }
        return app().reply(m("data", m("method_name", x.name, "step_list", steps, "induction", m("content", x.induction),
                "direction", m("content", x.direction), "precautions", m("content", x.precautions),
                "example_subject", m("content", x.example_subject), "example_answer", m("content", x.example_answer))));
    }

    /** A workbook section's questions with their explanations. */
    private Object workbookQuestions(StubServer.Req r, String id) {
        OldApp.OldPupil p = app().me(r);
        Catalog c = catalog(book(db.workbooks, p.workbooks.get("22")), id);
        if (c == null) return app().fail("catalog", "没有这个章节");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < c.questions.size(); i++) list.add(questionJson(question(c.questions.get(i)), i + 1, null));
        return app().reply(m("data", m("catalog_name", c.name, "is_open", isOpen(p), "question_list", list)));
    }

    /** A test of homework (type 5), a workbook section (1) or a personal paper (3): the done test's id, else its questions (with the answers saved so far). */
    private Object test(StubServer.Req r) {
        OldApp.OldPupil p = app().me(r);
        int type = r.getInt("type"), objectId = r.getInt("object_id");
        List<Integer> ids = questionsOf(p, type, objectId);
        if (ids == null) return app().fail("no_test", "没有找到试题");
        Test done = testOf(p, type, objectId, true), begun = testOf(p, type, objectId, false);
        List<Object> list = new ArrayList<>();
        if (done == null) for (int i = 0; i < ids.size(); i++) list.add(questionJson(question(ids.get(i)), i + 1, begun == null ? null : begun.answers));
        return app().reply(m("data", m("test_name", titleOf(p, type, objectId), "test_id", done == null ? "" : String.valueOf(done.id),
                "object_id", String.valueOf(objectId), "question_list", list)));
    }

    /**
     * Hands in answers (a JSON array, or {"data": [...]}, of {question_id, ask_list: [{ask_id, option, result}]}):
     * a choice is judged by its key, a self-judged ask by its result. Status 1 ends the test (its id is
     * answered), status 0 keeps the answers for later (test_id "0").
     */
    private Object submit(StubServer.Req r) {
        OldApp.OldPupil p = app().me(r);
        int type = r.getInt("type"), objectId = r.getInt("object_id");
        List<Integer> ids = questionsOf(p, type, objectId);
        if (ids == null) return app().fail("no_test", "没有找到试题");
        if (testOf(p, type, objectId, true) != null) return app().fail("done", "已经提交过了");
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return app().fail("data", "提交的数据有误");
        }
        JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : body.isJsonObject() && body.getAsJsonObject().has("data")
                ? body.getAsJsonObject().getAsJsonArray("data") : new JsonArray();
        Test t = testOf(p, type, objectId, false);
        if (t == null) {
            t = new Test();
            t.id = nextTest++;
            t.user_id = p.user_id; t.type = type; t.object_id = objectId; t.title = titleOf(p, type, objectId);
            t.questions.addAll(ids);
            for (Paper x : papers) if (type == 3 && x.id == objectId) t.origin_test_id = x.origin_test_id;
            tests.add(t);
        }
        for (JsonElement e : list) {
            JsonObject qo = e.getAsJsonObject();
            Question q = question(qo.get("question_id").getAsInt());
            if (q == null || !ids.contains(q.id) || !qo.has("ask_list")) continue;
            for (JsonElement ae : qo.getAsJsonArray("ask_list")) {
                JsonObject ao = ae.getAsJsonObject();
                int askId = ao.get("ask_id").getAsInt();
                String option = ao.has("option") && !ao.get("option").isJsonNull() ? ao.get("option").getAsString().trim().toUpperCase() : "";
                for (Ask a : q.asks) {
                    if (a.id != askId) continue;
                    boolean ok = q.display_type == 1 ? option.equals(a.answer) : ao.has("result") && ao.get("result").getAsInt() == 1;
                    t.answers.put(a.id, new String[] {q.display_type == 1 ? option : "", ok ? "1" : "0"});
                }
            }
        }
        t.done = "1".equals(r.get("status"));
        StubServer.log("old maths: test " + t.id + " of " + p.username + (t.done ? " handed in" : " saved") + ", " + t.answers.size() + " asks answered");
        return app().reply(m("data", m("test_id", t.done ? String.valueOf(t.id) : "0")));
    }

    /** A done test's result: questions, wrong ones, the knowledge points and methods of the wrong ones. */
    private Object access(StubServer.Req r, String id) {
        OldApp.OldPupil p = app().me(r);
        Test t = test(p, id);
        if (t == null || !t.done) return app().fail("no_test", "没有找到测试结果");
        Set<Integer> know = new LinkedHashSet<>(), methods = new LinkedHashSet<>();
        int wrong = 0;
        for (int qid : t.questions) {
            Question q = question(qid);
            if (right(q, t.answers)) continue;
            wrong++;
            know.addAll(q.knowledge);
            methods.addAll(q.methods);
        }
        return app().reply(m("data", m("test_id", String.valueOf(t.id), "title", t.title, "is_open", isOpen(p),
                "question_count", String.valueOf(t.questions.size()), "question_wrong", String.valueOf(wrong),
                "unknowledge_count", String.valueOf(know.size()), "knowledge_list", knowledgeList(know), "method_list", methodList(methods, "name"))));
    }

    /** Explanations of a done test's wrong questions (type 1) or all of them (type 0), with the pupil's answers. */
    private Object explain(StubServer.Req r, String id) {
        OldApp.OldPupil p = app().me(r);
        Test t = test(p, id);
        if (t == null || !t.done) return app().fail("no_test", "没有找到测试结果");
        boolean wrongOnly = "1".equals(r.get("type"));
        List<Object> list = new ArrayList<>(), numbers = new ArrayList<>();
        for (int i = 0; i < t.questions.size(); i++) {
            Question q = question(t.questions.get(i));
            boolean ok = right(q, t.answers);
            if (wrongOnly && ok) continue;
            list.add(questionJson(q, i + 1, t.answers));
            numbers.add(m("question_id", String.valueOf(q.id), "question_no", String.valueOf(i + 1), "result", ok ? "1" : "0"));
        }
        return app().reply(m("data", m("title", t.title, "is_open", isOpen(p), "question_list", list, "number_list", numbers,
                "origin_test_id", String.valueOf(t.type == 3 ? t.origin_test_id : t.id))));
    }

    /**
     * The personal paper of a done test: questions (not in the test) on the knowledge points it got
     * wrong; paper_id "0" when nothing was wrong. create=1 makes a new paper, preferring questions
     * the earlier papers of that test did not have.
     */
    private Object personal(StubServer.Req r, String id) {
        OldApp.OldPupil p = app().me(r);
        Test t = test(p, id);
        if (t == null || !t.done) return app().fail("no_test", "没有找到测试结果");
        Paper last = null;
        for (Paper x : papers) if (x.origin_test_id == t.id) last = x;
        if (last != null && !"1".equals(r.get("create"))) return app().reply(m("data", m("paper_id", String.valueOf(last.id))));
        Set<Integer> know = new LinkedHashSet<>(), used = new LinkedHashSet<>(t.questions);
        for (int qid : t.questions) if (!right(question(qid), t.answers)) know.addAll(question(qid).knowledge);
        if (know.isEmpty()) return app().reply(m("data", m("paper_id", "0")));
        for (Paper x : papers) if (x.origin_test_id == t.id) used.addAll(x.questions);
        List<Integer> fresh = new ArrayList<>(), again = new ArrayList<>();
        for (Question q : db.questions) {
            boolean on = false;
            for (int k : q.knowledge) on |= know.contains(k);
            if (on && !t.questions.contains(q.id)) (used.contains(q.id) ? again : fresh).add(q.id);
        }
        fresh.addAll(again);
        Paper x = new Paper();
        x.id = nextPaper++;
        x.user_id = p.user_id;
        x.origin_test_id = t.id;
        int n = 0;
        for (Paper y : papers) if (y.origin_test_id == t.id) n++;
        x.title = t.title + "·个性化练习" + (n == 0 ? "" : "（" + (n + 1) + "）");
        x.questions.addAll(fresh.subList(0, Math.min(3, fresh.size())));
        papers.add(x);
        return app().reply(m("data", m("paper_id", String.valueOf(x.id))));
    }

    /** The pupil's personal tests, newest first, ten a page (status "0": some answers were wrong). */
    private Object personalList(StubServer.Req r) {
        OldApp.OldPupil p = app().me(r);
        List<Object> all = new ArrayList<>();
        for (int i = tests.size() - 1; i >= 0; i--) {
            Test t = tests.get(i);
            if (t.user_id != p.user_id || t.type != 3 || !t.done) continue;
            boolean ok = true;
            for (int qid : t.questions) ok &= right(question(qid), t.answers);
            all.add(m("id", String.valueOf(t.id), "title", t.title, "status", ok ? "1" : "0", "type", "3"));
        }
        int page = Math.max(1, r.getInt("pageno")), from = Math.min(all.size(), (page - 1) * 10);
        return app().reply(m("data", m("tests", all.subList(from, Math.min(all.size(), from + 10)))));
    }
}
