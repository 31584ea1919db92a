/*
 * Shows the change lines collected by the UpdateLog singleton in a single text view, one line
 * each, in Chinese or English according to the app language. A placeholder message is shown
 * instead when there are no lines.
 */
package cn.net.belmerix.expo.updatenotify;

import android.os.Bundle;
import android.widget.TextView;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;

import java.util.List;

/**
 * Lists what the last sync changed, as counted by UpdateLog; opened from its notification.
 */
public class UpdateLogActivity extends AbsTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewUpdateLog();
		((TextView) findViewById(R.id.secondLeftTextView)).setText(R.string.update_log);
		List<String> lines = UpdateLog.getInstance().getLines(
				DeviceInfo.language.equals("chinese"));
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			// The newline goes only before the second and later lines, so the text neither starts
			// nor ends with a blank line.
			text.append(text.length() > 0 ? "\n" : "").append(line);
		}
		TextView info = (TextView) findViewById(R.id.info);
		if (lines.isEmpty()) {
			info.setText(R.string.no_list_item);
		} else {
			info.setText(text);
		}
	}
}
