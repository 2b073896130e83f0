/*
 * Binds the detail fragment's eight text views into its textViews list and clears that list on
 * unbind.
 */
package com.ixmerex.charger.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

// Generated code from Butter Knife. Do not modify!
public class RechargeRecordDetailFragment_ViewBinding implements Unbinder {
  private RechargeRecordDetailFragment target;

  @UiThread
  public RechargeRecordDetailFragment_ViewBinding(RechargeRecordDetailFragment target, View source) {
    this.target = target;

    // The argument order here is the index order initData relies on. Each id must exist under
    // source, or the lookup throws.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_type, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_date, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_order, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_balance, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_type_title, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_user_id, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_recharge_user_type, "field 'textViews'", TextView.class));
  }

  @Override
  public void unbind() {
    RechargeRecordDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViews = null;
  }
}
