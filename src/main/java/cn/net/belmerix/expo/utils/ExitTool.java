/*
 * Restarts the app by launching MainActivity as the only activity of a fresh task.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.Intent;

import cn.net.belmerix.expo.MainActivity;

/**
 * Leaves the running screens: restarts the app from its start screen.
 */
public class ExitTool {

	Context context;

	public ExitTool(Context context) {
		this.context = context;
	}

	/**
	 * clears every screen and opens the start screen again, which runs the start-up sync (and the
	 * update check) anew
	 */
	public void restartAPPClearAll() {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK; the pair finishes every activity in
		// the app's task before MainActivity starts, and also lets a context that is not an
		// activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
