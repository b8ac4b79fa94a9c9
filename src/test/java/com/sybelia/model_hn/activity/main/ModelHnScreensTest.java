/*
 * Tests the model_hn screens other than the main tabs; each test opens its screen directly after
 * the login done in @Before. Rows are reached through row, which uses the list's attached child
 * views, so each test touches only rows on screen. Results are checked through labels, started
 * intents, shared preferences and the test server's records, such as diamond counts, removed
 * courses and logged activity clicks.
 */
package com.sybelia.model_hn.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.activities.ActivitiesActivity;
import com.sybelia.model_hn.activity.main.activities.CollectedCoursesActivity;
import com.sybelia.model_hn.activity.main.activities.HySwitchActivity;
import com.sybelia.model_hn.activity.main.activities.MoreCoursesActivity;
import com.sybelia.model_hn.activity.main.dialog.DialogActivity;
import com.sybelia.model_hn.bean.HomeSettingResultBean;
import com.sybelia.model_hn.activity.main.notice.EduWebview.WebDetailBackActivity;
import com.sybelia.model_hn.activity.main.task.TaskListActivity;
import com.sybelia.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The other model_hn screens: daily tasks, activities, collected courses, eye care, update. */
public class ModelHnScreensTest extends AppTest {
    /**
     * Kept from setup so the eye-care test can check the home widget on the main screen opened at
     * login.
     */
    private MainHnActivity main;

    @Before
    public void logInToTheMainScreen() {
        logIn("13800000003", "111111");
        main = follow(MainHnActivity.class);
        // Dismisses the update dialog the main screen opens on entry.
        clickInDialog(R.id.cancel);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv;
    }

    private static View row(Activity a, int listId, int row, int viewId) {
        // getChildAt indexes attached child views, not adapter positions, so only rows that are
        // laid out can be reached; viewId 0 returns the whole row.
        View v = list(a, listId).getChildAt(row);
        return viewId == 0 ? v : v.findViewById(viewId);
    }

