/*
 * Fills NotificationFragment's list and empty-state fields from the inflated layout; unbind clears
 * them once and throws on a second call.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

public class NotificationFragment_ViewBinding implements Unbinder {
    private NotificationFragment target;

    public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
        this.target = target;

        // The field name differs from the id: refresh_list comes from R.id.lv_list, which must be
        // an Ixmerex_PullToRefreshListView.
        target.refresh_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'refresh_list'", Ixmerex_PullToRefreshListView.class);
        target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NotificationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only field references are cleared; no listeners were set here, so none need removing.
        target.refresh_list = null;
        target.ll_no_data = null;
    }
}
