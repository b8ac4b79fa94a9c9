/*
 * Drives the forgotten-password flow end to end against the test server: the login screen, the
 * find-password screen with a captcha dialog and an SMS code, and then the new-password screen. It
 * then logs in on the login screen that follows. The old password 111111 is refused there, and
 * 654321 stores user id 2006 and a non-empty token in the preferences.
 */
package com.sybelia.student.activity.password;

import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPasswordActivityTest extends AppTest {

    @Test
    public void aNewPasswordReplacesTheOldOne() {
        LoginActivity login = openLogin();
        clickInDialog(R.id.ok);
        click(login, R.id.get_sms_pass);
        FindPasswordActivity find = follow(FindPasswordActivity.class);
        type(find, R.id.et_phone, "13800000008");
        click(find, R.id.findpassword_code_rl);
        // The captcha answer is the test server's last issued code, and the SMS code below is the
        // one the server holds for that same phone.
        typeInDialog(R.id.ed_yanzhengma, server.lastCaptchaCode());
        clickInDialog(R.id.yanzhengma_button_ok);
        type(find, R.id.et_code, server.smsCode("13800000008"));
        click(find, R.id.btn_find_password);
        NewPasswordActivity newPassword = follow(NewPasswordActivity.class);
        type(newPassword, R.id.et_psw, "654321");
        type(newPassword, R.id.et_psw_new, "654321");
        click(newPassword, R.id.btn_find_password);
        clickInDialog(R.id.ok);

        login = follow(LoginActivity.class);
        click(login, R.id.ai_xieyi_rl);
        type(login, R.id.login_account, "13800000008");
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        assertEquals("账号或密码错误", toast());
        type(login, R.id.login_pasw, "654321");
        click(login, R.id.login_btn);
        assertEquals(2006, sp().getInt("user_id", 0));
        assertTrue(sp().getString("token", "").length() > 0);
    }
}
