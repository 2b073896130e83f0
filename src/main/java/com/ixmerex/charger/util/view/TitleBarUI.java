/*
 * A custom title bar that inflates ui_titlebar into itself and exposes a left image and text, a
 * center text, a right image and text, and a background layout. Setters that change a view's
 * content also make that view visible, and hiding uses INVISIBLE, so hidden views keep their
 * space. Taps on either left view call zuobian on the shared listener and then the left listener;
 * taps on the right views do the same with youbian and the right listener; the center text calls
 * zhongjian and the center listener. Any listener may be null and is then skipped. In the layout
 * editor the views are found but no click handlers are attached.
 */
package com.ixmerex.charger.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Center_Listener;
import com.ixmerex.charger.callback.TitleBar_Left_Listener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;

/**
 * 标题栏
 * 
 */
public class TitleBarUI extends FrameLayout implements View.OnClickListener {
	private ImageView zuobianImageView, youbianImageView;
	private TextView zuobianTextView, zhongjianTextView, youbianTextView;
	/**
	 * The view whose background setTitleBgColor changes.
	 */
	RelativeLayout ui_RelativeLayout;
	/**
	 * Every constructor inflates ui_titlebar, so the child fields are set whichever one is used.
	 */
	public TitleBarUI(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.ui_titlebar, this);
		init();
	}

	/**
	 * Delegates with null attributes, so this path also inflates and wires the views.
	 */
	public TitleBarUI(Context context) {
		this(context, null);
	}
	public TitleBarUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ui_titlebar, this);
		init();
	
	}

	private void init() {
		initUI();
		// Click wiring is skipped in the layout editor's preview and done on a device.
		if (!isInEditMode())
			click();
	}

	private void click() {
		zuobianImageView.setOnClickListener(this);
		zuobianTextView.setOnClickListener(this);
		zhongjianTextView.setOnClickListener(this);
		youbianTextView.setOnClickListener(this);
		youbianImageView.setOnClickListener(this);
		
	}

	private void initUI() {
		
		zuobianImageView = (ImageView) findViewById(R.id.zuobianImageView);
		ui_RelativeLayout = (RelativeLayout) findViewById(R.id.ui_RelativeLayout);
		
		zuobianTextView =(TextView) findViewById(R.id.zuobianTextView);
		zhongjianTextView =(TextView) findViewById(R.id.zhongjianTextView);
		youbianTextView =(TextView) findViewById(R.id.youbianTextView);
		youbianImageView = (ImageView) findViewById(R.id.youbianImageView);
	}

	/**
	 * 设置左边按钮显示或者不显示空间
	 * @param b
	 */
	public void setLeftImageisVisibility(boolean b) {
		if (b) {
			zuobianImageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space in the layout.
			zuobianImageView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置右边按钮显示或者不显示空间
	 * @param b
	 */
	public void setRightImageisVisibility(boolean b) {
		if (b) {
			youbianImageView.setVisibility(View.VISIBLE);
		} else {
			youbianImageView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置左边按钮显示或者不显示空间
	 * @param b
	 */
	public void setLeftTextViewVisibility(boolean b) {
		if (b) {
			zuobianTextView.setVisibility(View.VISIBLE);
		} else {
			zuobianTextView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置中间按钮显示或者不显示空间
	 * @param b
	 */
	public void setZhongjianTextViewVisibility(boolean b) {
		if (b) {
			zhongjianTextView.setVisibility(View.VISIBLE);
		} else {
			zhongjianTextView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 设置右边按钮显示或者不显示空间
	 * @param b
	 */
	public void setRightTextViewVisibility(boolean b) {
		if (b) {
			youbianTextView.setVisibility(View.VISIBLE);
		} else {
			youbianTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置左边按钮资源图片
	 * @param resourceId
	 */
	public void setLeftImageResources(int resourceId) {
		// 左边按钮
		setLeftImageisVisibility(true);
		// The image is made visible first, so setting a resource also undoes an earlier hide.
		zuobianImageView.setImageResource(resourceId);
	}

	public void setRightImageResources(int resourceId){
		//设置右边按钮
		setRightImageisVisibility(true);
		youbianImageView.setImageResource(resourceId);
	} 
	/**
	 * 设置左边按钮text
	 * @param text
	 */
	public void setLeftText(String text) {
		setLeftTextViewVisibility(true);
		zuobianTextView.setText(text);
	}
	
	/**
	 * 设置按钮颜色
	 * @param text
	 */
	public void setRightTextColor(int text) {
		// Setting a color also makes the right text visible, even if it has no text yet.
		setRightTextViewVisibility(true);
		youbianTextView.setTextColor(text);
	}
	/**
	 * 设置右边按钮text
	 * @param text
	 */
	public void setRightText(String text) {
		// Text must not be null, since equals is called on it; an empty string hides both right
		// views, while non-empty text shows only the text and leaves the right image as it was.
		if(text.equals("")){
			setRightTextViewVisibility(false);
			setRightImageisVisibility(false);
		}else{
			setRightTextViewVisibility(true);
			youbianTextView.setText(text);
		}
		
	}
	/**
	 * 设置背景颜色
	 * @param color
	 */
	public void setTitleBgColor(int color) {
		ui_RelativeLayout.setBackgroundColor(color);
	}

	/**
	 * Any mix of these may be set; onClick skips the null ones.
	 */
	private TitleBarListener listener;
	private TitleBar_Left_Listener leftListener;
	private TitleBar_Center_Listener centerListener;
	private TitleBar_Right_Listener rightListener;
	

	public void setListener(TitleBarListener listener) {
		this.listener = listener;
	}
	public void set_Title_Left_Listener(TitleBar_Left_Listener listener){
		this.leftListener = listener;
		
	}
	public void set_Title_Center_Listener(TitleBar_Center_Listener listener){
		this.centerListener = listener;
	}
public void set_Title_Right_Listener(TitleBar_Right_Listener listener){
		
		this.rightListener = listener;
	}
	
	public void setZhongjianText(String text) {
		setZhongjianTextViewVisibility(true);
		zhongjianTextView.setText(text);
		
	}
	public String getZhongjianText() {
		// Leading and trailing spaces are dropped, so " Home " comes back as "Home".
		return zhongjianTextView.getText().toString().trim();
		
	}
	/**
	 * 设置字体大小
	 * @param size
	 */
	public void setZhongjianTextSize(Float size) {
		setZhongjianTextViewVisibility(true);
		// The Float is unboxed, so null throws; TextView reads the number in scaled pixels.
		zhongjianTextView.setTextSize(size);
	}

	@Override
	public void onClick(View v) {
		// For each tap, the shared listener runs before the side-specific one, and the image and
		// text on the same side trigger the same calls.
		switch (v.getId()) {
		case R.id.youbianImageView:
			if (listener != null) {
				listener.youbian();
			}
			if(rightListener !=null){
				rightListener.onClick_Right();
			}
			break;
		case R.id.zuobianImageView:
			if (listener != null) {
				listener.zuobian();
			}
			if(leftListener !=null){
				leftListener.onClick_Left();
			}
			break;
		case R.id.youbianTextView:
			if (listener != null) {
				listener.youbian();
			}
			if(rightListener !=null){
				rightListener.onClick_Right();
			}
			break;
		case R.id.zuobianTextView:
			if (listener != null) {
				listener.zuobian();
			}
			if(leftListener !=null){
				leftListener.onClick_Left();
			}
			break;
		case R.id.zhongjianTextView:
			if (listener != null) {
				listener.zhongjian();
			}
			if(centerListener !=null){
				centerListener.onClick_Center();
			}
			break;
		default:
			break;
		}
	}
	
}
