package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.CardQueryFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

//卡券查询
public class CardQueryActivity extends BaseActivity {
    private TitleBarUI title;

    /**
     * The activity_common layout must provide base_title_bar and main_content, because addFragment
     * replaces into main_content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        title = (TitleBarUI) findViewById(R.id.base_title_bar);

        title.setLeftImageisVisibility(true);
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {

            @Override
            public void onClick_Left() {
                // This pops one fragment. When only one fragment is left, removeFragment finishes
                // the activity.
                removeFragment();
            }
        });

        CardQueryFragment fragment = new CardQueryFragment();
        addFragment(fragment);
    }

    @Override
    public void set_Title_Text_Center(String centerText) {
        title.setZhongjianText(centerText);
    }


    /**
     * Results posted to the handler are dropped here.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void set_Title_Text_Right(String rightText) {
    }

    @Override
    public void set_Title_Content_Visible(boolean left_img, boolean left_text,
                                          boolean right_img, boolean right_text) {
        title.setLeftImageisVisibility(left_img);
        title.setLeftTextViewVisibility(left_text);
        // The centre title is always shown, whatever flags the caller passes.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(right_img);
        title.setRightTextViewVisibility(right_text);
    }


    @Override
    public void set_Title_Listener(TitleBarListener titleListener) {
    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {
    }
}
