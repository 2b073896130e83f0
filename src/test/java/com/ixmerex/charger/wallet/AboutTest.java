package com.ixmerex.charger.wallet;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.AboutUsActivity;
import com.ixmerex.charger.activity.DeclarationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33, 34: About (version, update check, share, the service number) and a web page. */
public class AboutTest extends WalletTest {

    @Test
    public void versionUpdateShareAndCall() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本 1.0", text(a, R.id.tv_charger_version));

        tap(a, R.id.ll_version_update); // the server offers 1.1
        // String.valueOf turns a null message into text while polling, so the wait keeps trying
        // instead of throwing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("最新版本为1.1"));
        // Dismissed so that the share and call steps run with no dialog left open.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap(a, R.id.ll_tell_friends);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        tap(share.getContentView().findViewById(R.id.share_wx_layout));
        // Four hundred ms of looper time pass before the toast is read, so work posted by the tap
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(toastIs("微信客户端未安装"));
        // Registers a WeChat activity that accepts ACTION_SEND of text/plain. The second tap on
        // the same share row then finds a client and shares, instead of warning that none is
        // installed.
        ComponentName wechatShare = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechatShare);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechatShare, sends);
        tap(share.getContentView().findViewById(R.id.share_wx_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(toastIs("分享成功啦"));
        // The share intent must go to WeChat's package and carry the share title text. The popup
        // closes once it has been sent.
        Intent shared = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.share_title)));
        assertFalse(share.isShowing());

        // With CALL_PHONE denied, the tap must ask for it. Robolectric never answers such a
        // request, so the test grants the permission and calls onRequestPermissionsResult itself.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        tap(a, R.id.rl_charge_tel);
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result opens a confirmation dialog. Its second button starts ACTION_CALL to
        // the number in R.string.charger_tel.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.btnButton2)); // 确认
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + a.getString(R.string.charger_tel), call.getDataString());
    }

    @Test
    public void declarationShowsItsPage() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        tap(a, R.id.ll_copyright_declaration);
        // The declaration intent is passed to DeclarationActivity as the system would pass it, and
        // its WebView must load exactly the "url" extra.
        Intent page = shadowOf(a).getNextStartedActivity();
        DeclarationActivity d = Robolectric.buildActivity(DeclarationActivity.class, page).setup().get();
        assertEquals("版权与免责声明", text(d, R.id.zhongjianTextView));
        WebView web = d.findViewById(R.id.web_view);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}
