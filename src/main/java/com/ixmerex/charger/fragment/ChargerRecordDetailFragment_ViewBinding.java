/*
 * Wires ChargerRecordDetailFragment's textViews list from a view tree. The constructor finds the
 * eleven views in source and stores them in the same order as the fragment's @BindViews ids, which
 * is the order its indexes rely on. unbind clears the list and can run only once.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class ChargerRecordDetailFragment_ViewBinding implements Unbinder {
  private ChargerRecordDetailFragment target;

  public ChargerRecordDetailFragment_ViewBinding(ChargerRecordDetailFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, and the "field
    // 'textViews'" text names the field in that error.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_charge_hour, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_minute, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_cost, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_address, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_number, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_start_time, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_end_time, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_balance, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_rate, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charge_type, "field 'textViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_charger_hour_tip, "field 'textViews'", TextView.class));
  }

  @Override
  public void unbind() {
    ChargerRecordDetailFragment target = this.target;
    // A second unbind throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViews = null;
  }
}
