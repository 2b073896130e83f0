/*
 * Fills the stub server with ended charges through Backend, opens the charge record list and
 * drives it as a user would. The first test checks that a page holds eight rows, that scrolling to
 * the end loads the other two, and that the oldest record opens in detail. The second test
 * replaces the record endpoint with an empty answer and checks that a pull-down refresh clears the
 * list. Counts come from the adapter wrapped inside the list's header adapter, so header and
 * footer rows are left out.
 */
package com.ixmerex.charger.charging;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.google.gson.JsonParser;
import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.ChargerRecordActivity;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: charge records, a page at a time, and one in detail. */
public class ChargeRecordTest extends AppTest {

    @Test
    public void recordsLoadByPageAndOpenInDetail() throws Exception {
        State.User user = loginAs("13900000061", 50);
        for (int i = 0; i < 10; i++) {
            int rid = Backend.start(server, user, "5003", "2", "h");
            Backend.call(server, user, "charge/endCharge", "rid", String.valueOf(rid));
        }
        ChargerRecordActivity records = Robolectric.buildActivity(ChargerRecordActivity.class).setup().get();
        Ixmerex_PullToRefreshListView list = records.findViewById(R.id.lv_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Ten ended charges, but the first page brings eight.
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 8);

        // Scrolled to the end, the next page comes.
        list.setSelection(adapter.getCount() - 1);
        // Runs the posts queued by setSelection, so the last row is in place before the scroll
        // state is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Reporting the idle scroll state at the end of the list is what asks for the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 10);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // getChildAt counts from the first visible row, so subtracting that row reaches adapter
        // position 10.
        list.getChildAt(10 - list.getFirstVisiblePosition()).performClick(); // the oldest record
        waitUntil(() -> records.findViewById(R.id.tv_charge_number) != null);
        assertEquals("10200001", text(records, R.id.tv_charge_number));
        assertEquals("按时充电", text(records, R.id.tv_charge_type));
        assertEquals("1", text(records, R.id.tv_charge_minute));
        assertEquals("0.00", text(records, R.id.tv_charge_cost));
    }

    @Test
    public void refreshWithNoRecordsLeftEmptiesTheList() throws Exception {
        State.User user = loginAs("13900000062", 50);
        int rid = Backend.start(server, user, "5003", "2", "h");
        Backend.call(server, user, "charge/endCharge", "rid", String.valueOf(rid));
        ChargerRecordActivity records = Robolectric.buildActivity(ChargerRecordActivity.class).setup().get();
        Ixmerex_PullToRefreshListView list = records.findViewById(R.id.lv_list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 1);

        // The server now has no records; the user pulls the list down.
        server.mobile("charge/userChargeRecord", r -> JsonParser.parseString("{resData: [], currentPage: 1, totalPages: 0}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long now = SystemClock.uptimeMillis();
        // Each pair is an action and a y: down at 10, a drag through 100 to 900, then release, all
        // at x 50 with one time stamp.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 50, move[1], 0));
        }
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertNull(list.findViewById(R.id.tv_charger_info)); // no row is left to tap
    }
}
