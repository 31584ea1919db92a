// Stand-in for the phone (the app's host here): not part of the app. See README.md, "Start".
package cn.net.belmerix.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.expo.db.MyDatabase;
import stubserver.FairServer;

/**
 * Starts the app as a phone would: the fair's server stand-in on a free local port (the manifest's
 * `server` setting pointed at it), then the launcher activity under Robolectric. It waits for the
 * startup sync, and saves what the screen shows to target/start-screen.png. Run it with the
 * README's start command; -Dfair.data=FILE gives the stand-in another data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		File data = new File(System.getProperty("fair.data", "stubs/server/data/sample.json"));
		FairServer server = FairServer.start(data, 0, new File("target"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.applicationInfo.metaData.putString("server", server.server());
			System.out.println("fair's server stand-in: " + server.server() + " (data " + data + ")");

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			System.out.println("started " + activity.getClass().getName());

			// The start screen begins its sync 6 s after onStart; wait up to 60 s for its timestamps.
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end && !synced(app)) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(200);
			}
			ShadowLooper.idleMainLooper();
			System.out.println(synced(app) ? "startup sync done" : "startup sync not done in 60 s");

			View screen = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	/** true once the sync has saved a server timestamp newer than the bundled one */
	private static boolean synced(Application app) {
		Cursor c = MyDatabase.getInstance(app).rawQuery("select count(*) from server where timestampupdate > 1000000000", null);
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}
}
