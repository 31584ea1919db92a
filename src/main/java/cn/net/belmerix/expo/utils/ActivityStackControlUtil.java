/*
 * Keeps a static list of the activities that register when created and unregister when destroyed;
 * finishProgram finishes all of them and then kills the process.
 */
package cn.net.belmerix.expo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so the whole program can be ended at once.
 */
public class ActivityStackControlUtil {

	private static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * called when an activity is created
	 */
	public static void add(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * called when an activity is destroyed
	 */
	public static void remove(Activity activity) {
		// Removes the first matching entry only; an activity that was added twice stays listed
		// once.
		activityList.remove(activity);
	}

	/**
	 * finishes every open activity and ends the process
	 */
	public static void finishProgram() {
		// Loops over a copy, so any remove on the list during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// The process is killed straight away, so the finished activities' own onDestroy may never
		// run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
