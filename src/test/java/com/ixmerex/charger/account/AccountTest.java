package com.ixmerex.charger.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerex.charger.AppTest;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What a user does on the account screens: type, tap, read the message, see the next screen. */
abstract class AccountTest extends AppTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and lets the main thread run (butterknife drops a tap until it has). */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private Intent started;

    /** Waits until an activity of that class is started and returns its intent. */
    Intent waitStarted(Activity from, Class<?> cls) {
        started = null;
        waitUntil(() -> {
            for (Intent i; started == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    started = i;
                }
            }
            return started != null;
        });
        return started;
    }
}
