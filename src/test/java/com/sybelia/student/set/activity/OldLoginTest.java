/*
 * Runs the old login's flows against the stub server. They cover a refused then accepted login,
 * the main screen's menus for two accounts, the update download from settings, registering with a
 * texted code, and both ways of recovering a password. Codes and passwords the server issues are
 * read back through OldApp.of(server) rather than written into the tests. The registration and
 * recovery flows each end by logging in and reaching MainActivity.
 */
package com.sybelia.student.set.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.sybelia.student.R;
import com.sybelia.student.activity.FindPassActivity;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.activity.RegisteActivity;
import com.sybelia.student.activity.RegisteSuccessActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.stub.server.OldApp;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old login, its main screen, the old register and the forgotten password. */
public class OldLoginTest extends AppTest {

    @Test
    public void oldLoginOpensTheMainScreenWithItsMenusBindsTheDeviceAndOffersTheUpdate() throws Exception {
        // A wrong password must leave the login screen open, show a toast and start nothing.
        LoginActivity login = oldLogIn("13900000001", "222222");
        assertEquals("账号或密码错误", toast());
        assertNull(nextStarted());
        assertFalse(login.isFinishing());

        // The same login screen is reused, with only the password typed again.
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        MainActivity main = follow(MainActivity.class);
        assertEquals("完成第一单元《时、分、秒》练习", text(main, R.id.menu_work_info));
        assertEquals("共有1份作业", text(main, R.id.work_number));
        assertTrue(view(main, R.id.source_item).isShown());
        // After login the stub server holds the push SDK's client id under 9001, so logging in
        // sends the device's client id.
        assertEquals(PushManager.getInstance().getClientid(main), OldApp.of(server).device(9001));

        // Switching to the English tab shows the English textbook item and changes the menu text.
        click(main, R.id.lay_english);
        assertTrue(view(main, R.id.lay_eng_kewen).isShown());
        assertEquals("朗读 Unit 1 单词和课文", text(main, R.id.menu_work_info));

        click(main, R.id.lay_set);
        SettingActivity setting = follow(SettingActivity.class);
        pickRow(setting, R.id.manage_list, 5); // 检测新版本
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("同步课堂 2.0.0"));
        answerDialog(DialogInterface.BUTTON_POSITIVE); // 升级
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Same polling as the service test: at most 80 waits of 100 ms, stopping once the dialog
        // closes.
        for (int i = 0; i < 80 && progress.isShowing(); i++) {
            Thread.sleep(100);
            settle();
        }
        // the package stays in the app's own storage, handed to the installer by its FileProvider
        assertTrue(new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updata.apk").isFile());
        // The install intent carries a FileProvider content URI for the downloaded file, not a
        // file path.
        assertEquals("content://com.sybelia.student.fileprovider/download/updata.apk", lastStarted().getDataString());
    }

    @Test
    public void middleSchoolPupilGetsTheMiddleSchoolMenuWithoutEnglish() {
        MainActivity main = oldMain("13900000002");
        assertEquals("完成《有理数》课时练", text(main, R.id.menu_work_info));
        // This account hides the resource item and removes the English tab entirely, and stores
        // "22" under sub_id.
        assertFalse(view(main, R.id.source_item).isShown());
        assertEquals(View.GONE, view(main, R.id.lay_english).getVisibility());
        assertEquals("22", PreferencesManager.getInstance().getString("sub_id", ""));
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.register_btn);
        RegisteActivity register = follow(RegisteActivity.class);
        type(register, R.id.login_account, "13900000009");
        type(register, R.id.login_pasw, "123456");
        // The first submit asks the server to text a code; the same field that held the password
        // then takes the code.
        click(register, R.id.login_btn);
        String code = OldApp.of(server).code("13900000009");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码已发送"));
        answerDialog(DialogInterface.BUTTON_NEGATIVE); // 取消

        type(register, R.id.login_pasw, code);
        click(register, R.id.login_btn);
        RegisteSuccessActivity success = follow(RegisteSuccessActivity.class);
        // The account shown is the phone number with an xs suffix, and the password shown is the
        // one that logs in.
        assertEquals("13900000009xs", text(success, R.id.zhanghao));
        String password = text(success, R.id.mima);
        click(success, R.id.login_btn);
        login = follow(LoginActivity.class);
        type(login, R.id.login_account, "13900000009");
        type(login, R.id.login_pasw, password);
        click(login, R.id.login_btn);
        follow(MainActivity.class);

        // A second registration of the same number is refused and offers finding the password
        // instead.
        register = open(RegisteActivity.class, null);
        type(register, R.id.login_account, "13900000009");
        type(register, R.id.login_pasw, "000000");
        click(register, R.id.login_btn);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册"));
        answerDialog(DialogInterface.BUTTON_POSITIVE); // 确定: find the password

        FindPassActivity find = follow(FindPassActivity.class);
        type(find, R.id.add_count, "13900000009");
        click(find, R.id.reGetPassBtn);
        type(find, R.id.add_pass, OldApp.of(server).code("13900000009"));
        click(find, R.id.putInfoBtn);
        // Submitting without a province is refused with a toast; the first item of the province
        // dialog then fills the field.
        assertEquals("请选择你的省份", toast());
        click(find, R.id.ll_province);
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle();
        assertEquals("河南省", text(find, R.id.tv_province));
        click(find, R.id.putInfoBtn);
        assertEquals("密码将发送到您手机上，请注意查收", toast());
        // Recovery gives a new password, so the one from registration no longer matches the
        // server's.
        assertFalse(password.equals(OldApp.of(server).password("13900000009")));
        oldLogIn("13900000009", OldApp.of(server).password("13900000009"));
        follow(MainActivity.class);
    }

    @Test
    public void forgottenPasswordByCodeGivesANewPasswordThatLogsIn() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.get_sms_pass);
        RegisteSMSActivity sms = follow(RegisteSMSActivity.class);
        type(sms, R.id.add_count, "13900000001");
        type(sms, R.id.add_pass, "000000");
        click(sms, R.id.putInfoBtn);
        // A wrong code is refused before any code has been requested.
        assertEquals("验证码错误", toast());

        click(sms, R.id.reGetPassBtn);
        type(sms, R.id.add_pass, OldApp.of(server).code("13900000001"));
        click(sms, R.id.putInfoBtn);
        String password = OldApp.of(server).password("13900000001");
        // The new password issued by the server is shown in the dialog.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(password));
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        login = follow(LoginActivity.class);
        type(login, R.id.login_account, "13900000001");
        // The old password no longer logs in once the new one has been issued.
        type(login, R.id.login_pasw, "111111");
        click(login, R.id.login_btn);
        assertEquals("账号或密码错误", toast());
        type(login, R.id.login_pasw, password);
        click(login, R.id.login_btn);
        follow(MainActivity.class);
    }
}
