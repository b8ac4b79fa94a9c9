/*
 * Checks the splash screen three ways. With the config server up, it stores the base and web
 * domains and the service number, then moves on to login and finishes. With a login already
 * stored, it leads to the main screen. With the config address unreachable, it shows a network
 * toast and stays open.
 */
package com.sybelia.student.activity.welcome;

import android.content.Intent;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.tools.SpUtils;
import com.sybelia.student.R;
import com.sybelia.student.activity.login.LoginActivity;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void splashStoresTheDomainsAndOpensLogin() {
        // ACTION_MAIN starts the splash as a launcher would.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        settle();
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(server.url(), sp.getString("base", ""));
        assertEquals(server.url(), sp.getString("wap", ""));
        assertEquals("4001001234", sp.getString("kefu", ""));
        assertEquals(LoginActivity.class.getName(), startedClass(nextStarted()));
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void aStoredLoginOpensTheMainScreenStraightFromTheSplash() {
        mainScreen("13800000003");
        assertEquals("1", sp().getString("login_state", ""));
        // The splash is opened with no intent after the stored login.
        open(WelcomeActivity.class, null);
        assertEquals("张小明", text(follow(MainHnActivity.class), R.id.name));
    }

    @Test
    public void withoutNetworkTheSplashToastsAndStays() {
        String url = System.getProperty("sybelia.config_url");
        // The config address is read from this system property, here pointed at port 1 on the
        // local host so that the request fails.
        System.setProperty("sybelia.config_url", "http://127.0.0.1:1/api/config/");
        try {
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            settle();
            assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
            assertFalse(splash.isFinishing());
        } finally {
            // The old value goes back whether or not the asserts pass, so later tests reach the
            // test server again.
            System.setProperty("sybelia.config_url", url);
        }
    }
}
