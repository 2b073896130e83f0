package com.ixmerex.charger.account;

import android.app.Activity;
import android.content.Intent;

import com.ixmerex.charger.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** What the account screens' tests share: seeing the next screen. */
abstract class AccountTest extends AppTest {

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
