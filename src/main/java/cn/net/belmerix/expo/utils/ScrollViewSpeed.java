package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView whose flings travel half as fast as the plain one's.
 */
public class ScrollViewSpeed extends ScrollView {

	public ScrollViewSpeed(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 2);
	}
}
