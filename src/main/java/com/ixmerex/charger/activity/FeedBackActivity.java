/*
 * Hosts FeedBackFragment in the common layout and lets it drive the title bar. The back arrow
 * removes a fragment through BaseActivity, and the title hooks pass text, visibility and listeners
 * straight to TitleBarUI.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.FeedBackFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

/**
 * 建议的Activity
 */

public class FeedBackActivity extends BaseActivity {

    private TitleBarUI title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        // The back arrow is shown from the start; the fragment can hide it again through
        // set_Title_Content_Visible.
        title.setLeftImageisVisibility(true);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // The title bar is wired before the fragment is added, so the fragment's calls to the
        // title hooks reach a ready TitleBarUI.
        addFragment(new FeedBackFragment());
    }

    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImage_Visible, boolean isLeftText_Visible, boolean isRightImage_Visible, boolean isRightText_Visible) {
        title.setLeftImageisVisibility(isLeftImage_Visible);
        title.setLeftTextViewVisibility(isLeftText_Visible);
        // The centre text view is always made visible, whatever the caller passes for the other
        // four parts.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(isRightImage_Visible);
        title.setRightTextViewVisibility(isRightText_Visible);
    }

    @Override
    public void set_Title_Text_Right(String text) {
        title.setRightText(text);
    }

    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {
        title.setListener(titleListener);
    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener titleListener) {
        title.set_Title_Right_Listener(titleListener);
    }

    @Override
    public void handleMsg(Message msg) {

    }
}
