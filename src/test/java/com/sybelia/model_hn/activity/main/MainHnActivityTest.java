/*
 * Tests the main screen's bottom tabs, the update dialog it shows on entry, and the badge for
 * unclaimed tasks. shownTab finds the one visible fragment in the tab container, and the first
 * test checks its class after each tab tap. The second test claims a task in the task list, then
 * refreshes the main screen to see the badge go.
 */
package com.sybelia.model_hn.activity.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sybelia.model_hn.activity.main.task.TaskListActivity;
import com.sybelia.model_hn.fragment.CommunicationFragment;
import com.sybelia.model_hn.fragment.FirstFragment;
import com.sybelia.model_hn.fragment.MeFragmentNew;
import com.sybelia.model_hn.fragment.TaskFragment;
import com.sybelia.student.R;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen: its four tabs, the task badge and the update dialog. */
public class MainHnActivityTest extends AppTest {

    /** The one tab fragment that is not hidden. */
    private static Fragment shownTab(MainHnActivity main) {
        // Scans every fragment the manager holds and counts only those in the tab container that
        // are not hidden. Tabs are swapped by hiding, so several can exist at once. It returns
        // null when none is shown and fails when two are.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.framelayout && !f.isHidden()) {
                assertNull("a second tab is showing", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void theTabsSwitchAndTheBadgeAndTheUpdateShow() {
        // Entering the main screen opens the update dialog, which is cancelled before any tab is
        // tapped.
        MainHnActivity main = mainScreen("13800000003");
        assertEquals("最新版本：1.1.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version)).getText().toString());
        clickInDialog(R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View badge = main.findViewById(R.id.tv_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        Fragment home = shownTab(main);
        assertTrue(home instanceof FirstFragment);
        click(main, R.id.bottom_communication);
        assertTrue(shownTab(main) instanceof CommunicationFragment);
        click(main, R.id.bottom_task);
        assertTrue(shownTab(main) instanceof TaskFragment);
        // Opening the task tab hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
        click(main, R.id.bottom_me);
        assertTrue(shownTab(main) instanceof MeFragmentNew);
        click(main, R.id.bottom_first);
        // The home tab comes back as the same fragment instance, so tabs are hidden and shown
        // rather than recreated.
        assertSame(home, shownTab(main));
    }

    @Test
    public void theBadgeGoesOnceNoTaskIsLeftToClaim() {
        MainHnActivity main = mainScreen("13800000003");
        click(main, R.id.first_task_rl);
        TaskListActivity tasks = follow(TaskListActivity.class);
        assertEquals("领取", text(tasks, R.id.tv_btn));
        click(tasks, R.id.tv_btn);
        ((RefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // Lets the pull-to-refresh reload the task state before the badge is checked.
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_count).getVisibility());
    }
}
