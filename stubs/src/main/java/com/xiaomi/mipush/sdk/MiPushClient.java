// Stand-in for the Xiaomi push SDK's MiPushClient: registerPush gives this install a push token
// (made once, then kept in the app's private preferences) and hands the register result to the
// app's PushMessageReceiver, as the push service does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appID, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MiPushCommandMessage result;
        String action;
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 70000001L, "app id or app key missing", null);
            action = PushMessageReceiver.ACTION_ERROR;
        } else {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Arrays.asList(regId(app, appID, appKey)));
            action = PushMessageReceiver.ACTION_RECEIVE_MESSAGE;
        }
        Logger.log("registerPush " + result);
        Intent intent = new Intent(action);
        intent.setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        app.sendBroadcast(intent);
    }

    /** The token of this install for this app id: made on first registration, kept afterwards. */
    private static String regId(Context context, String appID, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "regId_" + appID;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                String seed = appID + "|" + appKey + "|" + context.getPackageName() + "|" + UUID.randomUUID();
                regId = Base64.encodeToString(sha.digest(seed.getBytes(StandardCharsets.UTF_8)),
                        Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            prefs.edit().putString(key, regId).apply();
        }
        return regId;
    }
}
