/*
 * Tests the old primary maths tab end to end under Robolectric, covering lessons, workbook
 * practice, pushed resources, summer tasks and Yuke. Each test logs a pupil in, taps an item on
 * the main screen, follows the screens that open, and checks views, dialogs, toasts and the HTML
 * the screens load into their WebViews. A tap inside a page is simulated by finding the shown
 * WebView's "jsInterface" bridge and calling its method by name through reflection. After that
 * call, the main looper is idled and the views are scrolled so any pager reaches its page. The
 * helpers at the end walk the decor view tree: all flattens it, shownPage picks the visible
 * WebView that is not scrolled off a ViewPager, and alert picks the last message dialog still
 * showing.
 */
package com.sybelia.student.math.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.api.ConnectionServer;
import com.sybelia.student.math.bean.source.SourceResult;
import com.sybelia.student.math.bean.summer.SummerResult;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.LoginActivity;
import com.sybelia.student.util.AllScreenPlayVideoActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old primary maths tab's lessons, workbook practice, resources, summer work and Yuke. */
public class PrimaryMathLessonsTest extends AppTest {

    /** The old login with a primary pupil (password 111111); the main screen opens on the maths tab. */
    private static MainActivity oldMaths(String phone) {
        // The password is the same for every pupil, so the phone number alone chooses the account
        // and with it what the account has ordered.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        return follow(MainActivity.class);
    }

