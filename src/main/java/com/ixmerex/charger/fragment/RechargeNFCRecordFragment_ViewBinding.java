/*
 * Wires the list fragment's views and tab clicks. The constructor finds each required view under
 * source by id, casts it and stores it in the fragment's package-visible fields. It also attaches
 * a click listener to each of the three tabs that forwards to the fragment's onClick. unbind
 * reverses this, clearing the fields and listeners, and may run only once.
 */
package com.ixmerex.charger.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

public class RechargeNFCRecordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it and uses it to detect a second call.
     */
    private RechargeNFCRecordFragment target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View tabAllClickable;
    private View tabSucClickable;
    private View tabFailClickable;

    @UiThread
    public RechargeNFCRecordFragment_ViewBinding(final RechargeNFCRecordFragment target, View source) {
        this.target = target;

        View view;
        target.tv_all = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tv_all'", TextView.class);
        target.viewLine1 = Utils.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
        view = Utils.findRequiredView(source, R.id.tab_all, "field 'tab_all' and method 'onClick'");
        target.tab_all = Utils.castView(view, R.id.tab_all, "field 'tab_all'", RelativeLayout.class);
        tabAllClickable = view;
        // Filters out repeat clicks in quick succession, then passes the tapped view to the
        // fragment's onClick, whose id selects the tab.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_suc = Utils.findRequiredViewAsType(source, R.id.tv_suc, "field 'tv_suc'", TextView.class);
        target.viewLine2 = Utils.findRequiredView(source, R.id.viewLine2, "field 'viewLine2'");
        view = Utils.findRequiredView(source, R.id.tab_suc, "field 'tab_suc' and method 'onClick'");
        target.tab_suc = Utils.castView(view, R.id.tab_suc, "field 'tab_suc'", RelativeLayout.class);
        tabSucClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_fail = Utils.findRequiredViewAsType(source, R.id.tv_fail, "field 'tv_fail'", TextView.class);
        target.viewLine3 = Utils.findRequiredView(source, R.id.viewLine3, "field 'viewLine3'");
        view = Utils.findRequiredView(source, R.id.tab_fail, "field 'tab_fail' and method 'onClick'");
        target.tab_fail = Utils.castView(view, R.id.tab_fail, "field 'tab_fail'", RelativeLayout.class);
        tabFailClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.refresh_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'refresh_list'", Ixmerex_PullToRefreshListView.class);
        target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
        target.imageView_nodata = Utils.findRequiredViewAsType(source, R.id.imageView_nodata, "field 'imageView_nodata'", ImageView.class);
    }

    @Override
    public void unbind() {
        RechargeNFCRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_all = null;
        target.viewLine1 = null;
        target.tab_all = null;
        target.tv_suc = null;
        target.viewLine2 = null;
        target.tab_suc = null;
        target.tv_fail = null;
        target.viewLine3 = null;
        target.tab_fail = null;
        target.refresh_list = null;
        target.ll_no_data = null;
        target.imageView_nodata = null;

        tabAllClickable.setOnClickListener(null);
        tabAllClickable = null;
        tabSucClickable.setOnClickListener(null);
        tabSucClickable = null;
        tabFailClickable.setOnClickListener(null);
        tabFailClickable = null;
    }
}
