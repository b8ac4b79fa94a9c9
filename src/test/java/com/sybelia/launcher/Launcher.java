package com.sybelia.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import com.sybelia.stub.server.StubServer;

/**
 * The start command's program: starts the stand-in server, then runs {@link Device} (the app inside
 * Robolectric, driven by a person's steps). Arguments: [-Dname=value ...] [steps-file].
 * Without a file the steps are read from standard input.
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        for (String a : args) {
            if (a.startsWith("-D") && a.contains("=")) {
                System.setProperty(a.substring(2, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
            } else if (!a.isEmpty()) {
                System.setProperty(Device.STEPS_PROPERTY, a);
            }
        }
        // the stand-in server (stubs/server), in this JVM on a free port of 127.0.0.1
        StubServer server = StubServer.start(0);
        String base = server.url();
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (System.getProperty("sybelia.config_url") == null) {
            System.setProperty("sybelia.config_url", base + "/api/config/");
        }
        if (System.getProperty("sybelia.api_url") == null) {
            System.setProperty("sybelia.api_url", base);
        }
        if (System.getProperty("sybelia.old_api_url") == null) {
            System.setProperty("sybelia.old_api_url", base);
        }
        System.out.println("stand-in server at " + base);
        int code;
        try {
            Result result = new JUnitCore().run(Device.class);
            for (Failure f : result.getFailures()) {
                if (!f.getException().getClass().getName().endsWith("Device$Crash")) {
                    System.err.println("!! device failure: " + f.getTrace());
                }
            }
            code = result.wasSuccessful() ? 0 : 1;
        } finally {
            server.stop();
        }
        System.setProperty(Device.EXITING, "true");
        System.out.flush();
        System.exit(code);
    }
}
