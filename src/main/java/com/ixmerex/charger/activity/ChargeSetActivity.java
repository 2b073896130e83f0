/*
 * Hosts a charge-settings screen in the shared activity_common layout. It shows the title bar's
 * left image and routes its click to removeFragment. It picks one of two settings fragments from
 * the launching intent. It also forwards the BaseActivity title-bar hooks to that bar, so the
 * hosted fragment can change the title, visibility, text and listeners.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.ChargeSetFragment;
import com.ixmerex.charger.fragment.FastChargeSetFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class ChargeSetActivity extends BaseActivity {
    private TitleBarUI title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // Must follow setContentView, because the title bar exists only once the layout is
        // inflated.
        title = (TitleBarUI) findViewById(R.id.base_title_bar);
        title.setLeftImageisVisibility(true);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });


        // Passed on unchanged; it is null when the intent has no plugNum extra.
        String plugNum = getIntent().getStringExtra("plugNum");
        // type "0" opens ChargeSetFragment, any other value FastChargeSetFragment
        String type = getIntent().getStringExtra("type");
        // Calling equals on the constant means a missing type, read as null, does not throw and
        // falls through to FastChargeSetFragment.
        if("0".equals(type)){
            addFragment(ChargeSetFragment.newInstance(plugNum));
        }else{
            addFragment(FastChargeSetFragment.newInstance(plugNum));
        }
    }

    @Override
    public void set_Title_Text_Center(String text) {
        title.setZhongjianText(text);
    }

    @Override
    public void set_Title_Content_Visible(boolean isShowLeft, boolean isShowLeftText, boolean isShowRight, boolean isShowRightText) {
        title.setLeftImageisVisibility(isShowLeft);
        title.setLeftTextViewVisibility(isShowLeftText);
        // The centre text is made visible on every call, whatever the flags. Only the four side
        // elements follow the arguments.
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
