/*
 * Builds and posts a status-bar notification for an EventBean: the title is the event name run
 * through TranslateTool, the text is a fixed string resource, and tapping it opens the given
 * activity with the event under "event" and a "fromNotification" flag. The event id serves as both
 * the PendingIntent request code and the notification id, so a later notification for the same
 * event replaces the earlier one.
 */
package cn.net.belmerix.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;

public class MyNofificationTool {
	Context context;
	TranslateTool translateTool;
	
	public MyNofificationTool(Context context){
		this.context = context;
		translateTool = new TranslateTool(context);
	}
	
	public void showNotification(EventBean bean,Context context,int drawableID,Class<?> activityClass){
		NotificationManager nm = (NotificationManager)context.getSystemService(
                Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = drawableID;
		notification.defaults = Notification.DEFAULT_ALL;
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("flag", "fromNotification");
		Bundle b = new Bundle();
		b.putSerializable("event", bean);
		intent.putExtras(b);
		// NEW_TASK is needed to start an activity from a non-activity context such as a broadcast
		// receiver; CLEAR_TASK clears the activity's existing task first.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

		 PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.parseInt(bean.getEventid()),
             intent,
         PendingIntent.FLAG_UPDATE_CURRENT);
		 notification.contentIntent = contentIntent;
		 notification.setLatestEventInfo(context, translateTool.translate(bean.getEvent()), context.getString(R.string.notification_alert), contentIntent);
		 // The notification is dismissed once tapped.
		 notification.flags = Notification.FLAG_AUTO_CANCEL;
		 nm.notify(Integer.parseInt(bean.getEventid()), notification);
	}
}