    @Test
    public void dailyRewardIsClaimedOnceAndGoTakesTheUserToTheTask() {
        TaskListActivity tasks = open(TaskListActivity.class, null);
        TextView login = (TextView) row(tasks, R.id.task_recycler, 0, R.id.tv_btn);
        assertEquals("领取", login.getText().toString());
        login.performClick();
        settle();
        // The claim opens a dialog showing the diamond count; that view's id comes from
        // model_common's R, not this module's.
        assertEquals("5颗钻石", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.sybelia.model_common.R.id.tv_diamond_num)).getText().toString());
        assertEquals("已领取", ((TextView) row(tasks, R.id.task_recycler, 0, R.id.tv_btn)).getText().toString());
        // Reads the server's diamond count for user 2001 before the handler is called again for
        // the same task; the count must not rise.
        int diamonds = server.diamonds(2001);
        tasks.clickTaskButton(11, false, 5);
        settle();
        assertEquals(diamonds, server.diamonds(2001));
        // Discards the intents started so far, so the next lastStarted sees only what the row-1
        // button starts.
        lastStarted();
        row(tasks, R.id.task_recycler, 1, R.id.tv_btn).performClick();
        assertEquals(ActivitiesActivity.class.getName(), startedClass(lastStarted()));
    }

    @Test
    public void anActivityOpensItsPage() {
        ActivitiesActivity acts = open(ActivitiesActivity.class, null);
        row(acts, R.id.activities_recycler, 0, R.id.acitivities_bt).performClick();
        settle();
        Intent page = lastStarted();
        assertEquals(WebDetailBackActivity.class.getName(), startedClass(page));
        // The page address starts with the activity's path on the test server, and the server logs
        // one record of the click.
        assertTrue(page.getStringExtra("url").startsWith(server.url() + "/h5/active/1"));
        assertEquals(1, server.activeRecords().size());
    }

    @Test
    public void unCollectingACourseRemovesIt() {
        CollectedCoursesActivity courses = open(CollectedCoursesActivity.class, null);
        // Counts adapter items rather than attached rows, so the drop by one holds even when the
        // list is longer than the screen.
        int before = list(courses, R.id.collected_courses_recycle).getAdapter().getItemCount();
        String first = title(courses, 0), second = title(courses, 1);
        row(courses, R.id.collected_courses_recycle, 0, R.id.course_item_type).performClick();
        settle();
        assertEquals(before - 1, list(courses, R.id.collected_courses_recycle).getAdapter().getItemCount());
        // Reopening reloads the list, so the checks below show the removal was kept and not only
        // dropped from the old adapter.
        courses = open(CollectedCoursesActivity.class, null);
        assertEquals(second, title(courses, 0));
        // Only attached rows are checked for the removed title.
        for (int i = 0; i < list(courses, R.id.collected_courses_recycle).getChildCount(); i++) assertTrue(!first.equals(title(courses, i)));
    }

    private static String title(Activity a, int row) {
        // Trimmed so padding around the title does not affect the comparisons.
        return ((TextView) row(a, R.id.collected_courses_recycle, row, R.id.course_title)).getText().toString().trim();
    }

    @Test
    public void updatePageChecksAndDownloads() {
        UpdateActivity update = open(UpdateActivity.class, null);
        sp().save("is_version_check", false);
        update.download(null);
        settle();
        // After the download the app starts a view intent with the APK MIME type, for a file named
        // after version 1.1.0.
        Intent install = lastStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("sybelia-1.1.0.apk"));
    }

    @Test
    public void moreCoursesOpenTheCoursePage() {
        MoreCoursesActivity more = open(MoreCoursesActivity.class, new Intent().putExtra("type_id", 0));
        pull(list(more, R.id.more_course_recycle), false);   // one page only: the refresh closes and shows it once
        assertEquals(RefreshState.None, ((RefreshLayout) more.findViewById(R.id.more_refreshLayout)).getState());
        assertEquals(4, list(more, R.id.more_course_recycle).getAdapter().getItemCount());
        row(more, R.id.more_course_recycle, 0, R.id.course_item).performClick();
        // Pattern.quote makes the server address match literally, so its dots are not read as
        // regex; the course id may be any run of digits.
        assertTrue(lastStarted().getStringExtra("url").matches(java.util.regex.Pattern.quote(server.url()) + "/stu/course/\\d+"));
    }

    @Test
    public void promoModalRecordsTheClickAndOpensItsPage() {
        // Gson's fromJson reads leniently, so the unquoted keys and single-quoted values parse;
        // the bean goes to the screen as its data extra.
        DialogActivity promo = open(DialogActivity.class, new Intent().putExtra("data", new com.google.gson.Gson().fromJson(
                "{id:1,image_url:'" + server.url() + "/static/img/a-1.png',link_url:'" + server.url() + "/h5/active/1'}", HomeSettingResultBean.DataBean.ModalBean.class)));
        click(promo, R.id.iv_activity);
        Intent page = lastStarted();
        assertEquals(server.url() + "/h5/active/1", page.getStringExtra("url"));
        assertEquals("zbkj", page.getStringExtra("flag"));
        // The click is logged on the server before the page opens.
        assertEquals(1, server.activeRecords().size());
    }

    @Test
    public void eyeCareSwitchIsSavedAndTheHomeWidgetFollows() {
        View widget = main.findViewById(R.id.mydragview);
        assertEquals(View.VISIBLE, widget.getVisibility());
        HySwitchActivity sw = open(HySwitchActivity.class, null);
        click(sw, R.id.close_ln);
        click(sw, R.id.save);
        // Closing saves 2 and opening saves 1, and the widget on the main screen opened at login
        // follows each save without being reopened.
        assertEquals(2, sp().getInt("hyswitch", 1));
        assertEquals(View.GONE, widget.getVisibility());
        sw = open(HySwitchActivity.class, null);
        click(sw, R.id.open_ln);
        click(sw, R.id.save);
        assertEquals(1, sp().getInt("hyswitch", 1));
        assertEquals(View.VISIBLE, widget.getVisibility());
    }
}
