/*
 * Turns push payloads, delivered as Message objects, into app actions, but only while the user is
 * logged in. The String in msg.obj is parsed as JSON into a PushNoticeBean. When msg.what is 1, a
 * system notification is shown. Action ids "4202" and "4204" are relayed as broadcasts through
 * CommonUtil.sendPushBroadcast, whatever the what code is. Notification ids come from a static
 * counter shared by all instances, so each notification gets its own id. Any exception during
 * handling is logged and swallowed.
 */
package com.ixmerex.charger.util.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixmerex.charger.R;
import com.ixmerex.charger.activity.SplashActivity;
import com.ixmerex.charger.bean.PushNoticeBean;
import com.ixmerex.charger.util.SharedUtils;
import com.ixmerex.charger.util.common.CommonUtil;
import com.ixmerex.charger.util.log.YLog;

/**
 * Built with the no-argument Handler constructor, so handleMessage runs on the Looper of the
 * thread that creates it, and that thread must have one.
 */
public class IxmerexMessageHandler extends Handler {

	/**
	 * Used for preferences, broadcasts and the notification service, so it must not be null before
	 * notifications are posted.
	 */
	private Context context = null;
	public IxmerexMessageHandler(Context ctx){
		this.context = ctx;
	}
	/**
	 * Starts at 0 and goes up after each post, giving ids 0, 1, 2 and so on, so new notifications
	 * stack instead of replacing earlier ones.
	 */
	static int notificationId;
	public void handleMessage(Message msg){
		// A non-String obj throws ClassCastException, which the catch below logs; Gson returns
		// null for null or empty content, and that skips all handling.
		String content = (String) msg.obj;
		int type = msg.what;  //type为1代表应用在前台,type为2代表应用在后台
		YLog.writeLog("******统一入口收到 ******| type: " + type + " | " + content);
		try {
			// When not logged in, the message is dropped after the log line above.
			if (SharedUtils.getLogin(context)) {
				Gson gson = new Gson();
				PushNoticeBean noticeBean = gson.fromJson(content, PushNoticeBean.class);
				if (noticeBean != null) {
					//Customize the way to deal with different situations
					if (type == 1) {
						YLog.writeLog("******应用在前台，收到消息 ******");
						// Applied to the foreground, show a notification directly
						showNotification(noticeBean.getS_TITLE(),noticeBean.getS_DESCRIPTION());
					} else if (type == 2) {
						YLog.writeLog("******应用在后台，收到消息 ******");
					}
					// These action checks run for every what code, including 0 from pass-through
					// messages, so the broadcast is sent whether or not a notification was shown.
					if (TextUtils.equals(noticeBean.getACTIONID(), "4202")) {//4202 结束充电
						CommonUtil.sendPushBroadcast(context,noticeBean.getRID()+"",type,noticeBean.getACTIONID());
						YLog.writeLog("******发送结束充电广播 ******");
						// Ending a charge also clears the stored charging flag; a rate change
						// ("4204") leaves it as it is.
						SharedUtils.setIsCharging(context, false);
					} else if (TextUtils.equals(noticeBean.getACTIONID(), "4204")) {//4204 费率改变
						CommonUtil.sendPushBroadcast(context,noticeBean.getRID()+"",type,noticeBean.getACTIONID());
						YLog.writeLog("******发送费率改变广播 ******");
					}
				}
			}
		} catch (Exception e) {
			YLog.writeLog("******处理推送消息出错 ******" + e);
		}
	}

	/**
	 * Posts through the platform Notification.Builder with no channel and uses the same id
	 * counter; the badge number is the id before it is incremented.
	 */
	private  void showNotificationBar(String title,String desc){
		NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		Intent intent = new Intent(context, SplashActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setTicker("您有新消息来了");
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(notificationId);
		builder.setContentTitle(title);
		builder.setContentText(desc);
		//设置点击响应事件
		builder.setContentIntent(pIntent);
		//设置自动删除
		builder.setAutoCancel(true);
		//设置提示音
		builder.setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.build();
		mManager.notify(notificationId,notification);
		notificationId++;
	}

	private  void showNotification(String title, String msg){
		NotificationCompat.Builder builder;
		NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String id = "charger";
			// The user-visible name of the channel.
			CharSequence name = "title";

			int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel mChannel = new NotificationChannel(id, name, importance);
			// Configure the notification channel.
			mChannel.enableLights(false);
			mChannel.setShowBadge(false);
			mChannel.enableVibration(false);
			mChannel.setSound(null, null);
			// Creating a channel whose id already exists does not change its importance or sound,
			// so these settings take effect only the first time.
			mNotifyManager.createNotificationChannel(mChannel);
		}
		// This channel id must match the channel created above on Android O and later.
		builder = new NotificationCompat.Builder(context, "charger")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(title)
				.setContentText(msg);
		Intent mainIntent = new Intent(context, SplashActivity.class);
		// set create stack
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// add parent stack
		stackBuilder.addParentStack(SplashActivity.class);
		// add specific one
		stackBuilder.addNextIntent(mainIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, which is updated to the latest intent.
		PendingIntent intent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intent);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		//Set automatic deletion
		builder.setAutoCancel(true);
		builder.setTicker("您有新消息来了");
		builder.setWhen(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId("charger");
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// BigTextStyle shows the whole message when the notification is expanded.
			NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(title);
			builder.setStyle(style);
		}
		// The post-increment posts with the current id, then advances the counter for the next
		// notification.
		mNotifyManager.notify(notificationId++, builder.build());
	}

}
