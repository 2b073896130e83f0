/*
 * Hosts the usage-help fragment in the common layout and lets it drive the shared title bar. The
 * left title button removes the current fragment. Only the center-text and visibility requests
 * reach the bar; the other title hooks do nothing.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.UserHelpFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

/**
 * 使用帮助
 */
public class UseHelpActivity extends BaseActivity{

    private TitleBarUI title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        // The left image starts hidden; the fragment can show it through
        // set_Title_Content_Visible.
        title.setLeftImageisVisibility(false);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                UseHelpActivity.this.removeFragment();
            }
        });
        addFragment(new UserHelpFragment());

    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Text_Center(String title) {
        this.title.setZhongjianText(title);
    }

    @Override
    public void set_Title_Text_Right(String title) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImageVisible, boolean isLeftTxvVisible, boolean isRightImageVisible, boolean isRightTxvVisible) {
        title.setLeftImageisVisibility(isLeftImageVisible);
        title.setLeftTextViewVisibility(isLeftTxvVisible);
        // The center text is always made visible, whatever the caller asks.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(isRightImageVisible);
        title.setRightTextViewVisibility(isRightTxvVisible);
    }
}
