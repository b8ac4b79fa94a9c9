/*
 * Logs in through the older login and main screen, opens the English tab and runs each English
 * exercise against the test server: the paged homework list, word study, reading and dictation,
 * text study, repeating, reciting, the role dialogue and TestActivity's shortcuts. Before each
 * test the microphone source is set to a synthetic tone, and after each test every screen's
 * controller is torn down. The screens run timers, players and recorders on their own threads, so
 * waits go through passes, which moves the looper clock and real time together. Uploads are
 * checked by polling the server's submit endpoint with the app's sessionid until it answers ok.
 */
package com.sybelia.student.english;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybelia.student.R;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.activity.TestActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.english.activity.EngChapterChoiceActivity;
import com.sybelia.student.english.activity.EngChapterDialogActivity;
import com.sybelia.student.english.activity.EngChapterDialogReadyActivity;
import com.sybelia.student.english.activity.EngChapterDialogResultActivity;
import com.sybelia.student.english.activity.EngChapterReciteActivity;
import com.sybelia.student.english.activity.EngChapterReciteReadyActivity;
import com.sybelia.student.english.activity.EngChapterReciteResultActivity;
import com.sybelia.student.english.activity.EngChapterRepeatResultActivity;
import com.sybelia.student.english.activity.EngChapterRepeatsActivity;
import com.sybelia.student.english.activity.EngChapterStudyActivity;
import com.sybelia.student.english.activity.EngChapterWordActivity;
import com.sybelia.student.english.activity.EngLoadingActivity;
import com.sybelia.student.english.activity.EngWordReadActivity;
import com.sybelia.student.english.activity.EngWordReadResultActivity;
import com.sybelia.student.english.activity.EngWordSelectActivity;
import com.sybelia.student.english.activity.EngWordStudyActivity;
import com.sybelia.student.english.activity.EngWordWriteActivity;
import com.sybelia.student.english.activity.EngWordWriteResultActivity;
import com.sybelia.student.english.activity.EngWorkListActivity;
import com.sybelia.student.english.activity.EngchapterChoiceRuleActivity;
import com.sybelia.student.english.bean.EngChapterDetailResult;
import com.sybelia.student.english.utils.Player;
import com.sybelia.student.javabean.EngWorkDataBean;
import com.sybelia.student.set.activity.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older version's English: the homework list, word chapters and text chapters of the English tab, and TestActivity. */
public class OldEnglishTest extends AppTest {

