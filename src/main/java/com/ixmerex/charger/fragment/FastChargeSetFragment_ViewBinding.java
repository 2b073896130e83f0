/*
 * Connects FastChargeSetFragment to its inflated layout. The constructor finds each view by id in
 * source, casts it to the field's type and stores it in the fragment. tv_account_charge and
 * btn_start_charger also get click listeners that forward to the fragment's onClick. unbind undoes
 * all of this and can run only once.
 */
package com.ixmerex.charger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.CustomProgressBar;
import com.ixmerex.charger.util.view.CustomView;

public class FastChargeSetFragment_ViewBinding implements Unbinder {
  private FastChargeSetFragment target;

  /**
   * Holds the clickable views so unbind can remove their listeners after the fragment fields are
   * cleared.
   */
  private View view2131231111;

  private View view2131230772;

  @UiThread
  public FastChargeSetFragment_ViewBinding(final FastChargeSetFragment target, View source) {
    this.target = target;

    View view;
    target.tv_fast_time = Utils.findRequiredViewAsType(source, R.id.tv_fast_time, "field 'tv_fast_time'", TextView.class);
    target.tv_fast_time_money = Utils.findRequiredViewAsType(source, R.id.tv_fast_time_money, "field 'tv_fast_time_money'", TextView.class);
    target.tv_fast_num = Utils.findRequiredViewAsType(source, R.id.tv_fast_num, "field 'tv_fast_num'", TextView.class);
    target.tv_account_amount = Utils.findRequiredViewAsType(source, R.id.tv_account_amount, "field 'tv_account_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_account_charge, "field 'tv_account_charge' and method 'onClick'");
    target.tv_account_charge = Utils.castView(view, R.id.tv_account_charge, "field 'tv_account_charge'", TextView.class);
    view2131231111 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick, which keeps a
    // double tap from sending start-charge twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.custom_pb = Utils.findRequiredViewAsType(source, R.id.custom_pb, "field 'custom_pb'", CustomProgressBar.class);
    target.rl_custom_bar = Utils.findRequiredViewAsType(source, R.id.rl_custom_bar, "field 'rl_custom_bar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_start_charger, "field 'btn_start_charger' and method 'onClick'");
    target.btn_start_charger = Utils.castView(view, R.id.btn_start_charger, "field 'btn_start_charger'", Button.class);
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_charge_price = Utils.findRequiredViewAsType(source, R.id.tv_charge_price, "field 'tv_charge_price'", TextView.class);
    target.cus_view = Utils.findRequiredViewAsType(source, R.id.cus_view, "field 'cus_view'", CustomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second call fail with IllegalStateException instead of running
    // the cleanup again.
    FastChargeSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_fast_time = null;
    target.tv_fast_time_money = null;
    target.tv_fast_num = null;
    target.tv_account_amount = null;
    target.tv_account_charge = null;
    target.custom_pb = null;
    target.rl_custom_bar = null;
    target.btn_start_charger = null;
    target.tv_charge_price = null;
    target.cus_view = null;

    // Removing the listeners releases the anonymous listeners that still hold the fragment.
    view2131231111.setOnClickListener(null);
    view2131231111 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
  }
}
