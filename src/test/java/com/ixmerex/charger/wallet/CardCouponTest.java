/*
 * Tests CardCouponActivity against coupons in the server state: the usable list and its row text,
 * a coupon's rule text, the history of used and expired coupons, paging after a network failure, a
 * year card's days left, and exchanging a code. Tests that need their own coupons log in as a
 * number no seed coupon belongs to, so the list holds only what the test adds. Logins and seeds
 * come before the activity is built, so its first load already sees them.
 */
package com.ixmerex.charger.wallet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.CardCouponActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: usable coupons, a coupon's rules, the history, and exchanging a code. */
public class CardCouponTest extends WalletTest {

    @Test
    public void couponsDetailAndHistory() {
        loginAs("13900000000", 0); // the seed's coupons 1-4 were issued to this number
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        List<View> rows = waitRows(a, R.id.list, 2);
        assertEquals("10元代金券", text(rows.get(0), R.id.tv_card_type));
        // A voucher row shows the balance left (6.5), not its face value of 10.
        assertEquals("余额：6.5元", text(rows.get(0), R.id.tv_card_desc));
        assertEquals("8.5折卡", text(rows.get(1), R.id.tv_card_type));

        tap(rows.get(0).findViewById(R.id.tv_card_detail));
        // The rule text arrives after a request, so the test waits for it to start numbering. Each
        // rule then ends with "；" and a newline, numbered from 1.
        waitUntil(() -> text(a, R.id.tv_use_limit).startsWith("1、"));
        assertEquals("1、该优惠券要求单次充值金额50元以上才可使用；\n2、该优惠券要求在北京市地区才可使用；\n", text(a, R.id.tv_use_limit));

        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a, R.id.tv_history_card);
        // The usable list also had two rows, so waiting on the row count alone would pass at once.
        // The button hiding itself shows the history has really replaced it.
        waitUntil(() -> a.findViewById(R.id.tv_history_card).getVisibility() == View.GONE && rows(a, R.id.list).size() == 2);
        rows = rows(a, R.id.list);
        assertEquals("时长卡", text(rows.get(0), R.id.tv_card_type)); // used
        assertEquals("20元代金券", text(rows.get(1), R.id.tv_card_type)); // expired
    }

    /** A coupon of 10 yuan issued to phone, already used or not, with those rules. */
    private void coupon(int id, String phone, boolean used, JsonArray rules) {
        // Each call appends to the server's coupons array, so ids must differ within a test. Type
        // 0 with content and balance "10" is what rows show as a 10-yuan voucher.
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("owner", phone);
        c.addProperty("type", 0);
        c.addProperty("content", "10");
        c.addProperty("balance", "10");
        c.addProperty("startTime", 1704067200000L);
        c.addProperty("endTime", 4102358400000L);
        c.addProperty("used", used);
        c.add("rules", rules);
        server.state.seedArray("coupons").add(c);
    }


    @Test
    public void aMaximumTimeRuleIsInMinutes() {
        loginAs("13900000007", 0);
        JsonArray rules = new JsonArray();
        JsonObject rule = new JsonObject();
        rule.addProperty("type", "maxTime");
        // A maxTime rule's content is shown as minutes: "120" reads as charging 120 minutes at
        // most.
        rule.addProperty("content", "120");
        rules.add(rule);
        coupon(100, "13900000007", false, rules);
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        tap(waitRows(a, R.id.list, 1).get(0).findViewById(R.id.tv_card_detail));
        waitUntil(() -> text(a, R.id.tv_use_limit).startsWith("1、"));
        assertEquals("1、该优惠券要求最多充电120分钟以内才可使用；\n", text(a, R.id.tv_use_limit));
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheNextTry() {
        loginAs("13900000008", 0);
        // Six usable coupons (ids 100 to 105) and six used ones (200 to 205). Each list first
        // shows five rows, so the sixth can only come from a second page.
        for (int i = 0; i < 6; i++) {
            coupon(100 + i, "13900000008", false, new JsonArray());
            coupon(200 + i, "13900000008", true, new JsonArray());
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the outage.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        // The same failure and retry is run on the usable list and then on the history.
        for (int history = 0; history < 2; history++) { // usable coupons, then the history
            if (history == 1) {
                tap(a, R.id.tv_history_card);
            }
            waitRows(a, R.id.list, 5);
            // With no active network the load-more must end in the offline toast and keep the
            // list. Restoring the network and loading again must then bring the sixth row.
            network.setActiveNetworkInfo(null);
            loadMore(a, R.id.list);
            waitUntil(() -> toastIs("当前网络不可用，请检查网络情况"));
            network.setActiveNetworkInfo(online);
            // Clearing toasts means the second round's wait needs a new offline toast, not the one
            // left from the first round.
            ShadowToast.reset();
            loadMore(a, R.id.list);
            waitRows(a, R.id.list, 6);
        }
    }

    @Test
    public void aYearCardShowsTheDaysLeft() {
        long day = 86400000L, now = System.currentTimeMillis();
        JsonObject card = new JsonObject();
        card.addProperty("id", 90);
        card.addProperty("owner", "13900000030");
        // Type 3 is the 包年包月 card, whose row shows days left instead of a balance.
        card.addProperty("type", 3);
        card.addProperty("content", "");
        card.addProperty("balance", "0");
        card.addProperty("startTime", now - 100 * day);
        // The extra hour keeps the time left above 265 whole days while the test runs, so the row
        // must read 265 and not 264.
        card.addProperty("endTime", now + 265 * day + 3600000L);
        server.state.seedArray("coupons").add(card);
        loginAs("13900000030", 0);
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        List<View> rows = waitRows(a, R.id.list, 1);
        assertEquals("包年包月", text(rows.get(0), R.id.tv_card_type));
        assertEquals("还剩：265天", text(rows.get(0), R.id.tv_card_desc));
    }

    private void exchange(CardCouponActivity a, String code) {
        // Opens the exchange popup from the title's right-hand text, types the code into it and
        // submits it.
        tap(a, R.id.youbianTextView); // the title's "兑换"
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_card_exchange_no)).setText(code);
        tap(popup.getContentView().findViewById(R.id.btn_card_exchange));
    }

    @Test
    public void exchangeACode() {
        loginAs("13900000003", 0);
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        // This number has no coupons, so the empty view and its text appear instead of rows.
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无可用卡券", text(a, R.id.tv_desc));

        // An unknown code fails. A valid seed code adds one 20-yuan voucher. The same code a
        // second time is refused as already used.
        exchange(a, "CP20249999");
        waitUntil(() -> toastIs("兑换码不存在"));
        exchange(a, "CP20240001");
        waitUntil(() -> rows(a, R.id.list).size() == 1);
        assertTrue(toastIs("优惠券兑换成功！"));
        assertEquals("20元代金券", text(rows(a, R.id.list).get(0), R.id.tv_card_type));
        exchange(a, "CP20240001");
        waitUntil(() -> toastIs("该兑换码已被使用"));
    }
}
