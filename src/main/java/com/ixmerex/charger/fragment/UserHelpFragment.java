/*
 * Shows a static help page that loads no data. The inflated root view is cached and reused on
 * later onCreateView calls, after being detached from any previous parent. onResume sets the title
 * bar to a centered help title.
 */
package com.ixmerex.charger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerex.charger.R;

/**
 * 使用帮助
 */
public class UserHelpFragment extends BaseFragment {

    private ViewGroup rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.person_use_help, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentAty.set_Title_Content_Visible(true, false, false, false);
        mParentAty.set_Title_Text_Center("使用帮助");
    }

}
