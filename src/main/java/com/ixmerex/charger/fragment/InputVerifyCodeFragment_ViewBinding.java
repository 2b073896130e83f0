/*
 * Binds InputVerifyCodeFragment's views from an inflated layout: the code input field, a
 * two-element textViews list, and a click handler on tv_get_code that forwards to the fragment's
 * onClick. unbind undoes all of it and may be called only once.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class InputVerifyCodeFragment_ViewBinding implements Unbinder {
    private InputVerifyCodeFragment target;

    private View tvGetCodeView;

    public InputVerifyCodeFragment_ViewBinding(final InputVerifyCodeFragment target, View source) {
        this.target = target;

        target.et_input_verify_code = Utils.findRequiredViewAsType(source, R.id.et_input_verify_code, "field 'et_input_verify_code'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_get_code, "method 'onClick'");
        // Kept so unbind can remove the listener; tv_get_code is also looked up again as the
        // second entry of textViews.
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.textViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'textViews'", TextView.class));
    }

    @Override
    public void unbind() {
        InputVerifyCodeFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_input_verify_code = null;
        target.textViews = null;

        // The anonymous listener captured target, so removing it ends the view's link back to the
        // fragment.
        tvGetCodeView.setOnClickListener(null);
        tvGetCodeView = null;
    }
}
