/*
 * Checks the task tab, whose web view loads the task list of the saved vue_task domain and answers
 * the page's messages. send calls the object registered as appobject directly, then settles. Each
 * message is a ys_ name followed by comma-separated arguments. Depending on the name, the tab
 * starts a screen, loads a script back into the page, shows or hides the bottom bar, or records
 * audio.
 */
package com.sybelia.model_hn.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybelia.model_common.activity.chinese.PreviewOfTextActivity;
import com.sybelia.model_common.activity.english.EnglishTaskListActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task tab: the task-list page of the stored domain, and the page's ys_* messages through the appobject bridge. */
public class TaskFragmentTest extends AppTest {

    /** The Android WebView inside the X5 stand-in of the tab. */
    private static ShadowWebView page(MainHnActivity main) {
        // The web view is the first child of the webview_task container; its shadow keeps the last
        // loaded URL and the registered JavaScript interfaces.
        return shadowOf((WebView) ((ViewGroup) main.findViewById(R.id.webview_task)).getChildAt(0));
    }

    /** The page sends a message as its script would: appobject.Interactive(message). */
    private static void send(MainHnActivity main, String message) {
        ((TaskFragment.AndroidtoJs) page(main).getJavascriptInterface("appobject")).Interactive(message);
        settle();
    }

    @Test
    public void theTaskListPageLoadsAndAChinesePreviewTaskOpensItsScreen() {
        MainHnActivity main = mainTab(R.id.bottom_task);
        String url = page(main).getLastLoadedUrl();
        // Only the prefix is checked. The token, class 5001, app version and platform 2 must come
        // in this order, and more parameters may follow the last &.
        assertTrue(url, url.startsWith(sp().getString("vue_task", "") + "/stu/taskList?tbkt_token=" + sp().getString("token", "")
                + "&class_id=5001&app_version=1.0.0&platform=2&"));
        // The arguments 101 and 5 arrive as the string extras message_id and id.
        send(main, "ys_task_list_chinese,101,5");
        Intent preview = lastStarted();
        assertEquals(PreviewOfTextActivity.class.getName(), startedClass(preview));
        assertEquals("101", preview.getStringExtra("message_id"));
        assertEquals("5", preview.getStringExtra("id"));
    }

    @Test
    public void otherMessagesOpenTheirScreensHandTheTokenAndHideTheTabs() {
        MainHnActivity main = mainTab(R.id.bottom_task);
        send(main, "ys_task_list_eng,102,9,7");
        Intent english = lastStarted();
        assertEquals(EnglishTaskListActivity.class.getName(), startedClass(english));
        assertEquals("9", english.getStringExtra("sid"));
        assertEquals("7", english.getStringExtra("id"));
        send(main, "ys_task_detail," + server.url() + "/h5/task/1");
        assertEquals(server.url() + "/h5/task/1", lastStarted().getStringExtra("url"));
        send(main, "ys_open_grzb,3");
        Intent dress = lastStarted();
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(dress));
        // ys_open_grzb appends its argument, 3, to the saved vue_dress URL.
        assertEquals(sp().getString("vue_dress", "") + "3", dress.getStringExtra("url"));
        send(main, "ys_get_token");
        // The token goes back to the page as a javascript: URL that calls window_get_token.
        assertEquals("javascript:window_get_token('" + sp().getString("token", "") + "');", page(main).getLastLoadedUrl());
        send(main, "ys_remove_bar");
        // The bar is made INVISIBLE, not GONE, and ys_show_bar makes it visible again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bottom_nav).getVisibility());
        send(main, "ys_show_bar");
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_nav).getVisibility());
    }

    @Test
    public void aRecordingPausedAndResumedKeepsThePartBeforeThePause() throws Exception {
        MainHnActivity main = mainTab(R.id.bottom_task);
        send(main, "ys_start_record");
        // Two seconds of recording before the pause, which the final file must still contain.
        Thread.sleep(2000);
        send(main, "ys_pause_record");
        send(main, "ys_start_record");
        send(main, "ys_stop_record");
        // the file the upload splits: over 2 s of 144-byte frames of 36 ms, the part before the pause with the part after
        long length = new File(Environment.getExternalStorageDirectory(), "recorder.mp3").length();
        // At 144 bytes per 36 ms frame, 2000 ms gives 2000 / 36 = 55 whole frames, so the file
        // must hold at least 7920 bytes.
        assertTrue(length + " bytes", length >= 2000 / 36 * 144);
    }
}
