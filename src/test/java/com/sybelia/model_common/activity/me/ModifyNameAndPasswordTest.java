/*
 * Tests the me tab's name and password screens: bad input is refused with a toast and valid input
 * is saved. A changed name shows on the me tab after returning, and a changed password logs the
 * user out so that only the new password logs in again. setPassword fills both password fields and
 * submits, and serves the valid and invalid cases alike.
 */
package com.sybelia.model_common.activity.me;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The me tab's account screens: the child's name, and the password (then a new login). */
public class ModifyNameAndPasswordTest extends AppTest {

    /**
     * again goes into the confirmation field; the toasts below show the two must match and be 6 to
     * 16 characters long.
     */
    private static void setPassword(ModifyPasswordActivity screen, String password, String again) {
        type(screen, R.id.et_newword, password);
        type(screen, R.id.sure_newword, again);
        click(screen, R.id.bt_confirm_password);
    }

    @Test
    public void aBadNameIsRefusedAndAGoodOneIsSavedAndShown() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.xghzxm);
        ModifyNameActivity name = follow(ModifyNameActivity.class);
        type(name, R.id.et_setname, "张");
        click(name, R.id.bt_confirm1);
        // A one-character name fails the two-to-five rule, and the same screen takes a second try.
        assertEquals("姓名长度为2-5个汉字", toast());
        type(name, R.id.et_setname, "张小华");
        click(name, R.id.bt_confirm1);
        assertEquals("修改成功", toast());
        // A saved name closes the screen.
        assertTrue(name.isFinishing());
        backTo(main);
        assertEquals("张小华", text(main, R.id.user_name));
    }

    @Test
    public void aNewPasswordLogsOutAndOnlyItLogsInAgain() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.xgmm);
        setPassword(follow(ModifyPasswordActivity.class), "222222", "222222");
        assertEquals("密码修改成功", toast());
        // The login screen is started with a Modify extra, and the saved login_state is reset to
        // "0".
        assertEquals("Modify", follow(LoginActivity.class).getIntent().getStringExtra("Modify"));
        assertEquals("0", sp().getString("login_state", ""));
        // The old password now fails.
        logIn("13800000003", "111111");
        assertEquals("账号或密码错误", toast());
        logIn("13800000003", "222222");
        assertEquals(MainHnActivity.class.getName(), startedClass(lastStarted()));
    }

    @Test
    public void aShortOrUnmatchedPasswordIsRefusedWithoutAsking() {
        MainHnActivity main = mainTab(R.id.bottom_me);
        click(main, R.id.xgmm);
        ModifyPasswordActivity screen = follow(ModifyPasswordActivity.class);
        // Five characters is one short of the six-character minimum.
        setPassword(screen, "12345", "12345");
        assertEquals("密码长度为6-16个字符", toast());
        setPassword(screen, "222222", "222223");
        assertEquals("两次输入密码不一致", toast());
        // Neither refusal starts a screen, and the password screen stays open.
        assertNull(nextStarted());
        assertTrue(!screen.isFinishing());
    }
}
