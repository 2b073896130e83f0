/*
 * A title-less dialog offering two choices, go-bind and skip, each handed to the ButtonOnClick set
 * through addIxmerexButton, or simply closing the dialog when none is set. show() makes the dialog
 * non-cancelable, so one of the two buttons is the only way out. It also widens the window to 85%
 * of the activity's display width.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixmerex.charger.R;

/**
 * 微信登录后提示绑定手机号的对话框：“去绑定”与“跳过”两个按钮。
 */
public class BindPhoneDialog extends Dialog {
	private Context context;
	/**
	 * May be null. It is read at tap time, so a listener set after show() still gets the taps.
	 */
	private ButtonOnClick listener;

	/**
	 * The context must be an Activity, because show() reads its display width.
	 */
	public BindPhoneDialog(Context context) {
		super(context);
		this.context = context;
		// 不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_dialog);
		TextView tvBind = (TextView) findViewById(R.id.tv_bind_phone_go);
		TextView tvClose = (TextView) findViewById(R.id.tv_bind_phone_close);
		tvBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener set, the dialog stays open until the listener dismisses it.
				if (listener != null) {
					listener.onClick(BindPhoneDialog.this);
				} else {
					dismiss();
				}
			}
		});
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose(BindPhoneDialog.this);
				} else {
					dismiss();
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// 需要选择其一，点空白处不关闭
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		Window dialogWindow = this.getWindow();
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The cast truncates, so a 1080-px-wide display gives 0.85 * 1080 = 918 px; only the width
		// is changed and the height keeps its layout value.
		p.width = (int) (d.getWidth() * 0.85);
		dialogWindow.setAttributes(p);
	}

	/**
	 * 接口回调函数
	 */
	public interface ButtonOnClick {
		/**
		 * 去绑定手机号
		 */
		void onClick(BindPhoneDialog dialog);

		/**
		 * 跳过绑定
		 */
		void onClose(BindPhoneDialog dialog);
	}

	/**
	 * 设置按钮单击事件
	 */
	public void addIxmerexButton(ButtonOnClick listener) {
		this.listener = listener;
	}
}
