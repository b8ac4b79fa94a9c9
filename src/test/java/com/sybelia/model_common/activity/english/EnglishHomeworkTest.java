/*
 * Exercises the English follow-reading homework and the checkpoint levels against the test server.
 * A @Before hook feeds a tone to the shadow AudioRecord. page() hands a message to the appobject
 * bridge of every WebView in a screen, and that launches the task list or a level. Rows are found
 * by title, takes are recorded by polling until the grade buttons appear, and readAll loops over
 * takes until the submit dialog shows. Result rows and player data sources are then compared with
 * the grades seen while reading.
 */
package com.sybelia.model_common.activity.english;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybelia.model_common.activity.checkpoint.english.CheckpointEnglishResultActivityLottie;
import com.sybelia.model_common.activity.checkpoint.english.CheckpointEnglishWordScoreResultActivity;
import com.sybelia.model_common.activity.checkpoint.english.CheckpointLessonFollowActivityNew;
import com.sybelia.model_common.activity.checkpoint.english.CheckpointWordFollowActivityNew;
import com.sybelia.model_common.adapter.CheckpointEnglishWordResultAdapter;
import com.sybelia.model_common.adapter.EnglishWordResultAdapter;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** English homework from the task tab and the English checkpoint levels of the home tab. */
public class EnglishHomeworkTest extends AppTest {

