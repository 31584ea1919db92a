/*
 * Handles an alarm broadcast whose extras carry an EventBean under "bean", and shows a
 * notification for it that opens the conference details activity.
 */
package cn.net.belmerix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.net.belmerix.expo.ConferenceDetialsActivity;
import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.golf.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = "AlarmBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "on receive");
		EventBean bean = (EventBean) intent.getExtras().get("bean");
		MyNofificationTool myNofificationTool = new MyNofificationTool(context);
		myNofificationTool.showNotification(bean,context, R.drawable.icon, ConferenceDetialsActivity.class);
	}
	
}
