package com.ixmerex.charger.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmerex.charger.AppTest;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the start jobs' tests share: let time pass, see the next screen. */
abstract class StartTest extends AppTest {

    /** Lets the main thread's clock run on (the splash counts seconds on it). */
    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** The class name of the next activity that screen started. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }
}
