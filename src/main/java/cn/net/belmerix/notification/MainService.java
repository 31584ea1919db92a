/*
 * On creation, loads the selected expo's events through SearchTool and registers one wake-up alarm
 * per event, five minutes before it starts. Each alarm is a broadcast whose action is the
 * receiver's class name and whose extras carry the EventBean, which lets the receiver build the
 * notification. The event id doubles as the PendingIntent request code, so alarms for different
 * events stay separate. The service refuses binding, and all of its work happens in onCreate.
 */
package cn.net.belmerix.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.MConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设置所有日程安排和专场活动的alarm
 */
public class MainService extends Service{
	private final String TAG = "MainService";
	SearchTool searchTool;
	List<EventBean> eventBeans = new ArrayList<EventBean>();
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "MainService on Create");
		init();
		setAlrams();
	}
	
	private void init(){
		searchTool = new SearchTool(this,MConfig.SELECTED_EXPO_ID);
		eventBeans = searchTool.searchFromEvent("",2);
		Log.i(TAG, "bean size:"+eventBeans.size());
	}
	
	private void setAlrams(){
		Log.i(TAG, "set Alarms");
		for(EventBean bean:eventBeans){
			// An event with no time of day (stored at midnight) gets no alarm.
			if(bean.getStartTime().contains(" 00:00")){
				continue;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date;
			try {
				date = sdf.parse(bean.getStartTime());
				Log.i(TAG, "date:"+date.toString());
				long leaveTime = date.getTime() - new Date().getTime();
				// Only events more than five minutes away get an alarm; e.g. a start 3 minutes
				// away is skipped, one 20 minutes away fires 15 minutes from now, and past events
				// are skipped too.
				if(leaveTime > 1000 * 5 * 60){
					leaveTime = leaveTime -1000 * 5 * 60;
					setOneAlram(date,bean);
				}
				Log.i(TAG, "leave time:"+leaveTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setOneAlram(Date startDate,EventBean bean){
		Date d = new Date();   
		
		d.setTime(startDate.getTime() - 1000 * 5 * 60);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		int alarmType = AlarmManager.RTC_WAKEUP;
		String ALARM_ACTION = AlarmBroadcastReceiver.class.getName();
		Intent intentToFire = new Intent(ALARM_ACTION);
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		intentToFire.putExtras(b);
		Log.i(TAG, bean.toString());
		// parseInt throws on a non-numeric event id; with flags 0 a matching earlier PendingIntent
		// is returned as is, so setting an event again replaces its alarm but keeps the first
		// extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(bean.getEventid()), intentToFire, 0);
		alarms.set(alarmType, d.getTime(), pendingIntent);
	}
	
	/**
	 * 测试方法，使用系统时间加上leave time作为alarm的激发时间
	 * @param leaveTime
	 *	到现在的时间差
	 */
	private void setOneAlram(long leaveTime,EventBean bean){
		Date d = new Date();   
		d.setTime(System.currentTimeMillis() + leaveTime);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.setTimeZone("Asia/Beijing");
		int alarmType = AlarmManager.RTC_WAKEUP;
		String ALARM_ACTION = AlarmBroadcastReceiver.class.getName();
		Intent intentToFire = new Intent(ALARM_ACTION);
		Bundle b = new Bundle();
		b.putSerializable("bean", bean);
		intentToFire.putExtras(b);
		Log.i(TAG, bean.toString());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(bean.getEventid()), intentToFire, 0);
		alarms.set(alarmType, d.getTime(), pendingIntent);
	}
}
