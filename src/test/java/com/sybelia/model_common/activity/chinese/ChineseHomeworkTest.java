package com.sybelia.model_common.activity.chinese;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.fragment.TaskFragment;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Chinese homework of the task tab: the preview menu and its parts, reading aloud, dictation, characters, the checkpoint level. */
public class ChineseHomeworkTest extends AppTest {

    /** The task tab's page sends a message as its script would: appobject.Interactive(message). */
    private static void send(MainHnActivity main, String message) {
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) main.findViewById(R.id.webview_task)).getChildAt(0));
        ((TaskFragment.AndroidtoJs) page.getJavascriptInterface("appobject")).Interactive(message);
        settle();
    }

    /** The complete pupil opens the preview task 101 from the task tab. */
    private static PreviewOfTextActivity preview() {
        send(mainTab(R.id.bottom_task), "ys_task_list_chinese,101,5");
        return follow(PreviewOfTextActivity.class);
    }

    /** Taps a row of the preview menu. */
    private static void tapPart(PreviewOfTextActivity preview, int row) {
        RecyclerView list = view(preview, R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_item).performClick();
        settle();
    }

    @Test
    public void thePreviewMenuListsThePartsShowsTheCommentAndOpensEachPart() {
        PreviewOfTextActivity preview = preview();
        assertEquals("第1课 春天来了", text(preview, R.id.kw_title));
        assertEquals("标自然段 课文梳理 朗读课文 学写字 视频导学 ", texts(view(preview, R.id.recyclerView)));
        click(preview, R.id.img_remark);
        View comment = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(comment), texts(comment).contains("X3 预习认真，朗读有感情，继续保持！"));
        clickInDialog(R.id.iv_close);

        tapPart(preview, 0);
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
        assertEquals(server.url() + "/static/video/guide-101.mp4", video.getStringExtra("video_url"));
    }
}
