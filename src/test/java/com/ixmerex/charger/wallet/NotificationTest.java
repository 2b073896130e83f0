package com.ixmerex.charger.wallet;

import android.content.Intent;
import android.view.View;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 31: the notices from the me tab's 消息通知 row, newest first; tapping one no longer opens a top-up record. */
public class NotificationTest extends WalletTest {

    @Test
    public void noticesNewestFirst() {
        loginAs("13900000004", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_me);
        tap(main, R.id.ll_notice_record);
        Intent open = waitStarted(main, NotificationActivity.class);
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        List<View> rows = waitRows(a, R.id.lv_list, 3);
        assertEquals("系统维护通知", text(rows.get(0), R.id.tv_operate_state));
        assertEquals("本周六凌晨2点至4点系统维护，暂停充值。", text(rows.get(0), R.id.tv_oprate_datail));
        assertEquals("春节期间充电优惠", text(rows.get(2), R.id.tv_operate_state));

        tap(rows.get(0));
        assertEquals("通知信息", text(a, R.id.zhongjianTextView));
        assertEquals(3, rows(a, R.id.lv_list).size());
    }
}
