/*
 * Drives the activity-message screens and a news page's media bridge end to end under Robolectric,
 * with a back camera installed before each test and the recorder shadow writing MP4 files on stop.
 * Tests start either from the task tab's web view, which opens message 9001 through its JavaScript
 * bridge, or from a logged-in news page that gets bridge messages through js and whose replies are
 * read back through lastJs. Screens that the page starts for a result are opened by asked, which
 * keeps the intent in a static field that answered hands back to the page, so each answered must
 * follow its own asked. After each action the inherited settle runs before the checks.
 */
package com.sybelia.model_common.activity.ExtracurricularActivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybelia.launcher.HostMedia;
import com.sybelia.model_common.activity.media.MyVideoResultListActivity;
import com.sybelia.model_common.activity.media.MyVideoResultPlayActivityNew;
import com.sybelia.model_common.activity.media.PreviewActivity;
import com.sybelia.model_common.activity.media.VideoRecordActivityNew;
import com.sybelia.model_common.gif.GifActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.fragment.TaskFragment;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.view.LoadingNew_view;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An activity message joined by photo, voice and video; the pages' media screens, reading works and reward. */
@Config(shadows = HostMedia.Recorder.class)
public class ExtracurricularTest extends AppTest {

    @Before
    public void camera() {
        // Adds camera info under id 0, so any camera screen opened in the test finds a back camera
        // with orientation 90.
        HostMedia.install();
    }

    /** The task tab's page opens the activity message 9001. */
    private static ExtracurricularActivity detail() {
        MainHnActivity main = mainTab(R.id.bottom_task);
        // The task tab's WebView is the first child of its container. Its "appobject" bridge is
        // then called directly, as the page's script would call it.
        WebView web = (WebView) ((ViewGroup) main.findViewById(R.id.webview_task)).getChildAt(0);
        ((TaskFragment.AndroidtoJs) shadowOf(web).getJavascriptInterface("appobject")).Interactive("ys_kwhd_detail,9001");
        settle();
        return follow(ExtracurricularActivity.class);
    }

    /**
     * Joining opens a popup of ways. The chosen way's button is looked up in the application's
     * latest popup window rather than in the activity.
     */
    private static void join(ExtracurricularActivity detail, int way) {
        click(detail, R.id.partake_bt);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
        settle();
    }

    private static String entries(Activity detail) {
        // Flattens the entry list's texts into one string, which the tests match by prefix or
        // substring, e.g. a new entry starts with "张小明 ".
        return texts(view(detail, R.id.recyclerView));
    }

