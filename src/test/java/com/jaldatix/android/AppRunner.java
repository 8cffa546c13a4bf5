package com.jaldatix.android;

import com.jaldatix.server.BackendServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric with the backend stand-in: the server starts once, before any app is created, and the
 * settings that the app reads point it there.
 */
public class AppRunner extends RobolectricTestRunner {
    private static BackendServer server;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppRunner.class) {
            if (server == null) {
                server = BackendServer.start();
                System.setProperty("jaldatix.api.url", server.url());
                System.setProperty("jaldatix.stats.url", server.url() + "/");
            }
        }
    }
}
