/*
 * Start-screen base class whose helpers a subclass calls in turn: screen size and language setup,
 * copying the bundled database, then network work on a background thread. register stores the
 * server-issued user and pass, and doLogin uses them to get a token. doLogin then runs getDelete
 * and getUpdate, each of which fetches changes since the timestamp in table server, hands the JSON
 * to DBUtils and stores the answer's new timestamp. Failures are reported through
 * showNetworkError, which posts a toast to the UI thread, so the request methods return false or
 * simply stop instead of throwing. deleteMapSlices reads UpdateLog, so it belongs after doLogin.
 */
package cn.net.belmerix.expo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.net.belmerix.dialog.NetWorkExceptionDialog;
import cn.net.belmerix.expo.db.DBUtils;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.GetPhoneInfo;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.NetWorkTool;
import cn.net.belmerix.expo.utils.URLSet;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the start screens: device and language setup, the bundled database, and the register,
 * login and sync requests to the fair's server (the same flow as NetworkOnSplash).
 * <p>
 * The request methods block: call them off the UI thread. Preferences: "userInfo" holds user,
 * pass and hasRegister, "token" the token of the last login; the sync timestamps are kept in the
 * server table.
 */
public class AbsSplashActivity extends Activity {

	private static final String LOG_TAG = "AbsSplashActivity";

	/**
	 * Preferences file shared by register, saveLoginInfo, resetFirstLogin and login.
	 */
	private static final String USER_INFO = "userInfo";

	/**
	 * true until this device has registered; resetFirstLogin reads it from "userInfo"
	 */
	protected static boolean firstLogin = true;

