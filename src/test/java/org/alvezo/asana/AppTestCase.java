/*
 * Runs the app's real request path against a local test server under Robolectric. startServer must
 * run first: it stores the key and base URL the app reads and hooks a listener that counts queued
 * minus finished Volley requests. sync then runs started UpdateService intents on the test thread
 * and idles the main looper until that count is zero and nothing has happened for ten passes;
 * stopServer removes the hook after each test.
 */
package org.alvezo.asana;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.alvezo.asana.service.UpdateService;
import org.alvezo.asana.stub.ApiServer;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Does the host's part for the app under Robolectric: the API stand-in with its key and base URL
 * stored as the settings would, every UpdateService intent run, and the main looper idled while
 * replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String KEY = "0123456789abcdef";
    protected ApiServer server;
    private final AtomicInteger mPending = new AtomicInteger();
    private final RequestQueue.RequestEventListener mListener = new RequestQueue.RequestEventListener() {
        @Override
        public void onRequestEvent(Request<?> request, int event) {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                mPending.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                mPending.decrementAndGet();
            }
        }
    };

    /**
     * Starts the stand-in and stores the given API key and the stand-in's address.
     */
    protected void startServer(String key) throws Exception {
        // The server is started with KEY whatever the argument; only the stored preference takes
        // the argument.
        server = new ApiServer().start(KEY);
        // commit writes synchronously, so the values are in place before the first request reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SettingsActivity.KEY_API_KEY, key)
                .putString(App.PREF_BASE_URL, server.baseUrl()).commit();
        // Without this listener mPending stays 0, and sync could return before replies arrive.
        App.getRequestQueue().addRequestEventListener(mListener);
    }

    @After
    public void stopServer() {
        // Tests that never started a server skip both steps, since the listener was never added.
        if (server != null) {
            App.getRequestQueue().removeRequestEventListener(mListener);
            server.stop();
        }
    }

    /**
     * Runs the started services and idles the main looper until no request is pending and
     * nothing new happened for a while.
     */
    protected void sync() throws InterruptedException {
        // Twenty seconds in all; after that the test fails with the pending count and up to the
        // last six logged requests.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Ten quiet passes in a row, about 20 ms apart, are needed; any activity resets the count.
        while (quiet < 10) {
            if (System.currentTimeMillis() > end) {
                java.util.List<String> r = server.requests();
                fail("still busy, " + mPending.get() + " requests pending; last: "
                        + r.subList(Math.max(0, r.size() - 6), r.size()));
            }
            boolean busy = mPending.get() > 0;
            Intent intent;
            // Drains every queued start; intents for other services are dropped without running.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                busy = true;
                if (UpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                    Robolectric.buildIntentService(UpdateService.class, intent).create().handleIntent();
                }
            }
            // Idling delivers posted replies and callbacks on the main thread, which may start
            // more services for the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /**
     * Fails if a cursor that a class whose name starts with the prefix opened is still open:
     * CloseGuard keeps where each open cursor was made until it is closed.
     */
    protected static void assertCursorsClosed(String prefix) {
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            // Any frame of the recorded stack counts, so a cursor opened in a helper that a
            // prefixed class called also fails the test.
            for (StackTraceElement e : open.getStackTrace()) {
                if (e.getClassName().startsWith(prefix)) {
                    fail("cursor left open at " + e);
                }
            }
        }
    }
}
