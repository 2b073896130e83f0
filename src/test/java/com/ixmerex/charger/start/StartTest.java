package com.ixmerex.charger.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmerex.charger.AppTest;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the start jobs' tests share: tap, let time pass, see the next screen. */
abstract class StartTest extends AppTest {

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread's clock run on (the splash counts seconds on it). */
    static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The class name of the next activity that screen started. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }
}
