package com.ixmerex.charger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.ixmerex.charger.util.ConstantUtil;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.PropertiesUtils;
import com.ixmerex.charger.util.view.Ixmerex_PullToRefreshListView;
import com.ixmerex.charger.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.State;
import stubs.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server on a free loopback port for each test, and the
 * app's own host setting (ip.properties, as EngineeringActivity writes it) pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    protected Application app;
    private Intent started;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app fixes its folder on external storage once per process (ConstantUtil), while the
        // host gives each test a new external storage: keep the first one, as a device would.
        ShadowEnvironment.setExternalStorageDirectory(new File(ConstantUtil.IXMEREX_FILE_PATH).getParentFile().getParentFile().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        // The host has no media decoder: every sound (the scanner's beep) plays as a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        server = new StubServer(0).start();
        PropertiesUtils.setIP_SSO(server.url());
        PropertiesUtils.setIP_Advertise(server.url());
        ConstantUtil.resetSSOHost();
        ConstantUtil.resetAdvertiseHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void nobodyPays() {
        PayTask.payer = null;
    }

    /** A user the server knows, logged in on the app as a login leaves it. */
    protected State.User loginAs(String cellphone, double balance) {
        State.User user = server.state.addUser(cellphone, "123456", balance);
        server.state.newToken(user);
        SharedUtils.setUid(app, user.uid);
        SharedUtils.setToken(app, user.token);
        SharedUtils.putUserAccount(app, cellphone);
        SharedUtils.setLogin(app, true);
        return user;
    }

    /** Runs the main looper while background requests reach the server, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps and lets the main thread run (butterknife drops a tap until it has). */
    protected static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the bottom of the list, which loads its next page. */
    protected static void loadMore(Activity a, int listId) {
        Ixmerex_PullToRefreshListView list = (Ixmerex_PullToRefreshListView) a.findViewById(listId);
        ReflectionHelpers.setField(list, "isScrollToBottom", true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until an activity of that class is started and returns its intent. */
    protected Intent waitStarted(Activity from, Class<?> cls) {
        started = null;
        waitUntil(() -> {
            for (Intent i; started == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    started = i;
                }
            }
            return started != null;
        });
        return started;
    }

    /** Puts WeChat on the phone, so the app sends its pay requests there. */
    protected void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** The WeChat app's answer "paid" (ERR_OK), sent to WXPayEntryActivity as WeChat sends it. */
    protected WXPayEntryActivity wechatAnswersPaid() {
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
        return entry;
    }
}
