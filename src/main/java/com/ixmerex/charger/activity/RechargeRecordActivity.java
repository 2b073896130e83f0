/*
 * Shows RechargeRecordFragment inside activity_common, with a TitleBarUI whose left button calls
 * removeFragment(). Of the BaseActivity title hooks, only set_Title_Text_Center and
 * set_Title_Content_Visible change the bar. The right-text setter, the listener setters and
 * handleMsg do nothing.
 */
package com.ixmerex.charger.activity;

import android.os.Bundle;
import android.os.Message;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.fragment.RechargeRecordFragment;
import com.ixmerex.charger.util.view.TitleBarUI;

public class RechargeRecordActivity extends BaseActivity {

	private TitleBarUI title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common);

		// title must be set before addFragment. set_Title_Text_Center and
		// set_Title_Content_Visible dereference it and would throw while it is null.
		title = (TitleBarUI) findViewById(R.id.base_title_bar);

		title.set_Title_Left_Listener(new TitleBar_Left_Listener() {
			
			@Override
			public void onClick_Left() {
				RechargeRecordActivity.this.removeFragment();
			}
		});
		
		addFragment(new RechargeRecordFragment());
	}

	@Override
	public void handleMsg(Message msg) {
		
	}

	@Override
	public void set_Title_Text_Center(String str) {
		title.setZhongjianText(str);
	}

	@Override
	public void set_Title_Text_Right(String str) {

	}

	@Override
	public void set_Title_Content_Visible(boolean flag_left_imagview,boolean flag_left_textview, boolean flag_Right_ImagView,boolean flag_Right_Textview) {
		title.setLeftImageisVisibility(flag_left_imagview);
		title.setLeftTextViewVisibility(flag_left_textview);
		// Keeps the center text visible no matter what the caller asks for.
		title.setZhongjianTextViewVisibility(true);
		title.setRightImageisVisibility(flag_Right_ImagView);
		title.setRightTextViewVisibility(flag_Right_Textview);
		
	}

	@Override
	public void set_Title_Listener(TitleBarListener listener) {
		
	}

	@Override
	public void set_Title_Right_Listener(TitleBar_Right_Listener listener) {
		
	}

}
