/*
 * Starts the forgotten-password flow by hosting InputTelFragment and passing on the intent's
 * "type" extra as a fragment argument. Title hooks for the centre text and visibility go to
 * TitleBarUI, while right-side text and listeners are ignored.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.InputTelFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

/**
 * 描述：忘记密码的界面，按传入的 type 加载输入手机号码的页面
 */

public class ForgetPwdActivity extends BaseActivity {

    private TitleBarUI title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        // The back arrow starts hidden; the fragment can show it through
        // set_Title_Content_Visible.
        title.setLeftImageisVisibility(false);

        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // The value may be null if the caller left the extra out; it is passed on unchanged either
        // way, and InputTelFragment reads it from its arguments.
        String type = getIntent().getStringExtra("type");
        InputTelFragment inputTelFragment = new InputTelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        inputTelFragment.setArguments(bundle);
        addFragment(inputTelFragment);
    }

    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Content_Visible(boolean isLeftImage_Visible, boolean isLeftText_Visible, boolean isRightImage_Visible, boolean isRightText_Visible) {
        title.setLeftImageisVisibility(isLeftImage_Visible);
        title.setLeftTextViewVisibility(isLeftText_Visible);
        // The centre text view is always made visible, whatever flags the fragment passes.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(isRightImage_Visible);
        title.setRightTextViewVisibility(isRightText_Visible);
    }

    /**
     * Right text and both listener hooks are dropped, so a hosted fragment cannot add a right-side
     * action on this screen.
     */
    @Override
    public void set_Title_Text_Right(String text) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener titleListener) {

    }

    @Override
    public void handleMsg(Message msg) {

    }
}
