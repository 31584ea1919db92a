/*
 * Shows the loading layout with the loading animation from the shared library resources, then
 * after a fixed delay opens HomeActivity and closes itself.
 */
package cn.net.belmerix.expo.extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.net.belmerix.expo.HomeActivity;
import cn.net.belmerix.expo.golf.R;

public class LoadingBeforeHomePage extends Activity {

	final long SPLASH_DISPLAY_LENGHT = 2000; // 2秒后进入系统

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_before_homepage);
		loadAnim();
		// Created in onCreate, the Handler uses the main thread's looper, so the runnable runs on
		// the UI thread once the delay has passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(LoadingBeforeHomePage.this,
						HomeActivity.class);
				LoadingBeforeHomePage.this.startActivity(mainIntent);
				// Finishing removes this screen from the back stack, so pressing Back on the home
				// screen does not return here.
				LoadingBeforeHomePage.this.finish();
			}

		}, SPLASH_DISPLAY_LENGHT);

	}

	private void loadAnim() {
		View layout = findViewById(R.id.layout);
		Animation anim = AnimationUtils.loadAnimation(this, cn.net.belmerix.libs.R.anim.loading);

		layout.setAnimation(anim);
	}
}
