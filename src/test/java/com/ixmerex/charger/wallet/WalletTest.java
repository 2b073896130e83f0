package com.ixmerex.charger.wallet;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixmerex.charger.AppTest;

import java.util.ArrayList;
import java.util.List;

/** What the wallet screens' tests share: the rows of a list. */
abstract class WalletTest extends AppTest {

    /** The rows the list's adapter shows (without the pull-to-refresh header and footer). */
    static List<View> rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** Waits until the list shows that many rows, and returns them. */
    static List<View> waitRows(Activity a, int listId, int count) {
        waitUntil(() -> rows(a, listId).size() == count);
        return rows(a, listId);
    }
}
