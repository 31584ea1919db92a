package cn.net.belmerix.expo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.URLSet;

/**
 * Lets a signed-up user write a message to one exhibitor and sends it to the server, together
 * with the name, phone and email saved at sign-up (preferences "user").
 */
public class LeaveMessageDialog extends AlertDialog {
	Context context;
	String exhibitorid;
	String token;
	EditText editMessage;

	public LeaveMessageDialog(Context context, String exhibitorid, String token) {
		super(context);
		this.context = context;
		this.exhibitorid = exhibitorid;
		this.token = token;
		setTitle(context.getString(R.string.leave_message_title));

		editMessage = new EditText(context);
		editMessage.setMinLines(3);
		setView(editMessage);

		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_send),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String message = editMessage.getText().toString();
						// Nothing typed, nothing sent.
						if (!message.trim().equals("")) {
							sendToServer(message);
						}
						dialog.dismiss();
					}
				});
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void sendToServer(String message) {
		SharedPreferences spUser = context.getSharedPreferences("user", 0);
		String name = spUser.getString("userName", "");
		String phone = spUser.getString("phone", "");
		String email = spUser.getString("email", "");
		FeedBackDialog.send(context, URLSet.leaveMessageURL(MConfig.Server, token, exhibitorid, name,
				phone, email, message), R.string.leave_message_sent);
	}
}
