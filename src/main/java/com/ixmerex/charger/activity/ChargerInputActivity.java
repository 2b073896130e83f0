/*
 * Hosts the charge input screen in the shared activity_common layout. It shows the title bar's
 * left image and sends its click to removeFragment. It always adds one ChargeInputFragment, with
 * no arguments. It forwards each BaseActivity title-bar hook to the bar so the fragment can set
 * text, visibility and listeners.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.ChargeInputFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class ChargerInputActivity extends BaseActivity {
    private TitleBarUI title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // Must come after setContentView; before that, the bar view is not in the hierarchy.
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });
        // Nothing from the intent reaches this fragment, unlike the other hosts, which pass extras
        // into their fragments.
        ChargeInputFragment chargeInputFragment = new ChargeInputFragment();
        addFragment(chargeInputFragment);
    }


    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Content_Visible(boolean isShowLeft, boolean isShowLeftText, boolean isShowRight, boolean isShowRightText) {
        title.setLeftImageisVisibility(isShowLeft);
        title.setLeftTextViewVisibility(isShowLeftText);
        // The centre text is forced visible regardless of the arguments. Only the side elements
        // follow the flags.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(isShowRight);
        title.setRightTextViewVisibility(isShowRightText);
    }

    @Override
    public void set_Title_Text_Right(String text) {
        title.setRightText(text);
    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {
        title.setListener(listener);
    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {
        title.set_Title_Right_Listener(listener);
    }

}
