package com.lorranor.qawmibook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for work that ends on another thread (HTTP, Room, file I/O) and is posted to the main looper. */
public final class Polling {

    /** Sleeps and idles the main looper until done holds, at most ten seconds; fails if it never does. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the ten-second limit.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs the callbacks that background work posted to the main looper, so done
            // can become true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more so a condition met in the last round still passes.
        assertTrue(done.getAsBoolean());
    }
}
