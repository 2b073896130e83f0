/*
 * Seeds ten NFC top-up records on the stub server for one user, opens the record screen and checks
 * its tabs, paging and detail view. Record ids run 1 to 10 with money id × 10, and only record 3
 * is failed, so each tab's content can be predicted. Rows are read through the list's children
 * once waitRows has laid them out.
 */
package com.ixmerex.charger.cards;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeNfcRecordActivity;
import com.ixmerex.charger.activity.RetryWriteNfcActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 37: NFC top-up records: all / success / failed tabs, paged, and a record's detail. */
public class NfcRecordTest extends CardTest {

    /**
     * Fills one record in the server's JSON shape. Count and surplusCount are money truncated, so
     * record 3 gets money 30.0, count 30 and surplusCount "30". createTime grows with id, so
     * higher ids are later.
     */
    private static void record(State.User user, JsonObject into, int id, int state, double money) {
        into.addProperty("id", String.valueOf(id));
        into.addProperty("uid", user.uid);
        into.addProperty("cardNo", "1A2B3C4D");
        into.addProperty("state", state);
        into.addProperty("money", money);
        into.addProperty("count", (int) money);
        into.addProperty("surplusCount", String.valueOf((int) money));
        into.addProperty("type", "0");
        into.addProperty("orderNum", "N" + id);
        into.addProperty("createTime", String.valueOf(1700000000000L + id));
    }

    /**
     * getChildAt counts header views too, so position 0 is the first data row only after adding
     * the header count; the row must already be laid out.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position + list.getHeaderViewsCount()).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsPagesAndDetail() {
        State.User user = loginAs("13900000037", 0);
        for (int i = 1; i <= 10; i++) {
            JsonObject r = new JsonObject();
            record(user, r, i, i == 3 ? 1 : 0, i * 10);
            server.state.seedArray("cardRecords").add(r);
        }
        RechargeNfcRecordActivity a = Robolectric.buildActivity(RechargeNfcRecordActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        // Ten records but only eight rows: just the first page comes, and it is led by record 10
        // (+100.0).
        waitRows(list, 8);
        assertEquals("+100.0", row(list, 0, R.id.tv_recharge_money));

        tap(a, R.id.tab_fail);
        waitRows(list, 1);
        assertEquals("充值失败", row(list, 0, R.id.tv_recharge_state));
        assertEquals("+30.0", row(list, 0, R.id.tv_recharge_money));
        // The failed row (recycled from a successful one) reports only through its retry button.
        View failed = list.getChildAt(list.getHeaderViewsCount());
        failed.performClick();
        // Clicking the failed row's body starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(failed.findViewById(R.id.btn_retry_nfc_write));
        assertEquals(RetryWriteNfcActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(a, R.id.tab_suc);
        // Nine successful records, so again a first page of eight.
        waitRows(list, 8);
        // Row 1 of the success tab is record 9, after record 10; its detail opens inside the same
        // screen.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        waitUntil(() -> a.findViewById(R.id.tv_recharge_order) != null);
        assertEquals("N9", text(a, R.id.tv_recharge_order));
        assertEquals("+90.0", text(a, R.id.tv_recharge_money));
    }
}
