/*
 * Attaches LoginFragment's views from an inflated layout and routes every clickable one to a
 * single handler, butterknifeOnClick, which receives the clicked View and so must tell the eight
 * sources apart itself. Each required lookup throws an exception naming the field or method when
 * the id is absent or the view has the wrong type, so the layout and the fragment must agree. Raw
 * references to the clickable views are kept in private fields because unbind needs them to detach
 * listeners, including the two tabs that have no field in the fragment.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.view.CheckCoderView;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null afterwards marks the binding as spent.
     */
    private LoginFragment target;

    /**
     * One per clickable view, held only so unbind can set its listener back to null.
     */
    private View tvLoginView;
    private View tvRegisterView;
    private View tvForgetPwdView;
    private View llWechatLoginView;
    private View tvGetValidateCodeView;
    private View tvUserPrivacyView;
    private View tabQuickLoginView;
    private View tabPwdLoginView;

    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception text if R.id.tv_login is missing from
        // source.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'tv_login' and method 'butterknifeOnClick'");
        // castView checks the found view against TextView and throws, quoting the field, if it is
        // another type.
        target.tv_login = Utils.castView(view, R.id.tv_login, "field 'tv_login'", TextView.class);
        tvLoginView = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself
        // after the previous one, so a quick double tap reaches butterknifeOnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        // The same find, cast, remember and listen steps repeat for tv_register, tv_forget_pwd,
        // ll_wechat_login and tv_get_validate_code.
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'butterknifeOnClick'");
        target.tv_register = Utils.castView(view, R.id.tv_register, "field 'tv_register'", TextView.class);
        tvRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tv_forget_pwd' and method 'butterknifeOnClick'");
        target.tv_forget_pwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tv_forget_pwd'", TextView.class);
        tvForgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wechat_login, "field 'll_wechat_login' and method 'butterknifeOnClick'");
        // Cast to LinearLayout rather than TextView, so the layout must declare this id as a
        // LinearLayout.
        target.ll_wechat_login = Utils.castView(view, R.id.ll_wechat_login, "field 'll_wechat_login'", LinearLayout.class);
        llWechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_validate_code, "field 'tv_get_validate_code' and method 'butterknifeOnClick'");
        target.tv_get_validate_code = Utils.castView(view, R.id.tv_get_validate_code, "field 'tv_get_validate_code'", TextView.class);
        tvGetValidateCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        // Views with no click handler are looked up and cast in one call and need no saved
        // reference.
        target.ll_quick_login = Utils.findRequiredViewAsType(source, R.id.ll_quick_login, "field 'll_quick_login'", LinearLayout.class);
        target.ll_pwd_login = Utils.findRequiredViewAsType(source, R.id.ll_pwd_login, "field 'll_pwd_login'", LinearLayout.class);
        target.ll_user_privacy = Utils.findRequiredViewAsType(source, R.id.ll_user_privacy, "field 'll_user_privacy'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_user_privacy, "field 'tv_user_privacy' and method 'butterknifeOnClick'");
        target.tv_user_privacy = Utils.castView(view, R.id.tv_user_privacy, "field 'tv_user_privacy'", TextView.class);
        tvUserPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        target.cb_user_privacy = Utils.findRequiredViewAsType(source, R.id.cb_user_privacy, "field 'cb_user_privacy'", CheckBox.class);
        // The field name and the id differ; the id custome_checkCodeView must refer to a
        // CheckCoderView.
        target.mCheckCodeView = Utils.findRequiredViewAsType(source, R.id.custome_checkCodeView, "field 'mCheckCodeView'", CheckCoderView.class);
        // The two tabs get a listener but no fragment field, so the private fields here are their
        // only references.
        view = Utils.findRequiredView(source, R.id.tab_quick_login, "method 'butterknifeOnClick'");
        tabQuickLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_pwd_login, "method 'butterknifeOnClick'");
        tabPwdLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.butterknifeOnClick(p0);
            }
        });

        // List order follows the arguments: index 0 et_username, 1 et_password, 2
        // et_username_quick, 3 et_password_quick, 4 et_code_validate; reordering them shifts every
        // index.
        target.editTexts = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.et_username, "field 'editTexts'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_password, "field 'editTexts'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_username_quick, "field 'editTexts'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_password_quick, "field 'editTexts'", EditText.class),
                Utils.findRequiredViewAsType(source, R.id.et_code_validate, "field 'editTexts'", EditText.class));
        // Index 0 tv_quick_login, 1 tv_quick_login_line, 2 tv_pwd_login, 3 tv_pwd_login_line.
        target.textViews = Utils.listOf(
                Utils.findRequiredViewAsType(source, R.id.tv_quick_login, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_quick_login_line, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_pwd_login, "field 'textViews'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.tv_pwd_login_line, "field 'textViews'", TextView.class));
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        // Guards against a second unbind: this.target is nulled just below, so the next call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these lines the fragment no longer holds any bound view or list.
        target.tv_login = null;
        target.tv_register = null;
        target.tv_forget_pwd = null;
        target.ll_wechat_login = null;
        target.tv_get_validate_code = null;
        target.ll_quick_login = null;
        target.ll_pwd_login = null;
        target.ll_user_privacy = null;
        target.tv_user_privacy = null;
        target.cb_user_privacy = null;
        target.mCheckCodeView = null;
        target.editTexts = null;
        target.textViews = null;

        // Each anonymous listener captured target, so removing it ends the view's link back to the
        // fragment; each view field is nulled only after its listener is removed.
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        tvRegisterView.setOnClickListener(null);
        tvRegisterView = null;
        tvForgetPwdView.setOnClickListener(null);
        tvForgetPwdView = null;
        llWechatLoginView.setOnClickListener(null);
        llWechatLoginView = null;
        tvGetValidateCodeView.setOnClickListener(null);
        tvGetValidateCodeView = null;
        tvUserPrivacyView.setOnClickListener(null);
        tvUserPrivacyView = null;
        tabQuickLoginView.setOnClickListener(null);
        tabQuickLoginView = null;
        tabPwdLoginView.setOnClickListener(null);
        tabPwdLoginView = null;
    }
}