    @Test
    public void lessonKnowledgePointPlaysAndTheBookChanges() {
        MainActivity main = oldMaths("13900000001");
        click(main, R.id.class_item);
        ChapterListActivity chapters = follow(ChapterListActivity.class);
        tapText(chapters, "第一单元 时、分、秒");
        tapText(chapters, "秒的认识");
        ChapterInfoActivity lesson = follow(ChapterInfoActivity.class);
        assertEquals("本节有2个知识点", text(lesson, R.id.know_num));
        ListView points = view(lesson, R.id.know_num_list);
        // performItemClick on the first laid-out child at position 0 stands in for a tap on the
        // first knowledge point, so the list must already have drawn its rows.
        points.performItemClick(points.getChildAt(0), 0, 0);
        PrimLearnKnowledgeActivity point = follow(PrimLearnKnowledgeActivity.class);
        click(point, R.id.play_img);
        ShadowVideoView video = shadowOf((VideoView) view(point, R.id.video_middle_learn));
        // START is the state the shadow records once start() is called, so play_img must have
        // started the VideoView, not just shown it.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The URI is the failure message, and endsWith ignores the host, which is the test server.
        assertTrue(video.getVideoURIString(), video.getVideoURIString().endsWith("/static/video/k3111.mp4"));
        assertTrue(pageText(point).contains("1分=60秒"));
        click(point, R.id.all_show_text);
        assertEquals("认识秒", follow(AllScreenPlayVideoActivity.class).getIntent().getStringExtra("name"));

        backTo(chapters);   // the list reloads its catalogue
        click(chapters, R.id.change_workbook);
        follow(BookSetActivity.class);
        backTo(chapters);   // left without a choice: the same catalogue comes back
        assertTrue(texts(chapters.findViewById(R.id.listView1)).contains("第一单元 时、分、秒"));
        click(chapters, R.id.change_workbook);
        BookSetActivity books = follow(BookSetActivity.class);
        List<ListView> lists = new ArrayList<>();   // the grades, then the grade's books
        for (View v : all(books.getWindow().getDecorView())) if (v instanceof ListView) lists.add((ListView) v);
        // all lists views parent first in tree order, so index 0 is the grades list and index 1 is
        // the list of the chosen grade's books.
        ListView list = lists.get(1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        (alert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The book screen's result is handed back to the chapter list by hand, paired with the
        // intent the list started for a result.
        shadowOf(chapters).receiveResult(shadowOf(chapters).getNextStartedActivityForResult().intent,
                shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        backTo(chapters);
        assertEquals("人教版数学三年级下册", text(chapters, R.id.text_workbook));
        assertTrue(texts(chapters.findViewById(R.id.listView1)), texts(chapters.findViewById(R.id.listView1)).contains("位置与方向"));
    }

    @Test
    public void workbookChapterShowsItsQuestionsWithTheirExplanations() throws Exception {
        MainActivity main = oldMaths("13900000001");
        click(main, R.id.workbook_item);
        ChapterListActivity chapters = follow(ChapterListActivity.class);
        assertEquals("三年级上册同步练习", text(chapters, R.id.text_workbook));
        tapText(chapters, "第一单元 时、分、秒");
        tapText(chapters, "秒的认识 练习");
        PrimWorkAppraiseActivity practice = follow(PrimWorkAppraiseActivity.class);
        assertTrue(pageText(practice), pageText(practice).contains("1分=（ ）秒"));
        assertTrue(pageText(practice), pageText(practice).contains("查看知识讲解"));
        // Sends play_video a full URL on the test server, as the page's script would when the
        // explanation link is tapped.
        page(practice, "play_video", server.url() + "/static/video/k3111.mp4");
        assertTrue(follow(AllScreenPlayVideoActivity.class).getIntent().getStringExtra("url").endsWith("k3111.mp4"));
    }

    @Test
    public void pushedVideoResourceOpensItsVideo() throws Exception {
        MainActivity main = oldMaths("13900000001");
        click(main, R.id.source_item);
        SourceListActivity resources = follow(SourceListActivity.class);
        click(resources, R.id.item_look);   // the newest: 视频推荐
        SourceVideoActivity videos = follow(SourceVideoActivity.class);
        assertTrue(pageText(videos), pageText(videos).contains("时间单位的换算"));
        // click_position gets the id string the page would send for the tapped video, and the
        // opened point is then checked by its title.
        page(videos, "click_position", "8022");
        PrimLearnKnowledgeActivity point = follow(PrimLearnKnowledgeActivity.class);
        assertEquals("时间单位的换算", text(point, R.id.top_infotxt));
    }

    @Test
    public void refreshedResourcesShowPageOneOnce() throws Exception {
        oldMaths("13900000001");
        SourceResult none = new SourceResult();   // the screen opened on an empty list
        none.setList(new ArrayList<>());
        SourceListActivity resources = open(SourceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SourceListActivity.class).putExtra("sourceResult", none));
        // The real base URL is kept so it can be put back before the second pull.
        String api = ConnectionServer.BASE_URL;
        // Binding port 0 picks a free port, and closing the socket when the try block ends leaves
        // nothing listening there, so the first refresh cannot connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            ConnectionServer.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        resources.onRefresh();   // fails: the next pull still asks
        settle();
        ConnectionServer.BASE_URL = api;
        // The second pull loads page one, and the third must replace it rather than append it
        // again.
        resources.onRefresh();
        settle();
        resources.onRefresh();
        settle();
        // Two rows plus header and footer give 4; if page one were added twice the count would be
        // 6.
        assertEquals(4, ((ListView) view(resources, R.id.source_list)).getAdapter().getCount());   // 2 rows, header and footer
    }

    @Test
    public void summerTaskIsDoneAndJudged() throws Exception {
        MainActivity main = oldMaths("13900000001");
        click(main, R.id.summer_item);
        SummerListActivity tasks = follow(SummerListActivity.class);
        click(tasks, R.id.item_do_work);
        SummerDoHomeWorkActivity work = follow(SummerDoHomeWorkActivity.class);
        click(work, R.id.top_pop);
        SummerAnswerSheetActivity sheet = follow(SummerAnswerSheetActivity.class);
        click(sheet, R.id.submit);   // nothing answered yet
        assertEquals("请完成所有题目后再提交", shadowOf(alert()).getMessage().toString());

        // jump_question takes the ask id and the chosen option, as the page sends them on a tap.
        page(work, "jump_question", "90111", "A");   // right
        page(work, "jump_question", "90121", "A");   // wrong: 80-35=45
        page(work, "jump_question", "90131", "B");   // right
        // After the last ask is answered, the sheet opens by itself, so it is followed without
        // tapping top_pop.
        sheet = follow(SummerAnswerSheetActivity.class);
        click(sheet, R.id.submit);
        (alert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        SummerWorkAccessActivity result = follow(SummerWorkAccessActivity.class);
        // Three asks were answered and 90121 was wrong, giving a total of 3 with 1 error.
        assertEquals("3", text(result, R.id.total_num_tv));
        assertEquals("1", text(result, R.id.error_num_tv));
        page(result, "click_position", "wrong_test");
        PrimErrorActivity wrong = follow(PrimErrorActivity.class);
        assertTrue(pageText(wrong), pageText(wrong).contains("80-35"));
    }

    @Test
    public void summerListOpenedEmptyShowsTheTasksOnReturn() {
        oldMaths("13900000001");
        SummerResult none = new SummerResult();   // opened before the tasks were handed out
        none.setTask_list(new ArrayList<>());
        SummerListActivity tasks = open(SummerListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SummerListActivity.class).putExtra("summerResult", none));
        backTo(tasks);   // fetched again
        assertEquals(View.VISIBLE, view(tasks, R.id.sum_list_lay).getVisibility());
        // The two rows are the tasks fetched on return, which replace the empty list the screen
        // opened with.
        assertEquals(2, ((ListView) view(tasks, R.id.summer_list)).getAdapter().getCount());
    }

    @Test
    public void yukeChapterIsLearnedAndTested() throws Exception {
        MainActivity main = oldMaths("13900000001");
        click(main, R.id.newwork_item);
        YukeChapterListActivity chapters = follow(YukeChapterListActivity.class);
        tapText(chapters, "预习 第三单元 测量");
        tapText(chapters, "毫米的认识");
        YukeChapterInfoActivity chapter = follow(YukeChapterInfoActivity.class);
        ListView points = view(chapter, R.id.know_num_list);
        points.performItemClick(points.getChildAt(0), 0, 0);
        YukePrimLearnKnowledgeActivity point = follow(YukePrimLearnKnowledgeActivity.class);
        click(point, R.id.play_img);
        // Calling the completion listener directly stands in for the end of the video, since the
        // shadow plays nothing.
        shadowOf((VideoView) view(point, R.id.video_middle_learn)).getOnCompletionListener().onCompletion(null);   // watched to the end
        settle();
        assertEquals("恭喜获得5积分", toast());

        // Closing the point screen leaves the chapter screen, where gotest is tapped next.
        point.finish();
        click(chapter, R.id.gotest);
        YukeDoWorkActivity test = follow(YukeDoWorkActivity.class);
        page(test, "jump_question", "61131", "A");   // right
        page(test, "jump_question", "61141", "A");   // wrong: 毫米
        // Once both asks are answered, the answer sheet opens without a tap.
        YukeAnswerSheetActivity sheet = follow(YukeAnswerSheetActivity.class);
        click(sheet, R.id.submit);
        (alert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        YukeWorkAccessActivity result = follow(YukeWorkAccessActivity.class);
        assertEquals("2", text(result, R.id.total_num_tv));
        assertEquals("1", text(result, R.id.error_num_tv));
        // The test result has a toast of its own, separate from the one for watching the video.
        assertEquals("恭喜获得10积分", toast());
    }

    @Test
    public void closedYukeOffersItsOpeningAndSendsTheOrder() {
        MainActivity main = oldMaths("13900000004");   // maths not opened
        click(main, R.id.newwork_item);
        YukeChapterListActivity chapters = follow(YukeChapterListActivity.class);
        AlertDialog offer = alert();
        assertEquals("尚未订购数学,开通数学即可使用暑假新课预习", shadowOf(offer).getMessage().toString());
        // The chapter list stays hidden while maths is not ordered.
        assertEquals(View.GONE, chapters.findViewById(R.id.listView1).getVisibility());
        // The positive button sends the order, and a new message dialog then confirms that the
        // text message went out.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shadowOf(alert()).getMessage().toString().startsWith("开通短信已经发送到家长手机"));
    }

    /** The message dialog shown last (not a progress one). */
    private static AlertDialog alert() {
        // Keeps the last AlertDialog, in shown order, that is still showing, or null if none is.
        // ProgressDialog is excluded because it is itself an AlertDialog.
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) last = (AlertDialog) d;
        return last;
    }

    /** Taps the first shown text, or the clickable view around it, as a finger on it would. */
    private static void tapText(Activity a, String text) {
        // The walk is depth first, parent before children, so the first match is the earliest in
        // tree order. contentEquals compares a CharSequence, which may be styled text, by its
        // characters.
        for (View v : all(a.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                View c = v;
                while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                c.performClick();
                settle();
                return;
            }
        }
        // Failing here names the missing text instead of letting a later follow fail with no clue.
        throw new AssertionError("no text " + text);
    }

    /** The shown page of the screen (a pager shows one) calls its Java bridge "jsInterface", as its script would. */
    private static void page(Activity a, String method, String... args) throws Exception {
        // The bridge is the object the screen registered under "jsInterface" on the shown page.
        Object bridge = shadowOf(shownPage(a)).getJavascriptInterface("jsInterface");
        for (Method m : bridge.getClass().getMethods()) {
            // The first public method matching both the name and the argument count is used, so an
            // overload that differs only in parameter types is not told apart.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets a public method of a non-public bridge class be invoked from
                // outside its package.
                m.setAccessible(true);
                // The cast spreads the strings as separate arguments instead of passing one String
                // array.
                m.invoke(bridge, (Object[]) args);
                settle();
                // Sixty 16 ms frames are about a second of simulated time. computeScroll on every
                // view advances a Scroller-driven animation, such as a pager moving to the page
                // the call selected.
                for (int i = 0; i < 60; i++) {   // drawn frames: a pager scrolls to the page it was sent to
                    for (View v : all(a.getWindow().getDecorView())) v.computeScroll();
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                }
                return;
            }
        }
        throw new AssertionError("no page method " + method);
    }

    /** The text of the page the screen shows (built by the app itself), tags left out. */
    private static String pageText(Activity a) {
        // (?s) lets the dot cross newlines, so a multi-line head is dropped whole. Each tag
        // becomes a space so text from neighbouring elements does not run together.
        return shadowOf(shownPage(a)).getLastLoadDataWithBaseURL().data.replaceAll("(?s)<head.*?</head>|<[^>]*>", " ");
    }

    private static WebView shownPage(Activity a) {
        for (View v : all(a.getWindow().getDecorView())) {
            // A pager keeps its neighbouring pages laid out and shown, so isShown alone would also
            // match pages scrolled off screen.
            if (v instanceof WebView && v.isShown() && onPage(v)) return (WebView) v;
        }
        throw new AssertionError("no page on " + a);
    }

    /** Not on a pager's page that is scrolled away. */
    private static boolean onPage(View v) {
        // Checks every ancestor, so a WebView nested inside a pager page is caught too.
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            // A child is off screen when it lies wholly outside [scrollX, scrollX + width). For
            // example, with width 720 and scrollX 720, page one spans 0 to 720 (right 720 <= 720)
            // and page three starts at 1440 (left >= 1440), so both are off. A pager of width 0
            // has not been laid out, so it is skipped.
            if (p instanceof android.support.v4.view.ViewPager && p.getWidth() > 0
                    && (c.getRight() <= p.getScrollX() || c.getLeft() >= p.getScrollX() + p.getWidth())) return false;
        }
        return true;
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // Pre-order recursion: the view first, then each child's subtree in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
