/*
 * Shows a fragment inside the shared activity_common layout under a TitleBarUI. The launch
 * intent's titleName and url are passed to the chosen fragment. When a "type" extra equals 1,
 * ChestFragment is added with the "rid" extra. With no "type" extra, DeclarationFragment is added.
 * A "type" present with any other value adds no fragment.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.ChestFragment;
import com.ixmerex.charger.fragment.DeclarationFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class DeclarationActivity extends BaseActivity {

    private TitleBarUI titleBar;
    private String titleName;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);
        titleBar = (TitleBarUI) findViewById(R.id.base_title_bar);

        // Calls getExtras() directly, so the intent must carry extras.
        titleName = getIntent().getExtras().getString("titleName");
        titleBar.setLeftImageisVisibility(true);
        url = getIntent().getExtras().getString("url");

        titleBar.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });

        if (getIntent().hasExtra("type")) {

            // getIntExtra defaults to 0, which selects no fragment.
            int type = getIntent().getIntExtra("type", 0);
            if (type == 1) {
                int rid = getIntent().getIntExtra("rid", 0);
                addFragment(ChestFragment.getInstance(titleName, url, rid));
            }

        } else {
            addFragment(DeclarationFragment.getInstance(titleName, url));
        }
    }

    /**
     * Left empty; this activity makes no requests of its own.
     */
    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void set_Title_Content_Visible(boolean left_Visible, boolean center_Visible, boolean right_Visible, boolean extraVisible) {

    }

    /**
     * This is the only title override with a body; it writes the text to the center of titleBar.
     */
    @Override
    public void set_Title_Text_Center(String titleText_Center) {
        titleBar.setZhongjianText(titleText_Center);
    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    @Override
    public void set_Title_Text_Right(String titleText_Right) {

    }
}
