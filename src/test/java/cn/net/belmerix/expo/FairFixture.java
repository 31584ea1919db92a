/*
 * Sets up the app against a FairServer for each test: start copies the sample data to a temp
 * folder, starts the server on a free port and writes its address into the app's server metadata,
 * and sync runs MainActivity until the app has saved the timestamp of the server's latest
 * getupdate answer. editData rewrites the copied file between syncs, and stop ends the server once
 * the app's loading-dialog threads have settled. The thread helpers recognize app threads by stack
 * frames, a run method in a cn.net.belmerix class with or without Looper.loop, so tests can check
 * that screens leave no looping threads behind.
 */
package cn.net.belmerix.expo;

import android.app.Application;
import android.database.Cursor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import stubserver.FairServer;

/**
 * Test helper: the fair's server stand-in on a free port with a copy of the sample data (so a test
 * may change it), the app's `server` setting pointed at it, and the app synced through its own
 * start screen.
 */
public final class FairFixture {

	public final FairServer server;
	public final File data;

	private FairFixture(FairServer server, File data) {
		this.server = server;
		this.data = data;
	}

	/** starts the stand-in and points the app's manifest setting at it */
	public static FairFixture start() throws Exception {
		File folder = Files.createTempDirectory("fair").toFile();
		File data = new File(folder, "sample.json");
		// A fresh copy on each start, so editData in one test never changes the sample file on
		// disk.
		Files.copy(new File("stubs/server/data/sample.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FairServer server = FairServer.start(data, 0, folder);
		Application app = RuntimeEnvironment.getApplication();
		// Patches the installed package's metadata in Robolectric's package manager, which is
		// where the app's server setting is read from.
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("server", server.server());
		return new FairFixture(server, data);
	}

	/** starts the stand-in and runs the start screen's sync (no 6 s delay) until it is saved */
	public static FairFixture startSynced() throws Exception {
		FairFixture fixture = start();
		fixture.sync();
		return fixture;
	}

	/**
	 * opens the start screen, which registers or logs in and syncs; waits up to 30 s until the app
	 * has saved the timestamp of the stand-in's next getupdate answer
	 */
	public MainActivity sync() throws Exception {
		// Timestamps are whole seconds, so this waits into a later second: with before = 100 and
		// the clock at 100.4 s it sleeps until 101 s; a null before means nothing to wait for.
		String before = server.lastUpdateTimestamp();
		// a new second, so this sync's timestamp differs from the one saved before
		while (before != null && System.currentTimeMillis() / 1000 <= Long.parseLong(before)) {
			Thread.sleep(50);
		}
		Variable.updateShouldDelay = false;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 30000;
		// Runs the main looper every 50 ms so the sync's posted callbacks execute, until synced or
		// 30 s pass; the idle after the loop runs callbacks queued at the final check.
		while (!synced(before) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		if (!synced(before)) {
			throw new AssertionError("no sync in 30 s");
		}
		return activity;
	}

	private boolean synced(String before) {
		String answered = server.lastUpdateTimestamp();
		// Synced once the server has answered a getupdate with a timestamp other than before and
		// the app's server table holds that same value.
		return answered != null && answered != before && Long.parseLong(answered) == timeStamp();
	}

	/** the update timestamp the app saved in its server table */
	public static long timeStamp() {
		Cursor c = MyDatabase.getInstance(RuntimeEnvironment.getApplication())
				.rawQuery("select max(timestampupdate) from server", null);
		try {
			// 0 when the query gives no row.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * May change the parsed data in place; if it throws, editData passes the exception on before
	 * writing, so the file stays unchanged.
	 */
	public interface Edit {
		void apply(JSONObject data) throws Exception;
	}

	/** changes the stand-in's data file (it reads it again) */
	public void editData(Edit edit) throws Exception {
		// The whole JSON is read, edited and written back as UTF-8; the file's original layout is
		// not kept.
		JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		edit.apply(json);
		Files.write(data.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** waits for the app's loading-dialog threads, then stops the stand-in */
	public void stop() {
		try {
			waitForLoadingDialogThreads();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the server is still stopped.
			Thread.currentThread().interrupt();
		}
		server.stop();
	}

	/**
	 * A tap on a booth or hotspot and the "show booth" button show a loading dialog from a thread
	 * of their own (Looper.prepare, show, Looper.loop). Waits until each such thread loops or has
	 * ended: one caught half-way by the end of the test dies and leaves Robolectric's reset waiting
	 * on it.
	 */
	public static void waitForLoadingDialogThreads() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// settled counts consecutive passes that found no app thread in run without Looper.loop;
		// any such thread resets it to 0, and two clean passes 50 ms apart end the wait, while 10
		// s end it without error.
		int settled = 0;
		while (settled < 2 && System.currentTimeMillis() < end) {
			settled++;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				if (frame(stack, "cn.net.belmerix", "run") && !frame(stack, "android.os.Looper", "loop")) {
					settled = 0;
				}
			}
			Thread.sleep(50);
		}
	}

	private static boolean frame(StackTraceElement[] stack, String classPrefix, String method) {
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().startsWith(classPrefix) && frame.getMethodName().equals(method)) {
				return true;
			}
		}
		return false;
	}

	/** the app's threads that serve a Looper of their own */
	public static Set<Thread> loopingAppThreads() {
		// A thread counts only when its stack holds both an app run frame and a Looper.loop frame.
		Set<Thread> looping = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (frame(thread.getValue(), "cn.net.belmerix", "run") && frame(thread.getValue(), "android.os.Looper", "loop")) {
				looping.add(thread.getKey());
			}
		}
		return looping;
	}

	/**
	 * once the loading-dialog threads loop or have ended, waits up to 5 s for the app's looping
	 * threads not in `before` to end; gives those left
	 */
	public static Set<Thread> loopersLeftBeyond(Set<Thread> before) throws InterruptedException {
		waitForLoadingDialogThreads();
		long end = System.currentTimeMillis() + 5000;
		// Recomputed every 50 ms, so threads that end drop out; threads in before never count, and
		// those still looping after 5 s are returned for the caller to assert on.
		Set<Thread> left = loopingAppThreads();
		left.removeAll(before);
		while (!left.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			left = loopingAppThreads();
			left.removeAll(before);
		}
		return left;
	}

}
