/*
 * Checks the background update check, the update screen's download, the push relay and the local
 * account store in one test. The update check runs and its stored result is asserted before the
 * old main screen is opened and the update screen followed. Services started by the app are run by
 * hand through runStartedService, which requires the next started service to be IntentService.
 */
package com.sybelia.student.service;

import android.app.ProgressDialog;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.sybelia.student.R;
import com.sybelia.student.Service.IntentService;
import com.sybelia.student.activity.MainActivity;
import com.sybelia.student.application.PreferencesManager;
import com.sybelia.student.db.TbktDBService;
import com.sybelia.student.set.bean.UserInfoBean;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update service and screen, the push service, the local account store. */
public class AutoUpdateServiceTest extends AppTest {

    @Test
    public void updateCheckStoredAndDownloadedPushStoredWithTheClientIdAccountKeptLocally() throws Exception {
        // create then startCommand runs the service as a start would, with flags 0 and startId 1.
        Robolectric.buildService(AutoUpdateService.class).create().startCommand(0, 1);
        settle();
        assertTrue(PreferencesManager.getInstance().getString("VersionCheck", "").contains("2.0.0"));

        MainActivity main = oldMain("13900000001");
        AutoUpdateActivity update = follow(AutoUpdateActivity.class);
        assertEquals("同步课堂 2.0.0：新增英语情景对话，修复已知问题。", text(update, R.id.content_tv));
        click(update, R.id.update_btn);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Polls at most 80 times at 100 ms, about 8 seconds, calling settle after each wait and
        // stopping early once the progress dialog closes.
        for (int i = 0; i < 80 && progress.isShowing(); i++) {
            Thread.sleep(100);
            settle();
        }
        // A positive max with progress equal to it shows the whole download was counted.
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        assertNull(nextStarted()); // the stand-in download is not this app's signed package: no install offered

        runStartedService(); // the client id the push SDK handed over when MainActivity bound the device
        assertEquals(PushManager.getInstance().getClientid(main), PreferencesManager.getInstance().getString("clientid", ""));
        // The payload travels as UTF-8 bytes under the SDK's payload key and must come back
        // decoded under the getui preference.
        PushManager.deliver(main, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, "明天带直尺".getBytes(StandardCharsets.UTF_8)));
        runStartedService();
        assertEquals("明天带直尺", PreferencesManager.getInstance().getString("getui", ""));

        TbktDBService store = new TbktDBService(main);
        UserInfoBean account = new UserInfoBean();
        account.setRegisterAccount("13900000001xs");
        account.setUserName("孙小禾");
        account.setUserClass("三年级1班");
        // Saving the same account twice returns true both times and leaves one row holding the
        // later class, so the second call updates by account rather than adding a row.
        assertTrue(store.insertOrUpdateAccountInfo(account, "13900000001xs"));
        account.setUserClass("四年级2班");
        assertTrue(store.insertOrUpdateAccountInfo(account, "13900000001xs"));
        assertEquals("四年级2班", store.queryAccountInfo("13900000001xs").getUserClass());
        assertEquals(1, store.queryAllAccountInfo().size());
    }

    private static void runStartedService() throws InterruptedException {
        // Takes the next queued started service, so each call consumes one start in order; with
        // none queued, getComponent throws on null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(IntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(IntentService.class, started).create().startCommand(0, 1);
        Thread.sleep(300); // IntentService works on its own thread
        settle();
    }
}
