/*
 * Confirmation dialog for leaving the app: the positive button dismisses it and calls
 * ActivityStackControlUtil.finishProgram, and the negative one only dismisses it. Nothing appears
 * until the caller calls show.
 */
package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ActivityStackControlUtil;

/**
 * Asks whether to leave the app; OK finishes every open screen, Cancel only closes the dialog.
 */
public class ExitDialog extends AlertDialog {

	public ExitDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.exit_dialog_message));
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed first so the dialog window is gone before the screens are
						// finished.
						dialog.dismiss();
						// Every screen adds itself to the stack in onCreate (the start screen too),
						// so this closes the whole app.
						ActivityStackControlUtil.finishProgram();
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
}
