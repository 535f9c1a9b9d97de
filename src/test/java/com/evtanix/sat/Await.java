package com.evtanix.sat;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: the app's tasks run on pool threads and report through the main looper, which
 * Robolectric keeps paused; this runs the main looper until the condition holds.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // Gives up after 15 seconds, so a reply that never comes fails the test instead of hanging
        // it.
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The real sleep gives pool threads time to post their replies. The looper runs
                // again before each new check.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
