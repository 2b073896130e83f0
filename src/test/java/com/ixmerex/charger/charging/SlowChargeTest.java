/*
 * Drives the slow-charge setup screen against the stub server. A user with a 5.00 yuan balance
 * opens the screen for one plug. Full mode lets the charge start, hour mode blocks 10 hours but
 * allows 4, and starting hands over to the lottery page. tapTick turns a tick index into a touch
 * on the bar. The test then reads the running charge back from the server and checks the lottery
 * URL built from the user and that charge's record id.
 */
package com.ixmerex.charger.charging;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: slow charge set (full or 2-10 hours on the bar), start, then the lottery page. */
@Config(qualifiers = "w480dp-h800dp")
public class SlowChargeTest extends AppTest {

    /** A tap on the bar's tick (0 = 2 hours ... 4 = 10 hours), as the finger lifts. */
    private static void tapTick(View bar, int tick) {
        bar.draw(new Canvas()); // the screen draws it; the bar learns its size
        // The thumb bitmap's width sets the tick spacing: ticks sit a quarter of that width apart,
        // starting from the bar's centred margin.
        int barWidth = BitmapFactory.decodeResource(bar.getResources(), R.mipmap.seekbar_thumb_pressed).getWidth();
        // Worked example: with a 400 px bar and an 80 px thumb, tick 1 lands at 160 + 20 + 1 = 181
        // and tick 4 at 160 + 80 - 1 = 239. The one-pixel nudge keeps the touch off the exact tick
        // position, leftward for the last one.
        float x = (bar.getWidth() - barWidth) / 2f + barWidth / 4f * tick + (tick == 4 ? -1 : 1);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one time and position, so the bar sees a tap, not a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void hoursBeyondTheBalanceCannotStartAndAFittingChargeStarts() throws Exception {
        State.User user = loginAs("13900000021", 5);
        Intent open = new Intent(app, ChargeSetActivity.class).putExtra("plugNum", "10200001").putExtra("type", "0");
        ChargeSetActivity set = Robolectric.buildActivity(ChargeSetActivity.class, open).setup().get();
        TextView balance = set.findViewById(R.id.tv_account_amount);
        // The balance arrives asynchronously from the server, so the test waits for it before any
        // button state is meaningful.
        waitUntil(() -> "5.00".equals(balance.getText().toString()));
        assertEquals("收费标准：1.2元/小时", text(set, R.id.tv_charge_price));
        Button start = set.findViewById(R.id.btn_start_charger);
        assertTrue(start.isEnabled()); // full: any balance

        set.findViewById(R.id.ll_full_set).performClick(); // by hours, 2 by default
        View bar = set.findViewById(R.id.myCustomSeekBar);
        tapTick(bar, 4);
        assertEquals("10小时 ", text(set, R.id.tv_select_hour));
        assertFalse(start.isEnabled()); // 12 yuan
        // The reminder tip appears together with the disabled start button when the chosen hours
        // cost more than the balance.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_charger_reminder_tip).getVisibility());

        // Tick 1 is 4 hours; at 1.2 yuan per hour that is 4.8 yuan, within the 5.00 balance, so
        // start is enabled again.
        tapTick(bar, 1);
        assertEquals("本次充电大约需要:4.8元", text(set, R.id.tv_charger_reminder_consume));
        assertTrue(start.isEnabled());
        start.performClick();

        // peek only waits for the launch without consuming it; the next line takes the intent for
        // later use.
        waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent lottery = shadowOf(set).getNextStartedActivity();
        assertTrue(set.isFinishing());
        assertTrue(SharedUtils.getIsCharging(app));
        // The first record of the first page of charge records is taken as the charge just
        // started.
        JsonObject running = Backend.call(server, user, "charge/isChargeRecord", "pageIndex", "1", "pageSize", "5")
                .getAsJsonObject("body").getAsJsonArray("resData").get(0).getAsJsonObject();
        assertEquals("1", running.get("chargeType").getAsString());
        // Tick 1 gives 4 hours, so end minus start must be 4 × 3,600,000 = 14,400,000 ms.
        assertEquals(4 * 3600000L, running.get("endTime").getAsLong() - running.get("startTime").getAsLong());

        // The lottery page for this charge.
        DeclarationActivity page = Robolectric.buildActivity(DeclarationActivity.class, lottery).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The expected URL combines the stub server's address, the user's uid and token, and the
        // record id read back above.
        assertEquals(server.url() + "/ikeawell_charge/chest.html?uid=" + user.uid + "&token=" + user.token
                + "&crid=" + running.get("rid").getAsInt(), shadowOf(web).getLastLoadedUrl());
    }
}
