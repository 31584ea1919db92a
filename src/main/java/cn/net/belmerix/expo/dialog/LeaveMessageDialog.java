/*
 * Reuses FeedBackDialog's text box and buttons with an empty start text, changing only what Send
 * does. Its sendToServer reads the user's name, phone and email from the "user" preferences and
 * sends them with the exhibitor id, token and message through FeedBackDialog.send, which reports
 * the result as a toast.
 */
package cn.net.belmerix.expo.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.URLSet;

/**
 * Lets a signed-up user write a message to one exhibitor and sends it to the server, together
 * with the name, phone and email saved at sign-up (preferences "user").
 */
public class LeaveMessageDialog extends FeedBackDialog {
	String exhibitorid;

	public LeaveMessageDialog(Context context, String exhibitorid, String token) {
		// Starts with an empty box; the exhibitor id is stored after super, before any Send can
		// read it.
		super(context, context.getString(R.string.leave_message_title), "", token);
		this.exhibitorid = exhibitorid;
	}

	@Override
	void sendToServer(String message) {
		SharedPreferences spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		// Missing preference entries read as empty strings and are still passed into the URL.
		String name = spUser.getString("userName", "");
		String phone = spUser.getString("phone", "");
		String email = spUser.getString("email", "");
		// Shares the threading, status check and toasts of feedback, differing only in URL and
		// success text.
		FeedBackDialog.send(context, URLSet.leaveMessageURL(MConfig.Server, token, exhibitorid, name,
				phone, email, message), R.string.leave_message_sent);
	}
}
