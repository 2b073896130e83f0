/*
 * Wires the fragment's three view fields to views found by id in the source view, and clears them
 * again on unbind. Utils.findRequiredViewAsType throws if a view is missing or has the wrong type,
 * so the layout must contain all three ids.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

public class ChargerRecordFragment_ViewBinding implements Unbinder {
  private ChargerRecordFragment target;

  public ChargerRecordFragment_ViewBinding(ChargerRecordFragment target, View source) {
    this.target = target;

    target.refresh_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'refresh_list'", Ixmerex_PullToRefreshListView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.imageView_nodata = Utils.findRequiredViewAsType(source, R.id.imageView_nodata, "field 'imageView_nodata'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChargerRecordFragment target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.refresh_list = null;
    target.ll_no_data = null;
    target.imageView_nodata = null;
  }
}
