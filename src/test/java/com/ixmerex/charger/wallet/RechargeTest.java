package com.ixmerex.charger.wallet;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.RechargeActivity;
import com.ixmerex.charger.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 27, 28: top up with Alipay (unpaid here; paid when the test pays) and WeChat pay. */
public class RechargeTest extends WalletTest {

    /** Opens the top-up screen, waits for the amounts with the offer, and picks 50 yuan. */
    private RechargeActivity chooseFifty() {
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.tv_fifty_money_tip).getVisibility() == View.VISIBLE);
        assertEquals("送3元", text(a, R.id.tv_fifty_money_tip));
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_money).getVisibility());
        tap(a, R.id.rr_fifty_money);
        assertEquals("50元", text(a, R.id.tv_current_amount));
        return a;
    }

    private JsonObject lastOrder() {
        return server.state.seedArray("orders").get(server.state.seedArray("orders").size() - 1).getAsJsonObject();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() {
        State.User user = loginAs("13900000001", 10);
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_alipay);
        waitUntil(() -> toastIs("支付失败"));
        assertFalse(a.isFinishing());
        assertEquals("50.00", lastOrder().get("payMoney").getAsString());
        assertEquals("0", lastOrder().get("state").getAsString());
        assertEquals(10, user.balance, 0);
    }

    @Test
    public void alipayPaidByTheTestCreditsAndCloses() {
        State.User user = loginAs("13900000001", 10);
        PayTask.payer = (orderNum, amount) -> "50.00".equals(amount);
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_alipay);
        waitUntil(() -> toastIs("支付成功") && a.isFinishing());
        assertEquals("2", lastOrder().get("state").getAsString());
        assertEquals(63, user.balance, 0.001); // 50 and the offer's 3
    }

    @Test
    public void wechatPayAnswerClosesTheTopUp() {
        loginAs("13900000001", 10);
        RechargeActivity a = chooseFifty();
        tap(a, R.id.ll_wechat_pay);
        assertTrue(toastIs("您还未安装微信客户端"));

        // With WeChat on the device, the order goes to the server and the pay request to WeChat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        tap(a, R.id.ll_wechat_pay);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1", lastOrder().get("payType").getAsString());
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        assertTrue(toWechat.getStringExtra("_wxapi_payreq_prepayid").endsWith(lastOrder().get("orderNum").getAsString()));

        // WeChat's answer: paid.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertTrue(a.isFinishing());
    }
}
