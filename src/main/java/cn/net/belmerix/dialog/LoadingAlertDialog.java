package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A small spinning "loading" dialog, shown while the next screen is being built.
 */
public class LoadingAlertDialog extends AlertDialog {

	/**
	 * Callers build and show it on a thread of their own (Looper.prepare, show, Looper.loop) and
	 * dismiss it from the screen's onResume; dismiss hands over to that thread by itself, and ends
	 * that thread's Looper once the dialog is gone.
	 */
	public LoadingAlertDialog(Context context) {
		super(context);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		setView(progressBar, 40, 40, 40, 40);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Looper.myLooper().quit();
		}
	}
}
