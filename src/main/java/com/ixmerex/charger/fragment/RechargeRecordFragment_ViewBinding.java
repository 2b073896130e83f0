/*
 * Connects and releases RechargeRecordFragment's three view fields for ButterKnife. The
 * constructor looks up each id in the source view and assigns the result with a type check,
 * failing if a view is missing. unbind nulls the same fields so the fragment stops holding those
 * views, and it can run only once.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

public class RechargeRecordFragment_ViewBinding implements Unbinder {
  private RechargeRecordFragment target;

  public RechargeRecordFragment_ViewBinding(RechargeRecordFragment target, View source) {
    this.target = target;

    target.refresh_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'refresh_list'", Ixmerex_PullToRefreshListView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.imageView_nodata = Utils.findRequiredViewAsType(source, R.id.imageView_nodata, "field 'imageView_nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    RechargeRecordFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_list = null;
    target.ll_no_data = null;
    target.imageView_nodata = null;
  }
}
