/*
 * Exercises ConnectionServer's static getRequest and postRequest. One call goes to a test server
 * route that records the sessionid header and answers pong; the other goes to a port where nothing
 * listens. Each test checks which callback receives the outcome, and the failing one also checks
 * the toast shown.
 */
package com.sybelia.student.api;

import com.sybelia.student.application.PreferencesManager;
import com.sybelia.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older screens' connection: the stored session goes with each call; a failed call reaches the fail callback. */
public class ConnectionServerTest extends AppTest {

    @Test
    public void sendsTheStoredSessionAndHandsOnTheAnswer() {
        List<String> sessions = new ArrayList<>(), answers = new ArrayList<>();
        // The route records the sessionid header of each request it gets, so the list shows
        // exactly what the app sent.
        server.on("/old/echo", r -> { sessions.add(r.header("sessionid")); return "pong"; });
        PreferencesManager.getInstance().putString("sessionid", "s-42");

        ConnectionServer.getRequest(RuntimeEnvironment.getApplication(), "/old/echo",
                answers::add, null, false, true);
        settle();

        assertEquals("[s-42]", sessions.toString());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("pong"));
    }

    @Test
    public void failedCallToastsAndReachesTheFailCallback() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves that
        // port with no listener, so the request is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // BASE_URL is a static field, so the call below goes to the closed port.
        ConnectionServer.BASE_URL = "http://127.0.0.1:" + closedPort;
        List<String> fails = new ArrayList<>(), answers = new ArrayList<>();

        ConnectionServer.postRequest(RuntimeEnvironment.getApplication(), "/old/echo", "{}",
                answers::add, fails::add, false, true);
        settle();

        assertEquals(0, answers.size());
        assertEquals(1, fails.size());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
