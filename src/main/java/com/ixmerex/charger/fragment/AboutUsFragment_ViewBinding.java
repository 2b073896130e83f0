/*
 * Connects AboutUsFragment to its inflated layout. The constructor looks up the version TextView
 * and eight clickable rows. It stores each row in a field and gives it a debouncing listener that
 * forwards to aboutUsOnClick. unbind reverses this by clearing the fragment's field, removing each
 * listener and dropping each stored view. unbind works once; a second call throws.
 */
package com.ixmerex.charger.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmerex.charger.R;

public class AboutUsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private AboutUsFragment target;

    /**
     * Each row is kept so that unbind can remove its listener; each listener captures target, so
     * the views would otherwise keep the fragment reachable.
     */
    private View view2131230929;
    private View view2131230954;
    private View view2131230951;
    private View view2131231010;
    private View view2131231011;
    private View view2131230956;
    private View view2131231013;
    private View view2131231015;

    public AboutUsFragment_ViewBinding(final AboutUsFragment target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups fail when the id is missing from source; the description string
        // names the field or method in that error.
        target.tv_charger_version = Utils.findRequiredViewAsType(source, R.id.tv_charger_version, "field 'tv_charger_version'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_copyright_declaration, "method 'aboutUsOnClick'");
        view2131230929 = view;
        // The debouncing listener drops clicks that arrive before it re-enables itself on the main
        // thread, so a quick double tap calls aboutUsOnClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_use_help, "method 'aboutUsOnClick'");
        view2131230954 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_tell_friends, "method 'aboutUsOnClick'");
        view2131230951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_charge_email, "method 'aboutUsOnClick'");
        view2131231010 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_charge_tel, "method 'aboutUsOnClick'");
        view2131231011 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_version_update, "method 'aboutUsOnClick'");
        view2131230956 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'aboutUsOnClick'");
        view2131231013 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_refund_policy, "method 'aboutUsOnClick'");
        view2131231015 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutUsOnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is nulled, so the fragment's own field can still be
        // cleared after the guard.
        AboutUsFragment target = this.target;
        // Guards against a second unbind; only the first call finds target non-null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's field drops its reference into the released view tree.
        target.tv_charger_version = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // point back to the fragment.
        view2131230929.setOnClickListener(null);
        view2131230929 = null;
        view2131230954.setOnClickListener(null);
        view2131230954 = null;
        view2131230951.setOnClickListener(null);
        view2131230951 = null;
        view2131231010.setOnClickListener(null);
        view2131231010 = null;
        view2131231011.setOnClickListener(null);
        view2131231011 = null;
        view2131230956.setOnClickListener(null);
        view2131230956 = null;
        view2131231013.setOnClickListener(null);
        view2131231013 = null;
        view2131231015.setOnClickListener(null);
        view2131231015 = null;
    }
}
