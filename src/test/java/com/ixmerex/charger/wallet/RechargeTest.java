/*
 * Tests RechargeActivity top-ups of 50 yuan by Alipay and WeChat Pay against the test server,
 * checking the stored order, its state and the user's balance. The Alipay result comes from
 * PayTask.payer, which one test sets. WeChat needs a client on the device and the pay server's
 * notice before the balance changes.
 */
package com.ixmerex.charger.wallet;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27, 28: top up with Alipay and WeChat pay (unpaid here; paid when the test pays). */
public class RechargeTest extends WalletTest {

    /** Opens the top-up screen, waits for the amounts with the offer, and picks 50 yuan. */
    private RechargeActivity chooseFifty() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The offer tip appears only once the amounts have loaded, so the test waits for it before
        // picking one.
        waitUntil(() -> a.findViewById(R.id.tv_fifty_money_tip).getVisibility() == View.VISIBLE);
        assertEquals("送3元", text(a, R.id.tv_fifty_money_tip));
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_money).getVisibility());
        tap(a, R.id.rr_fifty_money);
        assertEquals("50元", text(a, R.id.tv_current_amount));
        return a;
    }

    private JsonObject lastOrder() {
        // The last entry in the orders array is the order the latest top-up created.
        return server.state.seedArray("orders").get(server.state.seedArray("orders").size() - 1).getAsJsonObject();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() {
        State.User user = loginAs("13900000001", 10);
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_alipay);
        waitUntil(() -> toastIs("支付失败"));
        // Left unpaid, the screen stays open, the order keeps state "0" and the balance stays at
        // 10.
        assertFalse(a.isFinishing());
        assertEquals("50.00", lastOrder().get("payMoney").getAsString());
        assertEquals("0", lastOrder().get("state").getAsString());
        assertEquals(10, user.balance, 0);
    }

    @Test
    public void alipayPaidByTheTestCreditsAndCloses() {
        State.User user = loginAs("13900000001", 10);
        // This payer accepts only the amount "50.00", so a wrong amount would still fail.
        PayTask.payer = Backend.alipay((orderNum, amount) -> "50.00".equals(amount));
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_alipay);
        waitUntil(() -> toastIs("支付成功") && a.isFinishing());
        assertEquals("2", lastOrder().get("state").getAsString());
        // 10 + 50 + 3 = 63.
        assertEquals(63, user.balance, 0.001); // 50 and the offer's 3
    }

    @Test
    public void wechatPayAnswerClosesTheTopUp() throws Exception {
        State.User user = loginAs("13900000001", 10);
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_wechat_pay);
        // The first tap, with no WeChat installed, must only warn and create no order.
        assertTrue(toastIs("您还未安装微信客户端"));

        // With WeChat on the device, the order goes to the server and the pay request to WeChat.
        installWechat();
        tap(a, R.id.ll_wechat_pay);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1", lastOrder().get("payType").getAsString());
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        String orderNum = lastOrder().get("orderNum").getAsString();
        // The pay request's prepay id ends with the new order's number, which ties WeChat's
        // request to that order.
        assertTrue(toWechat.getStringExtra("_wxapi_payreq_prepayid").endsWith(orderNum));

        // WeChat Pay's server tells the operator's: paid, but not with the order's amount; then paid.
        assertEquals("金额不符", Backend.wechatPaid(server, orderNum, "500").get("message").getAsString());
        assertEquals(10, user.balance, 0);
        Backend.wechatPaid(server, orderNum, "5000");
        assertEquals("2", lastOrder().get("state").getAsString());
        assertEquals(63, user.balance, 0.001);

        // WeChat's answer: paid.
        WXPayEntryActivity entry = wechatAnswersPaid();
        // WeChat's paid answer closes the entry activity and the top-up screen behind it.
        assertTrue(entry.isFinishing());
        assertTrue(a.isFinishing());
    }
}
