/*
 * Bottom popup that shares a web page to WeChat through the Umeng share SDK. Tapping the WeChat
 * row plays a scale animation. When it ends, the code checks that the WeChat app is installed and
 * shares a fixed page with a title and text from string resources. The cancel button rotates and
 * then closes the popup. A server path sends an HttpHelper request, parses the reply in onSuccess
 * and passes the URL, title and text to the same launchShare.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.ixmerex.charger.R;
import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.log.YLog;
import com.ixmerex.charger.util.net.HttpHelper;
import com.ixmerex.charger.util.net.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengSharePopupWindow extends PopupWindow implements View.OnClickListener, ICallBack {
	private View view = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private LinearLayout share_qq;
	private LinearLayout share_wx;
	private LinearLayout share_wxcircle;
	private LinearLayout share_copy;

	private ImageButton share_cancle;
	/**
	 * Sent with the request and passed back to onSuccess and onFailure, which do not check it.
	 */
	private static final int HTTP_TAG_GET_SHARE_URL = 10;

	// 设置分享监听器
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {

			YLog.writeLog("platform" + platform);
			Toast.makeText(context, "分享成功啦", Toast.LENGTH_SHORT).show();
			YLog.writeLog(platform + "分享成功啦");

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			YLog.writeLog(platform + "分享失败啦");
			if (t != null) {
				YLog.writeLog(platform + "分享失败啦" + t);
			}

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// A toast is shown only when a WeChat share is cancelled; cancels on other platforms
			// are silent.
			if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				Toast.makeText(context, "取消微信分享", Toast.LENGTH_SHORT).show();
				YLog.writeLog(platform + "取消微信分享");
			}

		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	/**
	 * The context must be an Activity, because launchShare casts it to build the ShareAction.
	 */
	public UmengSharePopupWindow(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.umeng_custome_dialog, null);

		initView();
		initclickListener();

		setContentView(view);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Touches that no child takes reach this listener. On finger up above the bottom panel's
		// top edge, the popup closes. Returning true consumes these touches.
		this.view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.bottomPanel).getTop();
				YLog.writeLog("height:" + height);
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 该方法用于初始化每个控件
	 */
	private void initView() {
		share_wx = (LinearLayout) view.findViewById(R.id.share_wx_layout);
		share_cancle = (ImageButton) view.findViewById(R.id.share_cancle);
	}

	private void initclickListener() {
		share_wx.setOnClickListener(this);
		share_cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wx_layout:
			startAnimation(v, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_cancle:
			// The cancel icon turns half a turn around its centre in 300 ms. The popup closes only
			// when the animation ends.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(300);
			share_cancle.startAnimation(rotateAnimation);
			rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * @param view
	 *            控件名称
	 * @param media
	 *            分享平台
	 */
	private void startAnimation(View view, final SHARE_MEDIA media) {
		// The tapped row grows from zero to full size in 300 ms. The share starts in
		// onAnimationEnd, not on the tap itself.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillBefore(true);
		view.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A null platform closes the popup. A platform other than the two WeChat ones
				// leaves the popup open and does nothing.
				if (media != null) {
					if (media.equals(SHARE_MEDIA.WEIXIN) || media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
						// If the WeChat client is not installed, only a toast is shown and the
						// popup stays open.
						if (IxmerexApplication.api.isWXAppInstalled()) {
							launchShare(media, "http://share.example/3g/app_charge/share.htm",
									context.getString(R.string.share_title), context.getString(R.string.share_content));
						} else {
							Toast.makeText(context, "微信客户端未安装", Toast.LENGTH_SHORT).show();
						}
					}

				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * 从服务器获取分享信息，结果在 onSuccess / onFailure 中处理
	 * 
	 * ret = 0, 获取成功; ret = -1,获取失败;
	 * 
	 * @param media 分享平台
	 */
	private void getShareUrlFromServer(SHARE_MEDIA media) {
		YLog.writeLog("获取软件分享url：开始");

		// This object is the callback, so the reply arrives later in onSuccess or onFailure.
		HttpHelper.getInstance().get(HTTP_TAG_GET_SHARE_URL,
				ConstantUtil.getSSOHost() + "http://share.example/3g/app_charge/share.htm", null, this);
	}

	/**
	 * platForm 为媒体平台SHARE_MEDIA.WEIXIN
	 */
	@Override
	public void onSuccess(int apiTag, String data) {
		// apiTag is not checked, and the platform is always WeChat.
		parseData(SHARE_MEDIA.WEIXIN, data);
	}

	@Override
	public void onFailure(int apiTag, String data) {
		Toast.makeText(context, "连接服务器失败", Toast.LENGTH_SHORT).show();
	}

	// 返回格式: {'body': {'shareUrl', 'shareTitle', 'shareText'}, 'ret', 'message'}
	private void parseData(SHARE_MEDIA platForm, String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			// Android's JSONObject.getString converts numbers to strings, so ret sent as 0 or "0"
			// both match. A ret other than 0 or -1 does nothing. A missing key, including message,
			// throws JSONException, which is only printed, so no share starts.
			String ret = jsonObject.getString("ret");
			String message = jsonObject.getString("message");
			if ("0".equals(ret)) {
				jsonObject = jsonObject.getJSONObject("body");
				String shareUrl = jsonObject.getString("shareUrl");
				String shareTitle = jsonObject.getString("shareTitle");
				String shareText = jsonObject.getString("shareText");
				launchShare(platForm, shareUrl, shareTitle, shareText);
			} else if ("-1".equals(ret)) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param platForm 分享平台
	 */
	private void launchShare(SHARE_MEDIA platForm, String shareUrl, String shareTitle, String shareText) {
		// With a null platform nothing happens and the popup stays open.
		if (platForm != null) {
			UMWeb web = new UMWeb(shareUrl);
			web.setTitle(shareTitle);
			web.setDescription(shareText);
			// This cast is why the context must be an Activity. The popup closes right after the
			// share is handed off; it does not wait for the result.
			new ShareAction((Activity) context).withMedia(web).setPlatform(platForm).setCallback(umShareListener)
					.share();
			dismiss();
		}
	}
}
