/*
 * Runs the app under Robolectric from the splash screen to the main tabs, against the server held
 * in the inherited server field, and prints the visible text of each screen along the way. A
 * network location is injected first. Each screen is then built from the intent that the previous
 * one started, as read from its shadow, so the splash, guide and main screens follow the same path
 * a user's taps would take. show and texts do the printing: a depth-first walk of the window's
 * view tree that collects every non-empty TextView text.
 */
package com.ixmerex.charger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.charger.activity.GuideActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in its host (Robolectric) against the stand-in server,
 * walks the splash (ad, skip), the guide and the main tabs, and prints what each screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + server.url());
        // The device's position, as its location provider would report it (near Tian'anmen).
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9075);
        here.setLongitude(116.3913);
        here.setTime(System.currentTimeMillis());
        // The fix is injected before any activity is built, so a screen that reads the location
        // manager when it starts already finds this position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.iv_advertising);
        // Waits for the ad image to load. The main looper's clock is then moved on three seconds,
        // so main-thread work posted with delays of up to three seconds runs before the screen is
        // read.
        waitUntil(() -> ad.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("Splash", splash);
        System.out.println("[Splash] ad image: " + (ad.getDrawable() == null ? "none" : ad.getDrawable().getIntrinsicWidth() + "x" + ad.getDrawable().getIntrinsicHeight()));
        splash.findViewById(R.id.ll_skip).performClick();
        // The shadow records the intent the splash passed to startActivity. That intent is used to
        // build the guide, so the guide sees the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        show("Guide", guide);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Jumps to the last page, so the swipe below goes past the end of the guide rather than
        // turning a page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        long now = SystemClock.uptimeMillis();
        // A down at x 600 and an up at x 100, 50 ms later on the same y, make a 500 px leftward
        // drag. The next started activity is read from the guide right after it.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
        next = shadowOf(guide).getNextStartedActivity();

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The condition is always true, so this call is here only for whatever waitUntil runs
        // before it checks the condition, not to wait for a state.
        waitUntil(() -> true);
        show("Main: home tab", main);
        main.findViewById(R.id.ll_charge).performClick();
        // The list is null-checked because it may not exist until the chargers tab has built its
        // content. More than two entries means the nearby chargers arrived from the server.
        waitUntil(() -> {
            ListView nearby = main.findViewById(R.id.lv_notification);
            return nearby != null && nearby.getAdapter() != null && nearby.getAdapter().getCount() > 2;
        });
        show("Main: chargers tab", main);
        main.findViewById(R.id.ll_me).performClick();
        waitUntil(() -> true);
        // Logged out, the me tab is expected to start another screen. If none was started the
        // intent is null and "nothing" is printed.
        Intent login = shadowOf(main).getNextStartedActivity();
        System.out.println("[Main: me tab] logged out, opens " + (login == null ? "nothing" : login.getComponent().getShortClassName()));
    }

    /**
     * Prints the screen label, the activity's class name and every visible text in layout order.
     */
    private static void show(String screen, Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        System.out.println("[" + screen + "] " + activity.getClass().getSimpleName() + ":" + out);
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so text inside hidden
     * or gone containers is never printed.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
