/*
 * Opens the charge set screen for plug 10100001 in fast mode (type "1") and checks the cost of the
 * default ten minutes, the rate and the balance. It then starts the charge and reads it back from
 * the server's quickData.
 */
package com.ixmerex.charger.charging;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 22: fast charge set: minutes on the dial, their cost, start. */
public class FastChargeTest extends AppTest {

    @Test
    public void costOfTheMinutesIsShownAndTheChargeStarts() throws Exception {
        State.User user = loginAs("13900000031", 20);
        Intent open = new Intent(app, ChargeSetActivity.class).putExtra("plugNum", "10100001").putExtra("type", "1");
        ChargeSetActivity set = Robolectric.buildActivity(ChargeSetActivity.class, open).setup().get();
        TextView cost = set.findViewById(R.id.tv_fast_time_money);
        waitUntil(() -> cost.getText().length() > 0);
        assertEquals("1.05", cost.getText().toString()); // 10 minutes at 6.3 yuan an hour
        assertEquals("收费标准：6.3元/小时", text(set, R.id.tv_charge_price));
        assertEquals("20.00元", text(set, R.id.tv_account_amount));

        Button start = set.findViewById(R.id.btn_start_charger);
        assertTrue(start.isEnabled());
        start.performClick();
        // The screen closes once the server has accepted the start.
        waitUntil(set::isFinishing);
        JsonObject fast = Backend.call(server, user, "charge/isChargeRecord", "pageIndex", "1", "pageSize", "5")
                .getAsJsonObject("body").getAsJsonArray("quickData").get(0).getAsJsonObject();
        assertEquals("10100001", fast.get("plugNum").getAsString());
        // The server's charge lasts exactly the ten minutes set: 600000 ms between start and end.
        assertEquals(10 * 60000L, fast.get("endTime").getAsLong() - fast.get("startTime").getAsLong());
    }
}
