/*
 * Binds four display views of RetryWriteNfcActivity under a root view and clears them again in
 * unbind(). No click listeners are attached, so only the activity's fields need releasing.
 */
package com.ixmerex.charger.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class RetryWriteNfcActivity_ViewBinding implements Unbinder {
  private RetryWriteNfcActivity target;

  /**
   * Uses the decor view as the root, so the content view must already be set or the lookups throw.
   */
  public RetryWriteNfcActivity_ViewBinding(RetryWriteNfcActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RetryWriteNfcActivity_ViewBinding(RetryWriteNfcActivity target, View source) {
    this.target = target;

    target.iv_nfc_recharge_tip = Utils.findRequiredViewAsType(source, R.id.iv_nfc_recharge_tip, "field 'iv_nfc_recharge_tip'", ImageView.class);
    // mSurplus is filled from the id tv_showSurplusMoney; the field and id names differ.
    target.mSurplus = Utils.findRequiredViewAsType(source, R.id.tv_showSurplusMoney, "field 'mSurplus'", TextView.class);
    target.tv_info_ac_tip = Utils.findRequiredViewAsType(source, R.id.tv_info_ac_tip, "field 'tv_info_ac_tip'", TextView.class);
    target.tv_current_amount = Utils.findRequiredViewAsType(source, R.id.tv_current_amount, "field 'tv_current_amount'", TextView.class);
  }

  @Override
  public void unbind() {
    RetryWriteNfcActivity target = this.target;
    // target is nulled first, so calling unbind() a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_nfc_recharge_tip = null;
    target.mSurplus = null;
    target.tv_info_ac_tip = null;
    target.tv_current_amount = null;
  }
}