    /** The pupil reads aloud: the microphone hears a steady tone while a take is recorded. */
    @Before
    public void voice() {
        // Each read fills the whole requested span with a sine of peak 8000 at 0.35 radians per
        // sample, restarting the phase at every buffer, and reports size samples read, so the
        // recorder gets a non-silent signal for as long as it records.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) buf[offset + i] = (short) (8000 * Math.sin(i * 0.35));
                return size;
            }
        });
    }

    /** The screens close (their timers and recorders stop), so that none runs on into the next test. */
    @After
    public void closeScreens() {
        // AppTest's private static controllers map is read by reflection to reach every activity
        // it has built.
        Map<Activity, ActivityController<?>> open = ReflectionHelpers.getStaticField(AppTest.class, "controllers");
        for (ActivityController<?> c : open.values()) {
            try {
                // Pause, stop, destroy follows the lifecycle order; a RuntimeException, as from a
                // screen already gone, is ignored so that the remaining screens still close.
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    /** The old login with the pupil of an English book (13900000001), then the English tab. */
    private static MainActivity englishTab() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account, "13900000001");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.lay_english);
        return main;
    }

    /** Time passes for the app's own threads (timers, recorders) as on the looper's clock. */
    private static void passes(long ms) throws InterruptedException {
        // Works in 50 ms steps, each idling the main looper 50 ms and sleeping 50 ms of real time,
        // so posted callbacks and the app's threads advance together. A length that is not a
        // multiple of 50 rounds up: passes(120) runs three steps, 150 ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** A click on a screen whose timers keep running (the looper is never quiet). */
    private static void press(Activity a, int id) throws InterruptedException {
        view(a, id).performClick();
        // A fixed 600 ms is waited instead of settling, since the timers keep posting work.
        passes(600);
    }

    /** The shown views under the screen with that text. */
    private static List<View> shown(Activity a, String text) {
        List<View> out = new ArrayList<>();
        // Full-width spaces become plain spaces and the ends are trimmed before comparing, so a
        // label padded with them still matches; only views shown on screen count.
        collect(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().replace("\u3000", " ").trim()), out);
        return out;
    }

    private interface Test1 { boolean ok(View v); }
    private static void collect(View v, Test1 t, List<View> out) {
        // Pre-order walk: a view is tested before its children, so the first match is the earliest
        // in the tree's depth-first order.
        if (t.ok(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), t, out);
    }

    /** Taps a shown text: the nearest part around it that listens to clicks. */
    private static void tap(Activity a, String text) {
        List<View> found = shown(a, text);
        // On failure the message lists all the texts of the screen.
        assertFalse("no " + text + " in " + texts(a.getWindow().getDecorView()), found.isEmpty());
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The chapter tree: a unit, then its chapter, then a menu entry. */
    private static void chapterMenu(Activity catalog, String unit, String chapter, String entry) {
        // Each tap settles, so the unit's chapters are showing before the chapter is tapped, and
        // the chapter's menu before the entry.
        tap(catalog, unit);
        tap(catalog, chapter);
        tap(catalog, entry);
    }

    /** The pupil's last upload of a chapter and type, as the server stored it. */
    private static JsonObject uploaded(String cid, String type) throws Exception {
        // Up to 50 tries 100 ms apart, about 5 s, before the final try below, which fails the test
        // with the server's whole answer as its message.
        for (int i = 0; i < 50 && !server.url().isEmpty(); i++) {   // the app's upload may still be on its way
            JsonObject o = get(cid, type);
            if (o.get("response").getAsString().equals("ok")) return o.getAsJsonObject("data");
            passes(100);
        }
        JsonObject o = get(cid, type);
        assertEquals(o.toString(), "ok", o.get("response").getAsString());
        return o.getAsJsonObject("data");
    }
    private static JsonObject get(String cid, String type) throws Exception {
        // The query names the chapter id and exercise type and carries the sessionid the app
        // stored, so the server answers for the logged-in pupil.
        Request req = new Request.Builder().url(server.url() + "/english/submit/?cid=" + cid + "&type=" + type)
                .header("sessionid", PreferencesManager.getInstance().getString("sessionid", "")).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** What the screen's player (its Player) was given to play last. */
    private static String playing(Activity a) {
        // Reaches the screen's private player field, the shadow data source of its MediaPlayer,
        // and that source's own dataSource string, all by reflection.
        Object source = shadowOf(ReflectionHelpers.<Player>getField(a, "player").mediaPlayer).getDataSource();
        return ReflectionHelpers.getField(source, "dataSource");
    }

    private static int rows(Activity a, int listId) {
        ListView l = view(a, listId);
        // A ListView adapter's count includes header and footer views; subtracting them leaves the
        // data rows, so 10 items with one footer count 11 and give 10.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void homeworkListLoadsASecondPageAndRefreshes() {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_zuoye);
        EngWorkListActivity list = follow(EngWorkListActivity.class);
        assertEquals(10, rows(list, R.id.work_list));
        assertTrue(texts(list.getWindow().getDecorView()).contains("12月17日  周四 朗读 Unit 1 单词和课文"));

        ListView rows = view(list, R.id.work_list);
        // A fresh view for the last position is built from the adapter and clicked directly.
        View more = rows.getAdapter().getView(rows.getCount() - 1, null, rows);   // the list's end: 查看更多
        assertEquals("查看更多", ((TextView) more).getText().toString());
        more.performClick();
        settle();
        // The second page adds 2 rows; getItemAtPosition counts header rows too, so its position
        // is not the plain data index.
        assertEquals(12, rows(list, R.id.work_list));
        assertEquals("朗读 Starter 课文", ((EngWorkDataBean) rows.getItemAtPosition(12)).getContent());
        assertEquals("加载完成", toast());

        // a finger drags the list's top down by 160 dp: refresh
        float d = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Heights are in pixels: 100, then 20 dp and 160 dp further down, so with density 2 the
        // finger goes 100, 140, 420, 420.
        float[] ys = {100, 100 + 20 * d, 100 + 160 * d, 100 + 160 * d};
        for (int i = 0; i < 4; i++) {
            // Events are 20 ms apart at x 50, and each is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], 50, ys[i], 0);
            rows.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
        // After the refresh the list holds the first page again, 10 rows.
        assertEquals(10, rows(list, R.id.work_list));
        assertEquals("刷新成功", toast());
    }

    @Test
    public void wordIsStudiedPlayedRecordedScoredAndUploaded() throws Exception {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_danci);
        EngChapterWordActivity catalog = follow(EngChapterWordActivity.class);
        assertEquals("人教版英语三年级上册", text(catalog, R.id.text_workbook));
        chapterMenu(catalog, "Unit 1 Hello!", "Part A Let's learn", "单词学习");
        EngWordStudyActivity study = follow(EngWordStudyActivity.class);
        assertEquals("ruler", text(study, R.id.word_text));
        assertEquals("尺子", text(study, R.id.word_trans_tv));

        // Play starts the word's downloaded eng_w clip; 1.5 s lets it end before recording, and
        // the 7 s after the record press cover the recording and its scoring.
        press(study, R.id.word_play_btn);
        assertTrue(playing(study), playing(study).endsWith("/downTemp/eng_w31101.wav"));
        passes(1500);
        press(study, R.id.word_record_btn);
        passes(7000);

        String grade = text(study, R.id.score_tv);
        // The screen shows a single letter from A to D, while the upload below stores a numeric
        // score for the word.
        assertTrue(grade, grade.matches("本次得分：[ABCD]"));
        // Chapter 16600, type 0; across these tests the type names the exercise: 1 reading, 2
        // dictation, 3 repeating and 4 dialogue.
        JsonObject up = uploaded("16600", "0");
        JsonObject item = up.getAsJsonArray("lists").get(0).getAsJsonObject();
        assertEquals("31101", item.get("id").getAsString());
        assertTrue(item.toString(), item.get("score").getAsString().matches("\\d+"));
    }

    @Test
    public void wordsAreChosenReadAndGradedWithPlayback() throws Exception {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_danci);
        EngChapterWordActivity catalog = follow(EngChapterWordActivity.class);
        chapterMenu(catalog, "Unit 1 Hello!", "Part A Let's learn", "单词认读");
        EngWordSelectActivity select = follow(EngWordSelectActivity.class);

        // no word chosen: the screen says so and stays
        click(select, R.id.complete_btn);
        assertEquals("你还没有选择单词，请选好，再去测试~", toast());
        // The complete button only toasts while nothing is ticked, and no screen is started.
        assertEquals(null, nextStarted());

        for (int row = 0; row < 2; row++) {
            // The shown check boxes are collected anew on each pass after settling, so the click
            // lands on a box among the current row views.
            List<View> boxes = new ArrayList<>();
            collect(view(select, R.id.word_list), v -> v instanceof CheckBox && v.isShown(), boxes);
            boxes.get(row).performClick();
            settle();
        }
        // The button's label counts the ticked words, here 2.
        assertEquals("完成（2）", text(select, R.id.complete_btn));
        click(select, R.id.complete_btn);
        EngLoadingActivity loading = follow(EngLoadingActivity.class);
        // The loading screen is given 3.5 s, after which it has started the reading screen and is
        // finishing.
        passes(3500);
        EngWordReadActivity read = follow(EngWordReadActivity.class);
        assertTrue(loading.isFinishing());
        assertEquals("ruler", text(read, R.id.word_read_text));

        press(read, R.id.word_start_btn);
        // 21 s let both words be read, recorded and scored, after which the screen starts its
        // result.
        passes(21000);
        Intent toResult = lastStarted();
        assertEquals(EngWordReadResultActivity.class.getName(), startedClass(toResult));
        EngWordReadResultActivity result = open(EngWordReadResultActivity.class, toResult);
        String shown = texts(result.getWindow().getDecorView());
        // Each word's row shows its text, one further token, its translation and a letter grade,
        // in that order.
        assertTrue(shown, shown.matches(".*ruler \\S+ 尺子 [ABCD] pencil \\S+ 铅笔 [ABCD].*"));

        JsonObject up = uploaded("16600", "1");
        assertEquals(2, up.getAsJsonArray("lists").size());
        view(result, R.id.tv_mark).performClick();   // the first word's grade plays its take
        // The pupil's take is a .wav whose path lacks the eng_ prefix that the lesson clips carry.
        assertTrue(playing(result), playing(result).endsWith(".wav") && !playing(result).contains("eng_"));
    }

    @Test
    public void wordsAreDictatedAndMarked() throws Exception {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_danci);
        EngChapterWordActivity catalog = follow(EngChapterWordActivity.class);
        chapterMenu(catalog, "Unit 1 Hello!", "Part A Let's learn", "单词听写");
        EngWordSelectActivity select = follow(EngWordSelectActivity.class);
        // every word ticked by hand: 全选 then clears them all
        for (int row = 0; row < 3; row++) {
            List<View> boxes = new ArrayList<>();
            collect(view(select, R.id.word_list), v -> v instanceof CheckBox && v.isShown(), boxes);
            boxes.get(row).performClick();
            settle();
        }
        click(select, R.id.check_all_btn);
        // Once check_all has cleared the three ticks, the complete label shows no count; the
        // second check_all below ticks every word again.
        assertEquals("完成", text(select, R.id.complete_btn));
        assertFalse(((CheckBox) view(select, R.id.check_all_btn)).isChecked());
        click(select, R.id.check_all_btn);
        click(select, R.id.complete_btn);
        follow(EngLoadingActivity.class);
        passes(3500);
        EngWordWriteActivity write = follow(EngWordWriteActivity.class);

        // pencel is misspelt on purpose; each answer goes into the first EditText found, and the
        // screen moves on with 下一个, the last answer with 提交.
        for (String answer : new String[] {"ruler", "pencel", "eraser"}) {
            List<View> field = new ArrayList<>();
            collect(write.getWindow().getDecorView(), v -> v instanceof EditText, field);
            ((EditText) field.get(0)).setText(answer);
            tap(write, answer.equals("eraser") ? "提交" : "下一个");
        }
        EngWordWriteResultActivity result = follow(EngWordWriteResultActivity.class);
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.contains("ruler ruler 正确 pencil pencel 错误 eraser eraser 正确"));

        JsonObject up = uploaded("16600", "2");
        // Two of three answers are correct: 2 / 3 is 66.7 percent, stored as 67.
        assertEquals("67", up.get("score").getAsString());
        // The second list entry keeps the misspelt answer as it was typed.
        assertEquals("pencel", up.getAsJsonArray("lists").get(1).getAsJsonObject().get("answer").getAsString());
    }

    @Test
    public void aChapterWithoutWordsSaysSoAndClosesTheLoading() {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_danci);
        EngChapterWordActivity catalog = follow(EngChapterWordActivity.class);
        catalog.getChidMenu("23250").findViewById(R.id.tv_word_xuexi).performClick();   // Part A Let's talk: no words
        settle();
        // The loading dialog is closed again, both for the empty chapter and for the failed
        // request below.
        assertFalse(catalog.progressDialog.isShowing());
        assertEquals("亲，此章节下没有单词~", toast());
        assertEquals(null, nextStarted());
        catalog.getChidMenu("999").findViewById(R.id.tv_word_rendu).performClick();   // no such chapter: the server fails
        settle();
        assertFalse(catalog.progressDialog.isShowing());
        assertEquals("没有这个章节", toast());
    }

    @Test
    public void aLoadingCancelledWhileTheAudioDownloadsOpensNoScreen() {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_danci);
        EngChapterWordActivity catalog = follow(EngChapterWordActivity.class);
        tap(catalog, "Unit 1 Hello!");
        tap(catalog, "Part A Let's learn");
        // The entry is clicked without settling, so the audio download is still pending when the
        // dialog is cancelled.
        shown(catalog, "单词学习").get(0).performClick();
        catalog.progressDialog.cancel();   // the pupil leaves before the words' audio is in
        settle();
        // Cancelling finishes the catalog and starts no screen.
        assertTrue(catalog.isFinishing());
        assertEquals(null, nextStarted());

        click(main, R.id.lay_eng_kewen);   // the same on the text chapters
        EngChapterChoiceActivity texts = follow(EngChapterChoiceActivity.class);
        tap(texts, "Unit 1 Hello!");
        tap(texts, "Part A Let's talk");
        shown(texts, "课文学习").get(0).performClick();
        // The text catalog's progressDialog is reached by reflection.
        ReflectionHelpers.<android.app.Dialog>getField(texts, "progressDialog").cancel();
        settle();
        assertTrue(texts.isFinishing());
        assertEquals(null, nextStarted());
    }

    private static EngChapterChoiceActivity textCatalog() {
        MainActivity main = englishTab();
        click(main, R.id.lay_eng_kewen);
        return follow(EngChapterChoiceActivity.class);
    }

    @Test
    public void textIsStudiedOneSentenceAllSentencesAndTranslation() throws Exception {
        EngChapterChoiceActivity catalog = textCatalog();
        chapterMenu(catalog, "Unit 1 Hello!", "Part A Let's talk", "课文学习");
        EngChapterStudyActivity study = follow(EngChapterStudyActivity.class);
        // The speaker and the sentence are joined by a space, a colon and two spaces.
        assertTrue(texts(study.getWindow().getDecorView()).contains("Sarah :  Hello! I'm Sarah."));

        ListView list = view(study, R.id.listView1);
        // Clicking row 1, the second sentence, plays its clip eng_s31202.
        list.performItemClick(list.getChildAt(1), 1, 1);
        passes(600);
        assertTrue(playing(study), playing(study).endsWith("eng_s31202.wav"));
        passes(1500);

        press(study, R.id.iv_allPlay);
        // Play-all starts from the first sentence, and 6 s later it has gone on to the fifth.
        assertTrue(playing(study), playing(study).endsWith("eng_s31201.wav"));
        passes(6000);
        assertTrue(playing(study), playing(study).endsWith("eng_s31205.wav"));   // played on to the last sentence

        // A fresh row view from the adapter shows the translation's visibility under the current
        // setting.
        TextView translation = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ch);
        assertEquals(View.GONE, translation.getVisibility());
        press(study, R.id.tv_close);
        assertEquals("译文收起", text(study, R.id.tv_close));
        translation = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ch);
        // After the toggle, a rebuilt row shows the translation and the button label offers to
        // fold it away.
        assertEquals(View.VISIBLE, translation.getVisibility());
        assertEquals("你好！我是萨拉。", translation.getText().toString());
    }

    @Test
    public void textIsRepeatedSentenceBySentenceThenAsAWhole() throws Exception {
        EngChapterChoiceActivity catalog = textCatalog();
        chapterMenu(catalog, "Unit 2 Colours", "Part A Let's sing", "课文跟读");
        EngChapterRepeatsActivity repeat = follow(EngChapterRepeatsActivity.class);

        ListView list = view(repeat, R.id.listView1);
        // The first sentence is chosen, played and given 1.5 s, then recorded for 7 s, after which
        // its star holds a letter grade.
        list.performItemClick(list.getChildAt(0), 0, 0);
        passes(600);
        press(repeat, R.id.iv_eng_play);
        passes(1500);
        press(repeat, R.id.iv_eng_record);
        passes(7000);
        assertTrue(repeat.engChapterDataBeans.get(0).getStar().matches("[ABCD]"));

        press(repeat, R.id.tv_change);
        // The switch puts the screen in whole-text mode, whose label names the
        // sentence-by-sentence mode to go back to; the 30 s below let the whole run end and start
        // its result.
        assertEquals("逐句跟读", text(repeat, R.id.tv_change));
        passes(30000);
        Intent toResult = lastStarted();
        assertEquals(EngChapterRepeatResultActivity.class.getName(), startedClass(toResult));
        EngChapterRepeatResultActivity result = open(EngChapterRepeatResultActivity.class, toResult);
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.matches(".*Red, red, stand up\\. [ABCD] Green, green, sit down\\. [ABCD] Blue, blue, touch the ground\\. [ABCD].*"));

        // The whole-text run uploads chapter 910322 as type 3, one entry per sentence, three here.
        JsonObject up = uploaded("910322", "3");
        assertEquals(3, up.getAsJsonArray("lists").size());
        assertTrue(up.toString(), up.get("score").getAsString().matches("\\d+"));

        // the device's back key from the result: the ended run waits, and its restart reads the text again
        backTo(repeat);
        press(repeat, R.id.iv_all_text_restart);
        // Restart clears the first sentence's full-text mark, which is then polled every 500 ms
        // for up to 30 s until the new reading scores it.
        assertEquals("", repeat.engChapterDataBeans.get(0).getFullTextMark());
        for (int i = 0; i < 60 && repeat.engChapterDataBeans.get(0).getFullTextMark().isEmpty(); i++) passes(500);
        assertFalse(repeat.engChapterDataBeans.get(0).getFullTextMark().isEmpty());
    }

    @Test
    public void textIsRecitedInItsTimeAndPlayedBack() throws Exception {
        EngChapterChoiceActivity catalog = textCatalog();
        chapterMenu(catalog, "Unit 2 Colours", "Part A Let's sing", "课文背诵");
        EngChapterReciteReadyActivity ready = follow(EngChapterReciteReadyActivity.class);
        press(ready, R.id.tv_skip);
        Intent toRecite = lastStarted();
        assertEquals(6000, toRecite.getIntExtra("sumTime", 0));   // twice the three clips' second each
        EngChapterReciteActivity recite = open(EngChapterReciteActivity.class, toRecite);
        // 6.5 s run just past the 6000 ms recitation time, so the screen has finished by then.
        passes(6500);
        assertTrue(recite.isFinishing());
        EngChapterReciteResultActivity result = follow(EngChapterReciteResultActivity.class);
        assertEquals(null, nextStarted());   // the result is started once
        EngChapterDetailResult recited = ReflectionHelpers.getField(recite, "engChapterDetailResult");
        long wav = new java.io.File(recited.getMyReciteSound()).length();
        // 32000 bytes per second is 16000 samples of 2 bytes each; the window from 5 to 8 s,
        // 160000 to 256000 bytes, holds a 6 s recording give or take the timing.
        assertTrue("recorded " + wav + " bytes", wav > 5 * 32000 && wav < 8 * 32000);   // 16 kHz, 16 bit: the recitation's 6 s

        press(result, R.id.lay_play);
        // The playback is the recitation's own recording, not a lesson clip.
        assertTrue(playing(result), playing(result).endsWith(".wav") && !playing(result).contains("eng_"));
    }

    @Test
    public void dialogueIsReadInAChosenRole() throws Exception {
        EngChapterChoiceActivity catalog = textCatalog();
        chapterMenu(catalog, "Unit 1 Hello!", "Part A Let's talk", "情景对话");
        EngchapterChoiceRuleActivity roles = follow(EngchapterChoiceRuleActivity.class);

        click(roles, R.id.tv_goShow);
        // Without a chosen role the screen toasts and starts nothing.
        assertEquals("请选择你的角色", toast());
        assertEquals(null, nextStarted());

        // Tapping the role's name selects Sarah.
        tap(roles, "Sarah");
        click(roles, R.id.tv_goShow);
        EngChapterDialogReadyActivity ready = follow(EngChapterDialogReadyActivity.class);
        press(ready, R.id.tv_goDialog);
        EngChapterDialogActivity dialog = Robolectric.buildActivity(EngChapterDialogActivity.class, nextStarted()).setup().get();   // not settled: the dialogue runs on
        // Polled every 50 ms for up to 5 s until the record panel shows, which happens when the
        // pupil's line comes up.
        for (int i = 0; i < 100 && view(dialog, R.id.lay_record).getVisibility() != View.VISIBLE; i++) passes(50);   // the pupil's first line
        press(dialog, R.id.iv_pause);
        // Pause opens a popup menu, which is dismissed here; the 30 s after it run the dialogue to
        // its end.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();   // the menu closed with back
        passes(30000);
        assertTrue(dialog.isFinishing());
        Intent toResult = lastStarted();
        assertEquals(EngChapterDialogResultActivity.class.getName(), startedClass(toResult));
        EngChapterDialogResultActivity result = open(EngChapterDialogResultActivity.class, toResult);
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.matches(".*Hello! I'm Sarah\\. [ABCD] Bye, Miss White\\. [ABCD].*"));
        // The result lists only Sarah's lines with grades, and Goodbye! must not be among them.
        assertFalse(shown, shown.contains("Goodbye!"));

        JsonObject up = uploaded("23250", "4");
        assertEquals(2, up.getAsJsonArray("lists").size());
        // The second uploaded line is marked with role 2.
        assertEquals("2", up.getAsJsonArray("lists").get(1).getAsJsonObject().get("role").getAsString());
    }

    @Test
    public void testScreenLoadsAChapterAndOpensItsScreens() {
        englishTab();
        TestActivity test = open(TestActivity.class, null);
        click(test, R.id.lx_dcxx);
        EngWordStudyActivity study = follow(EngWordStudyActivity.class);
        // The title joins the chapter name and the exercise name with no space between them.
        assertEquals("Part A Let's learn单词学习", text(study, R.id.top_infotxt));

        click(test, R.id.zy_qjdh);
        EngchapterChoiceRuleActivity roles = follow(EngchapterChoiceRuleActivity.class);
        assertEquals("159", roles.getIntent().getStringExtra("detail_id"));
        assertTrue(texts(roles.getWindow().getDecorView()).contains("Miss White"));
    }

    @Test
    public void testScreenTextTaskRunsInTheTextScreensAndItsUploadedResultIsShown() throws Exception {
        englishTab();
        TestActivity test = open(TestActivity.class, null);
        click(test, R.id.lx_kwxx);
        EngChapterStudyActivity study = follow(EngChapterStudyActivity.class);
        // The chapter the shortcut loads has five sentences.
        assertEquals(5, rows(study, R.id.listView1));

        click(test, R.id.zy_kwgd);
        EngChapterRepeatsActivity repeat = follow(EngChapterRepeatsActivity.class);
        press(repeat, R.id.tv_change);
        // the first sentence is played, read and scored
        for (int i = 0; i < 60 && repeat.engChapterDataBeans.get(0).getFullTextMark().isEmpty(); i++) passes(500);
        // Ending the run early still leads to the result screen and an upload of at least one
        // sentence.
        press(repeat, R.id.iv_all_text_end);
        Intent toResult = nextStarted();   // passing over the engine's permission request
        while (toResult != null && !EngChapterRepeatResultActivity.class.getName().equals(startedClass(toResult))) toResult = nextStarted();
        open(EngChapterRepeatResultActivity.class, toResult);
        // The number of uploaded entries is kept so it can be compared with the rows that
        // TestActivity's result shortcut shows.
        int items = uploaded("23250", "3").getAsJsonArray("lists").size();
        assertTrue(items > 0);

        click(test, R.id.jg_kwgd);
        EngChapterRepeatResultActivity result = follow(EngChapterRepeatResultActivity.class);
        assertEquals(items, rows(result, R.id.listView1));
        String shown = texts(result.getWindow().getDecorView());
        assertTrue(shown, shown.matches(".*Hello! I'm Miss White\\. [ABCD].*"));

        click(test, R.id.jg_kwbs);   // the recitation the pupil handed in (seeded)
        EngChapterReciteResultActivity recited = follow(EngChapterReciteResultActivity.class);
        assertEquals("Part A Let's talk课文背诵", text(recited, R.id.top_infotxt));
        assertEquals(5, rows(recited, R.id.listView1));
        assertEquals("0:01", text(recited, R.id.tv_time));   // the device's player gives every sound a second
        press(recited, R.id.lay_play);
        // The seeded recitation plays from the server's static audio path rather than from a
        // downloaded clip.
        assertTrue(playing(recited), playing(recited).endsWith("/static/audio/eng_recite_9001_23250.wav"));
    }

    @Test
    public void testScreenStartsTheEngineWhenThePupilGrantsItsPermissions() {
        TestActivity test = open(TestActivity.class, null);
        // Opening TestActivity requests permissions, and the last request's code and permission
        // names are read back from the shadow.
        ShadowActivity.PermissionsRequest asked = shadowOf(test).getLastRequestedPermission();   // the phone state is not granted yet
        // Granting them in the shadow application as well lets later permission checks pass, not
        // only this callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        test.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);   // the pupil allows them all (PERMISSION_GRANTED is 0)
        settle();
        assertEquals("初始化引擎成功", toast());
    }
}
