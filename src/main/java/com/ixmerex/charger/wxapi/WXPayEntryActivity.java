/*
 * Receives WeChat Pay results through the shared application IWXAPI and reports only success to
 * the rest of the app, as a package-scoped broadcast sent through the application context. Pay
 * results close the activity whatever their code, while responses of other types are ignored and
 * leave it open.
 */
package com.ixmerex.charger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.log.YLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YLog.writeLog("WXPayEntryActivity");
		api = IxmerexApplication.api;
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // A reused activity routes the new intent through the same onResp path.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		YLog.writeLog("微信支付结果： " + resp.errCode + " getType " + resp.getType());
		// 支付回调
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
		{
			switch(resp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					YLog.writeLog("微信支付回调:支付成功");
					// 发送微信支付成功广播
					YLog.writeLog("微信支付回调发送广播");
					Intent intent = new Intent("com.ixmerex.charger.wechat.pay_success");
					intent.setPackage(getPackageName());
					IxmerexApplication.getContext().sendBroadcast(intent);
					break;
				// Signature errors and cancellation are only logged; no broadcast reports them.
				case BaseResp.ErrCode.ERR_COMM:
					YLog.writeLog("微信支付回调:签名错误");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					YLog.writeLog("微信支付回调:用户取消操作");
					break;
				default:
					break;
			}
			// Runs for every pay result code, including the default case.
			finish();
		}
	}
}
