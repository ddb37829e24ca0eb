package com.torvavel.horoscope.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper clock the way the device would, giving pool threads time to finish. */
final class Launch {
    private Launch() {
    }

    /** Advances the main looper clock in 100 ms steps until done holds or clockMs has passed. */
    static boolean until(BooleanSupplier done, long clockMs) throws InterruptedException {
        for (long t = 0; t <= clockMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The next activity started by anyone, waiting up to clockMs of main looper time; null if none. */
    static Intent nextStarted(long clockMs) throws InterruptedException {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, clockMs);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
