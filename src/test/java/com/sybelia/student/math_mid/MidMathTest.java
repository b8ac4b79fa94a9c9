/*
 * Drives the middle-school maths screens end to end. Each test logs in through mathTab, taps into
 * a feature, then steps through the screens it starts and checks the texts, list counts and pager
 * pages they show. Pages rendered in WebViews are driven through js, which calls the app's
 * jsInterface bridge by reflection in the way the page script would. List and grid rows are tapped
 * through pick. homeworkHandedIn is the shared setup: it answers and submits today's homework, and
 * the returned result screen is where later tests open explanations, knowledge points and personal
 * tests. Steps run strictly in order, so each assertion sees the screen the step before it opened.
 */
package com.sybelia.student.math_mid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sybelia.launcher.HostMedia;
import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.math_mid.activity.AppriseAnswerSheetActivity;
import com.sybelia.student.math_mid.activity.MMAllScreenPlayVideoActivity;
import com.sybelia.student.math_mid.activity.MMHomeWorkListActivity;
import com.sybelia.student.math_mid.activity.MMKnowledgeLearnActivity;
import com.sybelia.student.math_mid.activity.MMMethdLearnActivity;
import com.sybelia.student.math_mid.activity.MMWorkAppriaseActivity;
import com.sybelia.student.math_mid.activity.MMWorkAppriseStepActivity;
import com.sybelia.student.math_mid.activity.MMWorkErrorActivity;
import com.sybelia.student.math_mid.activity.MidMathChapterListActivity;
import com.sybelia.student.math_mid.activity.MidMathDoWorkActivity;
import com.sybelia.student.math_mid.activity.MidMathKnowledgeMethodActivity;
import com.sybelia.student.math_mid.activity.MidMathWorkAcessActivity;
import com.sybelia.student.math_mid.activity.MidSpecialErrorActivity;
import com.sybelia.student.math_mid.activity.MidSpecialListActivity;
import com.sybelia.student.math_mid.activity.MidSpecialSheetActivity;
import com.sybelia.student.math_mid.activity.MidSpecialTestActivity;
import com.sybelia.student.math_mid.activity.TestAnswerSheetActivity;
import com.sybelia.student.set.activity.BookSetActivity;
import com.sybelia.student.set.activity.LoginActivity;
import com.sybelia.student.set.activity.SpinnerSelectActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Middle-school maths from the old main screen's maths tab, with the old middle-school pupil (school_type 2). */
public class MidMathTest extends AppTest {

    /** The old login with the middle-school pupil opens the old main screen on its maths tab. */
    private static MainActivity mathTab() {
        // Fixed credentials for the middle-school account; every test that needs the maths menus
        // starts from the MainActivity returned here.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, "13900000002");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        return follow(MainActivity.class);
    }

