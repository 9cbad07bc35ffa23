package com.android.valnevio.browser.start;

import com.android.valnevio.browser.stub.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry (README, Start): starts the stand-in server, then runs the app under
 * Robolectric through {@link Launcher}. Arguments: see the README.
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty(Launcher.ARGS, String.join("\u0001", args));
        int port = Integer.getInteger("browser.stub.port", 8765);
        StubServer.start(port);
        Result result;
        try {
            result = new JUnitCore().run(Launcher.class);
        } finally {
            System.out.println("== Stand-in server requests: " + StubServer.requests());
            System.out.println("== Stand-in server hits: " + StubServer.hits());
            StubServer.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
