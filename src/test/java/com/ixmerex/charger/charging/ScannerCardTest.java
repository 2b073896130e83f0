/*
 * Opens the home tab with charges already on the stub server and checks the scanner's card of
 * recent charges and the show-window popup. openHome keeps idling the main looper until the card
 * list has rows, because the rows appear only after layout. One test closes one of two running
 * fast charges and follows the other's details button. The other test ends a slow charge, follows
 * its continue button and then the seeded popup's button.
 */
package com.ixmerex.charger.charging;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.bean.ChargerRecordBean;
import com.ixmerex.charger.util.view.ShowWindowDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the scanner's card of recent charges, and the show-window popup. */
public class ScannerCardTest extends AppTest {

    private MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the card lay out
            ListView card = main.findViewById(R.id.listview_record);
            return card != null && card.getChildCount() > 0;
        });
        return main;
    }

    @Test
    public void closingOneFastChargeLeavesTheOthersDetails() throws Exception {
        State.User user = loginAs("13900000051", 20);
        Backend.start(server, user, "5001", "10", "m"); // 10100001
        Backend.start(server, user, "5005", "20", "m"); // 10400001
        MainActivity main = openHome();
        ListView card = main.findViewById(R.id.listview_record);
        // Both fast charges appear, one row each.
        assertEquals(2, card.getChildCount());

        // The first row's pull prompt closes it; the idle lets the list drop the row.
        card.getChildAt(0).findViewById(R.id.iv_pull_prompt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, card.getChildCount());
        Button details = card.getChildAt(0).findViewById(R.id.btn_charger);
        assertEquals("查看详情", details.getText().toString());
        details.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The remaining row is the second charge, on 10400001, passed on as a serialized
        // ChargerRecordBean.
        assertEquals("10400001", ((ChargerRecordBean) next.getSerializableExtra("ChargerRecord")).getPlugNum());
    }

    @Test
    public void lastSlowChargeOffersToContinueAndThePopupShows() throws Exception {
        State.User user = loginAs("13900000052", 20);
        // The popup is seeded before the home tab opens; it redirects inside the app to the
        // recharge page.
        server.state.seed.add("showWindow", JsonParser.parseString(
                "{title: '充值有礼', content: '充100送10', redirectFlag: 'APP', redirectPage: 'RECHARGE'}"));
        int rid = Backend.start(server, user, "5003", "2", "h");
        Backend.call(server, user, "charge/endCharge", "rid", String.valueOf(rid));
        MainActivity main = openHome();
        ListView card = main.findViewById(R.id.listview_record);
        // The ended charge on 10200001 is the card's first row.
        assertEquals("10200001", text(card.getChildAt(0), R.id.tv_plum));
        Button again = card.getChildAt(0).findViewById(R.id.btn_charger);
        assertEquals("继续充电", again.getText().toString());
        // Continuing opens the charge set for the same plug.
        again.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10200001", next.getStringExtra("plugNum"));

        // Opening the home tab showed the popup, so it is the latest dialog.
        ShowWindowDialog popup = (ShowWindowDialog) ShadowDialog.getLatestDialog();
        assertEquals("充值有礼", ((TextView) popup.findViewById(R.id.tv_bind_titile)).getText().toString());
        popup.findViewById(R.id.bt_bind_phone).performClick();
        // Its button follows the seeded redirect to RechargeActivity.
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
