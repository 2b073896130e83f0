/*
 * Binding class for InputTelFragment's ButterKnife annotations. The constructor looks up each
 * annotated view in the source tree, stores it on the target and routes tv_next clicks to
 * target.onClick. unbind clears those fields and the listener.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.CheckCoderView;

public class InputTelFragment_ViewBinding implements Unbinder {
  private InputTelFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View tvNextView;

  public InputTelFragment_ViewBinding(final InputTelFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is absent from the layout; the quoted description
    // names the field in that error.
    target.mCheckCodeView = Utils.findRequiredViewAsType(source, R.id.custome_checkCodeView, "field 'mCheckCodeView'", CheckCoderView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    tvNextView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
    // don't run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The order of this list sets the editTexts indices: phone first, check answer second.
    target.editTexts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.et_input_tel, "field 'editTexts'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.et_code_validate, "field 'editTexts'", EditText.class));
  }

  @Override
  public void unbind() {
    InputTelFragment target = this.target;
    // A second unbind throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckCodeView = null;
    target.tv_next = null;
    target.editTexts = null;

    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
