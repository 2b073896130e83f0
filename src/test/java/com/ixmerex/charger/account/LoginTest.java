/*
 * Drives LoginActivity through Robolectric against the server's state. A test seeds users or plugs
 * on the server, types into fields and taps buttons, then checks the toasts, the started
 * activities, what SharedUtils stored on the phone and the server's user record. openLogin builds
 * a fresh login screen before each test. Tests that need extras or other entry points build their
 * own screens: a plug number in the intent, a WeChat broadcast, WXEntryActivity replies, or a
 * SendAuth response sent through the WeChat SDK. Success is usually observed as the login screen
 * finishing or the expected activity starting.
 */
package com.ixmerex.charger.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.BindPhoneActivity;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.EngineeringActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.view.BindPhoneDialog;
import com.ixmerex.charger.util.view.CheckCoderView;
import com.ixmerex.charger.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8, 9 and 14: LoginActivity against the stand-in server. */
public class LoginTest extends AppTest {

    private Activity login;

    @Before
    public void openLogin() {
        // JUnit runs this before every test, so each test starts from a newly created screen with
        // empty fields.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLogin() {
        State.User user = server.state.addUser("13900000001", "abc123", 8);
        tap(login, R.id.cb_user_privacy);
        type(login, R.id.et_username, "13900000001");
        type(login, R.id.et_password, "wrong1");
        // The wrong password must come back as a server error toast, and the login flag stays
        // false.
        tap(login, R.id.tv_login);
        waitUntil(() -> toastIs("密码错误"));
        assertFalse(SharedUtils.getLogin(app));

        type(login, R.id.et_password, "abc123");
        tap(login, R.id.tv_login);
        // A successful login is seen as the screen finishing. The uid and token are then compared
        // with the server's record.
        waitUntil(login::isFinishing);
        assertTrue(SharedUtils.getLogin(app));
        assertEquals(user.uid, SharedUtils.getUid(app));
        assertEquals(user.token, SharedUtils.getToken(app));
        // Nothing reads the password back: it is not kept on the phone.
        assertFalse(app.getSharedPreferences("sp_file_name", Context.MODE_PRIVATE).getAll().containsValue("abc123"));
    }

