/*
 * Looks up CreatePwdFragment's password field, visibility icon and Next button in the source view
 * and sends clicks on the icon and the button to the fragment's onClick. References to the two
 * clickable views are kept so unbind can remove their listeners and clear the fragment's fields.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class CreatePwdFragment_ViewBinding implements Unbinder {
  private CreatePwdFragment target;

  private View view2131230889;

  private View view2131231176;

  public CreatePwdFragment_ViewBinding(final CreatePwdFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the layout lacks the id or the view has the wrong type.
    target.et_create_pwd = Utils.findRequiredViewAsType(source, R.id.et_create_pwd, "field 'et_create_pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_state, "field 'iv_pwd_state' and method 'onClick'");
    target.iv_pwd_state = Utils.castView(view, R.id.iv_pwd_state, "field 'iv_pwd_state'", ImageView.class);
    view2131230889 = view;
    // DebouncingOnClickListener spaces out clicks on the bound views, so a rapid repeat on Next is
    // less likely to send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    view2131231176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CreatePwdFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_create_pwd = null;
    target.iv_pwd_state = null;
    target.tv_next = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous click
    // handlers.
    view2131230889.setOnClickListener(null);
    view2131230889 = null;
    view2131231176.setOnClickListener(null);
    view2131231176 = null;
  }
}
