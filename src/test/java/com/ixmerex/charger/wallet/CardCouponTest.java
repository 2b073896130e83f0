package com.ixmerex.charger.wallet;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.CardCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertEquals("余额：6.5元", text(rows.get(0), R.id.tv_card_desc));
        assertEquals("8.5折卡", text(rows.get(1), R.id.tv_card_type));

        tap(rows.get(0).findViewById(R.id.tv_card_detail));
        waitUntil(() -> text(a, R.id.tv_use_limit).startsWith("1、"));
        assertEquals("1、该优惠券要求单次充值金额50元以上才可使用；\n2、该优惠券要求在北京市地区才可使用；\n", text(a, R.id.tv_use_limit));

        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(a, R.id.tv_history_card);
        waitUntil(() -> a.findViewById(R.id.tv_history_card).getVisibility() == View.GONE && rows(a, R.id.list).size() == 2);
        rows = rows(a, R.id.list);
        assertEquals("时长卡", text(rows.get(0), R.id.tv_card_type)); // used
        assertEquals("20元代金券", text(rows.get(1), R.id.tv_card_type)); // expired
    }

    @Test
    public void aYearCardShowsTheDaysLeft() {
        long day = 86400000L, now = System.currentTimeMillis();
        JsonObject card = new JsonObject();
        card.addProperty("id", 90);
        card.addProperty("owner", "13900000030");
        card.addProperty("type", 3);
        card.addProperty("content", "");
        card.addProperty("balance", "0");
        card.addProperty("startTime", now - 100 * day);
        card.addProperty("endTime", now + 265 * day + 3600000L);
        server.state.seedArray("coupons").add(card);
        loginAs("13900000030", 0);
        CardCouponActivity a = Robolectric.buildActivity(CardCouponActivity.class).setup().get();
        List<View> rows = waitRows(a, R.id.list, 1);
        assertEquals("包年包月", text(rows.get(0), R.id.tv_card_type));
        assertEquals("还剩：265天", text(rows.get(0), R.id.tv_card_desc));
    }

    private void exchange(CardCouponActivity a, String code) {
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
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无可用卡券", text(a, R.id.tv_desc));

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
