/*
 * Connects ChargerSearchActivity to its layout: it looks up each view by id and stores it in the
 * activity's fields. The back image and the search text both get click handlers that forward to
 * searchOnClick. ButterKnife.bind(this) finds this class by its name. unbind clears the fields and
 * listeners, and it may run only once.
 */
package com.ixmerex.charger.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;

public class ChargerSearchActivity_ViewBinding implements Unbinder {
  private ChargerSearchActivity target;

  private View ivBackView;
  private View tvSearchChargerView;

  public ChargerSearchActivity_ViewBinding(ChargerSearchActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public ChargerSearchActivity_ViewBinding(final ChargerSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'searchOnClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in rapid succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.searchOnClick(clicked);
      }
    });
    target.et_charger_input = Utils.findRequiredViewAsType(source, R.id.et_charger_input, "field 'et_charger_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search_charger, "field 'tv_search_charger' and method 'searchOnClick'");
    target.tv_search_charger = Utils.castView(view, R.id.tv_search_charger, "field 'tv_search_charger'", TextView.class);
    tvSearchChargerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.searchOnClick(clicked);
      }
    });
    // The field refresh_list is bound to the id lv_list.
    target.refresh_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'refresh_list'", Ixmerex_PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    ChargerSearchActivity target = this.target;
    // A second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_charger_input = null;
    target.tv_search_charger = null;
    target.refresh_list = null;

    // Removing the listeners drops their references to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSearchChargerView.setOnClickListener(null);
    tvSearchChargerView = null;
  }
}
