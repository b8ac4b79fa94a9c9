// Stand-in for the older app's primary maths lessons, workbook practice, pushed resources, summer work and Yuke (预课) endpoints, seeded from old-math-lessons.json (class path); part of the stub server.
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.sybelia.stub.server.OldApp.on;
import static com.sybelia.stub.server.StubServer.m;

/**
 * The old primary maths screens' lessons (textbook chapter tree, knowledge points with video and
 * summary), workbook practice (a workbook chapter's questions with answers and explanations), pushed
 * resources, summer tasks and Yuke catalogues with their tests. A test is the pupil's record of one
 * summer task or Yuke chapter: fetching it hands out its id, a hand-in keeps the chosen options
 * (status 0 saves, 1 hands in), and results and explanations judge those options against the seed's
 * right ones. Textbook and workbook are the pupil's own (OldApp: /account/setbook, /account/setworkbook).
 * Knowledge points and tests open only when the pupil's maths is opened (OldApp's subscription).
 */
final class OldMathLessons {
    static final class Seed {
        List<OldApp.OldPupil> pupils = new ArrayList<>();
        boolean summer_on, yuke_on;
        Map<String, List<Chapter>> books = new LinkedHashMap<>(), workbooks = new LinkedHashMap<>(), yuke = new LinkedHashMap<>();
        List<Resource> resources = new ArrayList<>();
        Summer summer = new Summer();
    }
    static final class Chapter { String id, name, parent = "", is_node = "1"; int level; List<Knowledge> knowledge = new ArrayList<>(); List<Question> questions = new ArrayList<>(); }
    static final class Knowledge { String id = "", name, video = "", image = "", content = ""; }
    static final class Question { String id, content; List<AskSeed> asks = new ArrayList<>(); Knowledge knowledge = new Knowledge(); }
    static final class AskSeed { String id, right; Map<String, String> options = new LinkedHashMap<>(); }
    static final class Resource { String mid, type_id, name, sms_content, add_date, video = "", image = ""; List<Group> groups = new ArrayList<>(); }
    static final class Group { String name; List<Knowledge> videos = new ArrayList<>(); }
    static final class Summer { String sms_content = ""; List<Task> tasks = new ArrayList<>(); }
    static final class Task { String id, title; List<Question> questions = new ArrayList<>(); }
    /** A pupil's test of a summer task or a Yuke chapter: status 0 new, 2 saved half-way, 1 handed in. */
    static final class Test {
        final int id, userId; final String kind, object, title; final List<Question> questions;
        int status; final Map<String, String> chosen = new LinkedHashMap<>();
        Test(int id, int userId, String kind, String object, String title, List<Question> questions) {
            this.id = id; this.userId = userId; this.kind = kind; this.object = object; this.title = title; this.questions = questions;
        }
    }

    private final OldApp app;
    private final Seed db;
    private final List<Test> tests = new ArrayList<>();
    private final Map<Integer, Boolean> reminded = new LinkedHashMap<>();
    private final Map<Integer, Integer> yukeBooks = new LinkedHashMap<>();   // user_id -> the Yuke textbook, else the pupil's own
    private final Map<String, Integer> points = new LinkedHashMap<>();   // user_id|knowledge or test id -> points paid

    /** Installs the endpoints on the server (one line in StubServer's constructor, after OldApp). */
    static void install(StubServer server) throws IOException {
        new OldMathLessons(server);
    }

