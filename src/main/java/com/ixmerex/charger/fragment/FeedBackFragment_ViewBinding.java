/*
 * Connects FeedBackFragment to its layout. The constructor stores the two EditText fields and the
 * counter view, and sends clicks on tv_feedback to the fragment's onClick. unbind clears the
 * fields and the listener, and a second call throws.
 */
package com.ixmerex.charger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  private View view2131231165;

  @UiThread
  public FeedBackFragment_ViewBinding(final FeedBackFragment target, View source) {
    this.target = target;

    View view;
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_aboutsoft_feedback_word_limit = Utils.findRequiredViewAsType(source, R.id.tv_aboutsoft_feedback_word_limit, "field 'tv_aboutsoft_feedback_word_limit'", TextView.class);
    // tv_feedback gets no fragment field: only its listener is set, and the view is kept locally
    // so unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
    view2131231165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackFragment target = this.target;
    // target is cleared first, so a repeated unbind throws instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_content = null;
    target.et_phone = null;
    target.tv_aboutsoft_feedback_word_limit = null;

    view2131231165.setOnClickListener(null);
    view2131231165 = null;
  }
}