    /** The pupil reads aloud: the microphone hears a steady tone while a take is recorded. */
    @Before
    public void voice() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                // i restarts at 0 on each read, so every buffer begins the same sine: amplitude
                // 8000, with a period of about 18 samples (2π / 0.35 ≈ 17.95).
                for (int i = 0; i < size; i++) buf[offset + i] = (short) (8000 * Math.sin(i * 0.35));
                return size;
            }
        });
    }

    /** The page of the screen sends a message through its appobject bridge, as its script would. */
    private static void page(Activity a, String message) throws Exception {
        List<View> all = new ArrayList<>();
        collectViews(a.getWindow().getDecorView(), all);
        // Every WebView in the window gets the message, not just the first.
        for (View v : all) {
            if (v instanceof WebView) {
                Object bridge = shadowOf((WebView) v).getJavascriptInterface("appobject");
                // Called by reflection, so any bridge class with an Interactive(String) method
                // works.
                bridge.getClass().getMethod("Interactive", String.class).invoke(bridge, message);
            }
        }
        settle();
    }

    private static void collectViews(View v, List<View> out) {
        out.add(v);
        // A pre-order walk: each parent is added before its children, so the list holds the whole
        // view tree.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collectViews(((ViewGroup) v).getChildAt(i), out);
    }

    private static EnglishTaskListActivity taskList() throws Exception {
        page(mainTab(R.id.bottom_task), "ys_task_list_eng,102,9,6");
        return follow(EnglishTaskListActivity.class);
    }

    private static View row(Activity list, String title) {
        ViewGroup rows = list.findViewById(R.id.layout_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by exact title, and an unknown title fails the test rather than
            // returning null.
            if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_task_name)).getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean done(Activity list, String title) {
        return row(list, title).findViewById(R.id.iv_task_finish).getVisibility() == View.VISIBLE;
    }

    private static void tap(Activity list, String title) {
        row(list, title).findViewById(R.id.layout_item).performClick();
        settle();
    }

    /** Taps record; the take ends with its window, is scored and replayed, and its grade shows. */
    private static String take(Activity a) {
        click(a, R.id.iv_recorder);
        // Polls for at most ten settles until the grade buttons appear. If they never do, whatever
        // score text is there is returned.
        for (int i = 0; i < 10 && a.findViewById(R.id.layout_button).getVisibility() != View.VISIBLE; i++) settle();
        return text(a, R.id.tv_score);
    }

    /** Takes every item of a follow-reading screen and confirms the submit; the grades shown, in order. */
    private static List<String> readAll(Activity a) {
        List<String> grades = new ArrayList<>();
        do {
            grades.add(take(a));
            // Moving past the last item brings up the submit dialog, which ends the loop, so
            // grades holds one grade per item in reading order.
            click(a, R.id.btn_next);
        } while (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(R.id.ok);
        return grades;
    }

    private static List<String> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Only the rows currently laid out are read, each trimmed of the trailing space that texts
        // adds.
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)).trim());
        return out;
    }

    /** The data source of a player, as the host's media player took it. */
    private static String played(android.media.MediaPlayer p) {
        // The string is read by reflection from the DataSource the shadow recorded.
        return ReflectionHelpers.getField(shadowOf(p).getDataSource(), "dataSource");
    }

    @Test
    public void theTaskListShowsGroupsAndPoolsWithTheirStatesTheCommentAndOpensReadingOrResults() throws Exception {
        EnglishTaskListActivity list = taskList();
        assertEquals("Unit 1  Hello!", text(list, R.id.tv_unit));
        // In each kind, group one is already done on the server and group two is not.
        assertTrue(done(list, "单词跟读（一）"));
        assertFalse(done(list, "单词跟读（二）"));
        assertTrue(done(list, "课文跟读（一）"));
        assertFalse(done(list, "课文跟读（二）"));
        click(list, R.id.img_remark);
        // The comment dialog shows the diamond count and the comment text in two views, joined
        // here with a space.
        assertEquals("X5 朗读很认真，发音清楚，继续加油！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_diamond_num)).getText()
                + " " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        tap(list, "单词跟读（二）");
        WordFollowActivityNew words = follow(WordFollowActivityNew.class);
        assertEquals("pencil 铅笔 1/2", text(words, R.id.tv_english_word) + " " + text(words, R.id.tv_english_translate) + " "
                + text(words, R.id.tv_current_num) + "/" + text(words, R.id.tv_total_num));
        backTo(list);
        tap(list, "课文跟读（一）");
        EnglishLessonScoreResultActivity lesson = follow(EnglishLessonScoreResultActivity.class);
        // A finished lesson opens its result instead of the reading screen, and each row holds a
        // sentence and its grade.
        assertEquals("[Hello, I'm Sarah. A, Goodbye, Mike. C]", rows(lesson).toString());
    }

    @Test
    public void aWordGroupAndALessonPoolAreReadScoredSubmittedAndListedWithTheirTakes() throws Exception {
        EnglishTaskListActivity list = taskList();
        tap(list, "单词跟读（二）");
        WordFollowActivityNew words = follow(WordFollowActivityNew.class);
        click(words, R.id.iv_word_play);
        assertEquals(server.url() + "/static/audio/eng-pencil.wav", played(ReflectionHelpers.getField(words, "mPlayer")));
        List<String> grades = readAll(words);
        EnglishResultActivityDh done = follow(EnglishResultActivityDh.class);
        click(done, R.id.scan_result_bt);
        EnglishWordScoreResultActivity result = follow(EnglishWordScoreResultActivity.class);
        // The first two rows hold earlier grades from the server. The words read now follow, with
        // the grades just seen, in reading order.
        assertEquals("[hello A, goodbye B, pencil " + grades.get(0) + ", ruler " + grades.get(1) + "]", rows(result).toString());
        click(((RecyclerView) result.findViewById(R.id.recyclerView)).getChildAt(3), R.id.iv_play);
        EnglishWordResultAdapter adapter = (EnglishWordResultAdapter) ((RecyclerView) result.findViewById(R.id.recyclerView)).getAdapter();
        // The adapter's player plays the pupil's own recorded take, not the word's audio.
        assertTrue(played(adapter.mPlayer), played(adapter.mPlayer).contains("stkouyu.invalid/record/rec_"));

        backTo(list);
        assertTrue(done(list, "单词跟读（二）"));
        tap(list, "课文跟读（二）");
        LessonFollowActivityNew lesson = follow(LessonFollowActivityNew.class);
        grades = readAll(lesson);
        click(follow(EnglishResultActivityDh.class), R.id.scan_result_bt);
        assertEquals("[I have a pencil. " + grades.get(0) + ", Show me your ruler. " + grades.get(1) + "]",
                rows(follow(EnglishLessonScoreResultActivity.class)).toString());
        backTo(list);
        assertTrue(done(list, "课文跟读（二）"));
    }

    @Test
    public void homeworkOfAnotherClassIsRefusedAndItsListCloses() throws Exception {
        MainHnActivity main = mainScreen("13800000008");
        click(main, R.id.bottom_task);
        page(main, "ys_task_list_eng,102,9,6");
        assertTrue(follow(EnglishTaskListActivity.class).isFinishing());
        assertNotEquals("网络不可用，请返回重试", toast());     // refused by the server, not a lost connection
    }

    @Test
    public void leavingAGroupHalfWayAsksToSaveAndNotSavingSendsNothing() throws Exception {
        EnglishTaskListActivity list = taskList();
        tap(list, "单词跟读（二）");
        WordFollowActivityNew words = follow(WordFollowActivityNew.class);
        take(words);
        click(words, R.id.btn_next);
        // Backing out after one take asks whether to save. Cancel leaves without saving, so the
        // group stays undone and restarts at its first word.
        click(words, R.id.base_back);
        assertEquals("是否保存当前做题进度？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText());
        clickInDialog(R.id.cancel);
        assertTrue(words.isFinishing());
        backTo(list);
        assertFalse(done(list, "单词跟读（二）"));
        tap(list, "单词跟读（二）");
        assertEquals("pencil", text(follow(WordFollowActivityNew.class), R.id.tv_english_word));
    }

    /** A click on a view inside a list row. */
    private static void click(View row, int id) {
        // An overload for a view inside a list row rather than a whole activity.
        row.findViewById(id).performClick();
        settle();
    }

    @Test
    public void checkpointLevelsAreReadAndPassedWithStarsByGradeAndDiamondsThenDetailedOrRetried() throws Exception {
        MainHnActivity main = mainTab(R.id.bottom_first);
        // Read before the level so the award shows as a difference.
        int diamonds = server.diamonds(2001);
        click(main, R.id.yycg);
        WebDetailBackActivity levels = follow(WebDetailBackActivity.class);
        page(levels, "ys_word_eng_cg,9,1,1,1,0");
        CheckpointWordFollowActivityNew words = follow(CheckpointWordFollowActivityNew.class);
        assertEquals("apple 1/2", text(words, R.id.tv_english_word) + " " + text(words, R.id.tv_current_num) + "/" + text(words, R.id.tv_total_num));
        List<String> grades = readAll(words);
        CheckpointEnglishResultActivityLottie pass = follow(CheckpointEnglishResultActivityLottie.class);
        String grade = pass.getIntent().getStringExtra("averageScoreString");
        // Stars follow the average grade: A gives 3, B gives 2 and anything else 1. The same
        // number is shown and added as diamonds.
        int stars = grade.equals("A") ? 3 : grade.equals("B") ? 2 : 1;
        int[] starViews = {R.id.onestar, R.id.twostar, R.id.threestar};
        assertEquals(View.VISIBLE, pass.findViewById(starViews[stars - 1]).getVisibility());
        assertEquals("恭喜过关 +" + stars, text(pass, R.id.english_result_tv) + " " + text(pass, R.id.tv_num));
        assertEquals(diamonds + stars, server.diamonds(2001));
        click(pass, R.id.scan_result_bt);
        CheckpointEnglishWordScoreResultActivity detail = follow(CheckpointEnglishWordScoreResultActivity.class);
        List<String> rows = rows(detail);
        for (int i = 0; i < 2; i++) {
            // All digits in a row form its score. For example, a row reading apple 85 gives 85,
            // which must match grade A; 65 maps to C, and anything under 60 to D.
            int score = Integer.parseInt(rows.get(i).replaceAll("\\D", ""));
            assertEquals(rows.get(i), grades.get(i), score < 60 ? "D" : score < 70 ? "C" : score < 80 ? "B" : "A");
        }
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        click(list.getChildAt(0), R.id.iv_play);
        assertTrue(played(((CheckpointEnglishWordResultAdapter) list.getAdapter()).mPlayer).contains("stkouyu.invalid/record/rec_"));

        backTo(levels);
        page(levels, "ys_lesson_eng_cg,9,2,1,2,0");
        readAll(follow(CheckpointLessonFollowActivityNew.class));
        pass = follow(CheckpointEnglishResultActivityLottie.class);
        click(pass, R.id.cxtz);
        CheckpointLessonFollowActivityNew again = follow(CheckpointLessonFollowActivityNew.class);
        assertEquals("I like apples.", text(again, R.id.tv_english_lesson));
        // The retry is started without an averageScoreString extra.
        assertNull(again.getIntent().getStringExtra("averageScoreString"));
    }
}
