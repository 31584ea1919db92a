/*
 * Runs the startup network sequence: it registers the device once, logs in to get a token, and
 * then syncs the local SQLite data with the server. normalinit or InitAsyncTask reads the
 * hasRegister flag to choose between first-run registration and an update check, and then init
 * starts the work on background threads. A successful login stores the token in the "token"
 * preferences and then calls getdelete and getUpdate, which send the timestamps kept in the server
 * table and save the new ones. Failed logins are retried by ReLoginTask, which moves
 * MConfig.Server to the next server in the rotation first. The context must be a MainActivity,
 * since toasts and dialogs go through its runOnUiThread.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.net.belmerix.dialog.NetWorkExceptionDialog;
import cn.net.belmerix.expo.MainActivity;
import cn.net.belmerix.expo.db.DBUtils;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.golf.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，更新，登陆等网络操作
 * 
 *
 */
public class NetworkOnSplash{
	
	String TAG = "NetworkOnSplash";
	public boolean LET_US_GO;

	private boolean needUpdate;
	
	private String spName = "userInfo";//登陆信息文件名
	
	/**
	 * 第一次登陆时
	 */
	static boolean firstLogin = true;
	
	private int timeStampServerID = 1;

	List<LinearLayout> layouts = new ArrayList<LinearLayout>();
	private class ReLoginTask  extends TimerTask{
		@Override
		public void run() {
			// Each run builds a new MConfig, but the rotation index is static, so every retry
			// moves to the next server; failures reschedule themselves every 10 seconds without
			// limit, and a success ends the chain without calling startMain.
			Log.i(TAG, "reLogin................................");
			MConfig mConfig = new MConfig(context);
			mConfig.updateServer();
			if (!doLogin()) {
				//try again after 10 sec
				Timer t = new Timer();
				t.schedule(new ReLoginTask(), 10000);
			}
		}
	}
	
	
	
	/**
	 * 初始化用的上下文
	 */
	Context context;
	
	GetPhoneInfo phoneInfo;
	MainActivity mainActivity;

	public NetworkOnSplash(Context context) {
		super();
		this.context = context;
		phoneInfo = new GetPhoneInfo(context);
		mainActivity = (MainActivity)context;
	}
	
	
	Handler handler = new Handler();
	/**
	 * normal start, check update, do login, then show the main screen
	 */
	public void normalinit() {
		// checkUpdate joins its worker thread, so this call blocks the calling thread until the
		// version check finishes; init is skipped when an update is needed.
		resetFirstLogin();
		if (firstLogin) {
			init();
		} else {
			checkUpdate();
			if (!needUpdate) {
				init();
			} 
		}
	}

