/*
 * Handles the broadcast from a scheduled local alarm. If this app's task is on top and the screen
 * is on, it does nothing. Otherwise it posts a notification with the intent's "msg" text that
 * reopens CapricornActivity when tapped.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

import org.libpag.R;

public class NotificationAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onCreate","Notify onReceive : " + intent.getStringExtra("msg"));

		boolean bRunning = isTopActivity(context);
		if(bRunning) {
			return;
		}

		//2. 创建Notification主体
		String msg = intent.getStringExtra("msg");
		// The alarm ID also serves as the notification ID and request code, so a later alarm with
		// the same ID replaces the shown notification. A missing extra gives 0.
		int id = intent.getIntExtra("id",0);

		//1. 创建管理器
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent launchIntent = new Intent(context,CapricornActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP drops
		// activities above an existing CapricornActivity.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//3. 生成PendingIntent
		PendingIntent pi = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder nb = new Notification.Builder(context);

		nb.setContentText(msg);
		nb.setContentTitle(context.getString(R.string.app_name));
		nb.setSmallIcon(com.kyzh.sdk2.R.drawable.kyzh_ic_noagree);
		nb.setTicker(msg);
		nb.setAutoCancel(true);
		nb.setWhen(System.currentTimeMillis());
		nb.setContentIntent(pi);

		Notification nf = nb.build();
		nm.notify( id, nf);

	}

	protected static boolean isTopActivity(Context context) {

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		Log.e("isTopActivity","isTopActivity : "+isScreenOn);

		String packageName = context.getPackageName();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is checked; an empty list counts as not in front.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks.size() <= 0) {
			return false;
		}
		// Both conditions must hold, so with the screen off the notification is still posted even
		// when the app is on top.
		if (isScreenOn && packageName.equals(tasks.get(0).topActivity.getPackageName())) {
			return true;
		}
		return false;
	}

}