	/**
	 * Stores the screen size in pixels in DeviceInfo.
	 */
	protected void getDeviceInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The values are for the orientation the screen is in when this runs.
		DeviceInfo.screenHeight = dm.heightPixels;
		DeviceInfo.screenWidth = dm.widthPixels;
	}

	/**
	 * Reads the saved language (preferences "appLanguage"/"language"; by default "chinese" on a
	 * Chinese system, else "english") into DeviceInfo.language and sets the matching locale.
	 */
	protected void initLanguage() {
		// Only the language code is checked, so any "zh" system locale defaults to "chinese" and
		// then gets Simplified Chinese.
		String systemLanguage = Locale.getDefault().getLanguage().equals("zh") ? "chinese"
				: "english";
		SharedPreferences sp = getSharedPreferences("appLanguage", Context.MODE_PRIVATE);
		DeviceInfo.language = sp.getString("language", systemLanguage);
		Locale locale;
		if (DeviceInfo.language.equals("chinese")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (DeviceInfo.language.equals("english")) {
			locale = Locale.ENGLISH;
		} else {
			// A saved value other than the two keys keeps the system locale.
			locale = Locale.getDefault();
		}
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		// updateConfiguration changes the app's Resources, so screens created afterwards load the
		// chosen language's strings.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * Copies the bundled database (raw resource databaseRawID) in when asked and not there yet.
	 */
	protected void initDatabase(boolean isCopyDatabase, int databaseRawID) {
		new MyDatabase(this).initDataBase(isCopyDatabase, databaseRawID);
	}

	/**
	 * firstLogin is true while "userInfo" has no hasRegister.
	 */
	protected void resetFirstLogin() {
		SharedPreferences sp = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		// A missing preference reads as false, so a fresh install counts as a first login.
		firstLogin = !sp.getBoolean("hasRegister", false);
	}

	/**
	 * the server's time of the last applied deletions; 1000000000 before the first
	 */
	protected Long getTimeStampdelete() {
		return getTimeStamp("timestampdelete");
	}

	/**
	 * the server's time of the last applied updates; 1000000000 before the first
	 */
	protected Long getTimeStampupdate() {
		return getTimeStamp("timestampupdate");
	}

	/**
	 * Keeps the "timestamp" of a getDelete answer; an answer without one changes nothing. Every
	 * server row gets it (serverID is not used, as in NetworkOnSplash).
	 */
	protected void saveTimeStampdelete(String result, int serverID) {
		saveTimeStamp("timestampdelete", result);
	}

	/**
	 * Keeps the "timestamp" of a getUpdate answer, like saveTimeStampdelete.
	 */
	protected void saveTimeStampupdate(String result, int serverID) {
		saveTimeStamp("timestampupdate", result);
	}

	/**
	 * Logs in with the saved user and pass and keeps the new token.
	 * 
	 * @return whether the server accepted the login
	 */
	protected boolean saveNewsetToken(String server, String authcode, String versiontype) {
		// login already stores the token, so only its success matters here.
		return login(server, authcode, versiontype) != null;
	}

	/**
	 * Logs in, then applies the server's deletions and updates since the saved timestamps;
	 * UpdateLog then counts what this sync changed.
	 * 
	 * @return whether the server accepted the login
	 */
	protected boolean doLogin(String server, String authcode, String versiontype) {
		// login stores the token in preferences "token" and also returns it for the sync URLs.
		String token = login(server, authcode, versiontype);
		if (token == null) {
			return false;
		}
		// Cleared before the sync, so the counts that deleteMapSlices reads cover only this run.
		UpdateLog.getInstance().clear();
		// Deletions run before updates, so a row that appears in both answers ends up present.
		getDelete(server, authcode, token);
		// Failures in getDelete or getUpdate only show the toast; doLogin still returns true
		// because the login itself succeeded.
		getUpdate(server, versiontype, token);
		return true;
	}

	/**
	 * Registers this device and saves the user and pass the server gives it.
	 * 
	 * @return whether it is registered now
	 */
	protected boolean register(String server, String authcode, String versiontype) {
		Log.i(LOG_TAG, "starting register");
		// Without a connection, no request is made and the error dialog is shown instead of the
		// toast.
		if (!new NetWorkTool(this).isConnectingToInternet()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new NetWorkExceptionDialog(AbsSplashActivity.this).show();
				}
			});
			return false;
		}
		GetPhoneInfo phone = new GetPhoneInfo(this);
		phone.getPhoneInfo();
		String url = new URLSet().RegisterURL(server, authcode, versiontype, phone.macAddress,
				phone.brand, phone.model, phone.host, phone.user, phone.device);
		try {
			JSONObject json = new JSONObject(get(url));
			// Status "0" means accepted; any other status, and any I/O or JSON error, falls
			// through to the toast and false.
			if (json.getString("status").equals("0")) {
				Log.i(LOG_TAG, "register success!");
				return saveLoginInfo(json);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showNetworkError();
		return false;
	}

	/**
	 * Saves the user and pass of a register answer to "userInfo" and marks the device
	 * registered.
	 */
	protected boolean saveLoginInfo(JSONObject json) throws JSONException {
		SharedPreferences.Editor editor = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)
				.edit();
		editor.putString("user", json.getString("user"));
		editor.putString("pass", json.getString("pass"));
		editor.putBoolean("hasRegister", true);
		// This commit result is what register returns, so a failed write reports the device as not
		// registered.
		return editor.commit();
	}

	/**
	 * Fetches, in the background, the images the first screens read straight from the image
	 * folder (path).
	 */
	protected void downloadNeededImages(String server, String path) {
		new ImageUtils(this, server, path).downloadInitImages();
	}

	/**
	 * When the last sync changed the map slices, deletes the cached slice images in path, so
	 * the maps fetch them again.
	 */
	protected void deleteMapSlices(String path) {
		// If the sync changed nothing in mapslice, the cached slices are kept.
		if (UpdateLog.getInstance().getCount("mapslice") == 0) {
			return;
		}
		Cursor c = MyDatabase.getInstance(this).rawQuery(
				"select distinct imageid from mapslice where imageid is not null", null);
		while (c.moveToNext()) {
			// Each id has two files, id.jpg and idth.jpg; File.delete returns false for a missing
			// file, and that result is ignored.
			new File(path + c.getString(0) + ".jpg").delete();
			new File(path + c.getString(0) + "th.jpg").delete();
		}
		c.close();
	}

	/**
	 * logs in with "userInfo"'s user and pass; saves and returns the token, or null
	 */
	private String login(String server, String authcode, String versiontype) {
		SharedPreferences sp = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		GetPhoneInfo phone = new GetPhoneInfo(this);
		phone.getPhoneInfo();
		// Without saved credentials the text "null" is sent as user and pass, as happens before
		// register has succeeded.
		String url = URLSet.LoginURL(server, authcode, versiontype, sp.getString("user", "null"),
				sp.getString("pass", "null"), phone.macAddress, phone.brand, phone.model,
				phone.host, phone.user, phone.device);
		try {
			JSONObject json = new JSONObject(get(url));
			if (json.getString("status").equals("0")) {
				String token = json.getString("token");
				// The token is kept in a preferences file of its own, named "token".
				getSharedPreferences("token", Context.MODE_PRIVATE).edit()
						.putString("token", token).commit();
				Log.i(LOG_TAG, "Login success");
				return token;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on a status other than "0" as well as on I/O and JSON errors.
		showNetworkError();
		return null;
	}

	/**
	 * applies the deletions since the saved timestamp, then saves the answer's timestamp
	 */
	private void getDelete(String server, String authcode, String token) {
		// The first sync sends the default timestamp from getTimeStamp.
		String url = URLSet.getDelete(server, authcode, getTimeStampdelete(), token);
		try {
			String result = get(url);
			new DBUtils(this).deleteData(result);
			// Saved even when the answer had no "delete" section; saveTimeStamp ignores answers
			// that have no "timestamp".
			saveTimeStampdelete(result, 0);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the timestamp stays as it was, so the next sync asks for the same changes
			// again.
			showNetworkError();
		}
	}

	/**
	 * applies the new and changed rows since the saved timestamp, then saves the answer's
	 * timestamp
	 */
	private void getUpdate(String server, String versiontype, String token) {
		String url = URLSet.getUpdate(server, versiontype, getTimeStampupdate(), token);
		try {
			String result = get(url);
			// As in getDelete, the timestamp is written only after insertData has returned, and an
			// I/O failure leaves it unchanged.
			new DBUtils(this).insertData(result);
			saveTimeStampupdate(result, 0);
		} catch (IOException e) {
			e.printStackTrace();
			showNetworkError();
		}
	}

	/**
	 * the body of a 200 answer to a GET of url
	 */
	private String get(String url) throws IOException {
		Log.i(LOG_TAG, url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		// Each request uses a new client from MyHttpClient.
		HttpResponse response = httpClient.execute(new HttpGet(url));
		int code = response.getStatusLine().getStatusCode();
		// The body is read before the status check, so the entity is consumed either way; a status
		// other than 200 becomes an IOException that callers handle like a network failure.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (code != 200) {
			throw new IOException("response " + code + " for " + url);
		}
		return body;
	}

	private Long getTimeStamp(String column) {
		// Default returned when table server has no row.
		Long timeStamp = 1000000000L;
		// Only the first row is read; column is always one of the two fixed names passed by the
		// getters.
		Cursor cursor = MyDatabase.getInstance(this).rawQuery(
				"select " + column + " from server", null);
		if (cursor.moveToFirst()) {
			timeStamp = cursor.getLong(0);
		}
		cursor.close();
		return timeStamp;
	}

	private void saveTimeStamp(String column, String result) {
		try {
			String timeStamp = new JSONObject(result).getString("timestamp");
			SQLiteDatabase db = MyDatabase.getInstance(this);
			// The timestamp is stored as the JSON text, and getTimeStamp reads it back with
			// getLong.
			db.execSQL("update server set " + column + "=?", new Object[] { timeStamp });
		} catch (JSONException e) {
			// A missing timestamp or an answer that is not JSON is only logged, and the previous
			// timestamp remains.
			Log.i(LOG_TAG, "no timestamp in " + result);
		}
	}

	/**
	 * shows the network error in a toast on the UI thread, from any thread
	 */
	protected void showNetworkError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AbsSplashActivity.this, getString(R.string.exception_network),
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
