/*
 * Starts a full charge on the server, marks the app as charging and opens the home tab. The tab
 * must show the running charge with its plug and type, tick its seconds and show its cost.
 * Pressing finish must return the tab to the scanner and clear the charging flag. It must also
 * leave no running charge on the server and one record of type "0" with an end time.
 */
package com.ixmerex.charger.charging;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Jobs 23 and 24: the home tab shows the running charge, its time ticking, and stops it. */
public class ChargingTest extends AppTest {

    @Test
    public void runningChargeTicksAndStops() throws Exception {
        State.User user = loginAs("13900000041", 10);
        Backend.start(server, user, "5003", "0", null); // a full charge on 10200001
        // The flag is set before the activity is built, so the home tab starts in its charging
        // state.
        SharedUtils.setIsCharging(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitUntil(() -> main.findViewById(R.id.tv_charge_id) != null
                && "插座编号为：10200001".equals(text(main, R.id.tv_charge_id)));
        assertEquals("您设置类型为智能充电", text(main, R.id.tv_charge_type_tip));
        TextView seconds = main.findViewById(R.id.iv_miao);
        // At least two seconds of ticking show that the timer runs; the cost is still 0.0 at that
        // point.
        waitUntil(() -> Integer.parseInt(seconds.getText().toString()) >= 2);
        assertEquals("当前计费约：0.0元", text(main, R.id.tv_consume_free));

        main.findViewById(R.id.btn_finish_charge).performClick();
        waitUntil(() -> main.findViewById(R.id.qr_code_view_finder) != null); // back to the scanner
        assertFalse(SharedUtils.getIsCharging(app));
        JsonObject body = Backend.call(server, user, "charge/isChargeRecord", "pageIndex", "1", "pageSize", "5").getAsJsonObject("body");
        assertEquals(0, body.getAsJsonArray("resData").size());
        JsonObject record = Backend.call(server, user, "charge/userChargeRecord", "pageIndex", "1", "pageSize", "8")
                .getAsJsonObject("body").getAsJsonArray("resData").get(0).getAsJsonObject();
        assertEquals("0", record.get("type").getAsString());
        assertNotNull(record.get("endTime"));
    }
}
