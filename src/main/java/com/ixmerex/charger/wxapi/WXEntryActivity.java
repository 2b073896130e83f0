/*
 * Receives WeChat SDK callbacks through the shared application IWXAPI and turns a login
 * authorization into a user-profile broadcast. onResp takes the auth code, then requestAccessToken
 * and requestWechatUserInfo issue two GET requests in sequence, and handleMsg routes each reply by
 * its tag to the matching parser. The first reply supplies access_token and openid for the second
 * request, and the second yields the unionid, nickname and avatar URL that go out in a
 * package-scoped success broadcast. Failures in the callback or in parsing send a package-scoped
 * failure broadcast with a failedType code and close the activity; share responses only close it.
 */
package com.ixmerex.charger.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixmerex.charger.activity.BaseActivity;
import com.ixmerex.charger.callback.TitleBarListener;
import com.ixmerex.charger.callback.TitleBar_Right_Listener;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler
{
	/**
	 * 微信sdk的api
	 */
	private IWXAPI api;

	/**
	 * 登录失败类型
	 */
	public static final int TAG_FAILED_STATE_USER_CANCEL        = 2;
	public static final int TAG_FAILED_STATE_USER_REFUSE        = 3;
	/**
	 * Sent for any auth error other than cancel or deny, and for any failure to read the token or
	 * user-info JSON, including an empty unionid.
	 */
	public static final int TAG_FAILED_STATE_WECHAT_INFO_NULL   = 4;
	/**
	 * Sent when the request layer reports flag "-1" for either HTTP step.
	 */
	public static final int TAG_FAILED_STATE_INTERNET_EXCEPTION = 5;

	/**
	 * 获取access_token
	 */
	private final int HTTP_TAG_ACTION_WECHAT_GET_ACCESS_TOKEN = 0;

	/**
	 * 获取微信用户信息
	 */
	private final int HTTP_TAG_ACTION_WECHAT_GET_USER_INFO = 1;

	/**
	 * 上下文对象
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		YLog.writeLog("WXEntryActivity onCreate");
		// Kept so the helpers below can read the package name and send broadcasts from this
		// activity.
		context = this;
		// 得到IWXAPI的实例
		api = IxmerexApplication.api;

		//从intent取得request对象
		try
		{
			// Dispatches the launching intent to onReq or onResp; an exception here is only
			// printed, and the activity stays open.
			api.handleIntent(getIntent(), this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() in step with the callback now being
		// handled when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
		YLog.writeLog("req:" + req);
	}

	@Override
	public void onResp(BaseResp resp)
	{
		YLog.writeLog("resp:" + resp.errCode + ",type:" + resp.getType());
		// 登录授权回调
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
		{
			// Only a successful auth goes on to the network; the other outcomes map to a failure
			// code and close the activity, e.g. ERR_AUTH_DENIED becomes failedType 3.
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK:
				{
					// The cast holds because the type check above limits this block to SendAuth
					// responses.
					String code = ((SendAuth.Resp) resp).code;
					YLog.writeLog("code:" + code);
					// The activity stays open here and closes only when the token or user-info
					// step ends in a success or failure broadcast.
					requestAccessToken(code);
					break;
				}
				case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消授权
				{
					YLog.writeLog("您已取消授权");
					sendWechatFailedBroadcast(TAG_FAILED_STATE_USER_CANCEL);
					break;
				}
				case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
				{
					YLog.writeLog("您已拒绝授权");
					sendWechatFailedBroadcast(TAG_FAILED_STATE_USER_REFUSE);
					break;
				}
				default:
				{
					sendWechatFailedBroadcast(TAG_FAILED_STATE_WECHAT_INFO_NULL);
					break;
				}
			}
		}
		// 分享回调
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
		{
			// Every share result just closes the activity; no broadcast is sent.
			switch (resp.errCode)
			{
				case BaseResp.ErrCode.ERR_OK:
					finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					finish();
					break;
				default:
					finish();
					break;
			}
		}
	}

	/**
	 * 获取access_token
	 */
	private void requestAccessToken(String code)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("appid", "YOUR_WECHAT_APP_ID");
		data.put("secret", "YOUR_WECHAT_APP_SECRET");
		data.put("code", code);
		data.put("grant_type", "authorization_code");
		YLog.writeLog("获取access_taken:开始");
		// The reply comes back to handleMsg with msg.what equal to this tag, 0.
		requestData(HTTP_TAG_ACTION_WECHAT_GET_ACCESS_TOKEN, GET, "https://api.weixin.qq.com/sns/oauth2/access_token", data);
	}

	/**
	 * 请求微信用户信息
	 */
	private void requestWechatUserInfo(String openid, String access_token)
	{
		Map<String,String> data = new HashMap<String, String>();
		data.put("access_token", access_token);
		data.put("openid", openid);
		YLog.writeLog("获取微信用户信息:开始");
		requestData(HTTP_TAG_ACTION_WECHAT_GET_USER_INFO, GET, "https://api.weixin.qq.com/sns/userinfo", data);
	}

	@Override
	protected void handleMsg(Message msg)
	{
		// Both steps read the body from "json" and the status from "flag"; only "0" and "-1" are
		// acted on, so any other flag leaves the activity open and sends no broadcast.
		String result = msg.getData().getString("json");
		String flag = msg.getData().getString("flag");
		switch (msg.what)
		{
			case HTTP_TAG_ACTION_WECHAT_GET_ACCESS_TOKEN://获取access_token
			{
				YLog.writeLog("获取access_taken:结束");
				if (flag.equals("0"))
				{
					parseWechatData(result);
				}
				else if (flag.equals("-1"))
				{
					sendWechatFailedBroadcast(TAG_FAILED_STATE_INTERNET_EXCEPTION);
				}
				break;
			}
			case HTTP_TAG_ACTION_WECHAT_GET_USER_INFO://获取微信用户信息
			{
				YLog.writeLog("获取微信用户信息:结束");
				if (flag.equals("0"))
				{
					parseWechatUserInfo(result);
				}
				else if (flag.equals("-1"))
				{
					sendWechatFailedBroadcast(TAG_FAILED_STATE_INTERNET_EXCEPTION);
				}
				break;
			}
		}
	}

	/**
	 * 解析微信数据 access_taken
	 */
	private void parseWechatData(String result)
	{
		JSONObject jsonObject = null;
		try
		{
			YLog.writeLog("微信请求access_token结果：");
			jsonObject = new JSONObject(result);
			// Both fields are required; a missing one throws into the catch below and ends the
			// login with failedType 4.
			String access_token = jsonObject.getString("access_token");
			String openid = jsonObject.getString("openid");
			requestWechatUserInfo(openid, access_token);
		}
		catch (Exception e)
		{
			YLog.writeLog("parseWechatData异常："+e);
			// jsonObject is still null when the body was not valid JSON, and errmsg may be absent;
			// either throw is swallowed so the failure broadcast still goes out.
			try
			{
				CommonUtil.showCrouton(this, false, jsonObject.getString("errmsg"));
			}catch(Exception exx){}
			sendWechatFailedBroadcast(TAG_FAILED_STATE_WECHAT_INFO_NULL);
		}
	}

	/**
	 * 解析微信用户信息
	 */
	private void parseWechatUserInfo(String result)
	{
		JSONObject jsonObject = null;
		try
		{
			YLog.writeLog("获取微信用户信息：" + result);
			jsonObject = new JSONObject(result);
			String unionid = jsonObject.getString("unionid");
			String nickName = jsonObject.getString("nickname");
			String headImgurl = jsonObject.getString("headimgurl");
			// getString has already thrown if unionid was missing, so this check catches a value
			// that is present but empty.
			if(!TextUtils.isEmpty(unionid))
			{
				/** 微信登录发送广播 */
				YLog.writeLog("微信登录发送广播");
				Intent intent = new Intent("com.ixmerex.charger.wechat.login_success");
				// setPackage limits delivery to receivers inside this app's package.
				intent.setPackage(context.getPackageName());
				Bundle bundle = new Bundle();
				bundle.putString("unionId", unionid);
				bundle.putString("nickName", nickName);
				bundle.putString("headImgurl", headImgurl);
				intent.putExtras(bundle);
				context.sendBroadcast(intent);
				finish();
			}
			else
			{
				YLog.writeLog("微信登录失败 unionId为空");
				sendWechatFailedBroadcast(TAG_FAILED_STATE_WECHAT_INFO_NULL);
			}
		}
		catch (Exception e)
		{
			YLog.writeLog("parseWechatData异常："+e);
			try
			{
				CommonUtil.showCrouton(this, false, jsonObject.getString("errmsg"));
			}catch(Exception exx){}
			sendWechatFailedBroadcast(TAG_FAILED_STATE_WECHAT_INFO_NULL);
		}
	}

	/**
	 * These title-bar callbacks required by BaseActivity do nothing in this activity.
	 */
	@Override
	public void set_Title_Content_Visible(boolean isFirst, boolean isSecond, boolean isThird, boolean isSerial)
	{

	}

	@Override
	public void set_Title_Listener(TitleBarListener listener)
	{

	}

	@Override
	public void set_Title_Right_Listener(TitleBar_Right_Listener listener)
	{

	}

	@Override
	public void set_Title_Text_Center(String text)
	{

	}

	@Override
	public void set_Title_Text_Right(String text)
	{

	}

	/**
	 * 发送微信 登录失败广播
	 * @param what 失败状态
	 */
	private void sendWechatFailedBroadcast(int what)
	{
		Intent intent = new Intent("com.ixmerex.charger.wechat.login_failed");
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putInt("failedType",what);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
		// Because this finishes, each caller's failure path also closes the activity.
		finish();
	}
}
