/*
 * Helpers shared by the Robolectric tests. startServer starts ReplacementServer and rethrows any
 * failure as an unchecked exception. waitFor polls a condition while draining the main looper, so
 * handler messages posted by background work get to run.
 */
package com.nortarex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/** Starts the replacement server and waits for the replies that reach the main looper. */
public class TestSupport {

    public static void startServer() {
        try {
            ReplacementServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms. The looper is idled before each check so that posted messages run
        // first, and a check always happens before the deadline test, so the condition gets one
        // more chance after ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
