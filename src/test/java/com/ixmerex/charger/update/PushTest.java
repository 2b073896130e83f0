package com.ixmerex.charger.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.ixmerex.charger.AppTest;
import com.ixmerex.charger.Backend;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.MainActivity;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.push.IxmerexMessageHandler;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the push token, and messages reaching XiaomiMessageReceiver as the push service hands them. */
public class PushTest extends AppTest {

    /**
     * IxmerexApplication keeps its message handler in a static field made once; tests share one
     * class loader, so give this test's application its own handler, as a fresh process has.
     */
    @Before
    public void freshHandler() throws Exception {
        Field handler = IxmerexApplication.class.getDeclaredField("sHandler");
        handler.setAccessible(true);
        handler.set(null, new IxmerexMessageHandler(app));
    }

    /** Hands a notification message to the app as the push service does when it arrives. */
    private void arrive(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registeredTokenIsStoredAndUploaded() {
        State.User user = loginAs("13900000001", 10);
        shadowOf(Looper.getMainLooper()).idle(); // the register result of the app's start reaches the receiver
        String token = SharedUtils.getDeviceToken(app);
        assertFalse(TextUtils.isEmpty(token));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> token.equals(user.deviceToken));
    }

    @Test
    public void chargeEndedPushTakesTheChargingScreenBackToTheScanner() throws Exception {
        State.User user = loginAs("13900000003", 10);
        int rid = Backend.start(server, user, "5003", "2", "h");
        SharedUtils.setIsCharging(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.tv_charge_id) != null
                && text(main, R.id.tv_charge_id).endsWith("10200001"));

        Backend.call(server, user, "charge/endCharge", "rid", String.valueOf(rid)); // the charge ends at the charger; the server pushes
        arrive("{\"ACTIONID\":\"4202\",\"S_TITLE\":\"充电结束\",\"S_DESCRIPTION\":\"您的充电已结束\",\"RID\":" + rid + "}");
        waitUntil(() -> main.findViewById(R.id.qr_code_view_finder) != null); // back to the scanner
        assertFalse(SharedUtils.getIsCharging(app));
    }

    @Test
    public void noticePushPostsANotification() {
        loginAs("13900000002", 10);
        arrive("{\"ACTIONID\":\"4101\",\"S_TITLE\":\"系统通知\",\"S_DESCRIPTION\":\"站点维护\",\"RID\":0}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("系统通知", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("站点维护", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("com.ixmerex.owner.REFRESH".equals(sent.getAction())); // no charge event
        }
    }
}
