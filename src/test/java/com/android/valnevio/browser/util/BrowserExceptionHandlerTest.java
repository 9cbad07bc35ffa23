/*
 * Constructing BrowserExceptionHandler installs it as the default uncaught-exception handler while
 * keeping the one installed before it. An exception that escapes a thread is then logged as a
 * Crash analytics event carrying its stack trace and is handed to that earlier handler exactly
 * once.
 */
package com.android.valnevio.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.work.impl.WorkManagerImpl;

import com.valnevio.analytics.sdk.ValnevioAnalyticsSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowserExceptionHandlerTest {
    /** Each test's Application initializes WorkManager again; the process-wide instance goes. */
    @After
    public void resetWorkManager() {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /**
     * Read when JUnit creates the test instance, which it does for each test method, so it holds
     * the default from before the test replaced it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashIsReportedAndHandedOnceToThePreviousHandler() throws Exception {
        // Synchronized because the handler adds to it on the worker thread.
        List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<>());
        // Installed before the BrowserExceptionHandler so that it is the previous handler the
        // crash must be handed to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        BrowserExceptionHandler handler = new BrowserExceptionHandler(RuntimeEnvironment.getApplication());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // A second handler neither replaces the first nor chains to it.
        new BrowserExceptionHandler(RuntimeEnvironment.getApplication());
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

        RuntimeException crash = new IllegalStateException("crash in worker");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // The uncaught exception is dispatched on the worker thread before that thread ends, so
        // after join both handlers have run.
        worker.join();

        // Equality with a one-element list shows the crash was handed on exactly once, even though
        // two BrowserExceptionHandler objects exist.
        assertEquals(Collections.singletonList(crash), handedOn);
        List<ValnevioAnalyticsSdk.Event> events = ValnevioAnalyticsSdk.getInstance().getEvents();
        ValnevioAnalyticsSdk.Event last = events.get(events.size() - 1);
        assertEquals("Crash", last.name);
        assertTrue(String.valueOf(last.properties.get("errorStackTrace")).contains("crash in worker"));
    }
}
