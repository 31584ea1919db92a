package cn.net.belmerix.expo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.net.belmerix.expo.golf.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers the newer app version that the server names in its getDelete answer.
 */
public class UpdateAppTool {

	private static final String TAG = "UpdateAppTool";

	Context context;

	public UpdateAppTool(Context context) {
		this.context = context;
	}

	/**
	 * result is the getDelete answer, whose "version" gives the latest version for this app's
	 * versiontype: {"versioncode":2,"versionname":"1.0.2","versiontype":"1.0.2_GOP",
	 * "description":"..."}. When its versioncode is above this app's, a dialog (on the main
	 * thread) offers the download at MConfig.apkUrl.
	 * 
	 * @return whether an update was offered; false for "" or any answer without a newer version
	 */
	public boolean checkAndDoUpdate(String result) {
		JSONObject version;
		try {
			version = new JSONObject(result).optJSONObject("version");
		} catch (JSONException e) {
			return false;
		}
		if (version == null || version.optInt("versioncode", 0) <= MConfig.versionCode) {
			return false;
		}
		final String title = context.getString(R.string.update) + " "
				+ version.optString("versionname");
		final String description = version.optString("description");
		Log.i(TAG, "offer " + title);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				new AlertDialog.Builder(context).setTitle(title).setMessage(description)
						.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
										.parse(MConfig.apkUrl)));
							}
						}).setNegativeButton(R.string.Cancel, null).show();
			}
		});
		return true;
	}
}
