/*
 * Splash screen that registers the device or logs in, syncs server data, then opens MainActivity.
 * onResume starts a worker thread running normalinit, which may block in checkUpdate before
 * calling init; init calls register and/or doLogin, and a successful doLogin runs getdelete and
 * getUpdate. Methods share the "userInfo" preferences (user, pass, hasRegister), the "token"
 * preferences, the inherited firstLogin flag and the needUpdate field. Every HTTP call runs off
 * the main thread, so toasts and dialogs are posted through runOnUiThread. A failed login
 * schedules ReLoginTask, which keeps retrying until a login succeeds.
 */
package cn.net.belmerix.expo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.net.belmerix.dialog.NetWorkExceptionDialog;
import cn.net.belmerix.expo.activity.AbsSplashActivity;
import cn.net.belmerix.expo.db.DBUtils;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ActivityStackControlUtil;
import cn.net.belmerix.expo.utils.GetPhoneInfo;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.NetWorkTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.expo.utils.UpdateAppTool;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AbsSplashActivity {

	int SPLASH_DISPLAY_LENGHT = 3000;
	/**
	 * Preference file read for the stored user, pass and hasRegister values.
	 */
	private String spName = "userInfo";
	private static String TAG = "SplashScreenActivity";
	/**
	 * Passed to the timestamp save helpers; the default of 1 is replaced by MConfig.serverid in
	 * onCreate.
	 */
	private int timeStampServerID = 1;
	SQLiteDatabase db;
	/**
	 * Written by the checkUpdate worker thread and read by the caller only after join(), so the
	 * caller sees the final value.
	 */
	private boolean needUpdate;
	HttpGet httpGet = null;
	/**
	 * Its device fields are sent with the register and login requests; getPhoneInfo() in onCreate
	 * runs before onResume starts any request.
	 */
	GetPhoneInfo phoneInfo = new GetPhoneInfo(this);
	boolean processStart = true;
	List<String> updateImageids;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// resetFirstLogin, database setup and config loading all run before super.onCreate, so
		// MConfig values such as Server and serverid are ready before any request.
		ActivityStackControlUtil.add(this);
		resetFirstLogin();
		initDatabase(true, R.raw.database);
		Runtime.getRuntime().maxMemory();
		new MConfig(this).initConfig();
		this.timeStampServerID = MConfig.serverid;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_splash_screen);
		phoneInfo.getPhoneInfo();
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// checkUpdate() waits for its request, so startup runs on a thread of its own.
		new Thread() {
			@Override
			public void run() {
				normalinit();
			}
		}.start();
	}

	/**
	 * Runs on a background thread; a first login skips the update check entirely, otherwise init
	 * runs only when checkUpdate reports no app update.
	 */
	private void normalinit() {
		if (firstLogin) {
			this.init();
		} else if (!this.checkUpdate()) {
			this.init();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	/**
	 * Does the same steps as normalinit, but on an AsyncTask worker thread.
	 */
	class InitAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackGround");
			if (firstLogin) {
				init();
			} else if (!checkUpdate()) {
				init();
			}
			return null;
		}
	}

	/**
	 * Blocks the calling thread until the check thread finishes, so it must not be called from the
	 * UI thread.
	 */
	private boolean checkUpdate() {
		Thread check = new Thread() {
			@Override
			public void run() {
				super.run();
				Log.i(TAG, "check update");
				// Refreshes the stored token first, because the request below reads it from the
				// "token" preferences.
				saveNewsetToken();
				SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
				Long timeStamp = getTimeStampdelete();
				String url = URLSet.getDelete(MConfig.Server,
						MConfig.Authcode, timeStamp,
						sp.getString("token", ""));
				Log.i(TAG, "get delete for version:" + url);
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpclient = MyHttpClient.getNewHttpClient();
				// no update unless the server's answer offers one
				needUpdate = new UpdateAppTool(SplashScreenActivity.this)
						.checkAndDoUpdate("");
				try {
					HttpResponse response = httpclient.execute(httpGet);
					int code = response.getStatusLine().getStatusCode();
					Log.i(TAG, "response:" + code);
					// Any status other than 200 leaves needUpdate at the default set above.
					if (code == 200) {
						String result = EntityUtils.toString(response
								.getEntity());
						needUpdate = new UpdateAppTool(
								SplashScreenActivity.this)
								.checkAndDoUpdate(result);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					new UpdateAppTool(SplashScreenActivity.this)
							.checkAndDoUpdate("");

				} catch (IOException e) {
					e.printStackTrace();
					needUpdate = new UpdateAppTool(SplashScreenActivity.this)
							.checkAndDoUpdate("");
				}
			}
		};
		check.start();
		try {
			check.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// If join is interrupted, this returns whatever needUpdate held at that moment.
		return needUpdate;
	}

	/**
	 * Returns true only when the server answers 200 with status "0" and saveLoginInfo succeeds; a
	 * non-200 answer returns false without showing an error.
	 */
	private boolean register() {
		Log.i(TAG, "starting register");
		// Only shows a dialog when offline; the request below is still attempted.
		this.checkInternet();
		URLSet urlSet = new URLSet();
		String server = MConfig.Server;
		String authCode = MConfig.Authcode;
		String versiontype = MConfig.versiontype;
		String MacAddress = this.phoneInfo.macAddress;
		String brand = this.phoneInfo.brand;
		String model = this.phoneInfo.model;
		String host = this.phoneInfo.host;
		String user = this.phoneInfo.user;
		String device = this.phoneInfo.device;
		String url = urlSet.RegisterURL(server, authCode, versiontype,
				MacAddress, brand, model, host, user, device);
		Log.i(TAG, url);
		HttpGet httpGet = new HttpGet(url);
		System.setProperty("http.keepAlive", "true");
		try {
			HttpClient httpclient = MyHttpClient.getNewHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			Log.i(TAG, "response:" + code);
			if (code == 200) {
				String result = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("0")) {
					Log.i(TAG, "register success!");
					// A failed save returns false even though the server accepted the
					// registration.
					boolean saveSucess = saveLoginInfo(json);
					if (saveSucess) {
						return true;
					}
				} else {
					showNetworkError();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showNetworkError();
		} catch (IOException e) {
			showNetworkError();
			e.printStackTrace();
		} catch (JSONException e) {
			showNetworkError();
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Fetches the records deleted since the stored timestamp, stores the new timestamp and removes
	 * those records locally; returns true only after a 200 answer.
	 */
	private boolean getdelete() {
		boolean deleted = false;
		Log.i(TAG, "starting getdelete");
		SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		Long timeStamp = getTimeStampdelete();
		// A timestamp of 1000000000L skips the request entirely, and the method returns false.
		if (timeStamp != 1000000000L) {
			String url = URLSet.getDelete(MConfig.Server,
					MConfig.Authcode, timeStamp,
					sp.getString("token", ""));
			Log.i(TAG, "getDelete URL:" + url);
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = MyHttpClient.getNewHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					String result = EntityUtils.toString(response.getEntity());
					// The timestamp is saved from the same response before deleteData applies it.
					saveTimeStampdelete(result, this.timeStampServerID);
					Log.i(TAG, "getDelete:" + result);
					DBUtils dbUtils = new DBUtils(this);
					dbUtils.deleteData(result);
					deleted = true;
				} else {
					showNetworkError();
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return deleted;
	}

	/**
	 * Always returns true, even after a failed request or an exception, so callers cannot use the
	 * result to detect failure.
	 */
	private boolean getUpdate() {
		Log.i(TAG, "starting getUpdate");
		SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		Long timeStamp = getTimeStampupdate();
		String url = URLSet.getUpdate(MConfig.Server,
				MConfig.versiontype, timeStamp,
				sp.getString("token", ""));
		Log.i(TAG, "getUpdate URL:" + url);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				String result = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "getUpdate:" + result);
				DBUtils dbUtils = new DBUtils(this);
				// Rows are inserted before the new timestamp is saved from the same response.
				dbUtils.insertData(result);
				saveTimeStampupdate(result, this.timeStampServerID);
			} else {
				// This runs on a worker thread, so the toast has to be posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SplashScreenActivity.this, "connect error",
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Sends the saved credentials plus device details; a missing user or pass is sent as the
	 * string "null".
	 */
	public boolean doLogin() {
		Log.i(TAG, "starting doLogin");
		SharedPreferences sp = getSharedPreferences(spName, Context.MODE_PRIVATE);
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG, "user:" + user);
		String server = MConfig.Server;
		String authCode = MConfig.Authcode;
		String versiontype = MConfig.versiontype;
		String MacAddress = this.phoneInfo.macAddress;
		String brand = this.phoneInfo.brand;
		String model = this.phoneInfo.model;
		String host = this.phoneInfo.host;
		String phoneuser = this.phoneInfo.user;
		String device = this.phoneInfo.device;
		String url = URLSet.LoginURL(server, authCode, versiontype, user, pass,
				MacAddress, brand, model, host, phoneuser, device);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			Log.i(TAG, "login responseCode:" + code);
			if (code == 200) {
				String result = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("0")) {
					SharedPreferences spToken = getSharedPreferences(
							"token", Context.MODE_PRIVATE);
					Editor editor = spToken.edit();
					editor.putString("token", json.getString("token"));
					// commit() writes synchronously, so getdelete and getUpdate below already read
					// the new token.
					editor.commit();

					Log.i(TAG, "Login success");
					// The results of both sync calls are ignored; login counts as successful once
					// the token is stored.
					getdelete();
					getUpdate();
					return true;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SplashScreenActivity.this,
									getString(R.string.exception_network),
									Toast.LENGTH_LONG).show();
						}
					});
					return false;
				}
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SplashScreenActivity.this,
								getString(R.string.exception_network),
								Toast.LENGTH_LONG).show();
					}
				});
				return false;		
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Runs on its own thread and branches on the hasRegister flag in the "userInfo" preferences.
	 */
	private void init() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences spRegister = getSharedPreferences(spName,
						MODE_PRIVATE);
				if (spRegister.getBoolean("hasRegister", false)) {
					firstLogin = false;
					// For an already registered device, only login is attempted; a failure starts
					// the retry chain after 8000 ms.
					new Thread() {
						@Override
						public void run() {
							if (doLogin() == false) {
								Timer timerLogin = new Timer();
								timerLogin.schedule(new ReLoginTask(), 8000);
							} else {
								startMain();
							}
						}
					}.start();
				} else {
					// If register returns false, nothing further runs from here and no retry is
					// scheduled.
					if (register()) {
						firstLogin = true;
						if (doLogin() == false) {
							Timer timerLogin = new Timer();
							timerLogin.schedule(new ReLoginTask(), 8000);

						} else {
							// Initial images are downloaded only on this first registration path,
							// before MainActivity opens.
							downloadNeededImages();
							startMain();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * finish() closes the splash screen, so Back from MainActivity does not return to it.
	 */
	public void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void downloadNeededImages() {
		ImageUtils imageUtil = new ImageUtils(this, MConfig.Server,
				MConfig.imageDoloadPath);
		imageUtil.downloadInitImages();
	}

	/**
	 * Each failed attempt schedules a new task on a new Timer, so the retries repeat until a login
	 * succeeds: first after 8 s from init, then every 10 s.
	 */
	private class ReLoginTask extends TimerTask {
		@Override
		public void run() {
			Log.i(TAG, "reLogin................................");
			MConfig mConfig = new MConfig(SplashScreenActivity.this);
			// The server setting is refreshed before every retry.
			mConfig.updateServer();
			if (!doLogin()) {
				Timer timerlogin = new Timer();
				timerlogin.schedule(new ReLoginTask(), 10000);
			} else {
				startMain();
			}
		}
	}

	/**
	 * Sends the same login request as doLogin but only stores the returned token, skipping the
	 * delete and update sync; returns whether a token was saved.
	 */
	private boolean saveNewsetToken() {
		boolean saved = false;
		SharedPreferences sp = getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG, "user:" + user);
		String server = MConfig.Server;
		String authCode = MConfig.Authcode;
		String versiontype = MConfig.versiontype;
		String MacAddress = this.phoneInfo.macAddress;
		String brand = this.phoneInfo.brand;
		String model = this.phoneInfo.model;
		String host = this.phoneInfo.host;
		String phoneuser = this.phoneInfo.user;
		String device = this.phoneInfo.device;

		String url = URLSet.LoginURL(server, authCode, versiontype, user, pass,
				MacAddress, brand, model, host, phoneuser, device);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "login responseCode:"
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("0")) {
					SharedPreferences spToken = getSharedPreferences(
							"token", Context.MODE_PRIVATE);
					Editor editor = spToken.edit();
					editor.putString("token", json.getString("token"));
					editor.commit();

					Log.i(TAG, "Login success");
					saved = true;
				} else {
					showNetworkError();
				}
			} else {
				showNetworkError();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return saved;
	}

	/**
	 * Does not block or return a result; it only posts the dialog when there is no connection.
	 */
	private void checkInternet() {
        NetWorkTool netWorkTool = new NetWorkTool(this);
        if (!netWorkTool.isConnectingToInternet()) {
            Log.i(TAG, "network connect error");
            runOnUiThread(new Runnable() {
                public void run() {
                    new NetWorkExceptionDialog(SplashScreenActivity.this).show();
                }
            });
        } else {
            Log.i(TAG, "network connect right");
        }
	}



}