    @Test
    public void pendingPlugOpensChargeSetAfterLogin() {
        State.User user = server.state.addUser("13900000006", "abc123", 8);
        // The first seeded plug is used so that the number and type checked on ChargeSetActivity
        // can be compared with the seed data.
        JsonObject plug = server.state.seedArray("plugs").get(0).getAsJsonObject();
        String plugNum = plug.get("plugNum").getAsString();
        // Waits until the device token exists before logging in, because the last assertion
        // compares it with the token the server recorded for the user during login.
        waitUntil(() -> CommonUtil.getTokenXiaoMi() != null);
        // Scanned while logged out: the scanner opened the login screen with the plug number.
        Activity withPlug = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("plugNum", plugNum)).setup().get();
        tap(withPlug, R.id.cb_user_privacy);
        type(withPlug, R.id.et_username, "13900000006");
        type(withPlug, R.id.et_password, "abc123");
        tap(withPlug, R.id.tv_login);
        // waitStarted returns the started intent, so its extras can be checked.
        Intent chargeSet = waitStarted(withPlug, ChargeSetActivity.class);
        assertEquals(plugNum, chargeSet.getStringExtra("plugNum"));
        assertEquals(plug.get("type").getAsString(), chargeSet.getStringExtra("type"));
        assertEquals(CommonUtil.getTokenXiaoMi(), user.deviceToken); // the device info went up on the way
    }

    @Test
    public void cardNumberLogin() {
        tap(login, R.id.cb_user_privacy);
        type(login, R.id.et_username, "ca10001");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.tv_login);
        // Checked without waiting, so the length check on the 7-character card account must show
        // its toast on the tap itself, before any server call.
        assertTrue(toastIs("账号位数不对"));

        // An 8-character card account is sent in capitals, as the seeded account is kept.
        type(login, R.id.et_username, "ca100001");
        // Only the username was retyped; the password field still holds 123456.
        tap(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        // The lookup uses the capitalised number, so the lowercase input must have been
        // upper-cased before it was sent.
        assertEquals(server.state.userByPhone("CA100001").uid, SharedUtils.getUid(app));
    }

    @Test
    public void privacyConsent() {
        type(login, R.id.et_username, "13800000000");
        type(login, R.id.et_password, "123456");
        // The privacy box was never ticked, so the tap shows a toast at once and no login is
        // attempted.
        tap(login, R.id.tv_login);
        assertTrue(toastIs("请勾选隐私协议"));
        tap(login, R.id.tv_user_privacy);
        assertEquals("隐私协议", waitStarted(login, DeclarationActivity.class).getStringExtra("titleName"));
    }

    @Test
    public void engineeringLogin() {
        // This username and password pair opens EngineeringActivity instead of logging in, and no
        // login is stored.
        type(login, R.id.et_username, "99999999");
        type(login, R.id.et_password, "20160315");
        tap(login, R.id.tv_login);
        waitStarted(login, EngineeringActivity.class);
        assertFalse(SharedUtils.getLogin(app));
    }

    @Test
    public void quickLoginWithCode() {
        tap(login, R.id.cb_user_privacy);
        tap(login, R.id.tab_quick_login);
        // The captcha's expected answer is read from the view, so the test can type a wrong answer
        // (answer + 1) first and the right one after.
        int answer = ((CheckCoderView) login.findViewById(R.id.custome_checkCodeView)).getResult();
        type(login, R.id.et_username_quick, "13800000000");
        type(login, R.id.et_code_validate, String.valueOf(answer + 1));
        tap(login, R.id.tv_get_validate_code);
        assertTrue(toastIs("输入计算结果错误"));
        // A wrong captcha answer stops the request before the server, so no SMS code is recorded
        // for the number.
        assertNull(server.state.smsCodes.get("13800000000"));

        type(login, R.id.et_code_validate, String.valueOf(answer));
        tap(login, R.id.tv_get_validate_code);
        // The button text ending in the seconds character shows that the countdown started, which
        // happens once the code request succeeded.
        waitUntil(() -> text(login, R.id.tv_get_validate_code).endsWith("秒"));
        type(login, R.id.et_password_quick, "0000");
        tap(login, R.id.tv_login);
        waitUntil(() -> toastIs("验证码错误"));
        // Types the code the server issued for this number, taken from its smsCodes map.
        type(login, R.id.et_password_quick, server.state.smsCodes.get("13800000000"));
        tap(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        assertEquals(server.state.userByPhone("13800000000").uid, SharedUtils.getUid(app));
    }

    @Test
    public void wechatLoginOffersBinding() {
        // The broadcast exactly as WXEntryActivity sends it once WeChat gave the user's details.
        Intent intent = new Intent("com.ixmerex.charger.wechat.login_success");
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(app.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putString("unionId", "wx-union-1");
        bundle.putString("nickName", "小明");
        bundle.putString("headImgurl", "http://head.example/xiaoming.png");
        intent.putExtras(bundle);
        app.sendBroadcast(intent);

        // The login screen built in openLogin is the one that reacts: both the bind dialog and the
        // BindPhoneActivity start are read from it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog);
        // The server must have created a user keyed by the unionId, and the phone must have stored
        // that user's uid.
        State.User user = server.state.userByOpenid("wx-union-1");
        assertEquals(user.uid, SharedUtils.getUid(app));
        assertEquals("小明", user.wechatName);
        assertEquals(1, SharedUtils.getLoginBindState(app));

        // Tapping the dialog's go button must start BindPhoneActivity with type "bindphone".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bind_phone_go).performClick();
        assertEquals("bindphone", waitStarted(login, BindPhoneActivity.class).getStringExtra("type"));
    }

    @Test
    public void wechatErrorRepliesEndTheLogin() {
        // WeChat's server answers the code exchange, then the user-info request, with an error.
        WXEntryActivity token = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Either error reply leads to the same toast and the entry screen finishing, and no login
        // is stored.
        token.onSuccess(0, "{\"errcode\":40163,\"errmsg\":\"code been used\"}");
        waitUntil(() -> toastIs("微信登录信息返回失败"));
        assertTrue(token.isFinishing());

        // Clears the recorded toasts, so the second wait cannot be satisfied by the first screen's
        // toast.
        ShadowToast.reset();
        WXEntryActivity info = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        info.onSuccess(1, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        waitUntil(() -> toastIs("微信登录信息返回失败"));
        assertTrue(info.isFinishing());
        assertFalse(SharedUtils.getLogin(app));
    }

    @Test
    public void wechatNetworkFailure() {
        // WeChat's SendAuth answer, handed over the way WeChat hands it (the SDK's own channel).
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        Bundle bundle = new Bundle();
        // The response is written into a bundle with the SDK's own toBundle plus the token key, so
        // WXEntryActivity parses it as it would a real reply.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send returns true once the SDK has dispatched the response to this package. The intent
        // it produced is then used to build the entry screen.
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = waitStarted(login, WXEntryActivity.class);

        // The phone has lost its network, so WeChat's server (api.weixin.qq.com) cannot be asked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        waitUntil(() -> toastIs("网络连接异常"));
        assertTrue(entry.isFinishing());
        assertFalse(SharedUtils.getLogin(app));
    }
}
