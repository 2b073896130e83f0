/*
 * Shows charging records in the shared activity_common layout. It opens a detail fragment when the
 * intent carries a ChargerRecord extra, and otherwise the record list. The title bar's left click
 * calls removeFragment, and the centre text and visibility hooks are forwarded from fragments to
 * the bar.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.ChargerRecordDetailFragment;
import com.ixmerex.charger.fragment.ChargerRecordFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class ChargerRecordActivity extends BaseActivity {
    private TitleBarUI title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        title = (TitleBarUI) findViewById(R.id.base_title_bar);


        // The left image's visibility is not set here, so it stays as the layout defines it until
        // a fragment calls set_Title_Content_Visible.
        title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
            @Override
            public void onClick_Left() {
                removeFragment();
            }
        });

        // The presence of the extra decides the screen: with it the detail view, without it the
        // list.
        if (getIntent().hasExtra("ChargerRecord")) {
            ChargerRecordDetailFragment fragment = new ChargerRecordDetailFragment();
            Bundle bundle = new Bundle();
            // getExtras is non-null here because hasExtra just returned true. Only the
            // ChargerRecord entry is handed to the fragment, under the same key.
            bundle.putSerializable("ChargerRecord", getIntent().getExtras().getSerializable("ChargerRecord"));
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else {
            addFragment(new ChargerRecordFragment());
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
        // The centre text is made visible on every call. The other four elements follow the flags.
        title.setZhongjianTextViewVisibility(true);
        title.setRightImageisVisibility(isShowRight);
        title.setRightTextViewVisibility(isShowRightText);
    }

    @Override
    public void set_Title_Text_Right(String text) {

    }

    @Override
    public void set_Title_Listener(TitleBarListener listener) {

    }

    @Override
    public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {

    }

    @Override
    public void handleMsg(Message msg) {

    }
}
