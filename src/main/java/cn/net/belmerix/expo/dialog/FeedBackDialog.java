/*
 * Shows a text box with Send and Cancel; Send passes non-blank text to sendToServer, which builds
 * the feedback URL with the stored token and hands it to send. send does the request on a new
 * thread and posts a toast back through a main-looper Handler. LeaveMessageDialog reuses the
 * dialog, replacing sendToServer to build a different URL and reusing send.
 */
package cn.net.belmerix.expo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user type feedback on the app and sends it to the server with the saved token.
 */
public class FeedBackDialog extends AlertDialog {
	/**
	 * Kept for the send path, which needs a Context for strings and preferences after the
	 * constructor returns.
	 */
	Context context;
	String token;
	EditText editContent;

	/**
	 * content is the text the field starts with (SettingActivity gives "").
	 */
	public FeedBackDialog(Context context, String content, String token) {
		// Uses the feedback title and delegates to the constructor LeaveMessageDialog also calls.
		this(context, context.getString(R.string.Feedback), content, token);
	}

	/**
	 * a text box under title with Send, which hands what is typed to sendToServer, and Cancel
	 */
	FeedBackDialog(Context context, String title, String content, String token) {
		// Package-private so LeaveMessageDialog can set its own title while reusing the layout and
		// buttons.
		super(context);
		this.context = context;
		this.token = token;
		setTitle(title);

		editContent = new EditText(context);
		// Three lines tall so the box opens with room to type.
		editContent.setMinLines(3);
		editContent.setText(content);
		setView(editContent);

		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_send),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editContent.getText().toString();
						// Nothing typed, nothing sent.
						if (!text.trim().equals("")) {
							sendToServer(text);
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

	void sendToServer(String content) {
		// sendToServer is the hook LeaveMessageDialog replaces; this version sends only the token
		// and the text.
		send(context, URLSet.feedbackURL(MConfig.Server, token, content), R.string.feedback_sent);
	}

	/**
	 * Sends a GET to url on its own thread, because Android forbids network calls on the main
	 * thread, then toasts sentString on the main thread when the reply is 200 with status "0", else
	 * the network error. Also used by LeaveMessageDialog.
	 */
	static void send(final Context context, final String url, final int sentString) {
		// Bound to the main looper so the toast is shown on the UI thread, which Toast needs.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Log.i("FeedBackDialog", url);
				// A new client per request, so nothing is shared between parallel sends.
				HttpClient httpclient = MyHttpClient.getNewHttpClient();
				boolean sent = false;
				try {
					HttpResponse response = httpclient.execute(new HttpGet(url));
					Log.i("FeedBackDialog", "response:" + response.getStatusLine().getStatusCode());
					// Both must hold: an HTTP 200 alone is not enough if the JSON status is not
					// "0", and a missing status key throws JSONException.
					sent = response.getStatusLine().getStatusCode() == 200
							&& new JSONObject(EntityUtils.toString(response.getEntity()))
									.getString("status").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The choice happens on the worker thread; only the resulting string id crosses to
				// the main thread.
				final int stringId = sent ? sentString : R.string.exception_network;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(stringId), Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}
