/*
 * Logs in a user with a 12.5 balance and a WeChat id, then opens the me tab. It checks the account
 * details formatted from getUserInfo, the phone-binding and offers pages it opens, and then a
 * confirmed logout that clears the session both on the phone and on the server.
 */
package com.ixmerex.charger.account;

import android.app.Activity;
import android.app.Dialog;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.BindPhoneActivity;
import com.ixmerex.charger.activity.DeclarationActivity;
import com.ixmerex.charger.activity.LoginActivity;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: the me tab shows the account from getUserInfo, opens the phone binding, then logs out. */
public class MeTabTest extends AppTest {

    @Test
    public void accountThenLogout() {
        State.User user = loginAs("13900000004", 12.5);
        user.wechatOpenid = "wx-union-4"; // a WeChat account with its phone bound
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.ll_me);
        // The view is null-checked because the tab builds it on demand. The balance is shown with
        // two decimals: 12.5 becomes "12.50".
        waitUntil(() -> main.findViewById(R.id.tv_balance) != null && "12.50".equals(text(main, R.id.tv_balance)));
        assertEquals("ID：" + user.uid, text(main, R.id.tv_person_id));
        assertEquals("账号：13900000004", text(main, R.id.tv_account));
        // The phone is masked by keeping the first three and last four digits: 13900000004 becomes
        // 139****0004.
        assertEquals("139****0004", text(main, R.id.tv_bind_phone));
        tap(main, R.id.rl_bind_phone);
        // With a bound phone, the row opens binding in replace mode, with the extra spelled as the
        // screen expects it.
        assertEquals("repalcebindphone", waitStarted(main, BindPhoneActivity.class).getStringExtra("type"));
        tap(main, R.id.ll_notification_info); // the offers page gets the session, so only over https
        String url = waitStarted(main, DeclarationActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith("https://") && url.contains("&token=" + user.token));

        tap(main, R.id.ll_exit_login);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // btnButton2 is the dialog's confirming button; only after it is tapped does the logout
        // run.
        confirm.findViewById(R.id.btnButton2).performClick();
        waitStarted(main, LoginActivity.class);
        assertFalse(SharedUtils.getLogin(app));
        assertEquals("", SharedUtils.getUid(app));
        // The server's token for the user is now null, so the logout reached the server as well as
        // the phone.
        assertNull(user.token);
    }
}
