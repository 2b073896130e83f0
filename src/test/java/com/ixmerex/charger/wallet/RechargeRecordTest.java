/*
 * Tests RechargeRecordActivity: order rows and their detail, the pull-to-refresh header under
 * touches, a refresh that finds nothing, and the empty view. Orders are seeded through order(),
 * which stamps each with the current time. Rows are read through WalletTest's rows(), which leaves
 * out the header and footer.
 */
package com.ixmerex.charger.wallet;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeRecordActivity;
import com.ixmerex.charger.callback.Ixmerex_PullToRefreshListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.server.State;

import static org.junit.Assert.assertEquals;

/** Job 29: the top-up records, newest first, and one record's detail. */
public class RechargeRecordTest extends WalletTest {

    /**
     * Appends one order for the user to the server's orders array and returns it. payType, state,
     * rechargeType and cuid are what the row and detail texts are checked against.
     */
    private JsonObject order(State.User user, String orderNum, String payType, String money, String state, String rechargeType, String cuid) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNum", orderNum);
        o.addProperty("uid", user.uid);
        o.addProperty("payType", payType);
        o.addProperty("payMoney", money);
        o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        o.addProperty("state", state);
        o.addProperty("userBalance", "60.00");
        o.addProperty("rechargeType", rechargeType);
        o.addProperty("cuid", cuid);
        server.state.seedArray("orders").add(o);
        return o;
    }

    @Test
    public void recordsAndADetail() {
        State.User user = loginAs("13900000002", 60);
        order(user, "202401010000000001", "0", "50.00", "2", "0", "");
        order(user, "202401010000000002", "1", "20.00", "0", "2", "C0001");
        // The order seeded second must appear on top.
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        List<View> rows = waitRows(a, R.id.lv_list, 2);
        // State "0" reads 待付款 and "2" reads 充值成功. In the detail, payType "1" reads 微信 and
        // rechargeType "2" reads 在线卡片充值, shown with the cuid.
        assertEquals("待付款", text(rows.get(0), R.id.tv_recharge_state));
        assertEquals("+20.00", text(rows.get(0), R.id.tv_recharge_money));
        assertEquals("充值成功", text(rows.get(1), R.id.tv_recharge_state));

        tap(rows.get(0));
        assertEquals("记录详情", text(a, R.id.zhongjianTextView));
        assertEquals("微信", text(a, R.id.tv_recharge_type));
        assertEquals("202401010000000002", text(a, R.id.tv_recharge_order));
        assertEquals("在线卡片充值", text(a, R.id.tv_recharge_user_type));
        assertEquals("C0001", text(a, R.id.tv_recharge_user_id));
    }

    /**
     * Sends one touch at x 100 and the given y, stamped now, so successive calls form one gesture
     * step by step.
     */
    private static void touch(View list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void aTouchWhileRefreshingKeepsTheRefresh() {
        State.User user = loginAs("13900000002", 60);
        order(user, "202401010000000003", "0", "50.00", "2", "0", "");
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitRows(a, R.id.lv_list, 1);
        View list = a.findViewById(R.id.lv_list);
        // The header is read through its field name because its top padding shows whether it is
        // open; 0 means fully shown.
        View header = ReflectionHelpers.getField(list, "headerView");
        // Dragging from y 10 to 400 pulls far enough to start a refresh when the finger lifts.
        touch(list, MotionEvent.ACTION_DOWN, 10); // pull down and let go: refreshing, header shown
        touch(list, MotionEvent.ACTION_MOVE, 300); // the list takes the gesture from the row
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(0, header.getPaddingTop());
        // A tap that lands before the refresh reply must leave the header open, not collapse it.
        touch(list, MotionEvent.ACTION_DOWN, 400); // a tap below the row before the reply came
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(0, header.getPaddingTop());
    }

    @Test
    public void aRefreshThatFindsNoRecordsEmptiesTheList() {
        State.User user = loginAs("13900000002", 60);
        order(user, "202401010000000001", "0", "50.00", "2", "0", "");
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitRows(a, R.id.lv_list, 1);
        // The only order is removed after the first load, so the next refresh finds none.
        server.state.seedArray("orders").remove(0); // gone from the server meanwhile
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        // The list's refresh listener is called directly, just as a finished pull would call it.
        ReflectionHelpers.<Ixmerex_PullToRefreshListener>getField(list, "mOnRefreshListener").onDownPullRefresh(); // the user pulls down
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // Besides the empty view, the old row must be gone: adapter entries minus header and
        // footer views must be 0.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void noRecordsShowTheEmptyView() {
        loginAs("13900000002", 0);
        RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }
}
