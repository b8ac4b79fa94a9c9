/*
 * Drives the communication tab of the main screen and checks it against the server's data. The
 * notice list loads a second page and opens a notice's detail screen, whose picture grid starts
 * the image preview. The education-news list opens its web page. Detail screens are also opened
 * directly by message id. Each test selects the tab with mainTab and reads rows through row, which
 * scrolls and settles before asking for a view holder.
 */
package com.sybelia.model_hn.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sybelia.model_common.activity.ExtracurricularActivities.NoticeImagePreviewActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.activity.main.notice.NotificationDetailsActivity;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The communication tab: the class's school notices (paged) with their details, and education news. */
public class CommunicationFragmentTest extends AppTest {

    /**
     * Casts to TextView, so an id that names another kind of view fails with a ClassCastException
     * rather than a failed assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out at that row and returns the row's view. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds holders only for rows it has laid out. Without the scroll and
        // settle, an off-screen row such as position 8 can have no holder, and the next line then
        // throws.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void noticesLoadASecondPageOnPullingUpAndOpenTheirDetailWithPictures() {
        MainHnActivity main = mainTab(R.id.bottom_communication);
        RecyclerView notices = main.findViewById(R.id.school_msg_receleview);
        assertEquals(10, notices.getAdapter().getItemCount());
        assertEquals("作文比赛通知", text(row(notices, 0), R.id.tv_classteacher_name));
        // Pulling up loads one more page, and the list grows from the first page's 10 rows to 12.
        pull(notices, true);
        assertEquals(12, notices.getAdapter().getItemCount());
        View sports = row(notices, 8);
        assertEquals("秋季运动会通知", text(sports, R.id.tv_classteacher_name));
        sports.findViewById(R.id.ln_schmsg).performClick();
        NotificationDetailsActivity detail = follow(NotificationDetailsActivity.class);
        // The intent carries the notice's id, 4 here, not its row position 8.
        assertEquals(4, detail.getIntent().getIntExtra("message_id", 0));
        assertEquals("秋季运动会通知", text(detail, R.id.teacher_details));
        assertEquals("2人已读，1人未读", text(detail, R.id.notice_details_xiaoxi));
        // This notice has no audio, so its audio row stays hidden; compare message 12 in the last
        // test.
        assertEquals(View.GONE, detail.findViewById(R.id.comm_code_rl).getVisibility());
        RecyclerView pictures = detail.findViewById(R.id.comm_recylerview);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Tapping the second picture passes index 1 and the whole list of image URLs, built on the
        // server's address.
        row(pictures, 1).performClick();
        Intent preview = nextStarted();
        assertEquals(NoticeImagePreviewActivity.class.getName(), startedClass(preview));
        assertEquals(1, preview.getIntExtra("position", -1));
        ArrayList<String> images = preview.getStringArrayListExtra("imageList");
        assertEquals(server.url() + "/static/img/sports-day-2.png", images.get(1));
    }

    @Test
    public void educationNewsOpensItsPage() {
        MainHnActivity main = mainTab(R.id.bottom_communication);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        RecyclerView news = main.findViewById(R.id.edu_recycler);
        assertEquals(10, news.getAdapter().getItemCount());
        pull(news, true);
        assertEquals(12, news.getAdapter().getItemCount());
        View first = row(news, 0);
        assertEquals("劳动教育走进校园", text(first, R.id.edu_title));
        first.findViewById(R.id.edu_item).performClick();
        WebDetailBackActivity page = follow(WebDetailBackActivity.class);
        assertEquals(server.url() + "/h5/news/12", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void aNoticeWithAudioShowsItsLengthAndOneOfAnotherClassShowsNothing() {
        mainTab(R.id.bottom_communication);
        // Opened directly with an intent, without going through a list row.
        NotificationDetailsActivity withAudio = open(NotificationDetailsActivity.class,
                new Intent().putExtra("message_id", 12).putExtra("title", "作文比赛通知(语文)"));
        // The audio length is shown as minutes and seconds, so 8 seconds reads 00:08.
        assertEquals("00:08", text(withAudio, R.id.comm_code_tv));
        assertEquals(1, ((RecyclerView) withAudio.findViewById(R.id.comm_recylerview)).getAdapter().getItemCount());
        // Message 13 shows no read counts and keeps both the notice text and the audio row hidden.
        NotificationDetailsActivity other = open(NotificationDetailsActivity.class, new Intent().putExtra("message_id", 13));
        assertEquals(View.GONE, other.findViewById(R.id.notice_tv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.comm_code_rl).getVisibility());
        assertTrue(text(other, R.id.notice_details_xiaoxi).isEmpty());
    }
}
