/*
 * Binds RechargeActivity's views for ButterKnife. The constructor looks up each required view
 * under a root view and stores it into the activity's fields and lists. It also gives the preset
 * amount rows, the custom amount row and field, and both payment rows debounced click listeners,
 * and all of these call the same target.reChargeOnClick. Because every click goes to that one
 * handler, the activity can only tell the clicks apart by the View it receives. unbind() reverses
 * the binding and may run only once.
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

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(). A null value marks the binding as already
   * released.
   */
  private RechargeActivity target;

  /**
   * Each view* field holds a view that was given a click listener. It is kept only so unbind() can
   * remove that listener. The number in the name is used as it stands.
   */
  private View view2131230792;

  private View view2131231020;

  private View view2131231022;

  private View view2131231026;

  private View view2131231029;

  private View view2131231027;

  private View view2131231028;

  private View view2131230958;

  private View view2131230921;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or every required lookup fails.
   */
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired* call throws if the id is missing under source or the view has another type,
   * and the quoted text goes into the message. A layout change that drops one of these ids
   * therefore fails here, at binding time, rather than later.
   */
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'title'", TitleBarUI.class);
    target.custom_money_click = Utils.findRequiredViewAsType(source, R.id.custom_money_click, "field 'custom_money_click'", TextView.class);
    // custom_money is both a field and a click source, so it is looked up once and then cast. The
    // same view object is reached again as the last entry of textViews below.
    view = Utils.findRequiredView(source, R.id.custom_money, "field 'custom_money' and method 'reChargeOnClick'");
    target.custom_money = Utils.castView(view, R.id.custom_money, "field 'custom_money'", EditText.class);
    view2131230792 = view;
    // The debouncing listener drops further clicks on any such listener until the main thread runs
    // its next queued task, so a fast double tap reaches reChargeOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    target.tv_current_amount = Utils.findRequiredViewAsType(source, R.id.tv_current_amount, "field 'tv_current_amount'", TextView.class);
    target.tv_recharge_feed_time = Utils.findRequiredViewAsType(source, R.id.tv_recharge_feed_time, "field 'tv_recharge_feed_time'", TextView.class);
    target.rr_feed_tip = Utils.findRequiredViewAsType(source, R.id.rr_feed_tip, "field 'rr_feed_tip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rr_custom_money_click, "field 'rr_custom_money_click' and method 'reChargeOnClick'");
    target.rr_custom_money_click = Utils.castView(view, R.id.rr_custom_money_click, "field 'rr_custom_money_click'", RelativeLayout.class);
    view2131231020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    target.tv_recharge_title = Utils.findRequiredViewAsType(source, R.id.tv_recharge_title, "field 'tv_recharge_title'", TextView.class);
    target.iv_recharge_desc = Utils.findRequiredViewAsType(source, R.id.iv_recharge_desc, "field 'iv_recharge_desc'", TextView.class);
    target.tv_recharge_limitUser = Utils.findRequiredViewAsType(source, R.id.tv_recharge_limitUser, "field 'tv_recharge_limitUser'", TextView.class);
    // The preset amount rows have no field of their own. They are bound here only for the click,
    // and the same layouts are listed again in rrtextViews.
    view = Utils.findRequiredView(source, R.id.rr_two_hundred_money, "method 'reChargeOnClick'");
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_one_hundred_money, "method 'reChargeOnClick'");
    view2131231026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_fifty_money, "method 'reChargeOnClick'");
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_twenty_money, "method 'reChargeOnClick'");
    view2131231028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_ten_money, "method 'reChargeOnClick'");
    view2131231027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reChargeOnClick(p0);
      }
    });
    // The two payment rows share the handler with the amount rows. reChargeOnClick can only tell a
    // payment choice from an amount choice by the view it is given.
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
    // The four lists share one order: two hundred, one hundred, fifty, twenty, ten, then custom.
    // Index i in textViews, rrtextViews, imageViews and textViewsTips therefore refers to the same
    // option, and adding or reordering an entry in one list without the others breaks that
    // pairing.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.two_hundred_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.one_hundred_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.fifty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.twenty_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.ten_money, "field 'textViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.custom_money, "field 'textViews'", TextView.class));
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

  /**
   * Clears the activity's view fields, then detaches every stored listener and nulls the stored
   * views.
   */
  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second call throws, because target is nulled just below before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.textViews = null;
    target.rrtextViews = null;
    target.imageViews = null;
    target.textViewsTips = null;

    // Removing the listeners matters because each anonymous listener captures target. Without
    // this, a view that outlives the binding would keep the activity reachable and could still
    // call reChargeOnClick.
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231028.setOnClickListener(null);
    view2131231028 = null;
    view2131231027.setOnClickListener(null);
    view2131231027 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131230921.setOnClickListener(null);
    view2131230921 = null;
  }
}
