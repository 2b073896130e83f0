/*
 * A message dialog with one text input and up to three buttons, each of which hands the dialog and
 * the current input text to its own callback. Callers add buttons with addIxmerexButton before the
 * dialog is first shown, because onCreate reads the button list once to decide which buttons and
 * dividers to show. The message can be set at any time, since setIxmerexTipMsg stores it and
 * onCreate applies it if the view did not exist yet. show() makes the dialog cancelable and sizes
 * it to 85% of the screen width, so the context passed in must be an Activity.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.log.YLog;

import java.util.ArrayList;

/**
 * 引擎EditText输入框
 */
public class EnginDialog extends Dialog {
	// 自定义对话框风格Dialog
	private TextView btnButton1, btnButton2, btnButton3;
	/**
	 * Dividers between the buttons, hidden in onCreate according to how many buttons were added.
	 */
	private View spliter1, spliter2;
	private EditText et_server;
	private Context context;
	/**
	 * Paired by position with the entries of buttonTextList; addIxmerexButton fills them in the
	 * same order.
	 */
	private ButtonOnClick listener1, listener2, listener3;
	/**
	 * Kept so that a message set before onCreate can still be shown once the view exists.
	 */
	private CharSequence msg;
	// 显示信息
	private TextView txtMsg = null;

	// 对话框button按钮的显示文字(最多三个)
	private ArrayList<String> buttonTextList = new ArrayList<String>();
	private LinearLayout btnGroup;

	public EnginDialog(final Context context) {
		super(context);
		this.context = context;
		// 不显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		YLog.writeLog("EnginDialog1");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YLog.writeLog("EnginDialog2");
		// 设置自定义文件
		setContentView(R.layout.engin_dialog);
		// 查找控件
		txtMsg = (TextView) findViewById(R.id.txtMsg);
		// The input's text is read at the moment a button is tapped, not when the dialog is
		// created.
		et_server = (EditText) findViewById(R.id.et_server);
		btnButton1 = (TextView) findViewById(R.id.btnButton1);
		btnButton2 = (TextView) findViewById(R.id.btnButton2);
		btnButton3 = (TextView) findViewById(R.id.btnButton3);
		spliter1 = findViewById(R.id.spliter1);
		spliter2 = findViewById(R.id.spliter2);
		// The button row follows buttonTextList as it stands at the first onCreate. addIxmerexButton
		// caps the list at three, so no larger size reaches here.
		if (buttonTextList.size() == 0) {
			btnButton1.setVisibility(View.GONE);
			btnButton2.setVisibility(View.GONE);
			btnButton3.setVisibility(View.GONE);
			spliter1.setVisibility(View.GONE);
			spliter2.setVisibility(View.GONE);
		} else if (buttonTextList.size() == 1) {
			btnButton1.setText(buttonTextList.get(0));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.GONE);
			btnButton3.setVisibility(View.GONE);
			spliter1.setVisibility(View.GONE);
			spliter2.setVisibility(View.GONE);
		} else if (buttonTextList.size() == 2) {
			btnButton1.setText(buttonTextList.get(0));
			btnButton2.setText(buttonTextList.get(1));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.VISIBLE);
			btnButton3.setVisibility(View.GONE);
			// With two buttons only spliter2 is hidden, so spliter1 keeps whatever visibility the
			// layout gives it.
			spliter2.setVisibility(View.GONE);
		} else if (buttonTextList.size() == 3) {
			btnButton1.setText(buttonTextList.get(0));
			btnButton2.setText(buttonTextList.get(1));
			btnButton3.setText(buttonTextList.get(2));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.VISIBLE);
			btnButton3.setVisibility(View.VISIBLE);
		}
		// 各自设置按钮单击事件,调用不同的方法
		btnButton1.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener1 != null) {
					// The callback gets the dialog itself, so it decides whether to dismiss it.
					listener1.onClick(EnginDialog.this, et_server.getText()
							.toString());
				}
			}
		});
		btnButton2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener2 was stored when the second button was added.
				listener2.onClick(EnginDialog.this, et_server.getText()
						.toString());
			}
		});
		btnButton3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener3.onClick(EnginDialog.this, et_server.getText()
						.toString());
			}
		});
		// Applies text given to setIxmerexTipMsg before the views existed.
		txtMsg.setText(msg);
	}

	/**
	 * 设置对话框显示的文字信息
	 * 
	 * @param msg
	 */
	public void setIxmerexTipMsg(CharSequence msg) {
		YLog.writeLog("setIxmerexTipMsg:" + msg + "," + txtMsg);
		// The message is always stored; the view is updated only once onCreate has found txtMsg.
		this.msg = msg;
		if (txtMsg != null) {
			txtMsg.setText(msg);
		}
	}

	@Override
	public void show() {
		super.show();
		// 设置点击空白区域可关闭dialog
		this.setCanceledOnTouchOutside(true);
		// Both the back key and a touch outside the window close the dialog.
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		// 获取屏幕当前的宽
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		// 获取对话框当前的参数值
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 将对话框对屏幕宽的0.85倍大小
		p.width = (int) (d.getWidth() * 0.85);
		// The width set above is 85% of the display width, truncated, so a 1080-pixel-wide display
		// gives 918; it is applied after super.show() so the window already exists.
		dialogWindow.setAttributes(p);
	}

	/**
	 * 接口回调函数
	 */

	public interface ButtonOnClick {
		/**
		 * etServer is the input field's text as a String at tap time.
		 */
		public abstract void onClick(EnginDialog dialog, String etServer);
	}

	/**
	 * 为对话框添加button和单击事件
	 * 
	 * @param text
	 * @param listener
	 */
	public void addIxmerexButton(String text, ButtonOnClick listener) {
		// Once three texts are held, later calls add no text but still fall into the size-3 branch
		// below, so listener3 is replaced by the newest listener.
		if (buttonTextList.size() < 3) {
			buttonTextList.add(text);
		}
		// The slot is chosen by the list size after the add: the first call fills listener1, the
		// second listener2, the third listener3.
		if (buttonTextList.size() == 1) {
			listener1 = listener;
		} else if (buttonTextList.size() == 2) {
			listener2 = listener;
		} else if (buttonTextList.size() == 3) {
			listener3 = listener;
		}
	}
}