	/**
	 * runs the startup operations in the background
	 * 
	 */
	class InitAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Makes the same choice as normalinit off the caller's thread; init only starts threads,
		 * so this returns soon after the update check.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackGround");
			// register first login
			if (firstLogin) {
				init();
			} else {
				// check update first
                if (!checkUpdate()) {
					init();
				}

			}
			return null;
		}
	}

	/**
	 * check update
	 * 
	 * @return 是否需要更新
	 */
	private boolean checkUpdate() {
		
		// Runs the request on a separate thread and joins it, so the caller still waits; the
		// shared needUpdate field carries the answer back.
		Thread check = new Thread() {

			
			@Override
			public void run() {
				super.run();
				Log.i(TAG, "check update");
				// Refreshes the stored token first so the delete URL below carries a current
				// token.
				saveNewsetToken();
				SharedPreferences sp;
				sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
				Long ts = getTimeStampdelete();
				String url = URLSet.getDelete(MConfig.Server, MConfig.Authcode, ts, sp.getString("token", ""));
				Log.i(TAG, "get delete for version:" + url);
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpclient = MyHttpClient.getNewHttpClient();
				// Sets the offline answer first, so a failed request or a status other than 200
				// still leaves needUpdate set from checkAndDoUpdate("").
				needUpdate = new UpdateAppTool(context).checkAndDoUpdate("");// 无网络（默认）
				try {
					HttpResponse response = httpclient.execute(httpGet);
					int code = response.getStatusLine().getStatusCode();
					Log.i(TAG, "response:" + code);
					if (code == 200) {
						// check update
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity);
						needUpdate = new UpdateAppTool(context)
								.checkAndDoUpdate(result);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// connect error
					new UpdateAppTool(context).checkAndDoUpdate("");
				} catch (IOException e) {
					e.printStackTrace();
					// connect error
					needUpdate = new UpdateAppTool(context).checkAndDoUpdate("");
				}
			}

		};
		check.start();
		try {
			check.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return needUpdate;
	}

	/**
	 * register operation
	 *
	 * @return
	 */
	private boolean register() {
		// The result is true only when the server answers 200 with status "0" and saveLoginInfo
		// commits the credentials; a status other than 200 returns false with no toast.
		Log.i(TAG, "starting register");
		//check network connection
		checkInternet();
		
		URLSet set = new URLSet();
		String url = set.RegisterURL(MConfig.Server, MConfig.Authcode, MConfig.versiontype, phoneInfo.macAddress,
				phoneInfo.brand, phoneInfo.model, phoneInfo.host, phoneInfo.user, phoneInfo.device);
		Log.i(TAG, url);
		HttpGet httpGet = new HttpGet(url);
		System.setProperty("http.keepAlive", "true");
		try {
			HttpClient httpclient = MyHttpClient.getNewHttpClient();
			//if response status is 200, set register success
			HttpResponse response = httpclient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();
			Log.i(TAG, "response:" + code);
			if (code == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				//status 0:success
				if (json.getString("status").equals("0")) {
					Log.i(TAG, "register success!");
					//save login information to shared Preferences
					boolean saveSuccess = saveLoginInfo(json);
					if (saveSuccess) {
						
						 return true; 
					} else {
						
						return false;
					}
				} else {
					//show connect error information
					showToast(context.getString(R.string.exception_network));
				}
				
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			//show connect error information
			showToast(context.getString(R.string.exception_network));
		} catch (IOException e) {
			//show connect error information
			showToast(context.getString(R.string.exception_network));
			e.printStackTrace();
		
		} catch (JSONException e) {
			//show connect error information
			showToast(context.getString(R.string.exception_network));
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * get delete info and apply it to SQLite, return false on a connection
	 * error or a non-200 response
	 * 
	 * @return
	 */
	private boolean getdelete() {
		// The result is false on a connection error or a status other than 200; a 200 always
		// counts as success, even if the body cannot be processed.
		Log.i(TAG, "starting getdelete");
		boolean flag = true;
		SharedPreferences sp;
		sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		Long ts = getTimeStampdelete();
		String url = URLSet.getDelete(MConfig.Server, MConfig.Authcode, ts, sp.getString("token", ""));
		
		Log.i(TAG, "getDelete URL:" + url);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				//save this delete action's time stamp
				saveTimeStampdelete(result, timeStampServerID);
				Log.i(TAG, "getDelete:" + result);
				//delete operation
				DBUtils dbUtils = new DBUtils(context);
				dbUtils.deleteData(result);
			} else {
				flag = false;
				//show connect error information
				showToast(context.getString(R.string.exception_network));
			}
		} catch (ClientProtocolException e) {
			flag = false;
			e.printStackTrace();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * get update info and do corresponding updates on SQLite, always returns
	 * true
	 */
	private boolean getUpdate() {
		// Called inside doLogin after the token is saved, so this logs in a second time before
		// building the update URL.
		saveNewsetToken();
		Log.i(TAG, "starting getUpdate");
		SharedPreferences sp;
		sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
		Long ts = getTimeStampupdate();
		String url = URLSet.getUpdate(MConfig.Server, MConfig.versiontype, ts, sp.getString("token", ""));
		Log.i(TAG, "getUpdate URL:" + url);
		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int code = response.getStatusLine().getStatusCode();

			if (code == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				Log.i(TAG, "getUpdate:" + result);
				//insert new datas
				DBUtils dbUtils = new DBUtils(context);
				// Rows are inserted before the timestamp is saved; errors in the request are only
				// printed, and the method still returns true.
				dbUtils.insertData(result);
				//save this update action's time stamp
				saveTimeStampupdate(result, timeStampServerID);
			} else {
				showToast("connect error");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * return the timeStamp from SQLite stored for delete
	 * 
	 * @return
	 */
	private Long getTimeStampdelete() {
		// This default is returned when the server table has no rows; with several rows only the
		// first row's value is used.
		Long timeStamp = 1000000000l;
		// get time stamp delete first
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select timestampdelete from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG, "cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "delete timeStamp:" + timeStamp);
			cursor.close();
		} else {
			cursor.close();
		}
		return timeStamp;

	}

	/**
	 * return the timestamp from SQLite stored for update
	 * 
	 * @return
	 */
	private Long getTimeStampupdate() {
		// Same lookup as getTimeStampdelete, but for the timestampupdate column.
		Long timeStamp = 1000000000l;
		// get time stamp update
		SQLiteDatabase db = MyDatabase.getInstance(context);
		String sql = "select timestampupdate from server";
		Cursor cursor = db.rawQuery(sql, null);
		Log.i(TAG, "get timeStamp delete cursor.getCount():" + cursor.getCount());
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			timeStamp = cursor.getLong(0);
			Log.i(TAG, "timeStamp:" + timeStamp);
			cursor.close();
		} else {
			cursor.close();
		}
		return timeStamp;

	}

	/**
	 * save delete action's time stamp
	 * 
	 * @param result
	 * @param serverID
	 */
	private void saveTimeStampdelete(String result, int serverID) {
		// get time stamp delete
		JSONObject json;
		// A response without "timestamp" throws JSONException, which is printed, and the old stamp
		// is kept.
		try {
			json = new JSONObject(result);
			String timeStamp = json.getString("timestamp");
			// save time stamp
			SQLiteDatabase db = MyDatabase.getInstance(context);
				// The UPDATE has no WHERE clause, so every row in server gets the same stamp, and
				// the first-row read in getTimeStampdelete sees it.
				String sql = "update server set timestampdelete=?";
				Log.i(TAG, sql);
				db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * save update action's time stamp
	 * 
	 * @param result
	 * @param serverID
	 */
	private void saveTimeStampupdate(String result, int serverID) {
		// get time stamp update
		JSONObject json;
		try {
			json = new JSONObject(result);
			String timeStamp = json.getString("timestamp");
			// save time stamp
			SQLiteDatabase db = MyDatabase.getInstance(context);
				String sql = "update server set timestampupdate=?";
				Log.i(TAG, "save timestamp update:"+sql);
				db.execSQL(sql, new Object[] { timeStamp });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * do the login action
	 * 
	 * @return false if the request failed, the server answered with an error or rejected the login
	 */
	public boolean doLogin() {
		Log.i(TAG, "starting doLogin");
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// Before registration the stored values are missing, and the literal "null" is sent as
		// user and pass.
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG, "user:" + user);
		
		String url = URLSet.LoginURL(MConfig.Server, MConfig.Authcode, MConfig.versiontype, user, pass, phoneInfo.macAddress, phoneInfo.brand, phoneInfo.model, phoneInfo.host, phoneInfo.user, phoneInfo.device);

		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "login responseCode:" + responseCode);
			// get the token
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("0")) {
					SharedPreferences sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("token", json.getString("token"));
					editor.commit();
					Log.i(TAG, "Login success");
					//do delete actions
					getdelete();
					//do update actions
					getUpdate();
					return true;
				}else {
					//if login fail return false
					//show connect error information
					showToast(context.getString(R.string.exception_network));
					return false;
				}
			} else {
				//if login fail return false
				//show connect error information
				showToast(context.getString(R.string.exception_network));
				return false;
			}
		} catch (ClientProtocolException e) {
			// Exceptions return false without a toast, unlike a rejected status.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * check is first login or not
	 */
	private void resetFirstLogin() {
		SharedPreferences sp;
		boolean register;
		sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// firstLogin is static, so this result is shared by every instance and also by ReLoginTask
		// and init.
		register = sp.getBoolean("hasRegister", false);
		if (register) {
			firstLogin = false;
		} else {
			firstLogin = true;
		}
	}
	/**
	 * For application's first launch, register, login, do the update/delete
	 * action, then go to the main screen
	 */
	private void init() {
		
		// Cleared here and set true only on the registered-login success path below, so it reads
		// false while startup is still running or after a first-run registration.
		LET_US_GO = false;
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				SharedPreferences sp;
				sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
				boolean register = sp.getBoolean("hasRegister", false);
				// An earlier registration goes straight to login on another nested thread; a
				// failed login there is retried by ReLoginTask after 8 seconds.
				if (register) {
					firstLogin = false;
					//do login
					new Thread() {
						@Override
						public void run() {
							if (!doLogin()) {
								//try again after 8 sec
								Timer t = new Timer();
								t.schedule(new ReLoginTask(), 8000);
								
							} else {
								
								LET_US_GO= true;
								//to the main screen
								Log.i(TAG, "Let's go!");
								startMain();
							}
						};
					}.start();
				} else {
					
					//do register
					if (register()) {
						// A failed registration ends here with no retry; only a login failure
						// schedules ReLoginTask.
						firstLogin = true;
						//do login
						if (!doLogin()) {
							//try again after 8 sec
							Timer t = new Timer();
							t.schedule(new ReLoginTask(), 8000);
						} else {
							//downloads the base images, then go to the main screen
							downloadNeededImages();
							startMain();
						}
					}
				}

			};
		}.start();
		// Runs right after the thread starts, before it updates firstLogin, so it logs the value
		// set by resetFirstLogin or an earlier run.
		Log.i(TAG, "first Login:"+firstLogin);
	}

	/**
	 * save the information received for login --> userInfo & password & hasRegister
	 * 
	 * @param json
	 * @return whether or not saves the the login information successfully
	 * @throws JSONException
	 */
	private boolean saveLoginInfo(JSONObject json) throws JSONException {
		// A response without "user" or "pass" throws before commit, so nothing is stored and
		// register catches the exception; otherwise the result is always true.
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("user", json.getString("user"));
		editor.putString("pass", json.getString("pass"));
		editor.putBoolean("hasRegister", true);
		editor.commit();
		return true;
	}

	/**
	 * called once startup is done; does nothing here
	 */
	public void  startMain() {
	}


	/**
	 * downloads the need images
	 */
	private void downloadNeededImages() {
		ImageUtils imageUtil = new ImageUtils(context, MConfig.Server, MConfig.imageDoloadPath);
		imageUtil.downloadInitImages();
	}

	/**
	 * log in again and save the new token
	 */
	private boolean saveNewsetToken() {
		// Sends the same request as doLogin and saves the token, but does not sync data; callers
		// here ignore the returned flag.
		boolean flag = false;
		// get token first
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		String user = sp.getString("user", "null");
		String pass = sp.getString("pass", "null");
		Log.i(TAG, "user:" + user);
		String url = URLSet.LoginURL(MConfig.Server, MConfig.Authcode, MConfig.versiontype, user, pass, phoneInfo.macAddress, phoneInfo.brand, phoneInfo.model, phoneInfo.host, phoneInfo.user, phoneInfo.device);

		HttpGet httpGet = new HttpGet(url);
		HttpClient httpClient = MyHttpClient.getNewHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int responseCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "login responseCode:" + responseCode);
			// get the token
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);
				Log.i(TAG, "result:" + result);
				JSONObject json = new JSONObject(result);
				if (json.getString("status").equals("0")) {
					SharedPreferences sharedPreferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("token", json.getString("token"));
					editor.commit();
					Log.i(TAG, "Login success");
					flag = true;
				}else {
					//if login fail return false
					//show connect error information
					showToast(context.getString(R.string.exception_network));
					flag = false;
				}
			} else {
				//if login fail return false
				//show connect error information
				showToast(context.getString(R.string.exception_network));
				flag = false;
			}
		} catch (ClientProtocolException e) {
			flag = false;
			e.printStackTrace();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		} catch (JSONException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * check the Internet connection before registering, show a dialog if
	 * there is none
	 */
	private void checkInternet() {
		// Only warns the user; the dialog is posted to the UI thread because callers run on
		// background threads.
		NetWorkTool netWorkTool = new NetWorkTool(context);
		if (!netWorkTool.isConnectingToInternet()) {
			Log.i(TAG, "network connect error");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new NetWorkExceptionDialog(context).show();
				}
			});
		}else {
			Log.i(TAG, "network connect right");
		}
	}

	/**
	 * shows text in a toast on the main thread (the operations above run on threads of their own)
	 */
	private void showToast(final String text) {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void saveSelectedExpoid(int expoid) {
		SharedPreferences sp = context.getSharedPreferences("expoInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("expoid", expoid);
		editor.commit();
	}

}
