package cn.net.belmerix.expo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.golf.R;

import java.util.List;

/**
 * Posts the notification that tells what the last sync changed.
 */
public class NotificationTool {

	private static final String CHANNEL = "update_log";

	private static final int ID = 1;

	/**
	 * The text lists the counted changes in the app's language; tapping it opens activityClass.
	 * A newer sync's notification replaces the older one.
	 */
	public static void showUpdateLogNotification(UpdateLog log, Context context, int icon,
			Class<?> activityClass) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);
		List<String> lines = log.getLines(DeviceInfo.language.equals("chinese"));
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(text.length() > 0 ? "; " : "").append(line);
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, context
					.getString(R.string.update_log), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(context.getString(R.string.update_log))
				.setContentText(text).setContentIntent(contentIntent).setAutoCancel(true);
		nm.notify(ID, builder.build());
	}
}