    private OldMathLessons(StubServer server) throws IOException {
        app = OldApp.of(server);
        InputStream in = OldMathLessons.class.getResourceAsStream("/old-math-lessons.json");
        if (in == null) throw new IOException("/old-math-lessons.json is not on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { db = new Gson().fromJson(r, Seed.class); }
        app.db.pupils.addAll(db.pupils);

        StubServer.Handler menu = server.routes.get("/index");
        on(server, "/index", r -> withEntries(app.me(r), menu.handle(r)));
        on(server, "/math/catalog", r -> catalog(r, "lecture"));
        server.prefix("/math/catalog/", r -> guarded(() -> knowledge(r, "lecture", "/math/catalog/")));
        on(server, "/math/workbook/catalog", r -> catalog(r, "practice"));
        server.prefix("/math/workbook/catalog/", r -> guarded(() -> workbookQuestions(r)));
        on(server, "/messagepush/list", this::resources);
        on(server, "/messagepush/video/list", this::resourceVideos);
        on(server, "/active/vacation/task", this::summerList);
        on(server, "/active/vacation/remind", this::remind);
        on(server, "/active/vacation/task/test", r -> test(r, "summer", r.get("task_id")));
        on(server, "/active/vacation/task/post/submit", r -> submit(r, "summer", r.get("object_id")));
        server.prefix("/active/vacation/task/result/", r -> guarded(() -> result(r, "summer")));
        server.prefix("/active/vacation/task/explain/", r -> guarded(() -> explain(r, "summer")));
        server.prefix("/active/vacation/task/personal/", r -> guarded(() -> noPaper(r)));
        on(server, "/active/yuke/catalogs", r -> catalog(r, "Yuke"));
        on(server, "/active/yuke/post/setbook", this::setYukeBook);
        server.prefix("/active/yuke/catalog/", r -> guarded(() -> knowledge(r, "Yuke", "/active/yuke/catalog/")));
        server.prefix("/active/yuke/test/", r -> guarded(() -> test(r, "Yuke", last(r, "/active/yuke/test/"))));
        on(server, "/active/yuke/post/submit", r -> submit(r, "Yuke", null));
        on(server, "/active/yuke/post/score", this::score);
        server.prefix("/active/yuke/result/", r -> guarded(() -> result(r, "Yuke")));
        server.prefix("/active/yuke/explain/", r -> guarded(() -> explain(r, "Yuke")));
    }

    private interface Body { Object get() throws Exception; }
    /** A prefix route's answer: a {@link OldApp.Reply} thrown by {@code me} is answered as it is. */
    private static Object guarded(Body b) throws Exception {
        try {
            return b.get();
        } catch (OldApp.Reply x) {
            return x.raw;
        }
    }
    /** The path's part after the prefix, up to the next "/" (an id). */
    private static String last(StubServer.Req r, String prefix) { return r.path.substring(prefix.length()).split("/")[0]; }

    /** The maths menu shows a primary pupil the summer and Yuke entries when the seed has them on. */
    private Object withEntries(OldApp.OldPupil p, Object menu) {
        if (!(menu instanceof StubServer.Raw)) return menu;
        StubServer.Raw raw = (StubServer.Raw) menu;
        JsonObject o = JsonParser.parseString(new String(raw.body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!"ok".equals(o.get("response").getAsString())) return menu;
        o.addProperty("active_id", db.summer_on && p.school_type == 1 ? 1 : 0);
        o.addProperty("yuke", db.yuke_on && p.school_type == 1 ? 1 : 0);
        return new StubServer.Raw(200, raw.type, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- textbook, workbook and Yuke catalogues
    private String bookId(OldApp.OldPupil p) { Integer id = p.books.get(OldApp.mathSubject(p)); return id == null ? "" : String.valueOf(id); }
    private String yukeBookId(OldApp.OldPupil p) { return yukeBooks.containsKey(p.user_id) ? String.valueOf(yukeBooks.get(p.user_id)) : bookId(p); }
    private String workbookId(OldApp.OldPupil p) { Integer id = p.workbooks.get(OldApp.mathSubject(p)); return id == null ? "" : String.valueOf(id); }
    /** The chapters a mode shows the pupil: the textbook's (lecture), the workbook's (practice) or the textbook's Yuke ones. */
    private List<Chapter> chapters(OldApp.OldPupil p, String mode) {
        Map<String, List<Chapter>> from = mode.equals("practice") ? db.workbooks : mode.equals("Yuke") ? db.yuke : db.books;
        List<Chapter> list = from.get(mode.equals("practice") ? workbookId(p) : mode.equals("Yuke") ? yukeBookId(p) : bookId(p));
        return list == null ? new ArrayList<>() : list;
    }
    private Chapter chapter(OldApp.OldPupil p, String mode, String id) {
        for (Chapter c : chapters(p, mode)) if (c.id.equals(id)) return c;
        return null;
    }

    /** The flat chapter tree (id, name, level, parent_id, is_node, counts) with the book's id and name. */
    private Object catalog(StubServer.Req r, String mode) {
        OldApp.OldPupil p = app.me(r);
        if (mode.equals("practice") && workbookId(p).isEmpty()) return app.fail("no_workbook", "请先设置练习册");
        String bookId = mode.equals("Yuke") ? yukeBookId(p) : bookId(p);
        if (bookId.isEmpty()) return app.fail("no_book", "请先设置教材");
        OldApp.Book book = app.book(Integer.parseInt(bookId));
        String name = book.name;
        if (mode.equals("practice")) for (OldApp.Named w : book.workbooks) if (String.valueOf(w.id).equals(workbookId(p))) name = w.name;
        List<Chapter> all = chapters(p, mode);
        List<Object> data = new ArrayList<>();
        for (Chapter c : all) {
            int nodes = 0;
            for (Chapter x : all) if (x.parent.equals(c.id)) nodes++;
            data.add(m("id", c.id, "name", c.name, "level", String.valueOf(c.level), "parent_id", c.parent, "is_node", c.is_node,
                    "node_number", String.valueOf(nodes), "keshi_number", String.valueOf(nodes)));
        }
        return app.reply(m("book_id", bookId, "book_name", name, "book_subject_id", OldApp.mathSubject(p),
                "book_grade_id", String.valueOf(book.grade), "data", data));
    }

    /** The textbook whose Yuke chapters the pupil previews (JSON subject_id, book_id): one of the maths subject's books. */
    private Object setYukeBook(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        JsonObject b = OldApp.body(r);
        OldApp.Subject s = app.subject(OldApp.str(b, "subject_id"));
        if (s == null || !s.id.equals(OldApp.mathSubject(p))) return app.fail("subject", "科目不存在");
        for (OldApp.Book x : s.books) {
            if (String.valueOf(x.id).equals(OldApp.str(b, "book_id"))) {
                yukeBooks.put(p.user_id, x.id);
                return app.answer("ok", "", "", m());
            }
        }
        return app.fail("book", "教材不存在");
    }

    private Map<String, Object> knowledgeJson(Knowledge k) {
        return m("id", k.id, "knowledge_id", k.id, "name", k.name, "video_url", app.abs(k.video), "image_url", app.abs(k.image), "content", k.content);
    }

    /** A lesson's (or Yuke chapter's) knowledge points; the Yuke one also tells the pupil's test of the chapter. */
    private Object knowledge(StubServer.Req r, String mode, String prefix) {
        OldApp.OldPupil p = app.me(r);
        Chapter c = chapter(p, mode, last(r, prefix));
        if (c == null || !r.path.endsWith("/knowledge")) return app.fail("catalog", "章节不存在");
        List<Object> list = new ArrayList<>();
        for (Knowledge k : c.knowledge) list.add(knowledgeJson(k));
        Map<String, Object> out = m("catalog_name", c.name, "knowledge_number", String.valueOf(list.size()),
                "is_open", app.opened(p, "2") ? "1" : "0", "knowledge_list", list);
        if (mode.equals("Yuke")) {
            Test t = find(p, mode, c.id);
            out.put("test_id", t == null ? "" : String.valueOf(t.id));
            out.put("test_status", t == null ? 0 : t.status);
            out.put("user_id", String.valueOf(p.user_id));
        }
        return app.reply(out);
    }

    /** A workbook chapter's questions with their right answers and the knowledge videos that explain them. */
    private Object workbookQuestions(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        Chapter c = chapter(p, "practice", last(r, "/math/workbook/catalog/"));
        if (c == null || !r.path.endsWith("/question")) return app.fail("catalog", "章节不存在");
        List<Object> list = new ArrayList<>();
        for (Question q : c.questions) {
            list.add(m("id", q.id, "question_id", q.id, "display_type", "1", "question", m("content", q.content),
                    "ask_list", asks(q, null, true), "knowledge_list", Collections.singletonList(videoJson(q.knowledge))));
        }
        return app.reply(m("catalog_name", c.name, "is_open", app.opened(p, "2") ? "1" : "0", "workbookQuestionBeanlist", list));
    }

    private Map<String, Object> videoJson(Knowledge k) {
        return m("name", k.name, "video_url", app.abs(k.video), "video_image", app.abs(k.image), "qvideo", app.abs(k.video));
    }

    /** A question's asks: options (with is_right and the answer when shown), and the pupil's choice when there is one. */
    private List<Object> asks(Question q, Test t, boolean withAnswer) {
        List<Object> out = new ArrayList<>();
        for (AskSeed a : q.asks) {
            List<Object> options = new ArrayList<>();
            int n = 0;
            for (Map.Entry<String, String> o : a.options.entrySet()) {
                n++;
                Map<String, Object> opt = m("option", o.getKey(), "content", o.getValue(), "opt_id", a.id + n, "image", m("url", "", "align", ""));
                if (withAnswer) opt.put("is_right", o.getKey().equals(a.right) ? "1" : "0");
                options.add(opt);
            }
            Map<String, Object> ask = m("ask_id", a.id, "options", options, "video_url", app.abs(q.knowledge.video), "video_image", app.abs(q.knowledge.image));
            String chosen = t == null ? null : t.chosen.get(a.id);
            if (chosen != null) {
                ask.put("user_answer", chosen);
                if (withAnswer) ask.put("user_result", chosen.equals(a.right) ? "1" : "0");
            }
            if (withAnswer) ask.put("answer", m("option", a.right, "content", a.options.get(a.right), "is_right", "1"));
            out.add(ask);
        }
        return out;
    }

    // ---------------------------------------------------------------- pushed resources
    /** Ten resources a page (pageno from 1); open_status tells whether the pupil's maths is opened. */
    private Object resources(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        int page = Math.max(1, r.getInt("pageno"));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(db.resources.size(), page * 10); i++) {
            Resource s = db.resources.get(i);
            list.add(m("mid", s.mid, "type_id", s.type_id, "status", "0", "add_date", s.add_date, "sms_content", s.sms_content,
                    "name", s.name, "video_url", app.abs(s.video), "video_image", app.abs(s.image)));
        }
        return app.reply(m("list", list, "open_status", app.opened(p, "2") ? "1" : "0"));
    }

    /** A video resource's groups of videos. */
    private Object resourceVideos(StubServer.Req r) {
        app.me(r);
        for (Resource s : db.resources) {
            if (!s.mid.equals(r.get("id")) || !s.type_id.equals("2")) continue;
            List<Object> groups = new ArrayList<>();
            for (Group g : s.groups) {
                List<Object> klist = new ArrayList<>();
                for (Knowledge v : g.videos) klist.add(m("id", v.id, "name", v.name, "video_url", app.abs(v.video), "video_image", app.abs(v.image)));
                groups.add(m("name", g.name, "klist", klist));
            }
            return app.reply(m("sourceVideoListDatas", groups));
        }
        return app.fail("resource", "资源不存在");
    }

    // ---------------------------------------------------------------- summer tasks
    private Task task(String id) {
        for (Task t : db.summer.tasks) if (t.id.equals(id)) return t;
        return null;
    }

    /** The summer tasks with the pupil's test of each (status 0 not done, 2 half-way, 1 handed in). */
    private Object summerList(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        List<Object> list = new ArrayList<>();
        for (Task t : db.summer.tasks) {
            Test x = find(p, "summer", t.id);
            list.add(m("id", t.id, "title", t.title, "test_status", x == null ? 0 : x.status, "test_id", x == null ? "" : String.valueOf(x.id)));
        }
        return app.reply(m("task_list", list, "sms_content", db.summer.sms_content, "alerted", reminded.containsKey(p.user_id)));
    }

    /** The pupil asks the teacher to hand out summer tasks (once). */
    private Object remind(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        if (reminded.put(p.user_id, true) != null) return app.fail("alerted", "已经提醒过老师了");
        StubServer.log("old app: " + p.username + " reminds the teacher of the summer work");
        return app.answer("ok", "", "已提醒老师", m());
    }

    /** No personalised paper is made for summer or Yuke work: paper_id "0". */
    private Object noPaper(StubServer.Req r) {
        app.me(r);
        return app.reply(m("data", m("paper_id", "0", "title", "", "user_id", "")));
    }

    // ---------------------------------------------------------------- tests: summer tasks and Yuke chapters
    private Test find(OldApp.OldPupil p, String kind, String object) {
        for (Test t : tests) if (t.userId == p.user_id && t.kind.equals(kind) && t.object.equals(object)) return t;
        return null;
    }
    private Test byId(OldApp.OldPupil p, String kind, String id) {
        for (Test t : tests) if (t.userId == p.user_id && t.kind.equals(kind) && String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    /** The pupil's test of a summer task or Yuke chapter (made on first fetch), its questions and the choices kept so far. */
    private Object test(StubServer.Req r, String kind, String object) {
        OldApp.OldPupil p = app.me(r);
        Test t = find(p, kind, object);
        if (t == null) {
            String title;
            List<Question> questions;
            if (kind.equals("summer")) {
                Task task = task(object);
                if (task == null) return app.fail("task", "作业不存在");
                title = task.title;
                questions = task.questions;
            } else {
                Chapter c = chapter(p, "Yuke", object);
                if (c == null || c.questions.isEmpty()) return app.fail("catalog", "本节没有测试");
                if (!app.opened(p, "2")) return app.fail("not_open", "您还没有开通该科目，开通后即可使用此功能");
                title = c.name;
                questions = c.questions;
            }
            t = new Test(70001 + tests.size(), p.user_id, kind, object, title, questions);
            tests.add(t);
        }
        List<Object> list = new ArrayList<>();
        int no = 0;
        for (Question q : t.questions) {
            list.add(m("question_id", q.id, "question_no", String.valueOf(++no), "display_type", "1",
                    "question", m("content", q.content, "image", ""), "ask_list", asks(q, t, false)));
        }
        return app.reply(m("data", m("test_id", String.valueOf(t.id), "object_id", object, "catalog_name", t.title,
                "status", String.valueOf(t.status), "user_id", String.valueOf(p.user_id), "question_list", list)));
    }

    /** Keeps the chosen options of a hand-in ({"data": [{"question_id", "ask_list": [{"ask_id", "option"}]}]}); status 1 hands in. */
    private Object submit(StubServer.Req r, String kind, String object) {
        OldApp.OldPupil p = app.me(r);
        Test t = object == null ? byId(p, kind, r.get("test_id")) : find(p, kind, object);
        if (t == null) return app.fail("test", "试题不存在");
        if (t.status == 1) return app.fail("done", "已经提交过了");
        JsonElement data = OldApp.body(r).get("data");
        if (data == null || !data.isJsonArray()) return app.fail("data", "提交数据错误");
        for (JsonElement q : data.getAsJsonArray()) {
            JsonArray asks = q.getAsJsonObject().getAsJsonArray("ask_list");
            if (asks == null) continue;
            for (JsonElement a : asks) {
                String option = OldApp.str(a.getAsJsonObject(), "option").toUpperCase();
                if (!option.isEmpty()) t.chosen.put(OldApp.str(a.getAsJsonObject(), "ask_id"), option);
            }
        }
        t.status = "1".equals(r.get("status")) ? 1 : 2;
        StubServer.log("old app: " + p.username + (t.status == 1 ? " hands in " : " saves ") + kind + " test " + t.id + ": "
                + right(t) + "/" + t.questions.size() + " right");
        return app.reply(m("data", m("test_id", String.valueOf(t.id))));
    }

    /** A question is right when every ask's chosen option is the seed's right one. */
    private boolean right(Test t, Question q) {
        for (AskSeed a : q.asks) if (!a.right.equals(t.chosen.get(a.id))) return false;
        return true;
    }
    private int right(Test t) {
        int n = 0;
        for (Question q : t.questions) if (right(t, q)) n++;
        return n;
    }

    /** A handed-in test's result: each question right or not, and the knowledge points of the wrong ones. */
    private Object result(StubServer.Req r, String kind) {
        OldApp.OldPupil p = app.me(r);
        Test t = byId(p, kind, last(r, kind.equals("summer") ? "/active/vacation/task/result/" : "/active/yuke/result/"));
        if (t == null || t.status != 1) return app.fail("test", "还没有提交");
        List<Object> questions = new ArrayList<>(), knowledge = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Question q : t.questions) {
            questions.add(m("result", right(t, q) ? "1" : "0"));
            if (!right(t, q) && !seen.contains(q.knowledge.id)) {
                seen.add(q.knowledge.id);
                knowledge.add(knowledgeJson(q.knowledge));
            }
        }
        return app.reply(m("test_name", t.title, "is_open", "1", "user_id", String.valueOf(p.user_id),
                "question_list", questions, "knowLedge_list", knowledge));
    }

    /** The explanations of a handed-in test's wrong questions (type 1) or all of them (type 0). */
    private Object explain(StubServer.Req r, String kind) {
        OldApp.OldPupil p = app.me(r);
        Test t = byId(p, kind, last(r, kind.equals("summer") ? "/active/vacation/task/explain/" : "/active/yuke/explain/"));
        if (t == null || t.status != 1) return app.fail("test", "还没有提交");
        boolean wrongOnly = !"0".equals(r.get("type"));
        List<Object> numbers = new ArrayList<>(), questions = new ArrayList<>();
        int no = 0;
        for (Question q : t.questions) {
            no++;
            String result = right(t, q) ? "1" : "0";
            numbers.add(m("question_id", q.id, "question_no", String.valueOf(no), "result", result));
            if (wrongOnly && right(t, q)) continue;
            questions.add(m("question_id", q.id, "question_no", String.valueOf(no), "result", result, "display_type", "1",
                    "type", "1", "mark_name", "", "mark_status", "", "question", m("content", q.content, "image", ""),
                    "knowledge_list", Collections.singletonList(videoJson(q.knowledge)), "ask_list", asks(q, t, true)));
        }
        return app.reply(m("data", m("title", t.title, "is_open", "1", "origin_test_id", String.valueOf(t.id),
                "number_list", numbers, "question_list", questions)));
    }

    /** Yuke points: type 2 for a knowledge video watched (5), type 1 for a handed-in test (10 a right question); each paid once. */
    private Object score(StubServer.Req r) {
        OldApp.OldPupil p = app.me(r);
        String object = r.get("object_id");
        int paid;
        if ("2".equals(r.get("type"))) {
            boolean known = false;
            for (Chapter c : chapters(p, "Yuke")) for (Knowledge k : c.knowledge) known |= k.id.equals(object);
            if (!known) return app.fail("knowledge", "知识点不存在");
            paid = 5;
        } else {
            Test t = byId(p, "Yuke", object);
            if (t == null || t.status != 1) return app.fail("test", "还没有提交");
            paid = 10 * right(t);
        }
        if (points.putIfAbsent(p.user_id + "|" + r.get("type") + "|" + object, paid) != null) paid = 0;
        return app.reply(m("data", m("message", paid > 0 ? "恭喜获得" + paid + "积分" : "已经领取过积分")));
    }
}
