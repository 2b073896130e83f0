package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

/**
 * Links et_input_card_no and the query button's click to CardQueryFragment. onClick must stay
 * public for this class to call it.
 */
public class CardQueryFragment_ViewBinding implements Unbinder {
  private CardQueryFragment target;

  private View viewCardQuery;

  public CardQueryFragment_ViewBinding(final CardQueryFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout.
    target.et_input_card_no = Utils.findRequiredViewAsType(source, R.id.et_input_card_no, "field 'et_input_card_no'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_card_query, "method 'onClick'");
    viewCardQuery = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap sends one query.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CardQueryFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_input_card_no = null;

    viewCardQuery.setOnClickListener(null);
    viewCardQuery = null;
  }
}
