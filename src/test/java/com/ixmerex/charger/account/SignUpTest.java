/*
 * Covers registration, password reset and WeChat phone binding. All three share their first steps,
 * which throughCode performs. It builds the screen with its type extra, enters the phone, answers
 * the captcha with the value read from the view, taps next, waits for the SMS countdown, checks
 * the number shown with its +86 prefix, and types a code. Each test then goes on in the same
 * activity, either by setting a password or by waiting for the binding to finish. The binding
 * tests first store a pending plug number on the phone. They check that the pending plug opens
 * ChargeSetActivity once and is then used up, and that a token replaced on the server meanwhile
 * sends the user back to the login screen with the token cleared.
 */
package com.ixmerex.charger.account;

import android.app.Activity;
import android.content.Intent;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.BindPhoneActivity;
import com.ixmerex.charger.activity.ChargeSetActivity;
import com.ixmerex.charger.activity.ForgetPwdActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.activity.RegisterActivity;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.view.CheckCoderView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import android.os.Looper;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 12: phone + captcha, SMS code, then password or binding. */
public class SignUpTest extends AppTest {

    /** Opens the screen and goes through phone, captcha and SMS code as a user does. */
    private Activity throughCode(Class<? extends Activity> screen, String type, String phone) {
        // A null code means the code the server issued for the phone is typed.
        return throughCode(screen, type, phone, null);
    }

    /** As above, typing code instead of the SMS one unless it is null. */
    private Activity throughCode(Class<? extends Activity> screen, String type, String phone, String code) {
        Activity a = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("type", type)).setup().get();
        type(a, R.id.et_input_tel, phone);
        // The captcha is answered with its own expected result, so this step passes every time.
        type(a, R.id.et_code_validate, String.valueOf(((CheckCoderView) a.findViewById(R.id.custome_checkCodeView)).getResult()));
        tap(a, R.id.tv_next);
        // tv_get_code is null-checked because it may not be in the layout until the code step
        // shows. The seconds countdown means the SMS request was sent.
        waitUntil(() -> a.findViewById(R.id.tv_get_code) != null && text(a, R.id.tv_get_code).contains("秒"));
        assertEquals("+86 " + phone, text(a, R.id.tv_tel));
        // smsCodes maps each phone to the code the server issued for it.
        type(a, R.id.et_input_verify_code, code != null ? code : server.state.smsCodes.get(phone));
        return a;
    }

    @Test
    public void register() {
        Activity a = throughCode(RegisterActivity.class, "register", "13900000002");
        type(a, R.id.et_create_pwd, "abc123");
        tap(a, R.id.tv_next);
        // Registration opens MainActivity. The server holds the new password, the phone holds the
        // new uid, and the register screen finishes.
        waitStarted(a, MainActivity.class);
        State.User user = server.state.userByPhone("13900000002");
        assertEquals("abc123", user.password);
        assertEquals(user.uid, SharedUtils.getUid(app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMistypedCodeIsRefusedByTheServer() {
        // The wrong code is refused only when the password is submitted, and no user is created.
        Activity a = throughCode(RegisterActivity.class, "register", "13900000002", "0000"); // codes run 1000-9999
        type(a, R.id.et_create_pwd, "abc123");
        tap(a, R.id.tv_next);
        waitUntil(() -> toastIs("验证码错误"));
        assertNull(server.state.userByPhone("13900000002"));
    }

    @Test
    public void forgotPassword() {
        State.User user = server.state.addUser("13900000003", "old123", 0);
        Activity a = throughCode(ForgetPwdActivity.class, "forgetpwd", "13900000003");
        type(a, R.id.et_create_pwd, "new456");
        tap(a, R.id.tv_next);
        waitStarted(a, MainActivity.class);
        assertEquals("new456", user.password);
        // After the reset the phone holds the token the server now has for the user.
        assertEquals(user.token, SharedUtils.getToken(app));
    }

    @Test
    public void bindPhoneThenChargeSet() {
        // A WeChat account without a phone, logged in, that scanned a plug before logging in.
        State.User user = loginAs(null, 0);
        // The WeChat id is set both on the server's user and on the phone, so the bind request can
        // name the account.
        user.wechatOpenid = "wx-union-2";
        SharedUtils.setWechatOpenid(app, "wx-union-2");
        JsonObject plug = server.state.seedArray("plugs").get(0).getAsJsonObject();
        // Stores a pending plug number, as if one had been scanned before logging in.
        SharedUtils.setPlugNum(app, plug.get("plugNum").getAsString());

        Activity a = throughCode(BindPhoneActivity.class, "bindphone", "13900000005");
        waitUntil(() -> toastIs("微信绑定手机号成功"));
        assertEquals("13900000005", user.cellphone);
        // Moves the main looper's clock on one second, so work posted after the success toast with
        // up to that delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chargeSet = waitStarted(a, ChargeSetActivity.class);
        assertEquals(plug.get("plugNum").getAsString(), chargeSet.getStringExtra("plugNum"));
        assertEquals(plug.get("type").getAsString(), chargeSet.getStringExtra("type"));
        assertTrue(a.isFinishing());

        // The pending charger is used up: replacing the phone later opens no charge set.
        assertEquals("", SharedUtils.getPlugNum(app));
        // Clears the recorded toasts, so the wait below needs a new success toast from the replace
        // screen.
        ShadowToast.reset();
        Activity replace = throughCode(BindPhoneActivity.class, "repalcebindphone", "13900000006");
        waitUntil(() -> "13900000006".equals(user.cellphone) && toastIs("微信绑定手机号成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(replace::isFinishing);
        // Drains every recorded start from the replace screen and checks that none of them is
        // ChargeSetActivity.
        for (Intent i; (i = shadowOf(replace).getNextStartedActivity()) != null; ) {
            assertNotEquals(ChargeSetActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void bindThenChargerWithAnExpiredSessionOpensLogin() {
        State.User user = loginAs(null, 0);
        user.wechatOpenid = "wx-union-2";
        SharedUtils.setWechatOpenid(app, "wx-union-2");
        SharedUtils.setPlugNum(app, server.state.seedArray("plugs").get(0).getAsJsonObject().get("plugNum").getAsString());

        Activity a = throughCode(BindPhoneActivity.class, "bindphone", "13900000005");
        waitUntil(() -> toastIs("微信绑定手机号成功"));
        // Replacing the token on the server leaves the phone's token stale for the call made after
        // binding.
        server.state.newToken(user); // logged in on another phone meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitStarted(a, LoginActivity.class);
        assertTrue(toastIs("登录已失效，请重新登录"));
        // The stale token was cleared on the phone before the login screen opened.
        assertEquals("", SharedUtils.getToken(app));
    }
}
