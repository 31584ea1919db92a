/*
 * Indeterminate progress dialog that runs on a looper thread of its own. showOnNewThread starts
 * that thread, blocks on a latch until show has returned there, and then hands the dialog back.
 * onStop runs on that thread when the dialog is dismissed and quits its looper, so Looper.loop
 * returns and the thread ends.
 */
package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

import java.util.concurrent.CountDownLatch;

/**
 * A small spinning "loading" dialog, shown while the next screen is being built.
 */
public class LoadingAlertDialog extends AlertDialog {

	/**
	 * Callers show it with showOnNewThread and dismiss it from the screen's onResume; dismiss
	 * hands over to that thread by itself, and ends that thread's Looper once the dialog is gone.
	 */
	public LoadingAlertDialog(Context context) {
		super(context);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		// The spinner gets 40 pixels of spacing on each side.
		setView(progressBar, 40, 40, 40, 40);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a looper other than the main one is quit, so a dialog shown on the UI thread leaves
		// the main looper running.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Looper.myLooper().quit();
		}
	}

	/**
	 * Builds and shows a dialog on a thread of its own (Looper.prepare, show, Looper.loop: a
	 * Dialog needs a Looper on the thread that builds it, and loop() keeps that thread serving
	 * the dialog's messages until it is dismissed). Returns the dialog once it is up.
	 */
	public static LoadingAlertDialog showOnNewThread(final Context context) {
		// A one-element array lets the anonymous thread hand the dialog back through a final
		// variable.
		final LoadingAlertDialog[] dialog = new LoadingAlertDialog[1];
		final CountDownLatch shown = new CountDownLatch(1);
		new Thread() {
			public void run() {
				Looper.prepare();
				dialog[0] = new LoadingAlertDialog(context);
				dialog[0].show();
				// Counted down only after show, so the caller never receives a dialog that is not
				// yet showing.
				shown.countDown();
				Looper.loop();
			}
		}.start();
		try {
			shown.await();
		} catch (InterruptedException e) {
		}
		// After an interrupted wait this may be null, because the thread may not have built the
		// dialog yet.
		return dialog[0];
	}
}
