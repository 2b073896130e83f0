/*
 * A full-screen popup with a dimmed background and three choices, where the caller's click
 * listener handles the first two and the third only closes the popup. Releasing a touch above the
 * menu area also closes it. A public onClick dispatches by view id: it closes the popup, then
 * launches one of two map apps through an Intent if that app is installed, or shows a short
 * message if it is not.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.common.CommonUtil;

public class SelectPicPopupWindow extends PopupWindow {
	private TextView tv_takephoto; // 1相机
	private TextView tv_selectphoto; // 2.图库
	private TextView tv_cancel; // 3.取消
	private View mMenuView;
	private Activity mContext = null;

	/**
	 * The views must be found before their listeners are set, so initView runs before
	 * initclickListener.
	 */
	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.popwindow_dialog, null);
		mContext = context;
		initView();
		initclickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// The touch is checked against the menu's own bounds, so touches on the menu's items
			// never reach this check.
			public boolean onTouch(View v, MotionEvent event) {
				View view = mMenuView.findViewById(R.id.pop_layout);
				// The top of pop_layout in mMenuView's coordinates; a release above it counts as
				// outside, e.g. top 1200 and y 800 dismisses, while y 1300 does not.
				int height = view.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the dimmed area, so it never passes to
				// views below.
				return true;
			}
		});

	}

	private void initView() {
		tv_takephoto = (TextView) mMenuView.findViewById(R.id.tv_takephoto);
		tv_selectphoto = (TextView) mMenuView
				.findViewById(R.id.tv_selectphoto);
		tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
	}

	/**
	 * Cancel closes the popup by itself, whatever listener the caller passed.
	 */
	private void initclickListener(View.OnClickListener itemsOnClick) {
		tv_takephoto.setOnClickListener(itemsOnClick);
		tv_selectphoto.setOnClickListener(itemsOnClick);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Each map branch dismisses first, so the popup is already closed when the app starts or the
	 * message appears.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_takephoto:
			// 使用百度地图
			dismiss();
			if (!CommonUtil.isBaiduMapInstalled()) {
				CommonUtil.showCrouton(mContext, false, "未安装百度地图客户端");
			} else {
				openBaiduMap();
			}
			break;
		case R.id.tv_selectphoto:

			dismiss();
			if (CommonUtil.isGdMapInstalled()) {
				openGdMap();
			} else {
				// 使用高德地图
				CommonUtil.showCrouton(mContext, false, "未安装高德地图客户端");
			}
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	public void invokingBD() {
		Intent intent = new Intent();
		intent.setData(Uri.parse("baidumap://map"));
	}

	/**
	 * Checks the install again and returns true only if startActivity did not throw; any exception
	 * is printed and false is returned.
	 */
	private boolean openBaiduMap() {
		boolean hasInstalled = CommonUtil.isBaiduMapInstalled();
		boolean flag = false;
		if (hasInstalled) {
			try {
				Intent intent = new Intent();

				intent.setData(Uri.parse("baidumap://map"));
				// The second setData replaces the first URI, so the geocoder URI is the one that
				// is sent.
				intent.setData(Uri
						.parse("baidumap://map/geocoder?location=39.98871,116.43234"));
				mContext.startActivity(intent);
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * The Intent is limited to one package, and no exception from startActivity is caught here.
	 */
	private void openGdMap() {
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				android.net.Uri
						.parse("androidamap://showTraffic?sourceApplication=softname&amp;poiid=BGVIS1&amp;lat=36.2&amp;lon=116.1&amp;level=10&amp;dev=0"));
		intent.setPackage("com.autonavi.minimap");
		mContext.startActivity(intent);
	}
}
