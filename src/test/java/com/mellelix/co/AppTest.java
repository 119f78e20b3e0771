/*
 * Shared setup for Robolectric tests. Before each test it reuses or starts a StubServer, publishes
 * its URL as the mellelix.server system property and resets static state through reflection.
 * waitUntil lets tests wait for work posted to the main looper.
 */
package com.mellelix.co;

import static org.junit.Assert.fail;

import androidx.core.content.FileProvider;

import com.mellelix.co.link.AppPreferences;
import com.mellelix.co.network.HttpClient;
import com.mellelix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: starts the stand-in server once, points the app at it and forgets the
 * preferences singleton and file-provider roots of the previous test.
 */
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; the server is kept in the static field and
        // reused by later tests.
        if (server == null) server = StubServer.start(0);
        System.setProperty("mellelix.server", server.url());
        server.clear();
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the private static instance to null makes the next use of AppPreferences build a
        // new one.
        instance.set(null, null);
        HttpClient.requestCounter = null;
        // FileProvider keeps the roots of the first test's data directory; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass runs what has been posted to the main looper, such as onPostExecute or
            // observeOn deliveries, then sleeps 10 ms to give worker threads time to progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
