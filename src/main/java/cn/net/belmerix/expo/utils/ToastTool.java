package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.widget.Toast;

import cn.net.belmerix.expo.golf.R;

/**
 * The short notices shown when a star adds an item to, or takes it from, the collection.
 */
public class ToastTool {

	Context context;

	public ToastTool(Context context) {
		this.context = context;
	}

	public void showCollectSuccessToast() {
		Toast.makeText(context, R.string.toast_collect_success, Toast.LENGTH_SHORT).show();
	}

	public void showCollectCancelToast() {
		Toast.makeText(context, R.string.toast_collect_cancel, Toast.LENGTH_SHORT).show();
	}
}
