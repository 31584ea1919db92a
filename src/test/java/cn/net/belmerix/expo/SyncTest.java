/*
 * Robolectric tests that run the app's start-up paths (MainActivity, SplashScreenActivity and
 * NetworkOnSplash) against a FairServer run by FairFixture. They then check what those paths leave
 * behind: preferences, database rows, notifications, dialogs and toasts. Each test starts its own
 * fixture in f, and the @After method stops it. The app works on background threads, so checks go
 * through waitFor, which idles the main looper and polls, or through waitForThreadsOf, which waits
 * until no thread is running a given class. count and text read single values from the shared
 * MyDatabase instance.
 */
package cn.net.belmerix.expo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.net.belmerix.dialog.NetWorkExceptionDialog;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBUtils;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.updatenotify.UpdateLogActivity;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.NetworkOnSplash;
import stubserver.FairServer;

/** Jobs 1-4: the start screens' register, login and sync against the stand-in, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Robolectric's application; the helpers use it for preferences, system services and string
	 * resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the fixture of the running test. It stays null if the test fails before starting one,
	 * and networkErrorsShowTheToastOrTheDialog sets it back to null after stopping it itself.
	 */
	private FairFixture f;

	@After
	public void stop() {
		// The null check covers tests that threw before assigning f and the test that already
		// stopped its server.
		if (f != null) {
			f.stop();
		}
	}

	@Test
	public void firstStartRegistersSyncsAndPostsTheUpdateLog() throws Exception {
		// The image folder is prepared before the sync. 2101.jpg is planted so the test can later
		// see the sync remove it, and 701.jpg is deleted so its reappearance proves the download
		// ran.
		File images = new File(Environment.getExternalStorageDirectory(), ".belmerix/" + app.getPackageName());
		images.mkdirs();
		File cachedSlice = new File(images, "2101.jpg");
		cachedSlice.createNewFile();
		new File(images, "701.jpg").delete();
		// startSynced returns only after the first start has registered and synced, so the checks
		// below read settled state.
		f = FairFixture.startSynced();

		SharedPreferences user = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The name the device saved must be the one sent in the first register request the server
		// recorded.
		assertEquals(f.server.received("register").get(0).getString("user"), user.getString("user", null));
		assertTrue(user.getBoolean("hasRegister", false));
		assertFalse(app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "").isEmpty());
		assertEquals(8, count("select count(*) from exhibitor"));
		assertEquals(7, count("select count(*) from treasure"));
		// The stored update timestamp must equal the server's own last-update value. The next
		// check only requires a delete timestamp above one billion, which rules out zero or an
		// unset value.
		assertEquals(Long.parseLong(f.server.lastUpdateTimestamp()), count("select timestampupdate from server"));
		assertTrue(count("select timestampdelete from server") > 1000000000L);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// waitFor returns only a non-empty list, so posted.get(0) below always has an element.
		List<Notification> posted = waitFor(() -> shadowOf(nm).getAllNotifications());
		// Images download after the notification, so their files are polled for rather than
		// checked once.
		assertTrue(waitFor(() -> new File(images, "701.jpg").exists()));
		assertFalse(cachedSlice.exists());

		// Robolectric records the intent wrapped in the notification's PendingIntent; it is
		// replayed here as if the notification were tapped.
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(UpdateLogActivity.class.getName(), tap.getComponent().getClassName());
		// Expo 967 is selected before the log opens, and the check after setup shows that opening
		// the log leaves that selection unchanged.
		HomeScreensTest.select(967);
		UpdateLogActivity log = Robolectric.buildActivity(UpdateLogActivity.class, tap).setup().get();
		assertEquals(967, MConfig.SELECTED_EXPO_ID);
		String text = ((TextView) log.findViewById(R.id.info)).getText().toString();
		// Only the first two lines and the last line are pinned; the lines between them are not
		// checked.
		assertTrue(text, text.startsWith("Exhibitors: 8 new\nProducts: 6 new\n"));
		assertTrue(text, text.endsWith("\nTreasures: 7 new"));
	}

	@Test
	public void secondStartLogsInAndFetchesOnlyWhatChanged() throws Exception {
		f = FairFixture.startSynced();
		// In epoch seconds, one second after now, so the edited rows count as newer than the
		// timestamp the first sync stored. For example, 1000 ms of current time gives 1 + 1 = 2.
		long later = System.currentTimeMillis() / 1000 + 1;
		f.editData(d -> {
			d.getJSONObject("tables").getJSONArray("exhibitor").getJSONObject(0)
					.put("exhibitorname", "Dragon Golf Clubs Ltd").put("_changed", later);
			d.getJSONObject("deleted").getJSONArray("exhibitor")
					.put(new JSONObject().put("exhibitorid", 2).put("_changed", later));
		});
		// A local edit to a row the server leaves unchanged; it must survive, which shows only the
		// changed rows are rewritten.
		MyDatabase.getInstance(app).execSQL("update exhibitor set exhibitorname='kept' where exhibitorid=3");

		f.sync();
		// Still exactly one register request, so the second start logged in instead of registering
		// again.
		assertEquals(1, f.server.received("register").size());
		assertEquals("Dragon Golf Clubs Ltd", text("select exhibitorname from exhibitor where exhibitorid=1"));
		assertEquals(0, count("select count(*) from exhibitor where exhibitorid=2"));
		assertEquals("kept", text("select exhibitorname from exhibitor where exhibitorid=3"));
		// The update log now holds only this delta, not the counts from the first sync.
		assertEquals(Arrays.asList("Exhibitors: 1 changed, 1 deleted"), UpdateLog.getInstance().getLines(false));
		assertEquals(1, MConfig.serverList.size());
	}

	@Test
	public void newerVersionIsOfferedAndTheStartSkipsTheSync() throws Exception {
		f = FairFixture.startSynced();
		String synced = f.server.lastUpdateTimestamp();
		// Adds a version entry for "GOP" with versioncode 2, which the start offers as an update.
		f.editData(d -> d.getJSONArray("versions").put(new JSONObject().put("vm", "GOP").put("versioncode", 2)
				.put("versionname", "1.0.2").put("description", "Faster maps.")));

		Variable.updateShouldDelay = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offer comes from a background check, so the dialog is polled for.
		AlertDialog offer = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Update 1.0.2", shadowOf(offer).getTitle().toString());
		assertEquals("Faster maps.", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's work, so the started download activity is
		// recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(MConfig.apkUrl, download.getDataString());
		// An unchanged timestamp shows that no sync ran while the update was being offered.
		assertEquals(synced, f.server.lastUpdateTimestamp());
	}

	@Test
	public void splashScreenSyncsAndHandsOverToMainActivity() throws Exception {
		// start() instead of startSynced(): the splash screen must do the first sync itself, which
		// the exhibitor count confirms.
		f = FairFixture.start();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8, count("select count(*) from exhibitor"));
	}

	@Test
	public void networkOnSplashAppliesDeletionsAndUpdatesWhenCalled() throws Exception {
		f = FairFixture.start();
		// f.sync() leaves a first sync done and returns the MainActivity that NetworkOnSplash
		// needs as its host.
		MainActivity main = f.sync();
		long later = System.currentTimeMillis() / 1000 + 1;
		f.editData(d -> {
			d.getJSONObject("tables").getJSONArray("exhibitor").getJSONObject(0)
					.put("exhibitorname", "Dragon Golf Clubs Ltd").put("_changed", later);
			d.getJSONObject("deleted").getJSONArray("exhibitor")
					.put(new JSONObject().put("exhibitorid", 2).put("_changed", later));
		});

		// normalinit works off the main thread, so both results are polled for.
		new NetworkOnSplash(main).normalinit();
		waitFor(() -> "Dragon Golf Clubs Ltd".equals(text("select exhibitorname from exhibitor where exhibitorid=1")));
		waitFor(() -> count("select count(*) from exhibitor where exhibitorid=2") == 0);
	}

	@Test
	public void refusedLoginOnSplashShowsTheErrorAndRetriesOnTheServerList() throws Exception {
		f = FairFixture.start();
		// the manifest's stand-in does not know this user; the server table's one does
		FairServer listed = listedServerKnowingTheUser();
		try {
			Robolectric.buildActivity(SplashScreenActivity.class).setup();
			// The refusal's toast comes first while the database is still empty; the eight
			// exhibitors only arrive from the listed server afterwards.
			assertEquals(app.getString(R.string.exception_network), waitFor(() -> ShadowToast.getTextOfLatestToast()));
			assertEquals(0, count("select count(*) from exhibitor"));
			waitFor(() -> count("select count(*) from exhibitor") == 8);
		} finally {
			listed.stop();
		}
	}

	@Test
	public void failedLoginOnSplashIsRetriedOnTheServerListThenHandsOver() throws Exception {
		f = FairFixture.start();
		FairServer listed = listedServerKnowingTheUser();
		// the manifest's stand-in is gone: the login request fails
		f.server.stop();
		try {
			SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
			waitFor(() -> count("select count(*) from exhibitor") == 8);
			waitFor(() -> splash.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			listed.stop();
		}
	}

	@Test
	public void updateOfferedOnSplashOrByNetworkOnSplashSkipsTheSync() throws Exception {
		f = FairFixture.start();
		MainActivity main = f.sync();
		String synced = f.server.lastUpdateTimestamp();
		f.editData(d -> d.getJSONArray("versions").put(new JSONObject().put("vm", "GOP").put("versioncode", 2)
				.put("versionname", "1.0.2").put("description", "Faster maps.")));

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals("Update 1.0.2", shadowOf(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog())).getTitle().toString());
		// The splash's threads must end first; only then do the checks that it did not finish and
		// did not sync mean anything.
		waitForThreadsOf(SplashScreenActivity.class);
		assertFalse(splash.isFinishing());
		assertEquals(synced, f.server.lastUpdateTimestamp());

		// Clears the splash's dialog, so the next wait can only find the one NetworkOnSplash
		// opens.
		ShadowAlertDialog.reset();
		new NetworkOnSplash(main).normalinit();
		assertEquals("Update 1.0.2", shadowOf(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog())).getTitle().toString());
		waitForThreadsOf(NetworkOnSplash.class);
		assertEquals(synced, f.server.lastUpdateTimestamp());
	}

	@Test
	public void networkOnSplashErrorsToastAndItsRequestsReturn() throws Exception {
		f = FairFixture.start();
		// A synced start, so doLogin below logs in as a registered user.
		NetworkOnSplash network = new NetworkOnSplash(f.sync());
		SharedPreferences user = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String pass = user.getString("pass", null);
		// a refused login returns false, so it is tried again
		user.edit().putString("pass", "wrong").commit();
		// doLogin runs on its own thread, as in the app; with the wrong password it returns false.
		assertFalse(inThread(network::doLogin));
		// deletions and updates that the stand-in cannot answer: a toast each, and the login returns
		user.edit().putString("pass", pass).commit();
		// A lone "{" makes the server's data unreadable, so the deletion and update requests fail
		// after a login that succeeds.
		Files.write(f.data.toPath(), "{".getBytes(StandardCharsets.UTF_8));
		assertTrue(inThread(network::doLogin));
		// The toasts are posted to the main looper and only show once it is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast(app.getString(R.string.exception_network)));
		assertTrue(ShadowToast.showedToast("connect error"));

		// a first start with no network and no server: the dialog, then a registration that fails
		ShadowToast.reset();
		// Clearing the user preferences makes normalinit take the first-start registration path.
		user.edit().clear().commit();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Points the server address at a loopback port the test never opens, so the registration
		// fails.
		MConfig.Server = "http://127.0.0.1:1/tess/";
		network.normalinit();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog()) instanceof NetWorkExceptionDialog);
		waitForThreadsOf(NetworkOnSplash.class);
		assertEquals(app.getString(R.string.exception_network), waitFor(() -> ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void networkErrorsShowTheToastOrTheDialog() throws Exception {
		// a non-200 answer (the stand-in cannot read its data): toasts, the timestamps stay
		f = FairFixture.startSynced();
		// Taken before the data is broken, so the check afterwards shows that failed requests
		// leave the stored timestamp alone.
		long synced = FairFixture.timeStamp();
		Files.write(f.data.toPath(), "{".getBytes(StandardCharsets.UTF_8));
		Variable.updateShouldDelay = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits for exactly two toasts; the latest one must be the network error.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(app.getString(R.string.exception_network), ShadowToast.getTextOfLatestToast());
		assertEquals(synced, FairFixture.timeStamp());

		// server down: a new device's registration toasts and is not saved
		f.stop();
		// Cleared so the @After method does not stop the server a second time.
		f = null;
		ShadowToast.reset();
		// With no saved registration the next start registers, and that request now fails.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(app.getString(R.string.exception_network), waitFor(() -> ShadowToast.getTextOfLatestToast()));
		assertFalse(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("hasRegister", false));

		// no network: the dialog
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog()) instanceof NetWorkExceptionDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dbUtilsUpdatesByKeyKeepsLocalColumnsAndDeletesByTheNamedColumns() {
		// A fresh database from the raw resource, so rows left by earlier tests do not affect the
		// counts.
		new MyDatabase(app).initDataBase(true, R.raw.database);
		DBUtils db = new DBUtils(app);
		UpdateLog.getInstance().clear();
		// The unknown column and the unknown table are ignored rather than failing the insert; the
		// two booth rows share exhibitorid 1.
		db.insertData("{\"update\":{\"exhibitor\":[{\"exhibitorid\":1,\"exhibitorname\":\"A\",\"nosuchcolumn\":1}],"
				+ "\"exhibitorbooth\":[{\"exhibitorid\":1,\"boothid\":1},{\"exhibitorid\":1,\"boothid\":2}],"
				+ "\"nosuchtable\":[{\"a\":1}]}}");
		// liked is a local column that the update JSON never sends.
		MyDatabase.getInstance(app).execSQL("update exhibitor set liked=1 where exhibitorid=1");
		// Updating by key rewrites the name but keeps liked. Re-sending booth (1,1) does not
		// duplicate it, so the booth count stays 2.
		db.insertData("{\"update\":{\"exhibitor\":[{\"exhibitorid\":1,\"exhibitorname\":\"B\"}],"
				+ "\"exhibitorbooth\":[{\"exhibitorid\":1,\"boothid\":1}]}}");
		assertEquals("B", text("select exhibitorname from exhibitor where exhibitorid=1"));
		assertEquals(1, count("select liked from exhibitor where exhibitorid=1"));
		assertEquals(2, count("select count(*) from exhibitorbooth"));

		// A status answer with no "delete" object deletes nothing.
		db.deleteData("{\"status\":\"1\",\"message\":\"not logged in\"}");
		assertEquals(1, count("select count(*) from exhibitor"));
		// A deletion matches on every column it names: booth (1,2) goes, (1,1) stays, and
		// exhibitor 1 goes by its id.
		db.deleteData("{\"delete\":{\"exhibitorbooth\":[{\"exhibitorid\":1,\"boothid\":2}],\"exhibitor\":[{\"exhibitorid\":1}]}}");
		assertEquals(0, count("select count(*) from exhibitor"));
		assertEquals(1, count("select count(*) from exhibitorbooth where exhibitorid=1 and boothid=1"));
		assertEquals(1, count("select count(*) from exhibitorbooth"));
		// The log counts only exhibitor rows across both inserts and the deletion; booth rows add
		// no line.
		assertEquals(Arrays.asList("Exhibitors: 1 new, 1 changed, 1 deleted"), UpdateLog.getInstance().getLines(false));
	}

	/** a second stand-in, listed in the server table, that knows the user this device is registered as */
	private FairServer listedServerKnowingTheUser() throws Exception {
		// The seeded received-log holds a register of u1/p1, which is what lets this second server
		// accept that user's login.
		File folder = Files.createTempDirectory("fair2").toFile();
		Files.write(new File(folder, "sample.received.jsonl").toPath(),
				"{\"action\":\"register\",\"user\":\"u1\",\"pass\":\"p1\"}\n".getBytes(StandardCharsets.UTF_8));
		// Serves the same data file as the fixture, so a sync from it also yields eight
		// exhibitors.
		FairServer listed = FairServer.start(f.data, 0, folder);
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("user", "u1")
				.putString("pass", "p1").putBoolean("hasRegister", true).commit();
		new MyDatabase(app).initDataBase(true, R.raw.database);
		// Points every row of the server table at the new server's actual port, so the server-list
		// retry reaches it.
		MyDatabase.getInstance(app).execSQL("update server set port=?", new Object[] { listed.port() });
		return listed;
	}

	/** runs call on a thread of its own, as the app does, and gives its result within 30 s */
	private static <T> T inThread(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		new Thread(task).start();
		return task.get(30, TimeUnit.SECONDS);
	}

	/** waits until no thread runs code of that class (one left in a Looper never ends) */
	private static void waitForThreadsOf(Class<?> type) throws Exception {
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(type.getName()))));
	}

	/** polls (running the main looper) until probe gives something other than null, false or an empty list */
	private static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs main-thread work posted by background threads, such as toasts and dialogs,
			// before each probe.
			ShadowLooper.idleMainLooper();
			T value = probe.call();
			if (value != null && !Boolean.FALSE.equals(value) && !(value instanceof List && ((List<?>) value).isEmpty())) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not within 30 s");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Returns column 0 of the first row as a long, or -1 with no row; the cursor is always closed.
	 */
	private long count(String sql) {
		Cursor c = MyDatabase.getInstance(app).rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/**
	 * Returns column 0 of the first row as a string, or null with no row.
	 */
	private String text(String sql) {
		Cursor c = MyDatabase.getInstance(app).rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
