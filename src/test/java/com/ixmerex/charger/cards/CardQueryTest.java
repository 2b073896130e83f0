/*
 * Queries a card number on CardQueryActivity. On success it starts CardRechargeActivity with the
 * number trimmed and in capitals. The recharge screen shows the card's balance and pays through
 * Backend.alipay, which posts the paid notice to the order's notify_url, after which the shown
 * balance grows. Other tests check that the number sent is the one in the field at the click, and
 * that an unknown card gives a toast and opens nothing.
 */
package com.ixmerex.charger.cards;

import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.CardQueryActivity;
import com.ixmerex.charger.activity.CardRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: query an online card by its number, then top it up and see its new balance. */
public class CardQueryTest extends CardTest {

    @Test
    public void queryThenTopUpShowsTheNewBalance() {
        loginAs("13900000035", 0);
        CardQueryActivity query = Robolectric.buildActivity(CardQueryActivity.class).setup().get();
        // The input has surrounding spaces and lower case; the started intent must carry
        // "AB12CD34".
        type(query, R.id.et_input_card_no, " ab12cd34 ");
        tap(query, R.id.tv_card_query);
        // peek does not consume the recorded start, so getNextStartedActivity below still returns
        // it.
        waitUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent started = shadowOf(query).getNextStartedActivity();
        assertEquals(CardRechargeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AB12CD34", started.getStringExtra("cardNum"));

        CardRechargeActivity top = Robolectric.buildActivity(CardRechargeActivity.class, started).setup().get();
        assertEquals("AB12CD34", text(top, R.id.tv_card_num));
        assertEquals("20.00 元", text(top, R.id.tv_current_balance));
        waitUntil(() -> text(top, R.id.fifty_money).equals("50元"));
        // Installs a payer that settles only a "50.00" amount: it posts the paid notice to the
        // order's notify_url and answers 9000. Any other amount gets 6001 and no notice.
        PayTask.payer = Backend.alipay((orderNum, amount) -> "50.00".equals(amount));
        tap(top, R.id.fifty_money);
        tap(top, R.id.ll_alipay);
        // The 20.00 balance plus the 50.00 paid gives 70.00, shown once the notice has reached the
        // server.
        waitUntil(() -> text(top, R.id.tv_current_balance).equals("70.00 元"));
        // The first entry of the seeded orders is the order this top-up created, checked by its
        // cuid and state.
        JsonObject order = server.state.seedArray("orders").get(0).getAsJsonObject();
        assertEquals("90001", order.get("cuid").getAsString());
        assertEquals("2", order.get("state").getAsString());
    }

    @Test
    public void theQueriedNumberIsTheOneToppedUp() {
        loginAs("13900000035", 0);
        CardQueryActivity query = Robolectric.buildActivity(CardQueryActivity.class).setup().get();
        type(query, R.id.et_input_card_no, "AB12CD34");
        // performClick is called directly, and the field is changed right after it, before the
        // query's answer arrives. The started intent must still carry the number that was in the
        // field at the click.
        query.findViewById(R.id.tv_card_query).performClick();
        ((EditText) query.findViewById(R.id.et_input_card_no)).setText("EF56AB78"); // edited while the query runs
        waitUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
        assertEquals("AB12CD34", shadowOf(query).getNextStartedActivity().getStringExtra("cardNum"));
    }

    @Test
    public void unknownCardNumberIsRefused() {
        loginAs("13900000035", 0);
        CardQueryActivity query = Robolectric.buildActivity(CardQueryActivity.class).setup().get();
        type(query, R.id.et_input_card_no, "ZZ99ZZ99");
        tap(query, R.id.tv_card_query);
        waitUntil(() -> toastIs("该ic卡号不正确！"));
        // An unknown number shows a toast and starts no recharge screen.
        assertNull(shadowOf(query).getNextStartedActivity());
    }
}
