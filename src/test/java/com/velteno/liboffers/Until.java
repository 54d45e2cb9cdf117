package com.velteno.liboffers;

import java.util.function.BooleanSupplier;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Waits, at most ten seconds, for background work, running posted UI work meanwhile. */
public final class Until {
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each 20 ms sleep, so a condition that is already true
        // returns without idling.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            idleMainLooper();
            // The deadline is checked after idling, so the looper runs at least once. A timeout
            // returns false and leaves failing to the caller.
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }
}
