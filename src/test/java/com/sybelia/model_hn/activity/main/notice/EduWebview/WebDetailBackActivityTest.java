/*
 * Tests the JavaScript bridge that the app's web screens register as appobject, by calling its
 * Interactive method with the comma-separated messages a page would send. Each test logs in and
 * opens WebDetailBackActivity, or WebViewActivity, on a test server page. It then checks what the
 * message did: the screen started and its extras, the javascript: URL loaded back into the page,
 * what the server recorded, or the toast shown. web finds the platform WebView in the screen's
 * view tree, js and lastJs reach it through its Robolectric shadow, and js calls settle after
 * every message, whether it threw or not.
 */
package com.sybelia.model_hn.activity.main.notice.EduWebview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The ys_* messages the app's pages send through appobject.Interactive, by kind. */
public class WebDetailBackActivityTest extends AppTest {

    private static WebDetailBackActivity page() {
        // The page lives on the test server's own address, which the token test depends on.
        return open(WebDetailBackActivity.class, new Intent().putExtra("url", server.url() + "/h5/news/1"));
    }

    private static WebView web(View v) {
        // Depth-first search for the first platform WebView; it returns null when the subtree
        // holds none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Sends a message as the page would; what the method throws the bridge gives to the page as an error. */
    private static boolean js(Activity a, String msg) {
        // Reflection calls Interactive on whatever object was registered, so the test needs no
        // reference to its class.
        Object bridge = shadowOf(web(a.getWindow().getDecorView())).getJavascriptInterface("appobject");
        try {
            bridge.getClass().getMethod("Interactive", String.class).invoke(bridge, msg);
            return true;
        } catch (java.lang.reflect.InvocationTargetException e) {
            // InvocationTargetException means Interactive itself threw, which the page would see
            // as an error, so js returns false instead of failing.
            return false;
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as a missing Interactive(String) method, fails
            // the test.
            throw new AssertionError(e);
        } finally {
            // Runs in finally, so the work a message posts completes before the next check even
            // when the message threw.
            settle();
        }
    }

    private static String lastJs(Activity a) {
        // The bridge answers the page by loading javascript: URLs, so this is the latest callback,
        // or the page address if none came.
        return shadowOf(web(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static void loggedIn() {
        // Logs in and leaves a main screen behind; the token callbacks read the token stored in
        // preferences.
        logIn("13800000003", "111111");
        follow(MainHnActivity.class);
    }

    @Test
    public void openScreenMessagesOpenTheScreenWithItsExtras() {
        loggedIn();
        // Each row holds the message, a suffix of the class name it must start, and key=value
        // extras; the suffix lets row[1] give just the tail of a package-qualified name.
        String[][] table = {
                {"ys_task_detail,http://h/x", "notice.EduWebview.WebViewActivity", "url=http://h/x"},
                {"ys_open_daily", "task.TaskListActivity"},
                {"ys_video_nofast,http://v/1.mp4", "VideoPlayActivity", "video_url=http://v/1.mp4", "type=1"},
                {"ys_video,http://v/2.mp4", "VideoPlayActivity", "video_url=http://v/2.mp4", "type=0"},
                {"ys_lesson_chinese_cg,3,1", "CheckpointTextReadActivity", "level_id=3", "hard_mode=1"},
                {"ys_word_eng_cg,1,2,3,4,0", "CheckpointWordFollowActivityNew", "sid=1", "level_id=2", "book_id=3", "cid=4", "hard_mode=0"},
                {"ys_lesson_eng_cg,5,6,7,8,1", "CheckpointLessonFollowActivityNew", "sid=5", "level_id=6", "book_id=7", "cid=8", "hard_mode=1"},
                {"ys_open_grzb,9", "notice.EduWebview.WebViewActivity", "url=" + server.url() + "9", "flag=zbkj"},
                {"ys_2019sjhd_kwgd,5,6", "PreviewOfTextActivity", "message_id=5", "id=6", "source=sjhd"},
                {"ys_2019sjhd_kwgd,5", "PreviewOfTextActivity", "message_id=5", "id=0", "source=sjhd"},
                {"ys_media_preview,http://p/a.png,1,0", "PreviewActivity", "url=http://p/a.png", "type=1", "delIsVisible=0"},
                {"ys_result_video_list,1,2,3,4,5", "MyVideoResultListActivity", "article_id=1", "question_id=2", "type=3", "ask_id=4", "flag=5"},
                {"ys_show_updatepage", "main.UpdateActivity"},
                {"ys_preview_imgs,http://a/1.png-http://a/2.png,1", "NoticeImagePreviewActivity", "imageList=[http://a/1.png, http://a/2.png]", "position=1"},
                {"ys_play_result_gif,0", "GifActivity", "type=5"},
        };
        // Missing arguments have defaults: ys_2019sjhd_kwgd with one argument sends id 0, and
        // ys_open_grzb appends its argument straight to the server address.
        WebDetailBackActivity page = page();
        // Discards the start made when the page opened, so the first row reads only its own start.
        lastStarted();
        for (String[] row : table) {
            js(page, row[0]);
            Intent started = lastStarted();
            assertTrue(row[0] + " opened " + startedClass(started), startedClass(started).endsWith(row[1]));
            for (int i = 2; i < row.length; i++) {
                // Splitting at the first = keeps any later = in the value. Extras are compared as
                // String.valueOf, so an int 1 matches "1" and a list prints as [a, b], as when the
                // two image addresses joined by - become a two-item list.
                String[] kv = row[i].split("=", 2);
                assertEquals(row[0] + " " + kv[0], kv[1], String.valueOf(started.getExtras().get(kv[0])));
            }
        }
        js(page, "ys_openbrowser,http://b.example/");
        // The browser message's address becomes the data of the started intent.
        assertEquals("http://b.example/", lastStarted().getDataString());
    }

    @Test
    public void malformedMessagesArePassedOver() {
        loggedIn();
        WebDetailBackActivity page = page();
        lastStarted();
        // Records the last loaded URL so the final check shows no message loaded a callback.
        String before = lastJs(page);
        assertTrue(js(page, "ys_video"));                 // no branch takes it
        assertTrue(js(page, "ys_take_img,1"));            // neither camera
        assertTrue(js(page, "ys_cw_start_audio,9,0"));    // no such sound
        assertTrue(js(page, "hello"));
        assertTrue(!js(page, "ys_video_nofast"));         // throws: the page gets an error
        assertTrue(!js(page, "ys_task_detail"));
        // None of the messages, tolerated or throwing, started a screen.
        assertNull(lastStarted());
        assertEquals(before, lastJs(page));
    }

    @Test
    public void webViewActivityTakesItsOwnSetOfMessages() {
        loggedIn();
        WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("url", server.url() + "/h5/news/1"));
        lastStarted();
        js(page, "ys_get_token");
        // The callback wraps the stored token in single quotes inside a window_get_token call.
        assertEquals("javascript:window_get_token('" + sp().getString("token", "") + "');", lastJs(page));
        js(page, "ys_open_daily");        // WebDetailBackActivity's only
        js(page, "ys_open_grzb,9");       // parsed, nothing opened
        assertNull(lastStarted());
        js(page, "ys_video_nofast");      // the whole message is taken as the address
        assertEquals("ys_video_nofast", lastStarted().getStringExtra("video_url"));
        js(page, "ys_show_updatepage");
        // The update message opens the same screen here as on WebDetailBackActivity.
        assertTrue(startedClass(lastStarted()).endsWith("main.UpdateActivity"));
    }

    @Test
    public void callbacksReturnToThePage() {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_get_token");
        assertEquals("javascript:window_get_token('" + sp().getString("token", "") + "');", lastJs(page));
        js(page, "ys_per,1");
        // ys_per with argument 1 calls per_resfun back.
        assertEquals("javascript:per_resfun()", lastJs(page));
        js(page, "ys_cw_start_audio,7,0");
        assertEquals("javascript:playstart();", lastJs(page));
        js(page, "ys_play_result_gif,1");
        // With argument 1 the gif screen is started for a result, and a RESULT_OK return is what
        // makes the page get ys_gif_end.
        ShadowActivity.IntentForResult gif = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(gif.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:ys_gif_end();", lastJs(page));
        js(page, "ys_finish");
        // ys_finish closes the screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheToken() {
        loggedIn();
        WebDetailBackActivity page = page();
        // The platform WebView found by web sits inside the SDK WebView, so its parent is the view
        // the page navigates with.
        com.tencent.smtt.sdk.WebView view = (com.tencent.smtt.sdk.WebView) web(page.getWindow().getDecorView()).getParent();
        view.loadUrl("http://x.example/p");            // the page goes on to another site
        js(page, "ys_get_token");
        // Once the page is on another host the token is held back: nothing is loaded, so the last
        // URL is still the foreign page.
        assertEquals("http://x.example/p", lastJs(page));
        view.loadUrl(server.url() + "/h5/news/2");
        js(page, "ys_get_token");
        // Back on a test server page, the token is sent again.
        assertEquals("javascript:window_get_token('" + sp().getString("token", "") + "');", lastJs(page));
    }

    @Test
    public void barIsHiddenAndShown() {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_remove_bar");
        View bar = barOf();
        // Hiding uses INVISIBLE, not GONE, so the bar keeps its space.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        js(page, "ys_show_bar");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    private static View barOf() {
        try {
            // The bar is a private static field of MainHnActivity, read by reflection with a null
            // receiver; a missing field fails the test.
            java.lang.reflect.Field f = MainHnActivity.class.getDeclaredField("bottomNavigationItemView");
            f.setAccessible(true);
            return (View) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void photosAndVideosComeBackToThePage() throws Exception {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_take_img");
        ShadowActivity.IntentForResult take = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(startedClass(take.intent).endsWith("TakePhotoActivityTbyd"));
        shadowOf(page).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/tbkt/12.jpg").putExtra("thumbnail", "12.jpg"));
        // The callback passes the path and a thumbnail in the same folder, named small_ plus the
        // thumbnail name: /sdcard/tbkt/small_12.jpg.
        assertEquals("javascript:get_media('/sdcard/tbkt/12.jpg','/sdcard/tbkt/small_12.jpg');", lastJs(page));
        js(page, "ys_take_video");
        take = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(startedClass(take.intent).endsWith("VideoRecordActivityNew"));
        shadowOf(page).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("videoOnline", "http://v/r.mp4").putExtra("small_image", "http://v/r.jpg"));
        // For video, both addresses are passed on unchanged.
        assertEquals("javascript:get_media('http://v/r.mp4','http://v/r.jpg');", lastJs(page));
        js(page, "ys_photo,77");
        take = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(startedClass(take.intent).endsWith("crame.TakePhotoActivity"));
        File photo = File.createTempFile("homework", ".jpg");
        // The homework photo is a short temporary .jpg file written here and returned as the
        // camera result.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        shadowOf(page).receiveResult(take.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        settle();
        Map<String, Object> handedIn = server.photos().get(0);
        // The server logs the upload with paper_id 77 from the message, and the page then loads
        // the server's parent task page for 77 with the token in its query.
        assertEquals("77", handedIn.get("paper_id"));
        assertTrue(lastJs(page).startsWith(server.url() + "/task/parent/77?tbkt_token="));
    }

    @Test
    public void anAlbumPictureIsUploadedAndHandedToThePage() throws Exception {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_album");
        // The album message opens a popup whose photo button starts the image grid for a result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.sybelia.student.R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult grid = shadowOf(page).getNextStartedActivityForResult();
        assertTrue(startedClass(grid.intent).endsWith("ImageGridActivity"));
        com.sybelia.model_lib.tools.imagepicker.bean.ImageItem item = new com.sybelia.model_lib.tools.imagepicker.bean.ImageItem();
        item.path = picture().getPath();
        java.util.ArrayList<com.sybelia.model_lib.tools.imagepicker.bean.ImageItem> items = new java.util.ArrayList<>();
        items.add(item);
        // The grid's result comes back with code 1004 and the chosen items under
        // extra_result_items: one picture from the picture helper.
        shadowOf(page).receiveResult(grid.intent, 1004, new Intent().putExtra("extra_result_items", items));
        settle();
        // The uploaded address comes back, bracketed, inside returnimglink under the server's
        // upload path.
        assertTrue(lastJs(page), lastJs(page).matches("javascript:returnimglink\\('\\[" + server.url() + "/upload/files/.+\\]'\\);"));
    }

    @Test
    public void aRecordingIsUploadedInPiecesAndHandedToThePage() throws Exception {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_start_record");
        // Records for one second before the pause, so the first part holds data.
        Thread.sleep(1000);
        js(page, "ys_pause_record");
        js(page, "ys_start_record");
        js(page, "ys_stop_record");
        assertTrue(lastJs(page), lastJs(page).matches("javascript:reciveUpload\\('/upload/files/record/.+\\.mp3'\\);"));
        // The regex keeps the text between the quotes, which is the uploaded path.
        String sent = lastJs(page).replaceAll(".*'(.+)'.*", "$1");
        // With integer division the bound is 1000 / 36 * 144 = 27 * 144 = 3888 bytes.
        assertTrue(server.uploaded(sent).length >= 1000 / 36 * 144);   // the part before the pause is sent too
    }

    @Test
    public void sharingIsReportedAndPayingLeavesItUnpaid() {
        loggedIn();
        WebDetailBackActivity page = page();
        js(page, "ys_share,标题,描述,http://x.example/p");
        ListView board = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // If no view uses the standard list id, web2list searches the dialog's views for the first
        // ListView.
        if (board == null) board = web2list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Choosing item 0 tells the page where it was shared and logs the share on the server; the
        // toast then reports the target app as not installed.
        board.performItemClick(null, 0, 0);
        settle();
        assertEquals("javascript:shareover('微信');", lastJs(page));
        assertEquals("微信", server.shares().get(0).get("to_share"));
        assertEquals("请您先安装微信", toast());
        js(page, "ys_cycle_pay,2");
        // Paying for subject 2 creates a server order that stays unpaid, along with a
        // not-installed toast.
        Map<String, Object> order = server.orders().get(0);
        assertEquals("2", order.get("subject_id"));
        assertEquals(false, order.get("paid"));
        assertEquals("您尚未安装支付宝", toast());
        js(page, "ys_cycle_pay,1");
        // A second pay message, for subject 1, adds no order.
        assertEquals(1, server.orders().size());
    }

    private static ListView web2list(View v) {
        // The same depth-first search as web, here for the first ListView.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = web2list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }
}
