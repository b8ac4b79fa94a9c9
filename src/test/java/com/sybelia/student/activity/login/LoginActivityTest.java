/*
 * Checks the login screen. The consent dialog must be accepted before logging in. A good login
 * saves the session and opens the main screen, and a wrong password leaves the screen in place.
 * Pupils without a name or without a class are sent on to the matching screen.
 */
package com.sybelia.student.activity.login;

import android.app.Dialog;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.student.R;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;
import com.sybelia.student.activity.suppleInfo.SuppleNameActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    @Test
    public void completePupilLogsInAfterTheConsentAndGetsTheMainScreen() {
        LoginActivity login = openLogin();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.tv_content));
        // Accepting the consent lets the login button proceed; loginWithoutConsentAsksForItAgain
        // shows the opposite case.
        clickInDialog(R.id.ok);
        type(login, R.id.login_account, "13800000003");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        assertEquals("张小明", text(follow(MainHnActivity.class), R.id.name));
        // A successful login saves the platform id, grade type, token and user id in the
        // preferences read through sp().
        assertEquals("410000", sp().getString("platform_id", ""));
        assertEquals(1, sp().getInt("GradeType", 0));
        assertTrue(sp().getString("token", "").length() > 0);
        assertEquals(2001, sp().getInt("user_id", 0));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = logIn("13800000003", "222222");
        assertEquals("账号或密码错误", toast());
        // No screen is started, and the token stays empty.
        assertNull(nextStarted());
        assertEquals("", sp().getString("token", ""));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void loginWithoutConsentAsksForItAgain() {
        LoginActivity login = openLogin();
        // Declining and then dismissing the dialog leaves consent unset, so the login tap shows
        // the dialog again and saves no token.
        clickInDialog(R.id.cancel);
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.login_account, "13800000003");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", sp().getString("token", ""));
    }

    @Test
    public void pupilWithoutNameGoesToTheNameScreen() {
        logIn("13800000004", "111111");
        SuppleNameActivity name = follow(SuppleNameActivity.class);
        // The name screen receives the pupil's class id, 5001.
        assertEquals(5001, name.getIntent().getIntExtra("class_id", 0));
    }

    @Test
    public void pupilWithoutClassGoesToThePhoneScreen() {
        logIn("13800000005", "111111");
        // The only check is that the next screen opened is the phone screen.
        follow(SupplePhoneActivity.class);
    }
}
