/*
 * Tests the me tab's service entries by tapping each one and checking what the app shows, starts
 * or sends to the test server. Feedback needs text before it can be sent, and customer service
 * opens a popup whose button dials the number it shows. The agreement and privacy entries start
 * intents for pages on the test server, and logging out returns to the login screen with the login
 * state cleared.
 */
package com.sybelia.model_common.activity.me;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's service jobs: feedback, customer service, agreement and privacy pages, log out. */
public class ServiceAndLogoutTest extends AppTest {

    @Test
    public void feedbackIsSentOnlyWithText() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.jyfk);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // The submit button starts disabled while the content is empty; typing text is what lets
        // the click below go through.
        assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
        type(feedback, R.id.et_content, "作业太多了");
        click(feedback, R.id.btn_commit);
        assertEquals("提交成功，感谢您的反馈！", toast());
        assertTrue(feedback.isFinishing());
        // The server's record of the text shows it was sent, not only accepted on screen.
        assertEquals("作业太多了", server.suggestions().get(0).get("content"));
    }

    @Test
    public void customerServiceDialsTheConfiguredNumber() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.lxkf);
        // The popup is not a dialog, so it is found through the application's shadow.
        PopupWindow service = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView call = service.getContentView().findViewById(R.id.btn_call_phone);
        assertEquals("拨打：4001001234", call.getText().toString());
        call.performClick();
        // Skips every started intent that is not ACTION_DIAL, so the order of the starts does not
        // matter.
        Intent dial = nextStarted();  // (beside the app's request for the CALL_PHONE permission)
        while (!Intent.ACTION_DIAL.equals(dial.getAction())) dial = nextStarted();
        assertEquals("tel:4001001234", dial.getDataString());
    }

    @Test
    public void agreementAndPrivacyOpenInTheBrowser() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.agreement);
        // Only the prefix is checked, because a v query value whose content the test does not fix
        // follows it.
        assertTrue(lastStarted().getDataString().startsWith(server.url() + "/qr/agreement?v="));
        click(main, R.id.policy);
        Intent privacy = lastStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith(server.url() + "/qr/privacy?v="));
    }

    @Test
    public void loggingOutGoesToTheLoginScreen() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.btn_quit);
        clickInDialog(R.id.ok);
        assertEquals(LoginActivity.class.getName(), startedClass(lastStarted()));
        assertEquals("0", sp().getString("login_state", ""));
        // Logging out also finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
