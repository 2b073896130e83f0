/*
 * Shows a NotificationFragment inside the shared activity_common layout and passes title bar
 * requests on to its TitleBarUI. onCreate inflates the layout, finds the title bar, wires the left
 * button to removeFragment, then adds the fragment. The center text and visibility setters write
 * to that title bar, so they work only after onCreate has run.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.NotificationFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class NotificationActivity extends BaseActivity {
    /**
     * Assigned in onCreate and dereferenced by the center text and visibility setters.
     */
    private TitleBarUI title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // This lookup must come after setContentView, because base_title_bar is part of the
        // inflated activity_common layout.
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                // removeFragment is inherited from BaseActivity.
                removeFragment();
            }
        });
        addFragment(new NotificationFragment());
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener mTitleListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener titleBar_right_listener) {

    }

    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Content_Visible(boolean showLeftImage,boolean showLeftText,boolean showRightImage,boolean showRightText) {
        title.setLeftImageisVisibility(showLeftImage);
        title.setLeftTextViewVisibility(showLeftText);
        // The center title is always shown
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(showRightImage);
        title.setRightTextViewVisibility(showRightText);
    }

    @Override
    public void set_Title_Text_Right(String text) {

    }
}
