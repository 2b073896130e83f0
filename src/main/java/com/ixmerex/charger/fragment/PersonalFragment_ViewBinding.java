/*
 * Connects PersonalFragment to its layout. The constructor finds each required view in source by
 * id, stores six of them in the fragment's fields, and attaches a debouncing click listener to
 * thirteen views that forwards every click to personalOnClick. It keeps its own reference to each
 * clickable view so that unbind can later detach the listeners and clear the fragment's fields.
 * unbind may be called only once, and a second call throws.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class PersonalFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private PersonalFragment target;

    /**
     * Held only so unbind can remove the listeners. For tv_account, ll_exit_login and
     * rl_bind_phone these point at the same views as the fragment's fields.
     */
    private View tvAccountView;
    private View llExitLoginView;
    private View rlBindPhoneView;
    private View llRechargeNfcView;
    private View llRechargeRecordView;
    private View llChargerRecordView;
    private View llNotificationInfoView;
    private View llNoticeRecordView;
    private View rlAboutUsView;
    private View goToMoneyView;
    private View llCardView;
    private View llRechargeCardOnlineView;
    private View llRefundPolicyView;

    public PersonalFragment_ViewBinding(final PersonalFragment target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception text if the id is absent from the layout,
        // so a layout lacking any of these ids fails here rather than at first use.
        view = Utils.findRequiredView(source, R.id.tv_account, "field 'tv_account' and method 'personalOnClick'");
        // castView checks that the found view is a TextView, so one lookup serves both the field
        // and the click wiring.
        target.tv_account = Utils.castView(view, R.id.tv_account, "field 'tv_account'", TextView.class);
        tvAccountView = view;
        // The debouncing listener drops repeated taps arriving in quick succession, so one burst
        // of taps does not open the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        // These three views are display-only and get no listener.
        target.tv_person_id = Utils.findRequiredViewAsType(source, R.id.tv_person_id, "field 'tv_person_id'", TextView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        target.tv_bind_phone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tv_bind_phone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_exit_login, "field 'll_exit_login' and method 'personalOnClick'");
        target.ll_exit_login = Utils.castView(view, R.id.ll_exit_login, "field 'll_exit_login'", LinearLayout.class);
        llExitLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bind_phone, "field 'rl_bind_phone' and method 'personalOnClick'");
        target.rl_bind_phone = Utils.castView(view, R.id.rl_bind_phone, "field 'rl_bind_phone'", RelativeLayout.class);
        rlBindPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        // From here on views are bound only for clicks and have no field in the fragment.
        view = Utils.findRequiredView(source, R.id.ll_recharge_nfc, "method 'personalOnClick'");
        llRechargeNfcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recharge_record, "method 'personalOnClick'");
        llRechargeRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_charger_record, "method 'personalOnClick'");
        llChargerRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_notification_info, "method 'personalOnClick'");
        llNotificationInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_notice_record, "method 'personalOnClick'");
        llNoticeRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us, "method 'personalOnClick'");
        rlAboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_to_money, "method 'personalOnClick'");
        goToMoneyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll__card, "method 'personalOnClick'");
        llCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_recharge_card_online, "method 'personalOnClick'");
        llRechargeCardOnlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_refund_policy, "method 'personalOnClick'");
        llRefundPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.personalOnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fragment's fields can still be cleared after the member
        // reference is dropped.
        PersonalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else so that a second call hits the check above.
        this.target = null;

        // Nulling the fragment's view fields stops it from holding the old hierarchy after unbind.
        target.tv_account = null;
        target.tv_person_id = null;
        target.tv_balance = null;
        target.tv_bind_phone = null;
        target.ll_exit_login = null;
        target.rl_bind_phone = null;

        // Removing each listener breaks the link from the view back to the fragment that the
        // anonymous listener holds.
        tvAccountView.setOnClickListener(null);
        tvAccountView = null;
        llExitLoginView.setOnClickListener(null);
        llExitLoginView = null;
        rlBindPhoneView.setOnClickListener(null);
        rlBindPhoneView = null;
        llRechargeNfcView.setOnClickListener(null);
        llRechargeNfcView = null;
        llRechargeRecordView.setOnClickListener(null);
        llRechargeRecordView = null;
        llChargerRecordView.setOnClickListener(null);
        llChargerRecordView = null;
        llNotificationInfoView.setOnClickListener(null);
        llNotificationInfoView = null;
        llNoticeRecordView.setOnClickListener(null);
        llNoticeRecordView = null;
        rlAboutUsView.setOnClickListener(null);
        rlAboutUsView = null;
        goToMoneyView.setOnClickListener(null);
        goToMoneyView = null;
        llCardView.setOnClickListener(null);
        llCardView = null;
        llRechargeCardOnlineView.setOnClickListener(null);
        llRechargeCardOnlineView = null;
        llRefundPolicyView.setOnClickListener(null);
        llRefundPolicyView = null;
    }
}
