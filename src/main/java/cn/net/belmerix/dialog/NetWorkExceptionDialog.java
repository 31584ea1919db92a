/*
 * Message dialog with a single OK button that only dismisses it; AbsSplashActivity.register shows
 * it on the UI thread when there is no connection.
 */
package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.belmerix.expo.golf.R;

/**
 * Tells the user that there is no network connection; OK closes it.
 */
public class NetWorkExceptionDialog extends AlertDialog {

	public NetWorkExceptionDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.exception_network));
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
