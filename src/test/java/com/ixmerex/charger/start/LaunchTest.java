/*
 * Exercises the splash screen. It loads the server's ad while hidden and reveals the ad and the
 * skip button after three seconds of main-looper time. Skip goes to the guide on the first launch
 * and to the main screen on later ones, and the screen navigates only once even when its countdown
 * also fires. A second test checks that logs older than three days are removed even when today's
 * update check already ran. A third checks that the splash marks a charge that is already running
 * on the server.
 */
package com.ixmerex.charger.start;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.GuideActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.SplashActivity;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.DateUtil;
import com.ixmerex.charger.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash shows the server's ad from tick 3; skip opens the guide once, then the main screen; it checks for a running charge and clears old logs daily. */
public class LaunchTest extends StartTest {

    @Test
    public void splashShowsAdThenGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.iv_advertising);
        View skip = splash.findViewById(R.id.ll_skip);
        // The ad bitmap is fetched before it is shown, so the test waits for the drawable and then
        // checks that both views stay hidden.
        waitUntil(() -> ad.getDrawable() != null);
        assertEquals(96, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, ad.getVisibility());
        assertEquals(View.INVISIBLE, skip.getVisibility());

        // Advancing the clock three seconds reaches the tick at which the ad and skip button
        // become visible.
        seconds(3);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());
        seconds(2);
        tap(splash, R.id.ll_skip); // just before the last tick, which is already queued
        assertEquals(GuideActivity.class.getName(), started(splash));
        seconds(2);
        assertNull(shadowOf(splash).getNextStartedActivity()); // it leaves once

        // A second splash in the same app state goes straight to main, because the guide has
        // already been opened once.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(again, R.id.ll_skip);
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void splashDeletesOldLogsOnceADayEvenAfterTheUpdateCheck() throws Exception {
        SharedUtils.put_Date_CheckedUpdate(app, DateUtil.getCurrentTime("yyyyMMdd")); // an earlier start today checked for updates
        File old = new File(ConstantUtil.IXMEREX_FILE_PATH, "ixmerex_charger_20200101.txt");
        File recent = new File(ConstantUtil.IXMEREX_FILE_PATH, "ixmerex_charger_20200105.txt");
        old.getParentFile().mkdirs();
        old.createNewFile();
        recent.createNewFile();
        // The old log is four days old and the recent one two days old, on either side of the
        // three-day cutoff.
        old.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        recent.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Deletion happens asynchronously after the splash starts, so the test polls for it.
        waitUntil(() -> !old.exists());
        assertTrue(recent.delete()); // kept: written within 3 days
    }

    @Test
    public void splashChecksTheRunningCharge() throws Exception {
        State.User user = loginAs("13900000051", 10);
        // A charge started on the server for this user before launch is what the splash must
        // detect.
        Backend.start(server, user, "5003", "0", null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil(() -> SharedUtils.getIsCharging(app));
    }
}
