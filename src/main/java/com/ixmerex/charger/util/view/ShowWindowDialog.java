/*
 * A fixed, non-cancelable dialog with a title, a prompt text, an action button and a close image.
 * The content is set in the constructor, so the title and prompt setters work before show(). Both
 * taps go through onClick by view id to one ButtonOnClick. Neither tap closes the dialog here, so
 * the callback must dismiss it.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.log.YLog;

public class ShowWindowDialog extends Dialog implements View.OnClickListener {

	private TextView bt_bind_phone, tv_bind_prompt, tv_bind_titile;
	private ImageView tv_close;
	private Context context;
	private ButtonOnClick listener;
	
	// 接口回调函数

	public interface ButtonOnClick {
		public void onClick(ShowWindowDialog dialog);

		public void onClose(ShowWindowDialog dialog);
	}

	public ShowWindowDialog(Context ct) {
		super(ct);
		YLog.writeLog("ShowWindowDialog1");
		this.context = ct;
		// 不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set in the constructor, after the no-title request, because window
		// features must be requested before content is added.
		setContentView(R.layout.home_window_dialog);
		bt_bind_phone = (TextView) findViewById(R.id.bt_bind_phone);
		tv_close = (ImageView) findViewById(R.id.tv_close);
		tv_bind_prompt = (TextView) findViewById(R.id.tv_bind_prompt);
		tv_bind_titile = (TextView) findViewById(R.id.tv_bind_titile);
		bt_bind_phone.setOnClickListener(this);
		tv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bind_phone:
			// With no listener set, taps on either view do nothing.
			if (listener != null) {
				listener.onClick(ShowWindowDialog.this);
			}
			break;
		case R.id.tv_close:
			if (listener != null) {
				listener.onClose(ShowWindowDialog.this);
			}
			break;
		}
	}

	/**
	 * 设置对话框标题(内容)
	 */
	public void setIxmerexTitle(String title) {
		YLog.writeLog("setTitle--" + title);
		if (tv_bind_titile != null) {
			tv_bind_titile.setText(title);
		}
	}

	/**
	 * 设置对话框内容(说明)
	 */
	public void setIxmerexContent(String content) {
		YLog.writeLog("setContent--" + content);
		if (tv_bind_prompt != null) {
			tv_bind_prompt.setText(content);
		}
	}

	@Override
	public void show() {
		super.show();
		// 设置点击该空白区域,不让dialog消失(来保证不会因为误操作退出dialog)
		this.setCanceledOnTouchOutside(false);
		// Neither the back key nor outside touches close the dialog, which leaves the listener's
		// callbacks as the only way out.
		this.setCancelable(false);
		Window dialogWindow = this.getWindow();
		// 获取屏幕当前的宽
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 将对话框对屏幕宽的0.8倍大小
		p.width = (int) (d.getWidth() * 0.8);
		// 80% of the display width, truncated: a 1080-pixel-wide display gives 864.
		dialogWindow.setAttributes(p);
		// 设置Window的背景为透明色
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
	}

	/**
	 * 为对话框添加单击事件
	 * @param listener
	 */
	public void addIxmerexButton(ButtonOnClick listener) {
		// Only one listener is kept, and each call replaces the previous one.
		this.listener = listener;
	}
}
