/*
 * Runs the Chinese homework screens end to end against the test server. A task-tab page or an
 * in-app page posts a bridge message, and the test follows each screen the app starts. The pupil's
 * voice is faked through the shadow AudioRecord. The test waits in real time so the screens'
 * timers run, and reaches the recording popup through the application shadow. Server state, such
 * as a pupil's diamonds, is read before and after a level to check what it awards.
 */
package com.sybelia.model_common.activity.chinese;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.sybelia.model_common.activity.checkpoint.chinese.CheckpointChineseResultActivityLottie;
import com.sybelia.model_common.activity.checkpoint.chinese.CheckpointTextReadActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.fragment.TaskFragment;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.student.activity.suppleInfo.ChoiceIdentityActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese homework of the task tab: the preview menu and its parts, reading aloud, dictation, characters, the checkpoint level. */
public class ChineseHomeworkTest extends AppTest {

    /** The task tab's page sends a message as its script would: appobject.Interactive(message). */
    private static void send(MainHnActivity main, String message) {
        // The task tab holds its WebView as the first child of the webview_task container. The
        // message goes straight to the Java bridge registered on the shadow, so no page script
        // runs.
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.webview_task)).getChildAt(0);
        ((TaskFragment.AndroidtoJs) shadowOf(web).getJavascriptInterface("appobject")).Interactive(message);
        settle();
    }

    /** A page opened in the app, the complete pupil logged in. */
    private static WebDetailBackActivity page() {
        mainScreen("13800000003");
        return open(WebDetailBackActivity.class, new Intent().putExtra("url", server.url() + "/h5/news/1"));
    }

    /** The page sends a message through its bridge. */
    private static void says(WebDetailBackActivity page, String message) {
        // The page's WebView is looked up anywhere in the window, and Interactive is called by
        // reflection, so the bridge's class need not be known here.
        Object bridge = shadowOf(find(page.getWindow().getDecorView())).getJavascriptInterface("appobject");
        ReflectionHelpers.callInstanceMethod(bridge, "Interactive", ReflectionHelpers.ClassParameter.from(String.class, message));
        settle();
    }

    /**
     * Searches depth-first and returns the first WebView under v, or null when there is none.
     */
    private static WebView find(View v) {
        // The loop does not run when v itself is a WebView. A view that is not a ViewGroup also
        // skips the loop and falls through to the check below.
        for (int i = 0; !(v instanceof WebView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return v instanceof WebView ? (WebView) v : null;
    }

    /** Lets seconds of wall-clock time pass on the main looper: the screens count a take with java.util.Timer. */
    private static void waitSeconds(double seconds) {
        // Uses real time, not only looper time. Each 50 ms slice advances the main looper by 50 ms
        // and then sleeps 50 ms, so java.util.Timer threads also see the clock move. Waiting 4.5
        // seconds makes at most 90 slices.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, without the settle below.
                return;
            }
        }
        settle();
    }

    /** The screen of that class started last (beside it the app asks for permissions). */
    private static Intent started(Class<?> cls) {
        Intent found = null;
        // Drains every intent started since the last read and keeps the last one for cls. The
        // others, such as permission requests, are dropped and cannot be read afterwards.
        for (Intent i = nextStarted(); i != null; i = nextStarted()) if (cls.getName().equals(startedClass(i))) found = i;
        return found;
    }

    /** The recording sheet shown over a reading screen. */
    private static View sheet() {
        // The sheet is a PopupWindow, so it is found through the application shadow rather than
        // among the activity's views. Each call returns the newest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    private static int imageOf(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was created from, so it can be compared
        // directly with R.mipmap and R.drawable ids.
        return shadowOf(((ImageView) view(a, id)).getDrawable()).getCreatedFromResId();
    }

    /** The pupil reads aloud: the microphone hears a tone. */
    private static void aVoice() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // n counts samples across reads, so the tone carries on smoothly from one buffer into
            // the next.
            long n;
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A sine of amplitude 3000 that advances 220/16000 of a cycle per sample, which is
                // a 220 Hz tone at 16000 samples per second. Every read is filled to the requested
                // size and reports it.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 220 * n++ / 16000));
                return size;
            }
        });
    }

    /** The complete pupil opens the preview task 101 from the task tab. */
    private static PreviewOfTextActivity preview() {
        // The bridge message carries the task id 101 after the command name; the following field
        // is passed as given.
        send(mainTab(R.id.bottom_task), "ys_task_list_chinese,101,5");
        return follow(PreviewOfTextActivity.class);
    }

    /** Taps a row of the preview menu. */
    private static void tapPart(PreviewOfTextActivity preview, int row) {
        RecyclerView list = view(preview, R.id.recyclerView);
        // Measuring and laying out the list at 1080×1920 makes it bind its rows, so
        // findViewHolderForAdapterPosition can return the tapped row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_item).performClick();
        settle();
    }

    @Test
    public void thePreviewMenuListsThePartsShowsTheCommentAndOpensEachPart() {
        PreviewOfTextActivity preview = preview();
        assertEquals("第1课 春天来了", text(preview, R.id.kw_title));
        // The rows' texts are joined in order, each followed by a space. There are five parts, at
        // positions 0 to 4 as tapPart uses them below.
        assertEquals("标自然段 课文梳理 朗读课文 学写字 视频导学 ", texts(view(preview, R.id.recyclerView)));
        click(preview, R.id.img_remark);
        View comment = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's text is passed as the message, so a failure prints what the comment dialog
        // actually showed.
        assertTrue(texts(comment), texts(comment).contains("X3 预习认真，朗读有感情，继续保持！"));
        clickInDialog(R.id.iv_close);

        tapPart(preview, 0);
        // Rows 0 and 1 open web pages whose URLs carry the task id 101, while rows 2 to 4 open
        // native screens.
        Intent natural = lastStarted();
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(natural));
        assertEquals(server.url() + "/chinese/dotask/donatural?message_id=101", natural.getStringExtra("url"));
        backTo(preview);
        tapPart(preview, 1);
        assertEquals(server.url() + "/article/combing?id=31&status=0&message_id=101&type=2", lastStarted().getStringExtra("url"));
        backTo(preview);
        tapPart(preview, 2);
        assertEquals(TextReadActivityNew.class.getName(), startedClass(lastStarted()));
        backTo(preview);
        tapPart(preview, 3);
        assertEquals(StudyWordActivity.class.getName(), startedClass(lastStarted()));
        backTo(preview);
        tapPart(preview, 4);
        Intent video = lastStarted();
        assertEquals(VideoPlayActivity.class.getName(), startedClass(video));
        // The guide video URL is built from the same task id.
        assertEquals(server.url() + "/static/video/guide-101.mp4", video.getStringExtra("video_url"));
    }

    @Test
    public void theVideoGuideOfAPupilWithoutChineseOpensThePurchasePage() {
        // This pupil must choose an identity before the main screen appears, and the first one
        // listed is chosen.
        logIn("13800000006", "111111");
        RecyclerView ids = follow(ChoiceIdentityActivity.class).findViewById(R.id.recyclerView_identify);
        ids.measure(0, 0);
        ids.layout(0, 0, 1080, 1920);
        ids.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_change).performClick();  // 赵一一, 三年级1班
        settle();
        MainHnActivity main = follow(MainHnActivity.class);
        click(main, R.id.bottom_task);
        send(main, "ys_task_list_chinese,101,5");
        PreviewOfTextActivity preview = follow(PreviewOfTextActivity.class);
        tapPart(preview, 4);
        Intent buy = lastStarted();
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(buy));
        // Without Chinese access, the video row leads to the purchase page instead of the player.
        // With no teacher comment, the remark button only shows a toast.
        assertEquals(server.url() + "/open/chinese?add_type=5&modelname=1", buy.getStringExtra("url"));
        click(preview, R.id.img_remark);
        assertEquals("老师还没有点评", toast());
    }

    @Test
    public void aTextIsReadParagraphByParagraphScoredSubmittedAndItsResultReplayed() {
        aVoice();
        PreviewOfTextActivity preview = preview();
        tapPart(preview, 2);
        TextReadActivityNew read = follow(TextReadActivityNew.class);
        assertEquals("春天来了", text(read, R.id.newword_tv_title));
        click(read, R.id.ln_reason);
        click(read, R.id.record_textread);
        View sheet = sheet();
        // Each paragraph gets 4.5 seconds of voice. The three takes add up to about 13.5 seconds,
        // which the total time asserted below must reflect.
        waitSeconds(4.5);
        read.onBackPressed();                     // leaving in the middle of a take is asked about; going on sends nothing
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("继续录音"));
        clickInDialog(R.id.nosave);
        tap(sheet, R.id.record_ing);              // the second paragraph
        waitSeconds(4.5);
        tap(sheet, R.id.record_ing);              // the last one
        waitSeconds(4.5);
        // record_finish ends the last take, and finish submits the three takes together.
        tap(sheet, R.id.record_finish);
        tap(sheet, R.id.finish);
        ChineseResultActivityDh done = follow(ChineseResultActivityDh.class);
        click(done, R.id.scan_result_bt);
        TextReadActivityNew result = follow(TextReadActivityNew.class);
        assertEquals(View.VISIBLE, view(result, R.id.complete_page).getVisibility());
        // The total reads like /00′13″. The pattern allows 10 to 29 seconds, which covers the
        // three takes plus the time the test spends between them.
        assertTrue(text(result, R.id.all_time), text(result, R.id.all_time).matches("/00′[12]\\d″"));
        assertEquals(R.mipmap.perfect, imageOf(result, R.id.pingjia));
        // There is one recording URL per paragraph.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(result, "record_url_list")).size());
        click(result, R.id.complete_shiting);     // the submitted takes play again
        // While the takes replay, the button shows the stop image.
        assertEquals(R.drawable.stop, imageOf(result, R.id.complete_shiting));
    }

    @Test
    public void theSummerActivityScoresOneParagraphAndUploadsALongerTextInPieces() {
        aVoice();
        WebDetailBackActivity page = page();
        // The text id follows the command. Text 103 is read in a single take, while text 101 below
        // takes three.
        says(page, "ys_2019sjhd_kwgd,103");
        tapPart(follow(PreviewOfTextActivity.class), 0);
        TextReadSjActivity one = follow(TextReadSjActivity.class);
        assertEquals("小燕子", text(one, R.id.newword_tv_title));
        click(one, R.id.record_textread);
        waitSeconds(4.5);
        tap(sheet(), R.id.record_finish);
        tap(sheet(), R.id.finish);
        follow(ChineseResultActivityDh.class);

        says(page, "ys_2019sjhd_kwgd,101");
        tapPart(follow(PreviewOfTextActivity.class), 2);
        TextReadSjActivity three = follow(TextReadSjActivity.class);
        click(three, R.id.record_textread);
        waitSeconds(4.5);
        tap(sheet(), R.id.record_ing);
        waitSeconds(4.5);
        tap(sheet(), R.id.record_ing);            // the last paragraph: the recording so far goes up in pieces, the last is scored
        waitSeconds(4.5);
        tap(sheet(), R.id.record_finish);
        List<?> clips = ReflectionHelpers.getField(three, "record_url_list");
        tap(sheet(), R.id.finish);
        assertEquals("A", three.resultString);     // the whole recording, sent with a score of 0, is not graded
        follow(ChineseResultActivityDh.class);
        // The first clip is the whole recording, stored by the test server under its upload path,
        // and its bytes are checked below.
        String whole = (String) clips.get(0);
        assertTrue(whole, whole.startsWith(server.url() + "/upload/files/record/"));
        byte[] sent = server.uploaded(whole);      // the recorder's MP3 frames (144 bytes each, header FF FB), from byte 0
        assertTrue(sent.length > 0);
        assertEquals(0xFF, sent[0] & 0xFF);
        assertEquals(0xFB, sent[1] & 0xFF);
        // A length divisible by 144 means only whole frames were sent.
        assertEquals(0, sent.length % 144);
        assertEquals(2, clips.size());
    }

    /** The play button of the dictation page shown. */
    private static View play(NewWordActivity dictation) {
        // Only the flipper's current child is searched, so the play button follows the page being
        // shown.
        return ((ViewFlipper) view(dictation, R.id.myViewFlipper)).getCurrentView().findViewById(R.id.play);
    }

    @Test
    public void dictationPlaysEachWordTakesThePhotosAndShowsTheResult() throws Exception {
        MainHnActivity main = mainTab(R.id.bottom_task);
        send(main, "ys_task_sctx_do,104");
        NewWordActivity dictation = follow(NewWordActivity.class);
        assertEquals("1/3", text(dictation, R.id.newword_num));
        play(dictation).performClick();               // the word's recording
        settle();
        click(dictation, R.id.right);
        play(dictation).performClick();               // 小草 has none: speech synthesis speaks it and the button comes back
        settle();
        assertEquals(R.drawable.yuwen_word_play, shadowOf(((ImageView) play(dictation)).getDrawable()).getCreatedFromResId());
        dictation.onBackPressed();                    // leaving half-way is asked about; not saving sends nothing
        clickInDialog(R.id.nosave);
        // Leaving without saving closes the screen, and reopening it below starts over at 1/3.
        assertTrue(dictation.isFinishing());
        send(main, "ys_task_sctx_do,104");
        dictation = follow(NewWordActivity.class);
        assertEquals("1/3", text(dictation, R.id.newword_num));
        click(dictation, R.id.right);
        click(dictation, R.id.right);
        // After two taps of right, the last of the three pages shows the camera area, and submit
        // stays disabled until a photo is added.
        assertEquals(View.VISIBLE, view(dictation, R.id.camera).getVisibility());
        assertTrue(!view(dictation, R.id.submit_img).isEnabled());
        RecyclerView photos = view(dictation, R.id.recycler_view);
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 600);
        // Tapping the first photo slot opens the sheet, whose photo button starts the image grid
        // for a result.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(sheet(), R.id.btn_photo);
        ShadowActivity.IntentForResult pick = shadowOf(dictation).getNextStartedActivityForResult();
        ImageGridActivity grid = open(ImageGridActivity.class, pick.intent);
        click(grid, R.id.ip_btn_system);
        // The grid hands off to the system picker, whose result carries the test picture's URI.
        // The grid's own result code and intent are then delivered to the dictation screen.
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        shadowOf(dictation).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        settle();
        click(dictation, R.id.submit_img);
        click(follow(ChineseResultActivityDh.class), R.id.scan_result_bt);
        ResultPageActivity result = follow(ResultPageActivity.class);
        // Five pairs are shown, with the pinyin before the characters.
        assertEquals("chūn 春 tiān 天 xiǎo 小 cǎo 草 yàn 燕 zi 子 ", texts(view(result, R.id.flowlayout)));
        assertEquals("张小明", text(result, R.id.base_title));
        // The hand-in time is shown as year-month-day hour:minute.
        assertTrue(text(result, R.id.result_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        RecyclerView shown = view(result, R.id.recycler_view);
        // One photo was handed in, so the result lists one.
        assertEquals(1, shown.getAdapter().getItemCount());
    }

    @Test
    public void charactersAreLearntPageByPageAndHandedIn() {
        PreviewOfTextActivity preview = preview();
        tapPart(preview, 3);
        StudyWordActivity words = follow(StudyWordActivity.class);
        // Three characters are listed, each as its pinyin followed by the character.
        assertEquals("chūn 春 cǎo 草 fēi 飞 ", texts(view(words, R.id.flowlayout)));
        click(words, R.id.bt_start);
        StudyWordNextActivity pages = follow(StudyWordNextActivity.class);
        assertEquals("1/3 chūn 春天 春风 春雨", text(pages, R.id.newword_num) + " " + text(pages, R.id.study_pinyin) + " " + text(pages, R.id.word_explain));
        click(pages, R.id.right);
        pages.onBackPressed();                        // leaving half-way is asked about; not saving sends nothing
        clickInDialog(R.id.nosave);
        // Reopening after not saving starts again at the first page.
        backTo(preview);
        tapPart(preview, 3);
        click(follow(StudyWordActivity.class), R.id.bt_start);
        pages = follow(StudyWordNextActivity.class);
        assertEquals("1/3", text(pages, R.id.newword_num));
        click(pages, R.id.right);
        click(pages, R.id.right);
        assertEquals("fēi 飞机 飞鸟 起飞", text(pages, R.id.study_pinyin) + " " + text(pages, R.id.word_explain));
        click(pages, R.id.bt_submit);
        ChineseResultActivityDh done = follow(ChineseResultActivityDh.class);
        // The result of the characters part has no button to view details.
        assertEquals(View.GONE, view(done, R.id.scan_result_bt).getVisibility());
        backTo(preview);
        RecyclerView list = view(preview, R.id.recyclerView);
        // Back on the menu, the characters row is marked done.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_task_finish).getVisibility());
    }

    @Test
    public void aChineseLevelIsRecordedPassedForDiamondsRetriedAndDressedUp() {
        says(page(), "ys_lesson_chinese_cg,7,0");
        // The diamonds of account 2001 are read before the level, so the award can be checked as a
        // difference.
        int diamonds = server.diamonds(2001);
        CheckpointTextReadActivity level = follow(CheckpointTextReadActivity.class);
        assertEquals("咏鹅", text(level, R.id.newword_tv_title));
        // The real upload address is kept so it can be restored after the failing attempt.
        String upload = level.upload;
        // Nothing listens on port 1 of the loopback address, so sending the take fails.
        level.upload = "http://127.0.0.1:1";      // the network is down: the take is not sent, the pupil may read again
        click(level, R.id.record_textread);
        waitSeconds(2.5);
        tap(sheet(), R.id.record_ing);
        tap(sheet(), R.id.finish);
        // After the failure, the loading dialog is closed, a toast explains, and reading can start
        // again.
        assertTrue(!ReflectionHelpers.<android.app.Dialog>getField(level, "loading_view").isShowing());
        assertEquals("网络不可用，请检查网络", toast());
        assertTrue(view(level, R.id.ln_reason).isEnabled());
        level.upload = upload;
        click(level, R.id.ln_reason);
        click(level, R.id.record_textread);
        waitSeconds(2.5);
        tap(sheet(), R.id.record_ing);
        tap(sheet(), R.id.finish);
        CheckpointChineseResultActivityLottie pass = follow(CheckpointChineseResultActivityLottie.class);
        assertEquals("+3 恭喜过关", text(pass, R.id.tv_num) + " " + text(pass, R.id.english_result_tv));
        // Passing the level adds three diamonds on the server.
        assertEquals(diamonds + 3, server.diamonds(2001));
        click(pass, R.id.zbkj);
        // started skips the permission requests launched alongside and returns the page's intent.
        assertEquals(server.url() + "/people/loading", started(WebDetailBackActivity.class).getStringExtra("url"));
        click(pass, R.id.cxtz);
        level = follow(CheckpointTextReadActivity.class);
        click(level, R.id.record_textread);
        waitSeconds(2.5);
        tap(sheet(), R.id.record_ing);
        sheet().findViewById(R.id.audition).performClick();   // the take plays back and is put away through "save" before it ends
        // Runs the main looper's queued work, so playback has started by the time the sheet is
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        sheet().findViewById(R.id.pop_close).performClick();
        clickInDialog(R.id.save);
        click(level, R.id.ln_reason);                          // reading plays the text's audio again
        // The player's data source is read by reflection from the shadow's DataSource and must
        // equal the level's own audio URL.
        assertEquals(ReflectionHelpers.<String>getField(level, "audio_url"), ReflectionHelpers.<String>getField(shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(level, "mPlayer")).getDataSource(), "dataSource"));
        click(level, R.id.record_textread);
        waitSeconds(2.5);
        tap(sheet(), R.id.record_ing);
        tap(sheet(), R.id.finish);
        pass = follow(CheckpointChineseResultActivityLottie.class);
        // The retried level reports completion rather than a first pass.
        assertEquals("恭喜完成", text(pass, R.id.english_result_tv));
    }
}
