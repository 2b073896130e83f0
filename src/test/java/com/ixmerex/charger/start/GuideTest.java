/*
 * Checks the two-page guide screen with simulated touches. A first leftward swipe moves the pager
 * to page two and moves the enabled dot with it, without leaving the screen. A second swipe on the
 * last page starts the main screen and finishes the guide. swipeLeft builds the DOWN–MOVE–UP
 * sequence used for both swipes.
 */
package com.ixmerex.charger.start;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.GuideActivity;
import com.ixmerex.charger.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: two guide pages with dots; a swipe pages on, and a swipe on the last page opens the main screen. */
public class GuideTest extends StartTest {

    @Test
    public void swipePastLastPageOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_point);
        // One dot per guide page.
        assertEquals(2, dots.getChildCount());

        swipeLeft(pager);
        // The first swipe only pages; no activity may be started yet.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Idling the main looper for a second lets the pager's scroll settle before its current
        // item is read.
        seconds(1);
        assertEquals(1, pager.getCurrentItem());
        // The enabled dot marks the current page, so exactly the second dot is enabled now.
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        swipeLeft(pager);
        assertEquals(MainActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // The gesture goes from x=600 to x=100 in 100 ms, a 500 px leftward fling, well past the
        // pager's paging threshold.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 350, 400, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
