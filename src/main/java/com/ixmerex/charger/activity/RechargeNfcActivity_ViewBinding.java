/*
 * Binds RechargeNfcActivity's views for ButterKnife. The constructor finds each required view
 * under a root and assigns the activity's fields and the textViews list. It gives the two payment
 * rows and the six amount views debounced listeners that all call target.reChargeOnClick. The
 * view* fields hold the clicked views only so unbind() can detach them, and unbind() also nulls
 * the activity's fields; it may run once, after which it throws.
 */
package com.ixmerex.charger.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.TitleBarUI;

public class RechargeNfcActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null to detect a repeat call.
   */
  private RechargeNfcActivity target;

  private View view2131230921;

  private View view2131230958;

  private View view2131230809;

  private View view2131230836;

  private View view2131230844;

  private View view2131231089;

  private View view2131231222;

  private View view2131231080;

  /**
   * Searches the window's decor view, so setContentView must have run first, or the required
   * lookups throw.
   */
  public RechargeNfcActivity_ViewBinding(RechargeNfcActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeNfcActivity_ViewBinding(final RechargeNfcActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'title'", TitleBarUI.class);
    target.tv_current_amount = Utils.findRequiredViewAsType(source, R.id.tv_current_amount, "field 'tv_current_amount'", TextView.class);
    // ll_alipay and ll_wechat_pay are kept as fields and also bound to the click handler. The
    // activity therefore holds the same LinearLayout objects that report the clicks.
    view = Utils.findRequiredView(source, R.id.ll_alipay, "field 'll_alipay' and method 'reChargeOnClick'");
    target.ll_alipay = Utils.castView(view, R.id.ll_alipay, "field 'll_alipay'", LinearLayout.class);
    view2131230921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    target.iv_nfc_recharge_tip = Utils.findRequiredViewAsType(source, R.id.iv_nfc_recharge_tip, "field 'iv_nfc_recharge_tip'", ImageView.class);
    // The field mSurplus is bound to the id tv_showSurplusMoney. Because the names differ, a
    // search by one name won't find the other.
    target.mSurplus = Utils.findRequiredViewAsType(source, R.id.tv_showSurplusMoney, "field 'mSurplus'", TextView.class);
    target.tv_info_ac_tip = Utils.findRequiredViewAsType(source, R.id.tv_info_ac_tip, "field 'tv_info_ac_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "field 'll_wechat_pay' and method 'reChargeOnClick'");
    target.ll_wechat_pay = Utils.castView(view, R.id.ll_wechat_pay, "field 'll_wechat_pay'", LinearLayout.class);
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    // The six amount views are bound for clicks here and then looked up again for the textViews
    // list. Each entry of textViews is therefore the same object as one of these click sources.
    view = Utils.findRequiredView(source, R.id.eighty_money, "method 'reChargeOnClick'");
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fifty_money, "method 'reChargeOnClick'");
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forty_money, "method 'reChargeOnClick'");
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thirty_money, "method 'reChargeOnClick'");
    view2131231089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twenty_money, "method 'reChargeOnClick'");
    view2131231222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ten_money, "method 'reChargeOnClick'");
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    // The order is eighty, fifty, forty, thirty, twenty, ten, and an index into textViews picks
    // the amount in that order. Inserting an entry shifts every later index.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.eighty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fifty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.forty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.thirty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.twenty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ten_money, "field 'textViews'", TextView.class));
  }

  @Override
  public void unbind() {
    RechargeNfcActivity target = this.target;
    // Nulling target before clearing anything else makes a second unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_current_amount = null;
    target.ll_alipay = null;
    target.iv_nfc_recharge_tip = null;
    target.mSurplus = null;
    target.tv_info_ac_tip = null;
    target.ll_wechat_pay = null;
    target.textViews = null;

    // Detaching the listeners drops their captured reference to target, so these views no longer
    // keep the activity reachable.
    view2131230921.setOnClickListener(null);
    view2131230921 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231222.setOnClickListener(null);
    view2131231222 = null;
    view2131231080.setOnClickListener(null);
    view2131231080 = null;
  }
}
