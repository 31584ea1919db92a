package cn.net.belmerix.expo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.URLSet;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Lets a signed-up user write a message to one exhibitor and sends it to the server, together
 * with the name, phone and email saved at sign-up (preferences "user").
 */
public class LeaveMessageDialog extends AlertDialog {
	private final String TAG = "LeaveMessageDialog";
	Context context;
	String exhibitorid;
	String token;
	EditText editMessage;
	/**
	 * Toasts of the sending thread are shown through the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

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

	/**
	 * The request runs on its own thread, because Android forbids network calls on the main
	 * thread. A reply of 200 counts as received.
	 */
	private void sendToServer(final String message) {
		SharedPreferences spUser = context.getSharedPreferences("user", 0);
		final String name = spUser.getString("userName", "");
		final String phone = spUser.getString("phone", "");
		final String email = spUser.getString("email", "");
		new Thread() {
			@Override
			public void run() {
				String url = URLSet.leaveMessageURL(MConfig.Server, token, exhibitorid, name,
						phone, email, message);
				Log.i(TAG, url);
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpclient = MyHttpClient.getNewHttpClient();
				boolean sent = false;
				try {
					HttpResponse response = httpclient.execute(httpGet);
					Log.i(TAG, "response:" + response.getStatusLine().getStatusCode());
					sent = response.getStatusLine().getStatusCode() == 200;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				showToast(sent ? R.string.leave_message_sent : R.string.exception_network);
			}
		}.start();
	}

	private void showToast(final int stringId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, context.getString(stringId), Toast.LENGTH_LONG).show();
			}
		});
	}
}
