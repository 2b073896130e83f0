/*
 * Binds the recharge screen's views to fields on CardRechargeActivity, and routes clicks on nine
 * of them to its reChargeOnClick method. The constructor finds each view in a source view and
 * assigns the single fields. It attaches click listeners and keeps each clicked view in a private
 * field. It then groups the six amount options into four parallel lists. Calling unbind once
 * clears the fields and detaches every listener.
 */
package com.ixmerex.charger.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.TitleBarUI;

public class CardRechargeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind sets this to null, and a null target marks the binding as
   * already cleared.
   */
  private CardRechargeActivity target;

  /**
   * Each of the nine View fields keeps a clicked view only so that unbind can remove its listener
   * later.
   */
  private View view2131230793;

  private View view2131230792;

  private View view2131231223;

  private View view2131230980;

  private View view2131230836;

  private View view2131231222;

  private View view2131231080;

  private View view2131230958;

  private View view2131230921;

  public CardRechargeActivity_ViewBinding(CardRechargeActivity target) {
    // Looks views up under the window's decor view. The layout must already be set with
    // setContentView, or every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public CardRechargeActivity_ViewBinding(final CardRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the given description, when the
    // id is absent or the view has another type. Every id used here must therefore exist in the
    // layout.
    target.title = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'title'", TitleBarUI.class);
    // One lookup serves both the field and the click binding. The view is cast for the field and
    // also kept untyped in view2131230793 for unbind.
    view = Utils.findRequiredView(source, R.id.custom_money_click, "field 'custom_money_click' and method 'reChargeOnClick'");
    target.custom_money_click = Utils.castView(view, R.id.custom_money_click, "field 'custom_money_click'", TextView.class);
    view2131230793 = view;
    // DebouncingOnClickListener ignores a click that follows too quickly on another, so a double
    // tap calls reChargeOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_money, "field 'custom_money' and method 'reChargeOnClick'");
    // custom_money must be an EditText here. It also appears later in textViews as a TextView,
    // which works because EditText extends TextView.
    target.custom_money = Utils.castView(view, R.id.custom_money, "field 'custom_money'", EditText.class);
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    target.tv_current_amount = Utils.findRequiredViewAsType(source, R.id.tv_current_amount, "field 'tv_current_amount'", TextView.class);
    target.tv_recharge_feed_time = Utils.findRequiredViewAsType(source, R.id.tv_recharge_feed_time, "field 'tv_recharge_feed_time'", TextView.class);
    target.rr_feed_tip = Utils.findRequiredViewAsType(source, R.id.rr_feed_tip, "field 'rr_feed_tip'", LinearLayout.class);
    target.rr_custom_money_click = Utils.findRequiredViewAsType(source, R.id.rr_custom_money_click, "field 'rr_custom_money_click'", RelativeLayout.class);
    target.tv_recharge_title = Utils.findRequiredViewAsType(source, R.id.tv_recharge_title, "field 'tv_recharge_title'", TextView.class);
    target.iv_recharge_desc = Utils.findRequiredViewAsType(source, R.id.iv_recharge_desc, "field 'iv_recharge_desc'", TextView.class);
    target.tv_recharge_limitUser = Utils.findRequiredViewAsType(source, R.id.tv_recharge_limitUser, "field 'tv_recharge_limitUser'", TextView.class);
    target.tv_current_balance = Utils.findRequiredViewAsType(source, R.id.tv_current_balance, "field 'tv_current_balance'", TextView.class);
    target.tv_card_num = Utils.findRequiredViewAsType(source, R.id.tv_card_num, "field 'tv_card_num'", TextView.class);
    // The preset amount views get no single field, only a click listener. The same ids are looked
    // up again below for the textViews list.
    view = Utils.findRequiredView(source, R.id.two_hundred_money, "method 'reChargeOnClick'");
    view2131231223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_hundred_money, "method 'reChargeOnClick'");
    view2131230980 = view;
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
    // The two payment rows share reChargeOnClick with the amount views. That method can tell the
    // nine sources apart only through the View p0 it receives.
    view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "method 'reChargeOnClick'");
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'reChargeOnClick'");
    view2131230921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    // All four lists use the same order: two hundred, one hundred, fifty, twenty, ten, custom.
    // Index i in each list belongs to one option. For example, index 2 gives fifty_money,
    // rr_fifty_money, iv_fifty_money and tv_fifty_money_tip. Reordering one list breaks this
    // alignment.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.two_hundred_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.one_hundred_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fifty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.twenty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ten_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.custom_money, "field 'textViews'", TextView.class));
    // The last entry is rr_custom_money_click, the same view already bound to the single field of
    // that name.
    target.rrtextViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.rr_two_hundred_money, "field 'rrtextViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.rr_one_hundred_money, "field 'rrtextViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.rr_fifty_money, "field 'rrtextViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.rr_twenty_money, "field 'rrtextViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.rr_ten_money, "field 'rrtextViews'", RelativeLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.rr_custom_money_click, "field 'rrtextViews'", RelativeLayout.class));
    target.imageViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.iv_two_hundred_money, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_one_hundred_money, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_fifty_money, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_twenty_money, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_ten_money, "field 'imageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.iv_custom_money_click, "field 'imageViews'", ImageView.class));
    target.textViewsTips = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.tv_two_hundred_money_tip, "field 'textViewsTips'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_one_hundred_money_tip, "field 'textViewsTips'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_fifty_money_tip, "field 'textViewsTips'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_twenty_money_tip, "field 'textViewsTips'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_ten_money_tip, "field 'textViewsTips'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_custom_money_click_tip, "field 'textViewsTips'", TextView.class));
  }

  @Override
  public void unbind() {
    CardRechargeActivity target = this.target;
    // A second call to unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field, so the activity holds no view references after unbinding.
    target.title = null;
    target.custom_money_click = null;
    target.custom_money = null;
    target.tv_current_amount = null;
    target.tv_recharge_feed_time = null;
    target.rr_feed_tip = null;
    target.rr_custom_money_click = null;
    target.tv_recharge_title = null;
    target.iv_recharge_desc = null;
    target.tv_recharge_limitUser = null;
    target.tv_current_balance = null;
    target.tv_card_num = null;
    target.textViews = null;
    target.rrtextViews = null;
    target.imageViews = null;
    target.textViewsTips = null;

    // Each anonymous listener captures target. Removing the listeners stops the views from keeping
    // the activity reachable.
    view2131230793.setOnClickListener(null);
    view2131230793 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131231223.setOnClickListener(null);
    view2131231223 = null;
    view2131230980.setOnClickListener(null);
    view2131230980 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131231222.setOnClickListener(null);
    view2131231222 = null;
    view2131231080.setOnClickListener(null);
    view2131231080 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131230921.setOnClickListener(null);
    view2131230921 = null;
  }
}
