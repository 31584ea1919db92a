/*
 * Gives list adapters one shared call that styles a row's background through ResourceTool, so
 * subclasses do not call it directly.
 */
package cn.net.belmerix.expo.db;

import android.view.View;
import android.widget.BaseAdapter;

import cn.net.belmerix.customview.ResourceTool;

/** Base of the plain exhibitor and product list adapters. */
public abstract class MyAdapter extends BaseAdapter {

	/** Gives a row the list item selector of the selected expo. */
	protected void setBackGroundResourse(View view) {
		ResourceTool.setBackGroundResourse(view);
	}
}
