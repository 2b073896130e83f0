/*
 * Hosts the login screen: it reads an optional plugNum extra, creates LoginFragment with it and
 * adds the fragment to the common layout. The title hooks forward to the TitleBarUI so the
 * fragment can set the center and right texts, listeners and which items show.
 */
package com.ixmerex.charger.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.LoginFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class LoginActivity extends BaseActivity {
    private TitleBarUI title;
    /**
     * Null when the launching intent has no plugNum extra; it is passed to the fragment unchanged.
     */
    private String plugNum = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        Intent intent = getIntent();
        plugNum = intent.getStringExtra("plugNum");
        addFragment(LoginFragment.getInstance(plugNum));
    }

    @Override
    public void set_Title_Text_Center(String center) {
        title.setZhongjianText(center);
    }

    @Override
    public void set_Title_Content_Visible(boolean left_Image, boolean left_Text, boolean right_Image, boolean right_Text) {
        title.setLeftImageisVisibility(left_Image);
        title.setLeftTextViewVisibility(left_Text);
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(right_Image);
        title.setRightTextViewVisibility(right_Text);
    }

    @Override
    public void set_Title_Text_Right(String right) {
        title.setRightText(right);
    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {
        title.setListener(listener);
    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener right_Listener) {
        title.set_Title_Right_Listener(right_Listener);
    }
}
