/*
 * Tests NotificationActivity, reached from the me tab, with the seeded notices shown newest first,
 * and a second page that fails with no network and then loads. Added notices are tied to the
 * user's uid, so the login comes before they are seeded.
 */
package com.ixmerex.charger.wallet;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonObject;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.List;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 31: the notices from the me tab's 消息通知 row, newest first; tapping one no longer opens a top-up record. */
public class NotificationTest extends WalletTest {

    @Test
    public void noticesNewestFirst() {
        loginAs("13900000004", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_me);
        tap(main, R.id.ll_notice_record);
        // Tapping the row only starts an intent, so the test builds NotificationActivity from that
        // intent itself.
        Intent open = waitStarted(main, NotificationActivity.class);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        List<View> rows = waitRows(a, R.id.lv_list, 3);
        assertEquals("系统维护通知", text(rows.get(0), R.id.tv_operate_state));
        assertEquals("本周六凌晨2点至4点系统维护，暂停充值。", text(rows.get(0), R.id.tv_oprate_datail));
        // The third row holds the oldest of the seed's three notices.
        assertEquals("春节期间充电优惠", text(rows.get(2), R.id.tv_operate_state));

        // Tapping a notice keeps the same screen: the title and all three rows stay.
        tap(rows.get(0));
        assertEquals("通知信息", text(a, R.id.zhongjianTextView));
        assertEquals(3, rows(a, R.id.lv_list).size());
    }

    @Test
    public void aPageThatFailedToLoadComesOnTheNextTry() {
        State.User user = loginAs("13900000004", 0);
        for (int i = 0; i < 6; i++) { // 9 notices with the seed's 3: pages of 8 and 1
            JsonObject n = new JsonObject();
            n.addProperty("actionId", "u" + i);
            n.addProperty("type", "0");
            n.addProperty("title", "充电完成" + i);
            n.addProperty("content", "本次充电已完成。");
            // sendTime grows with i, which gives the added notices a fixed order among themselves.
            n.addProperty("sendTime", 1712000000000L + i);
            n.addProperty("uid", user.uid);
            server.state.seedArray("notices").add(n);
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The first page holds 8 of the 9 notices.
        waitRows(a, R.id.lv_list, 8);
        network.setActiveNetworkInfo(null);
        loadMore(a, R.id.lv_list);
        waitUntil(() -> toastIs("当前网络不可用，请检查网络情况"));
        network.setActiveNetworkInfo(online);
        loadMore(a, R.id.lv_list);
        // The ninth row, reached only through the retried page, must be the seed's oldest notice.
        assertEquals("春节期间充电优惠", text(waitRows(a, R.id.lv_list, 9).get(8), R.id.tv_operate_state));
    }

}