    /** A finger held on the view for the seconds given (the screens time a press by the wall clock too). */
    private static void hold(Activity a, int id, int seconds) throws InterruptedException {
        touch(view(a, id), MotionEvent.ACTION_DOWN);
        // Any non-zero hold also sleeps half a second of real time, so checks timed by the wall
        // clock see time pass, while idleFor moves the emulated clock by the full seconds. With 0
        // the down and up events come back to back, which gives a too-short press.
        Thread.sleep(seconds == 0 ? 0 : 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touch(view(a, id), MotionEvent.ACTION_UP);
        settle();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Both the down time and the event time are the current uptime, the position is the view's
        // centre, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to its pool once it has been dispatched.
        e.recycle();
    }

    private static WebDetailBackActivity page() {
        // Logs in, waits for the main screen, then opens the web detail page for the server's
        // /h5/news/1 directly by intent.
        logIn("13800000003", "111111");
        follow(MainHnActivity.class);
        return open(WebDetailBackActivity.class, new Intent().putExtra("url", server.url() + "/h5/news/1"));
    }

    private static WebView web(View v) {
        // Depth-first search for the first WebView in the tree. It returns null when the tree has
        // none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private static void js(Activity page, String msg) {
        ((WebDetailBackActivity.AndroidtoJs) shadowOf(web(page.getWindow().getDecorView())).getJavascriptInterface("appobject")).Interactive(msg);
        settle();
    }

    private static String lastJs(Activity page) {
        // The page is answered through javascript: URLs, so the last loaded URL is the latest call
        // into the page, e.g. javascript:del_media();.
        return shadowOf(web(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Set by asked and read by answered. It holds the intent of the screen the page last started
     * for a result, so the two calls must come in pairs.
     */
    private static Intent asked;

    /** Opens the screen that the page started for a result. */
    private static <T extends Activity> T asked(Activity page, Class<T> cls) {
        // Takes the page's pending start-for-result and checks that it targets the expected class.
        // It is also taken through nextStarted, and then the screen is built from the very intent
        // the page sent.
        asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), startedClass(asked));
        nextStarted();
        return open(cls, asked);
    }

    /** The screen has closed: the page hears its answer. */
    private static void answered(Activity page, Activity screen) {
        // The screen must have finished itself. Its result code and result intent then go back to
        // the page under the stored intent.
        assertTrue(screen.isFinishing());
        shadowOf(page).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    @Test
    public void theDetailShowsThePostAndAPhotoEntryJoinsIt() throws Exception {
        ExtracurricularActivity detail = detail();
        assertEquals("王丽", text(detail, R.id.username));
        assertEquals("标签：春天的发现", text(detail, R.id.title));
        // The post shows three pictures. Clicking the second, at position 1, starts the preview
        // with position 1.
        assertEquals(3, ((RecyclerView) view(detail, R.id.recycler_view)).getAdapter().getItemCount());
        ((RecyclerView) view(detail, R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = nextStarted();
        assertEquals(NoticeImagePreviewActivity.class.getName(), startedClass(preview));
        assertEquals(1, preview.getIntExtra("position", -1));
        assertTrue(entries(detail), entries(detail).startsWith("赵一一 2026-03-04 17:40 公园里的柳树发芽了。"));

        join(detail, R.id.btn_photo);
        SelectPictureActivity select = follow(SelectPictureActivity.class);
        ImageItem item = new ImageItem();
        item.path = picture().getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // Plays the picker's answer: result code 1004 with the picked list under
        // extra_result_items, after which the send screen follows.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, 1004, new Intent().putExtra("extra_result_items", picked));
        SendNotifyActivity send = follow(SendNotifyActivity.class);
        type(send, R.id.et_notify, "我找到的春天");
        click(send, R.id.bt_confirm);
        assertEquals("发布成功", toast());
        assertTrue(entries(detail), entries(detail).startsWith("张小明 ") && entries(detail).contains(" 我找到的春天 "));
        assertEquals(1, ((RecyclerView) view(detail, R.id.recycler_view)).getItemDecorationCount());   // the reload keeps one spacing
        // The new entry is first in the list and carries exactly one picture.
        RecyclerView pictures = ((RecyclerView) view(detail, R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_recycler_view);
        assertEquals(1, pictures.getAdapter().getItemCount());
    }

    @Test
    public void aNoticesPictureUploadsLeaveNoLoadingDialog() throws Exception {
        mainScreen("13800000003");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture().getPath());
        paths.add(picture().getPath());
        SendNotifyActivity send = open(SendNotifyActivity.class, new Intent().putExtra("message_id", "9001").putStringArrayListExtra("paths", paths));
        type(send, R.id.et_notify, "两张春天的照片");
        String upload = send.upload;
        // Binding port 0 and then closing the socket gives a local port that nothing listens on,
        // so the first upload fails to connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            send.upload = "http://127.0.0.1:" + closed.getLocalPort();
        }
        click(send, R.id.bt_confirm);
        assertEquals("网络不可用，请检查网络", toast());
        // After the failed upload, no dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Puts the real upload address back before the retry.
        send.upload = upload;
        click(send, R.id.bt_confirm);
        assertEquals("发布成功", toast());
        // After the successful retry, no LoadingNew_view dialog that was ever shown may still be
        // showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof LoadingNew_view && d.isShowing());
    }

    @Test
    public void aNoticeDestroyedWhileItsPictureUploadsIsLeftInPeace() throws Exception {
        mainScreen("13800000003");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture().getPath());
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        // The upload endpoint blocks its reply on the latch, so the request is still in flight
        // when the screen is torn down.
        server.on("/swf_upload", r -> { answer.await(); return "held"; });
        org.robolectric.android.controller.ActivityController<SendNotifyActivity> screen = org.robolectric.Robolectric.buildActivity(SendNotifyActivity.class,
                new Intent().putExtra("message_id", "9001").putStringArrayListExtra("paths", paths)).setup();
        type(screen.get(), R.id.et_notify, "转屏时的照片");
        view(screen.get(), R.id.bt_confirm).performClick();
        screen.pause().stop().destroy();   // e.g. the screen turns while the upload is on its way
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Late exceptions are caught here instead of ending the run. The old handler comes back in
        // finally even if settle throws.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);   // on a device the app dies
        try {
            // Releasing the latch lets the held reply reach the destroyed screen.
            answer.countDown();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertNull(crash[0]);
    }

    @Test
    public void voiceAndVideoEntriesAreRecordedUploadedInChunksAndPlayed() throws Exception {
        ExtracurricularActivity detail = detail();
        join(detail, R.id.btn_voice);
        AudioRecorderActivity voice = follow(AudioRecorderActivity.class);
        hold(voice, R.id.em_tv_btn, 0);   // too short: said so, nothing kept
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm));
        assertEquals(View.GONE, view(voice, R.id.ll_recordered).getVisibility());
        // A three-second hold passes the length check. The take is then uploaded and sent with its
        // text.
        hold(voice, R.id.em_tv_btn, 3);
        click(voice, R.id.audio_upload);
        type(voice, R.id.et_content, "我读了一段课文");
        click(voice, R.id.bt_confirm);
        assertTrue(entries(detail), entries(detail).startsWith("张小明 ") && entries(detail).contains(" 我读了一段课文 播放语音 "));

        join(detail, R.id.btn_video);
        VideoRecordActivity camera = follow(VideoRecordActivity.class);
        // Fires surfaceCreated once on each shown SurfaceView of the camera screen that is not a
        // VideoView, so the screen's surface callbacks run before the record press.
        HostMedia.showSurfaces(camera.getWindow().getDecorView());
        // With the recorder shadow, a 3000 ms take with the camera attached writes 3000 * 262144 /
        // 1000 = 786432 data bytes after the 32-byte header.
        hold(camera, R.id.videoController, 3);
        click(camera, R.id.bt_upload);
        VideoSendActivity send = follow(VideoSendActivity.class);
        // The send screen receives the uploaded file's relative server path, which ends in .mp4.
        assertTrue(send.getIntent().getStringExtra("videoOnline").matches("upload/files/record/.+\\.mp4"));
        type(send, R.id.et_content, "小河解冻了");
        click(send, R.id.bt_confirm);
        assertTrue(entries(detail), entries(detail).contains(" 小河解冻了 "));

        RecyclerView list = view(detail, R.id.recyclerView);
        // The video was posted last and sits at position 0, so the voice entry is at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_voice).performClick();
        settle();
        // Reads the adapter's private mPlayer by reflection. A state other than IDLE shows that
        // the click handed it a source.
        android.media.MediaPlayer voicePlayer = ReflectionHelpers.getField(list.getAdapter(), "mPlayer");
        assertTrue(shadowOf(voicePlayer).getState() != ShadowMediaPlayer.State.IDLE);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_video).performClick();
        Intent player = nextStarted();
        assertEquals(VideoAllScreenActivity.class.getName(), startedClass(player));
        // Unlike the relative path given to the send screen, the player gets an absolute URL on
        // the server.
        assertTrue(player.getStringExtra("videourl").startsWith(server.url() + "/upload/files/record/"));
    }

    @Test
    public void aPageTakesAVideoAndPreviewsAndDeletesMedia() throws Exception {
        WebDetailBackActivity page = page();
        js(page, "ys_take_video");
        VideoRecordActivityNew rec = asked(page, VideoRecordActivityNew.class);
        HostMedia.showSurfaces(rec.getWindow().getDecorView());
        click(rec, R.id.videoController);
        Thread.sleep(2000);   // a take under two seconds by the wall clock is thrown away
        // Moves the emulated clock three seconds so the take runs before the next two clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(rec, R.id.ll_luzhiing);
        click(rec, R.id.ll_upload);
        answered(page, rec);
        // Turns the two quoted arguments of get_media into "video|thumbnail". A URL of any other
        // shape is left unchanged and fails the next match.
        String video = lastJs(page).replaceAll("javascript:get_media\\('([^']+)','([^']+)'\\);", "$1|$2");
        // The back-reference \1 requires the thumbnail to share the video's name, e.g.
        // upload/files/record/abc.mp4|upload/files/record/abc_small.png.
        assertTrue(lastJs(page), video.matches("upload/files/record/(.+)\\.mp4\\|upload/files/record/\\1_small\\.png"));
        // The video is among the server's uploads, and the thumbnail is served with status 200.
        assertNotNull(server.uploaded(server.url() + "/" + video.split("\\|")[0]));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + video.split("\\|")[1]).openConnection()).getResponseCode());

        // Sends a preview message with the image URL followed by the fields 2 and 1. Deleting it
        // in the preview answers the page with del_media.
        js(page, "ys_media_preview," + server.url() + "/static/img/lotus-503.png,2,1");
        PreviewActivity preview = asked(page, PreviewActivity.class);
        click(preview, R.id.del_iv);
        answered(page, preview);
        assertEquals("javascript:del_media();", lastJs(page));
    }

    @Test
    public void readingWorksPageOnLikeOnceAndOfferTheShareBoard() {
        WebDetailBackActivity page = page();
        js(page, "ys_result_video_list,71,7101,1,1,1");
        MyVideoResultListActivity list = follow(MyVideoResultListActivity.class);
        assertEquals("朗读《荷花》第二自然段", text(list, R.id.question_text));
        assertEquals("作品 8", text(list, R.id.num));
        RecyclerView works = view(list, R.id.recycle);
        // The first page lists six of the eight works, and pulling the list loads the other two.
        assertEquals(6, works.getAdapter().getItemCount());
        pull(works, true);
        assertEquals(8, works.getAdapter().getItemCount());
        works.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
        MyVideoResultPlayActivityNew player = follow(MyVideoResultPlayActivityNew.class);
        assertEquals("1", text(player, R.id.gzl_num));
        // One like raises the count from 1 to 2, and a second like leaves it at 2.
        click(player, R.id.dianzan);
        assertEquals("2", text(player, R.id.gzl_num));
        click(player, R.id.dianzan);
        assertEquals("2", text(player, R.id.gzl_num));
        click(player, R.id.share_iv);
        // The latest dialog is the share board, and its texts include WEIXIN.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("WEIXIN"));
    }

    @Test
    public void thePagesPlayersPlayAndTheRewardEndsBackOnThePage() {
        WebDetailBackActivity page = page();
        js(page, "ys_video," + server.url() + "/static/video/lotus-501.mp4");
        VideoPlayActivity player = follow(VideoPlayActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // buffering
        // Prepares a MediaPlayer for the VideoView's URI and calls its onPrepared listener, after
        // which the buffering dialog is no longer showing.
        HostMedia.playVideos(player.getWindow().getDecorView());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        js(page, "ys_play_result_gif,0");
        GifActivity gif = asked(page, GifActivity.class);
        // The GIF screen receives type 5. Three emulated seconds let it finish and set its result.
        assertEquals(5, gif.getIntent().getIntExtra("type", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answered(page, gif);
        // When the GIF screen closes, the page gets the call ys_gif_end.
        assertEquals("javascript:ys_gif_end();", lastJs(page));
    }
}
