/*
 * Registers a new pupil on the register screen and follows the account to the login screen, and
 * also checks that a wrong SMS code is refused. Both tests share openRegistWithCode, which fills
 * every field except the SMS code, so each test types its own code before pressing register.
 */
package com.sybelia.student.activity.regist;

import android.widget.TextView;

import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.student.activity.suppleInfo.SupplePhoneActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RegistActivityTest extends AppTest {

    /** From the login screen to the register screen, with a captcha answered and an SMS code sent. */
    private static RegistActivity openRegistWithCode(String phone) {
        LoginActivity login = openLogin();
        clickInDialog(R.id.ok);
        click(login, R.id.free_regist);
        RegistActivity regist = follow(RegistActivity.class);
        type(regist, R.id.regist_name, "王小华");
        type(regist, R.id.regist_phone, phone);
        click(regist, R.id.regist_code_rl);
        typeInDialog(R.id.ed_yanzhengma, server.lastCaptchaCode());
        clickInDialog(R.id.yanzhengma_button_ok);
        type(regist, R.id.regist_pasw, "123456");
        type(regist, R.id.regist_pasw_repeat, "123456");
        click(regist, R.id.checkbox);
        return regist;
    }

    @Test
    public void registerShowsTheAccountAndItLogsIn() {
        // Each test uses its own phone number, and the SMS code is fetched from the server for
        // that same number.
        RegistActivity regist = openRegistWithCode("13800000021");
        type(regist, R.id.regist_code, server.smsCode("13800000021"));
        click(regist, R.id.regist_btn);
        RegistSuccessActivity success = follow(RegistSuccessActivity.class);
        // The success screen repeats the phone and the password typed in openRegistWithCode.
        assertEquals("你的账号：13800000021", ((TextView) success.findViewById(R.id.identity)).getText().toString());
        assertEquals("你的密码：123456", ((TextView) success.findViewById(R.id.password)).getText().toString());
        click(success, R.id.registsuccess_btn);
        LoginActivity login = follow(LoginActivity.class);
        // consent was given before: the privacy radio is ticked by hand
        click(login, R.id.ai_xieyi_rl);
        assertEquals("13800000021", ((TextView) login.findViewById(R.id.login_account)).getText().toString());
        // the password is handed on in memory, never stored
        assertEquals("123456", text(login, R.id.login_pasw));
        click(login, R.id.login_btn);
        // the new pupil has no class yet
        follow(SupplePhoneActivity.class);
        // Logging in with that password leaves no pass key in the preferences.
        assertNull(sp().getString("pass", null));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() {
        RegistActivity regist = openRegistWithCode("13800000022");
        String code = server.smsCode("13800000022");
        // Only the first digit is changed, so the typed code surely differs from the real one: a
        // first digit of 1 becomes 2 and any other becomes 1, so 482913 is typed as 182913 and
        // 182913 as 282913.
        type(regist, R.id.regist_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(regist, R.id.regist_btn);
        assertEquals("验证码错误", toast());
        // The refusal starts no further screen.
        assertNull(nextStarted());
    }
}
