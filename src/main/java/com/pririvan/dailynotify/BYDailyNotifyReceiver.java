/*
 * Shows a reminder notification when its alarm broadcast arrives, then schedules the next one.
 * onReceive calls showNotification, which posts a notification with a randomly chosen text that
 * opens the app's launch activity, then calls resetAlarm. resetAlarm sets a one-shot wake-up alarm
 * a day ahead that targets this receiver, so each delivery schedules the following one.
 */
package com.pririvan.dailynotify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class BYDailyNotifyReceiver extends BroadcastReceiver {
	/**
	 * Shared generator, reseeded from the clock on every getRandomNumber call.
	 */
	public static Random random = new Random();

	static String[] notificationTexts = { "SHAHRUKH KHAN: I\u2019m waiting for you. Tap to play",  "Help SHAHRUK escape. Tap to Play" };

	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context);
	}

	/**
	 * Returns a value from start up to but not including end; with start 0 and end 2, abs(n) % 2
	 * gives 0 or 1. When start equals end it returns 0, not start.
	 */
	public static int getRandomNumber(int start, int end) {
		int result = 0;
		if (end == start) result = 0;
		else {
			random.setSeed(System.currentTimeMillis());
			int random1 = Math.abs(random.nextInt());
			result = Math.abs(random1 % (end - start)) + start;
		}
		return result;
	}

	private void showNotification(Context context) {
		NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PackageManager pm = context.getPackageManager();
		Intent i=pm.getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		// FLAG_ONE_SHOT lets this intent be used only once, and FLAG_UPDATE_CURRENT with request
		// code 0 updates the existing matching PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String msgStr = notificationTexts[getRandomNumber(0, notificationTexts.length)];
		builder.setContentText(msgStr);

		builder.setSmallIcon(R.drawable.a);
		builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Chennai Express"));

		builder.setContentTitle("Chennai Express - Escape from Rameshwaram");
		builder.setAutoCancel(true);
		builder.setContentIntent(pi);
		Notification n = builder.build();
		n.defaults |= Notification.DEFAULT_SOUND;

		// The fixed id 0 means a new notification replaces any still showing instead of adding
		// another.
		notificationmanager.notify(0, n);
		// Alarms set with set() fire once, so rescheduling here keeps the daily chain going.
		resetAlarm(context, false);
	}

	public static void resetAlarm(Context context, boolean calledFromLaunch) {
		try {
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, BYDailyNotifyReceiver.class);
			if (calledFromLaunch) {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Request code 0 with FLAG_UPDATE_CURRENT matches any earlier pending alarm for
				// this receiver, so the new time replaces it rather than adding a second alarm.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
			} else {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
			}
		} catch (Exception e) {

		}
	}

}
