// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver that takes what the
// push service (here MiPushClient, or a test acting as the service) sends and hands it to the
// callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    /** A message was handed to the app: a pass-through message, or a notification the user clicked. */
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** A notification message was shown on the device. */
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** A command failed. */
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    /** Extra holding a MiPushMessage. */
    public static final String EXTRA_MESSAGE = "mipush_message";
    /** Extra holding a MiPushCommandMessage. */
    public static final String EXTRA_COMMAND = "mipush_command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND);
        Logger.log("PushMessageReceiver " + action + " " + (message != null ? message : command));
        if (command != null && (ACTION_RECEIVE_MESSAGE.equals(action) || ACTION_ERROR.equals(action))) {
            onCommandResult(context, command);
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (message != null && ACTION_MESSAGE_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (message != null && ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (message.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, message);
            } else if (message.isNotified()) {
                onNotificationMessageClicked(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