    /** The page shown (a pager's current page) calls the app through its jsInterface bridge, as its script would. */
    private static void js(Activity a, String method, Object... args) throws Exception {
        // The search starts from the decor view so it covers the whole window; a screen without a
        // pager is searched directly from here.
        View root = a.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        // With a pager, each page is a fragment, and the tag built below is the form
        // FragmentPagerAdapter gives them, android:switcher:<pagerId>:<position>; for pager id 5
        // on page 1 it is android:switcher:5:1. Only the current page is searched, so the call
        // reaches the question on screen.
        if (pager != null) {
            Fragment page = ((FragmentActivity) a).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
            // The current page must be a fragment added under that tag; otherwise page is null
            // here and the call throws.
            root = page.getView();
        }
        // find returns the first WebView in depth-first order, and the object registered under the
        // name jsInterface is taken from Robolectric's shadow of that view.
        Object bridge = shadowOf(find(root, WebView.class)).getJavascriptInterface("jsInterface");
        // Methods are matched by name only: the first public method with that name is taken and
        // overloads are not told apart, so args must fit that one method or invoke throws.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // Without this, invoking a public method declared on a non-public bridge class can
                // throw IllegalAccessException.
                m.setAccessible(true);
                m.invoke(bridge, args);
                // The method returns straight after the first match has been invoked and settle
                // has run, so one js call invokes the bridge at most once.
                settle();
                return;
            }
        }
        // Reached only when no public method has that name, so a misspelt method fails the test at
        // once instead of silently doing nothing.
        throw new AssertionError("no bridge method " + method);
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, and children in
     * index order, so the first match is returned. A view that is not a ViewGroup ends the loop at
     * once, and null comes back when nothing matches. isInstance guards the cast, which is why the
     * unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return (V) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The id must name an AbsListView, such as a ListView or a GridView, or the cast throws.
     */
    private static void pick(Activity a, int listId, int row) {
        pick((android.widget.AbsListView) view(a, listId), row);
    }

    /** A tap on a row: the row's own listener, else the list's. */
    private static void pick(android.widget.AbsListView list, int row) {
        // A fresh row view is built from the adapter instead of using the one on screen, so only
        // listeners the adapter sets on the view it returns can fire.
        View v = list.getAdapter().getView(row, null, list);
        // A row with its own click listener gets performClick; otherwise performItemClick passes
        // row as both position and id, which only matches the list's own behaviour when the
        // adapter's ids equal positions.
        if (v.hasOnClickListeners()) v.performClick();
        else list.performItemClick(v, row, row);
        settle();
    }

    /**
     * Collects every ListView under v in pre-order, nested ones included, so index 0 is the first
     * list in layout order.
     */
    private static void listsIn(View v, java.util.List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) listsIn(((ViewGroup) v).getChildAt(i), out);
    }

    private static void okDialog() {
        // android.R.id.button1 is an AlertDialog's positive button.
        clickInDialog(android.R.id.button1);
    }

    /** Today's homework done from the list: question 2 (a choice) and the second ask of question 4 (self-judged) wrong. */
    private static MidMathWorkAcessActivity homeworkHandedIn() throws Exception {
        // The homework list is opened from the maths tab, and the first listed homework is started
        // through its do-work button.
        click(mathTab(), R.id.work_item);
        MMHomeWorkListActivity list = follow(MMHomeWorkListActivity.class);
        click(list, R.id.item_do_work);
        MidMathDoWorkActivity work = follow(MidMathDoWorkActivity.class);
        // Every ask is answered before the sheet is reached. With any ask left unanswered, the
        // sheet refuses to submit, as handingInWithUnansweredQuestionsIsRefusedOnTheSheet shows.
        js(work, "jump_question", "81011", "C");
        js(work, "jump_question", "81021", "A");
        js(work, "jump_question", "81031", "A");
        js(work, "jump_question", "81041", "我答对了");
        js(work, "jump_question", "81042", "我答错了");
        TestAnswerSheetActivity sheet = follow(TestAnswerSheetActivity.class);
        // Submitting raises a confirm dialog, and the result screen is followed only after its
        // positive button has been pressed.
        click(sheet, R.id.submit);
        okDialog();
        return follow(MidMathWorkAcessActivity.class);
    }

    @Test
    public void homeworkIsDoneAndHandedInAndItsResultCountsTheWrongQuestions() throws Exception {
        MidMathWorkAcessActivity result = homeworkHandedIn();
        // Four questions but only two wrong from five asks: question 4 counts once, and it counts
        // as wrong because one of its asks was judged wrong.
        assertEquals("4", text(result, R.id.total_num_tv));
        assertEquals("2", text(result, R.id.error_num_tv));
        assertEquals("3", text(result, R.id.not_grasp_num_tv));   // the knowledge points of questions 2 and 4
        assertEquals("七年级上册第一章作业", text(result, R.id.top_infotxt));
    }

    @Test
    public void handingInWithUnansweredQuestionsIsRefusedOnTheSheet() throws Exception {
        click(mathTab(), R.id.work_item);
        click(follow(MMHomeWorkListActivity.class), R.id.item_do_work);
        MidMathDoWorkActivity work = follow(MidMathDoWorkActivity.class);
        js(work, "jump_question", "81011", "C");
        // top_pop opens the answer sheet directly after only the first ask has been answered, so
        // the rest stay unanswered.
        click(work, R.id.top_pop);
        TestAnswerSheetActivity sheet = follow(TestAnswerSheetActivity.class);
        click(sheet, R.id.submit);
        assertEquals("你还有未完成的题目,\n请完成后再提交!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // android.R.id.button2 is the negative button; pressing it closes the sheet rather than
        // returning to the questions.
        clickInDialog(android.R.id.button2);
        assertTrue(sheet.isFinishing());
        assertEquals(null, nextStarted());   // nothing handed in, no result
    }

    @Test
    public void theWrongQuestionsAreExplainedPagedFromTheSheetAndStepByStep() throws Exception {
        MidMathWorkAcessActivity result = homeworkHandedIn();
        // wrong_test opens one explanation page per wrong question, 2 here; all_test further down
        // opens all 4.
        js(result, "click_position", "wrong_test");
        MMWorkErrorActivity explain = follow(MMWorkErrorActivity.class);
        ViewPager pager = view(explain, R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        click(explain, R.id.top_pop);
        AppriseAnswerSheetActivity sheet = follow(AppriseAnswerSheetActivity.class);
        GridView grid = view(sheet, R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid position 1 moves the explanation pager to page 1, so sheet positions map one-to-one
        // onto pages.
        pick(sheet, R.id.gridView, 1);   // question 4
        assertEquals(1, pager.getCurrentItem());

        // The argument is an ask id, a flag and a title joined by underscores; from
        // 81042_false_第2问试题讲解 the part after the second underscore becomes the step screen's
        // title.
        js(explain, "jump_next", "81042_false_第2问试题讲解");
        MMWorkAppriseStepActivity step = follow(MMWorkAppriseStepActivity.class);
        assertEquals("第2问试题讲解", text(step, R.id.top_infotxt));
        String page = shadowOf((WebView) view(step, R.id.step_webView)).getLastLoadDataWithBaseURL().data;
        // The step page must hold the worked arithmetic and an element with id know_7105, the same
        // key jump_video is called with next.
        assertTrue(page, page.contains("7-(-2)=7+2=9") && page.contains("id=\"know_7105\""));
        js(step, "jump_video", "know_7105");
        // The knowledge screen gets its point as a Serializable extra named bean, whose name is
        // checked here.
        assertEquals("有理数的减法", ((com.sybelia.student.math_mid.bean.MMKnowledgeBean) follow(MMKnowledgeLearnActivity.class)
                .getIntent().getSerializableExtra("bean")).getName());

        // The result screen stays usable after the explanation and step screens were opened from
        // it, so it can be driven again.
        js(result, "click_position", "all_test");
        assertEquals(4, ((ViewPager) view(follow(MMWorkErrorActivity.class), R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void aKnowledgePointWithItsVideoAndAMethodLessonOpenFromTheResult() throws Exception {
        MidMathWorkAcessActivity result = homeworkHandedIn();
        // In this test a know_ key leads to MMKnowledgeLearnActivity and a method_ key to
        // MMMethdLearnActivity.
        js(result, "click_position", "know_7103");
        MMKnowledgeLearnActivity know = follow(MMKnowledgeLearnActivity.class);
        assertTrue(shadowOf((WebView) view(know, R.id.webView)).getLastLoadDataWithBaseURL().data.contains("记作|a|"));
        // The play button starts the knowledge screen's own VideoView.
        click(know, R.id.play_img);
        assertTrue(((VideoView) view(know, R.id.videoVideo)).isPlaying());

        js(result, "click_position", "method_7302");
        MMMethdLearnActivity method = follow(MMMethdLearnActivity.class);
        String steps = shadowOf((WebView) view(method, R.id.webview_method_learn)).getLastLoadDataWithBaseURL().data;
        // Both method pages are read from what was last loaded through loadDataWithBaseURL; the
        // example view is found with findViewById instead of view().
        String example = shadowOf((WebView) method.findViewById(R.id.webview_method_example)).getLastLoadDataWithBaseURL().data;
        assertTrue(steps, steps.contains("判符号") && steps.contains("负数的绝对值是它的相反数"));
        assertTrue(example, example.contains("求|-4|的值。"));
    }

    @Test
    public void aChapterListsItsKnowledgeAndMethodsAndTheTextbookCanBeChanged() throws Exception {
        click(mathTab(), R.id.class_item);
        MidMathChapterListActivity chapters = follow(MidMathChapterListActivity.class);
        assertEquals("人教版数学七年级上册", text(chapters, R.id.text_workbook));
        ListView list = view(chapters, R.id.listView1);
        // The chapter row is clicked on a fresh adapter view and then rebuilt after settle, so
        // that the section layout read below reflects the opened chapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.chapter_view).performClick();   // 第一章 opens
        settle();
        // Child 1 of the section layout is the chapter's second section; child 0 would be the
        // first.
        ViewGroup sections = list.getAdapter().getView(0, null, list).findViewById(R.id.layout);
        sections.getChildAt(1).performClick();   // 1.2 有理数
        settle();
        MidMathKnowledgeMethodActivity lesson = follow(MidMathKnowledgeMethodActivity.class);
        assertEquals("1.2 有理数", text(lesson, R.id.top_infotxt));
        // On the lesson page click_position takes an int position instead of a string key: 2 opens
        // a knowledge point and 3 a method lesson.
        js(lesson, "click_position", 2);
        assertEquals("7103", ((com.sybelia.student.math_mid.bean.MMKnowledgeBean) follow(MMKnowledgeLearnActivity.class)
                .getIntent().getSerializableExtra("bean")).getId());
        js(lesson, "click_position", 3);
        MMMethdLearnActivity method = follow(MMMethdLearnActivity.class);
        assertTrue(shadowOf((WebView) view(method, R.id.webview_method_learn)).getLastLoadDataWithBaseURL().data.contains("画数轴"));

        // The intent started for the book chooser is kept, so its result can be handed back to
        // chapters as the answer to that same request.
        click(chapters, R.id.change_workbook);
        Intent asked = nextStarted();
        // The chooser is opened by hand with that intent because its result has to be passed back
        // to chapters explicitly.
        BookSetActivity books = open(BookSetActivity.class, asked);
        java.util.List<ListView> lists = new java.util.ArrayList<>();
        // The chooser holds two lists, grade first and then textbook, in layout order.
        listsIn(books.getWindow().getDecorView(), lists);
        pick(lists.get(0), 1);   // 八年级
        pick(lists.get(1), 0);   // its textbook, 人教版数学八年级上册
        okDialog();
        // receiveResult matches asked against the request chapters started for a result and
        // delivers the chooser's result code and intent to chapters.
        shadowOf(chapters).receiveResult(asked, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        settle();
        assertEquals("人教版数学八年级上册", text(chapters, R.id.text_workbook));
        // After the book change, the same list view shows the new book's chapters from its first
        // row.
        assertEquals("第十一章 三角形", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chapter_tv)).getText().toString());
    }

    @Test
    public void aWorkbookSectionIsExplainedStepByStepAfterTheWorkbookIsChosen() throws Exception {
        click(mathTab(), R.id.workbook_item);
        SpinnerSelectActivity choose = follow(SpinnerSelectActivity.class);
        // Row 0 of the choice list picks the first workbook, whose name then heads the chapter
        // list.
        pick(choose, R.id.select_list, 0);
        MidMathChapterListActivity chapters = follow(MidMathChapterListActivity.class);
        assertEquals("七年级上册课时练", text(chapters, R.id.text_workbook));
        ListView list = view(chapters, R.id.listView1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.chapter_view).performClick();
        settle();
        ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.layout)).getChildAt(0).performClick();
        settle();
        // In a workbook, a section opens an explanation screen, with 3 pages for the first
        // section, instead of a work screen.
        MMWorkAppriaseActivity explain = follow(MMWorkAppriaseActivity.class);
        assertEquals(3, ((ViewPager) view(explain, R.id.viewPager)).getAdapter().getCount());
        // The argument has the same id_flag_title form as in the homework explanation.
        js(explain, "jump_next", "81051_false_第1题试题讲解");
        MMWorkAppriseStepActivity step = follow(MMWorkAppriseStepActivity.class);
        assertTrue(shadowOf((WebView) view(step, R.id.step_webView)).getLastLoadDataWithBaseURL().data.contains("绝对值大的反而小"));
    }

    @Test
    public void aWorkbookTestJudgesEverySelfAssessedAskAsThePupilSaid() throws Exception {
        MainActivity main = mathTab();
        click(main, R.id.workbook_ceshi_item);
        pick(follow(SpinnerSelectActivity.class), R.id.select_list, 0);
        MidMathChapterListActivity chapters = follow(MidMathChapterListActivity.class);
        ListView list = view(chapters, R.id.listView1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.chapter_view).performClick();
        settle();
        ((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.layout)).getChildAt(1).performClick();
        settle();
        // The second section of a workbook test opens a work screen with three asks over two
        // questions.
        MidMathDoWorkActivity work = follow(MidMathDoWorkActivity.class);
        js(work, "jump_question", "81071", "B");
        js(work, "jump_question", "81041", "我答对了");
        js(work, "jump_question", "81042", "我答对了");
        TestAnswerSheetActivity sheet = follow(TestAnswerSheetActivity.class);
        click(sheet, R.id.submit);
        okDialog();
        MidMathWorkAcessActivity result = follow(MidMathWorkAcessActivity.class);
        // Two questions and none wrong: both self-judged asks were marked right, and they are
        // counted as the pupil said.
        assertEquals("2", text(result, R.id.total_num_tv));
        assertEquals("0", text(result, R.id.error_num_tv));
    }

    @Test
    public void aPersonalTestIsMadeFromTheWrongPointsDoneExplainedAndMadeAgain() throws Exception {
        MidMathWorkAcessActivity result = homeworkHandedIn();
        // special builds a personal test from the homework's wrong points, and its title adds a
        // suffix to the homework's title.
        js(result, "click_position", "special");
        MidSpecialTestActivity test = follow(MidSpecialTestActivity.class);
        assertEquals("七年级上册第一章作业·个性化练习", text(test, R.id.top_infotxt));
        js(test, "jump_question", "81061", "A");
        js(test, "jump_question", "81071", "A");
        js(test, "jump_question", "81091", "C");
        // The personal test's own sheet appears once its third ask has been answered.
        MidSpecialSheetActivity sheet = follow(MidSpecialSheetActivity.class);
        click(sheet, R.id.submit);
        okDialog();
        MidSpecialErrorActivity explain = follow(MidSpecialErrorActivity.class);
        assertEquals(3, ((ViewPager) view(explain, R.id.viewPager)).getAdapter().getCount());
        click(explain, R.id.top_pop);
        // Grid position 2 moves the explanation pager to page 2.
        pick(follow(AppriseAnswerSheetActivity.class), R.id.gridView, 2);
        assertEquals(2, ((ViewPager) view(explain, R.id.viewPager)).getCurrentItem());
        // last_test makes another personal test, and its title carries its count, （2） for the
        // second.
        click(explain, R.id.last_test);
        assertEquals("七年级上册第一章作业·个性化练习（2）", text(follow(MidSpecialTestActivity.class), R.id.top_infotxt));

        // Logging in again reaches the personal test list from a fresh main screen.
        MainActivity main = mathTab();
        click(main, R.id.specific_item);
        MidSpecialListActivity tests = follow(MidSpecialListActivity.class);
        ListView list = view(tests, R.id.special_list);
        tests.onRefresh();   // pulled down: the same one test, once
        settle();
        assertEquals(3, list.getAdapter().getCount());   // with the list's header and footer
        tests.onLoadMore();   // no second page
        settle();
        tests.onRefresh();
        settle();
        assertNotEquals(tests.getString(R.string.net_is_connecting), toast());
        // Position 1 is the first test row because position 0 is the header; no row view is
        // passed.
        list.performItemClick(null, 1, 1);
        settle();
        MidMathWorkAcessActivity again = follow(MidMathWorkAcessActivity.class);
        // The reopened result is the personal test handed in above: 3 questions, 1 of them wrong.
        assertEquals("3", text(again, R.id.total_num_tv));
        assertEquals("1", text(again, R.id.error_num_tv));
    }

    @Test
    public void theFullScreenPlayerPlaysTheVideoItIsHanded() {
        // The player is handed a name, a url on the test server and a start position as extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MMAllScreenPlayVideoActivity.class)
                .putExtra("name", "三角形的三边关系").putExtra("url", server.url() + "/static/video/k7501.mp4").putExtra("position", 0);
        MMAllScreenPlayVideoActivity player = open(MMAllScreenPlayVideoActivity.class, i);
        // A buffering dialog is up as soon as the player opens, and the next checks need it to
        // close only after the videos in the window are played and settled.
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        HostMedia.playVideos(player.getWindow().getDecorView());
        settle();
        assertFalse(buffering.isShowing());
        assertTrue(((VideoView) view(player, R.id.videoView)).isPlaying());
        assertEquals("三角形的三边关系", text(player, R.id.top_infotxt));
        // With no url extra the player finishes at once.
        i = new Intent(RuntimeEnvironment.getApplication(), MMAllScreenPlayVideoActivity.class).putExtra("name", "三角形");
        assertTrue(open(MMAllScreenPlayVideoActivity.class, i).isFinishing());   // no address: closes
    }
}
