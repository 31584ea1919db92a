/*
 * Picks a list-item background drawable for a view from the globally selected expo ID: ID 924 gets
 * the e1_ variants and every other ID gets the default ones, for both plain and featured items.
 */
package cn.net.belmerix.customview;

import android.view.View;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

public class ResourceTool {
	public static void setBackGroundResourse(View view){
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:
			view.setBackgroundResource(R.drawable.e1_s_listitem_selector);
			break;

		default:
			view.setBackgroundResource(R.drawable.s_listitem_selector);
			break;
		}
	}
	public static void setBackGroundFeaturedResourse(View view){
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:
			view.setBackgroundResource(R.drawable.e1_s_listitem_featured);
			break;

		default:
			view.setBackgroundResource(R.drawable.s_listitem_featured);
			break;
		}
	}
}
