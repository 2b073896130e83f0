/*
 * Bridges MiPush SDK callbacks into the app. Arriving and pass-through messages are wrapped in
 * android.os.Message objects. Their what code (0, 1 or 2) tells IxmerexMessageHandler whether to
 * show its own notification. Clicking a notification that has plain content reopens
 * SplashActivity. A successful register is handled the same way in onCommandResult and in
 * onReceiveRegisterResult, so the id is stored whichever callback the SDK uses.
 */
package com.ixmerex.charger.util.push;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.ixmerex.charger.activity.SplashActivity;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.application.IxmerexApplication;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Receives MiPush callbacks and forwards message content to the application's shared handler. The
 * registration id goes to SharedUtils and to IxmerexApplication.
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {
	/**
	 * Last registration id this receiver instance has seen; the lasting copy is the one handed to
	 * SharedUtils.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		YLog.writeLog("xiaomi:onReceivePassThroughMessage is called. " + message.toString());
		// The message "what" stays at its default 0, so IxmerexMessageHandler shows no notification
		// for pass-through content but still handles its ACTIONID.
		Message msg = Message.obtain();
		msg.obj = message.getContent();
		// sendMessage only queues the message, so the handler runs later on its own thread and
		// this callback returns at once.
		IxmerexApplication.getHandler().sendMessage(msg);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		YLog.writeLog("onNotificationMessageClicked is called. " + message.toString());
		// Only one branch runs. A message with a topic or alias just records it, and the activity
		// opens only for a message with neither but with content.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		} else if(!TextUtils.isEmpty(message.getContent())) {
			//Pop the main interface
			Intent intent = new Intent();
			intent.setClass(IxmerexApplication.getContext(), SplashActivity.class);
			// NEW_TASK is needed to start an activity from the application context, and CLEAR_TOP
			// drops activities above an existing SplashActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			IxmerexApplication.getContext().startActivity(intent);
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		YLog.writeLog("onNotificationMessageArrived is called. " + message.toString());
		// The "what" values must match IxmerexMessageHandler. 1 means foreground and shows a
		// notification; 2 means background and only logs. Both still go through ACTIONID handling.
		if (!CommonUtil.isApplicationBroughtToBackground(IxmerexApplication.getContext())) {
			//Applied in the foreground
			Message msg = Message.obtain();
			msg.obj = message.getContent();
			msg.what = 1;
			IxmerexApplication.getHandler().sendMessage(msg);
		} else {
			//Applied in the background
			Message msg = Message.obtain();
			msg.obj = message.getContent();
			msg.what = 2;
			IxmerexApplication.getHandler().sendMessage(msg);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		YLog.writeLog("onCommandResult:" + message);
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A null or short argument list gives null here instead of throwing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// Only result code 0 counts as success; the first argument is then taken as the
			// registration id.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				SharedUtils.setDeviceToken(context,cmdArg1);
				IxmerexApplication.setTokenXiaomi(mRegId);
				YLog.writeLog("小米->注册成功"+mRegId);
			} else {
				YLog.writeLog("小米->注册失败");
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				YLog.writeLog("小米->设置别名成功");
			} else {
				YLog.writeLog("小米->设置别名失败");
			}
		} else if ("unset-alias".equals(command)) {
			message.getResultCode();
		} else if ("set-account".equals(command)) {
			message.getResultCode();
		} else if ("unset-account".equals(command)) {
			message.getResultCode();
		} else if ("subscribe-topic".equals(command)) {
			message.getResultCode();
		} else if ("unsubscibe-topic".equals(command)) {
			message.getResultCode();
		} else if ("accept-time".equals(command)) {
			message.getResultCode();
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		YLog.writeLog("onReceiveRegisterResult:" + message);
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		// Any other command only has its reason read.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				YLog.writeLog("小米->注册成功");
				IxmerexApplication.setTokenXiaomi(mRegId);
				SharedUtils.setDeviceToken(context,mRegId);
			} else {
				YLog.writeLog("小米->注册失败");
			}
		} else {
			message.getReason();
		}
	}

	private static String getSimpleDate() {
		// The "hh" pattern is a 12-hour clock with no AM/PM marker, so 14:05:09 is formatted as
		// 02:05:09.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}



}
