/*
 * Checks that the app's launch intent resolves to MainActivity, that the started screen shows both
 * expo entries ready to tap, and that back shows an ExitDialog instead of closing.
 */
package cn.net.belmerix.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.net.belmerix.dialog.ExitDialog;
import cn.net.belmerix.expo.golf.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensStartScreenAndBackAsksToExit() {
		// Resolved from the manifest through the package manager, so this fails if the launcher
		// entry names another activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		View expo967 = activity.findViewById(R.id.layout1);
		View expo924 = activity.findViewById(R.id.layout2);
		assertTrue(expo967.isShown() && expo967.isClickable());
		assertTrue(expo924.isShown() && expo924.isClickable());

		activity.onBackPressed();
		// ShadowDialog keeps the most recently shown dialog, which is how the exit dialog is
		// found.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExitDialog);
		assertTrue(dialog.isShowing());
	}
}
