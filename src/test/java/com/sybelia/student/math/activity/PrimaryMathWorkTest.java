/*
 * Covers the old maths tab's homework, chapter tests and special papers in the same way: log in,
 * tap a main-screen item, follow each screen, and answer in pages by calling their "jsInterface"
 * bridge through reflection. A question's page is found by the hidden "<vc hidden>id</vc>" marker
 * in the HTML it loaded, not by the pager's position, so answer reaches a question even when
 * another page is shown. handIn runs the whole four-ask homework for tests that need only its
 * result screen. Ask ids and the options known to be right or wrong are shared by the tests, so
 * their expected error counts follow from the answers given.
 */
package com.sybelia.student.math.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.set.activity.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old primary maths tab's homework, chapter tests and special papers. */
public class PrimaryMathWorkTest extends AppTest {

    /** The old login with the primary pupil 13900000001; the main screen opens on the maths tab. */
    private static MainActivity oldMaths() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, "13900000001");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        return follow(MainActivity.class);
    }

    /** The page (a WebView the screen built) that shows the text, e.g. an ask's id. */
    private static WebView page(Activity activity, String shows) {
        // Returns the first WebView, in tree order, whose last loadDataWithBaseURL data contains
        // the text. Visibility is not checked, and a WebView never loaded that way has null data
        // and is skipped.
        List<View> all = new ArrayList<>();
        collectViews(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof WebView) {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
                if (data != null && data.data.contains(shows)) return (WebView) v;
            }
        }
        throw new AssertionError("no page shows " + shows);
    }

    /** The page calls its "jsInterface" object, as its script does when the pupil taps. */
    private static void callPage(WebView web, String method, String... args) throws Exception {
        // Works like the lessons tests' page call but runs no scroll frames, since the questions
        // are found by content, not by what the pager shows.
        Object bridge = shadowOf(web).getJavascriptInterface("jsInterface");
        for (Method m : bridge.getClass().getMethods()) {
            // The first public method with this name and argument count is invoked; setAccessible
            // covers a non-public bridge class, and the cast spreads the strings as separate
            // arguments.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, (Object[]) args);
                settle();
                return;
            }
        }
        throw new AssertionError("the page has no " + method);
    }

    /** The pupil taps an option (a letter) or 我答对了/我答错了 of an ask on its question's page. */
    private static void answer(Activity work, String askId, String option) throws Exception {
        // For ask 70011 the page searched for contains "<vc hidden>70011</vc>". The ask id goes to
        // jump_question together with the option.
        callPage(page(work, "<vc hidden>" + askId + "</vc>"), "jump_question", askId, option);
    }

    private static String pageText(Activity activity, int id) {
        // Returns the raw HTML, tags kept, so checks can match ids such as know_3112 that appear
        // only in markup.
        return shadowOf((WebView) view(activity, id)).getLastLoadDataWithBaseURL().data;
    }

    private static void pickCell(Activity sheet, int id, int position) {
        GridView grid = view(sheet, id);
        // The cell must already be laid out, because getChildAt is indexed by visible child.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
    }

    private static AlertDialog alert() {
        // Takes the latest dialog without skipping progress or dismissed ones, so it is read right
        // after the tap that shows the wanted dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void collectViews(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void homeworkIsJudgedExplainedAndItsMistakesMakeASpecialPaper() throws Exception {
        MainActivity main = oldMaths();
        click(main, R.id.work_item);
        MathWorkListActivity list = follow(MathWorkListActivity.class);
        ListView rows = view(list, R.id.work_list);
        // A row's text joins the title with its button label, which reads 做作业 before hand-in.
        assertTrue(texts(rows), texts(rows).contains("完成第一单元《时、分、秒》练习 做作业"));
        click(list, R.id.item_do_work);
        DoHomeWorkActivity work = follow(DoHomeWorkActivity.class);
        answer(work, "70011", "B");                       // right
        answer(work, "70021", "B");                       // wrong: 9秒
        click(work, R.id.top_pop);
        AnswerSheetActivity sheet = follow(AnswerSheetActivity.class);
        click(sheet, R.id.submit);                        // two questions not answered yet
        // The message is read from the dialog's android.R.id.message TextView.
        assertEquals("请完成所有题目后再提交", ((android.widget.TextView) alert().findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the sheet and leaves the homework open.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(sheet.isFinishing());

        click(work, R.id.top_pop);
        pickCell(follow(AnswerSheetActivity.class), R.id.gridView, 2);   // the sheet jumps to question 3
        // viewPager is read as a static field of the homework screen; index 2 is the third
        // question.
        assertEquals(2, DoHomeWorkActivity.viewPager.getCurrentItem());
        answer(work, "70031", "C");                       // right
        answer(work, "70041", "我答错了");                 // the pupil judges their own answer wrong
        sheet = follow(AnswerSheetActivity.class);        // the last page opens the sheet
        click(sheet, R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Submitting closes the homework screen as it opens the result.
        assertTrue(work.isFinishing());
        WorkAcessActivity result = follow(WorkAcessActivity.class);
        assertEquals("4", text(result, R.id.total_num_tv));
        // 70011 B was right, 70021 B was wrong, 70031 C was right and 70041 was judged wrong, so 2
        // errors.
        assertEquals("2", text(result, R.id.error_num_tv));   // 2 of 4 right
        // The result page links to know_3112, which click_position later opens.
        assertTrue(pageText(result, R.id.access_web).contains("know_3112"));

        callPage(view(result, R.id.access_web), "click_position", "wrong_test");
        PrimErrorActivity wrong = follow(PrimErrorActivity.class);
        assertTrue(pageText(wrong, R.id.webView).contains("小明跑50米用了9"));
        click(wrong, R.id.top_pop);
        ErrorSheetActivity numbers = follow(ErrorSheetActivity.class);
        // The wrong questions keep their homework numbers 2 and 4, from asks 70021 and 70041.
        assertEquals("2 4 ", texts(view(numbers, R.id.gridView)));

        callPage(view(result, R.id.access_web), "click_position", "know_3112");
        assertEquals("时间单位的换算", text(follow(PrimLearnKnowledgeActivity.class), R.id.top_infotxt));

        callPage(view(result, R.id.access_web), "click_position", "special");
        SpecialTestActivity special = follow(SpecialTestActivity.class);   // made from the two mistakes' knowledge points
        assertEquals("《三年级上册第一单元作业》个性化学习试卷", text(special, R.id.top_infotxt));
        answer(special, "72021", "B");                    // right
        answer(special, "72031", "C");                    // wrong
        SpecialSheetActivity specialSheet = follow(SpecialSheetActivity.class);
        click(specialSheet, R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        SpecialErrorActivity explained = follow(SpecialErrorActivity.class);
        assertTrue(pageText(explained, R.id.webView).contains("180秒=（ ）分"));
        click(explained, R.id.last_test);                 // practise once more: a new paper
        assertEquals("《三年级上册第一单元作业》个性化学习试卷", text(follow(SpecialTestActivity.class), R.id.top_infotxt));

        backTo(list);
        assertTrue(texts(rows), texts(rows).contains("完成第一单元《时、分、秒》练习 查看结果"));
    }

    @Test
    public void chapterTestIsDoneAndJudged() throws Exception {
        MainActivity main = oldMaths();
        click(main, R.id.workbook_ceshi_item);
        ChapterListActivity chapters = follow(ChapterListActivity.class);
        clickText(chapters, "第一单元 时、分、秒");
        clickText(chapters, "秒的认识 练习");
        DoHomeWorkActivity test = follow(DoHomeWorkActivity.class);
        // The title reads 测试 though the row said 练习, because this flow starts from
        // workbook_ceshi_item.
        assertEquals("秒的认识 测试", text(test, R.id.top_infotxt));
        answer(test, "71011", "B");
        answer(test, "71021", "A");
        AnswerSheetActivity sheet = follow(AnswerSheetActivity.class);
        click(sheet, R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        WorkAcessActivity result = follow(WorkAcessActivity.class);
        assertEquals("0", text(result, R.id.error_num_tv));
        callPage(view(result, R.id.access_web), "click_position", "special");
        follow(SpecialSucessActivity.class);             // nothing wrong: no special paper

        backTo(chapters);                                 // the catalogue reloads (folded); the done test opens its result
        clickText(chapters, "第一单元 时、分、秒");
        clickText(chapters, "秒的认识 练习");
        assertEquals("秒的认识 测试", text(follow(WorkAcessActivity.class), R.id.top_infotxt));
    }

    @Test
    public void specialListShowsTheSpecialPapersHandedIn() throws Exception {
        MainActivity main = oldMaths();
        click(main, R.id.specific_item);
        SpecialListActivity empty = follow(SpecialListActivity.class);
        // The no-data layout shows before any special paper has been handed in.
        assertEquals(View.VISIBLE, view(empty, R.id.nodata_lay).getVisibility());
        click(empty, R.id.go_test);
        follow(ChapterListActivity.class);

        // Only 70011 is wrong here, since 70021 A and 70031 C are right and 70041 is judged right,
        // so the special paper built from it has one ask.
        WorkAcessActivity result = handIn(main, "A", "A", "C", "我答对了");   // 1分=10秒: wrong
        callPage(view(result, R.id.access_web), "click_position", "special");
        SpecialTestActivity special = follow(SpecialTestActivity.class);
        answer(special, "72011", "A");
        SpecialSheetActivity specialSheet = follow(SpecialSheetActivity.class);
        click(specialSheet, R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        follow(SpecialErrorActivity.class);

        click(main, R.id.specific_item);
        SpecialListActivity list = follow(SpecialListActivity.class);
        ListView rows = view(list, R.id.special_list);
        // Child 0 is the list's header, so child 1 is the first paper.
        assertEquals("《三年级上册第一单元作业》个性化学习试卷 ", texts(rows.getChildAt(1)));
        list.onRefresh();   // pulled down: the same one paper, once
        settle();
        assertEquals(3, rows.getAdapter().getCount());   // with the list's header and footer
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        settle();
        WorkAcessActivity specialResult = follow(WorkAcessActivity.class);
        // The paper's one ask, 72011, was answered A with no error.
        assertEquals("1", text(specialResult, R.id.total_num_tv));
        assertEquals("0", text(specialResult, R.id.error_num_tv));
    }

    /** Hands the homework in with these answers of its four asks; the result screen it opens. */
    private static WorkAcessActivity handIn(MainActivity main, String... answers) throws Exception {
        // answers must hold at least four entries, one for each ask, in the order of asks.
        click(main, R.id.menu_do_work);
        DoHomeWorkActivity work = follow(DoHomeWorkActivity.class);
        String[] asks = {"70011", "70021", "70031", "70041"};
        for (int i = 0; i < asks.length; i++) answer(work, asks[i], answers[i]);
        // The sheet opens by itself after the last ask, so it is followed and submitted directly.
        click(follow(AnswerSheetActivity.class), R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return follow(WorkAcessActivity.class);
    }

    @Test
    public void savedProgressComesBackAndIsJudgedWithTheRest() throws Exception {
        MainActivity main = oldMaths();
        click(main, R.id.work_item);
        MathWorkListActivity list = follow(MathWorkListActivity.class);
        click(list, R.id.item_do_work);
        DoHomeWorkActivity work = follow(DoHomeWorkActivity.class);
        answer(work, "70011", "A");                       // wrong
        click(work, R.id.top_btnback);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // 保存
        settle();
        backTo(list);
        ListView rows = view(list, R.id.work_list);
        assertTrue(texts(rows), texts(rows).contains("继续做题"));

        click(list, R.id.item_do_work);
        work = follow(DoHomeWorkActivity.class);
        // mQuizBean is read directly, and the saved judge "A" of the first ask must come back on
        // reopening.
        assertEquals("A", work.mQuizBean.getQuestion_list().get(0).getAsk_list().get(0).getJudge());
        answer(work, "70021", "A");
        answer(work, "70031", "C");
        answer(work, "70041", "我答对了");
        click(follow(AnswerSheetActivity.class), R.id.submit);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Only the saved answer to 70011 is wrong; 70021 A, 70031 C and the self-judged 70041 are
        // right, giving 1 error.
        assertEquals("1", text(follow(WorkAcessActivity.class), R.id.error_num_tv));
    }

    @Test
    public void wrongQuestionsGalleryNumbersThemAsTheTestDid() throws Exception {
        // As in the first homework test, 70021 and 70041 end up wrong, so the wrong questions are
        // numbers 2 and 4.
        WorkAcessActivity result = handIn(oldMaths(), "B", "B", "C", "我答错了");
        callPage(view(result, R.id.access_web), "click_position", "wrong_test");
        PrimErrorActivity wrong = follow(PrimErrorActivity.class);

        // The intent is built by hand from the wrong screen's "data" question list, with position
        // "0" and the numbers "2" and "4", all passed as strings.
        android.content.Intent intent = new android.content.Intent(wrong, PrimErrorExpActivity.class)
                .putExtra("data", (java.io.Serializable) ((com.sybelia.student.math.bean.accessError.ErrorData) wrong.getIntent().getSerializableExtra("data")).getQuestion_list())
                .putExtra("position", "0").putExtra("is_open", "1").putExtra("from", "error")
                .putStringArrayListExtra("number", new ArrayList<>(java.util.Arrays.asList("2", "4")));
        PrimErrorExpActivity gallery = open(PrimErrorExpActivity.class, intent);
        assertEquals("2 4 ", texts(view(gallery, R.id.error_gridView)));
        // Tapping top_pop hides the number grid's layout.
        click(gallery, R.id.top_pop);                     // the numbers hide
        assertEquals(View.GONE, view(gallery, R.id.tipNum_layout).getVisibility());
    }
}
