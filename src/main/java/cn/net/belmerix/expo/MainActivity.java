/*
 * Start screen with two buttons that each pick an expo id, store it in MConfig.SELECTED_EXPO_ID
 * and the "expoInfo" preferences, and open HomeActivity. onCreate sets up the layout, database and
 * config, sizes the views, attaches click listeners and sets button backgrounds from the expos
 * SearchTool reports. onStart then runs startup off the UI thread, at once or after a 6000 ms
 * timer: normalinit may check for an app update, and init registers or logs in over the network,
 * downloads images on first run and posts an update-log notification. The static flag
 * Variable.canDoDatabase links the timer thread with checkDatabaseCopy().
 */
package cn.net.belmerix.expo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.net.belmerix.dialog.ExitDialog;
import cn.net.belmerix.dialog.LoadingAlertDialog;
import cn.net.belmerix.expo.activity.AbsSplashActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ExpoBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.UpdateLog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.updatenotify.UpdateLogActivity;
import cn.net.belmerix.expo.utils.ActivityStackControlUtil;
import cn.net.belmerix.expo.utils.GetPhoneInfo;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.NotificationTool;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.expo.utils.UpdateAppTool;
import cn.net.belmerix.expo.utils.ViewSizeTool;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class MainActivity extends AbsSplashActivity {
	SQLiteDatabase db;
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout bottomLayoutFrame1;
	LinearLayout bottomLayoutFrame2;
	LoadingAlertDialog loadDialog;
	private static final String TAG = "MainActivity";
	private String spName = "userInfo";
	private int timeStampServerID = 1;
	HttpGet httpGet = null;
	GetPhoneInfo phoneInfo = new GetPhoneInfo(this);
	List<String> updateImageids;
	private boolean needUpdate;
	ViewSizeTool viewSizeTool;
	
	/**
	 * check the database has already copied in, when it has been copied in, a
	 * flag will be set as true.
	 * */
	public void checkDatabaseCopy(){
		// Spins on the calling thread, logging each pass, until Variable.canDoDatabase becomes
		// true; in this class it is called only from init()'s background thread, after a
		// successful register.
		while(!Variable.canDoDatabase){
			Log.i(TAG, "waiting database copy!!!!******************");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "heapSize:"+Debug.getNativeHeapAllocatedSize());
		Log.i(TAG, "time:" + System.currentTimeMillis());
		// The handler is assigned before super.onCreate, so it is already set while the base
		// onCreate runs.
		handler = new Handler();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		getDeviceInfo();
		initLanguage();
		// The layout must be set before initView(), whose findViewById calls resolve against it,
		// and initView() must run before action(), which attaches listeners to the layouts it
		// finds.
		this.setContentView(R.layout.activity_main);
		initDatabase(true, R.raw.database);
		ActivityStackControlUtil.add(this);
		MConfig mConfig = new MConfig(this);
		mConfig.initConfig();
		initView();
		action();
		phoneInfo.getPhoneInfo();
		showEnableButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * set the clickListener
	 * */
	private void action() {
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						Looper.prepare();
						// nothing is posted to this looper: it ends at once, and so does the thread
						Looper.myLooper().quit();
						Looper.loop();
						super.run();
					}
				}.start();
				Intent intent = new Intent(MainActivity.this,
						HomeActivity.class);
				intent.putExtra("from", "fromMainbtn1");
				// The chosen id goes into the static MConfig.SELECTED_EXPO_ID, which later
				// SearchTool queries such as InfoActivity's read, and is saved to preferences
				// before HomeActivity starts.
				MConfig.SELECTED_EXPO_ID = 967;
				saveSelectedExpoid(MConfig.SELECTED_EXPO_ID);
				startActivity(intent);
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						Looper.prepare();
						super.run();
					}
				}.start();
				Intent intent = new Intent(MainActivity.this,
						HomeActivity.class);
				// Same flow as layout1, with "from" set to "fromMainbtn2" and expo id 924.
				intent.putExtra("from", "fromMainbtn2");
				MConfig.SELECTED_EXPO_ID = 924;
				saveSelectedExpoid(MConfig.SELECTED_EXPO_ID);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * find viewID
	 * */
	private void findViewByID() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		bottomLayoutFrame1 = (LinearLayout) findViewById(R.id.bottomLayoutFrame1);
		bottomLayoutFrame2 = (LinearLayout) findViewById(R.id.bottomLayoutFrame2);
	}
	
	/**
	 * init the view
	 * */
	private void initView() {
		findViewByID();
		viewSizeTool = new ViewSizeTool(this);
		viewSizeTool.resetMainButtonViewSize(layout1, 520, 330);
		viewSizeTool.resetMainButtonViewSize(layout2, 520, 330);
		viewSizeTool.resetViewSizeFillScreenWidthParentisLinearLayout(bottomLayoutFrame1, 540, 87);
		viewSizeTool.resetViewSizeFillScreenWidthParentisLinearLayout(bottomLayoutFrame2, 540, 87);
	}

	/**
	 * show the exit dialog.
	 * */
	@Override
	public void onBackPressed() {
		// Back never finishes this activity directly, since super.onBackPressed() is not called;
		// it only shows an ExitDialog.
		ExitDialog exitDialog = new ExitDialog(this);
		exitDialog.show();
		return;
	}

	Handler handler;

	// save selected expo id when click the btns
	private void saveSelectedExpoid(int expoid) {
		SharedPreferences sp = getSharedPreferences("expoInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("expoid", expoid);
		// commit() writes the value synchronously, so it is stored before the click handler calls
		// startActivity.
		editor.commit();
	}
	
	/**
	 * when btn is clickable, change the background with different picture.
	 * */
	public void showEnableButton(){
		// Called from onCreate on the UI thread and, when an update was found, posted to that
		// thread from normalinit.
		SearchTool st = new SearchTool(MainActivity.this, MConfig.SELECTED_EXPO_ID);
		List<ExpoBean> expos = st.getExpos();
		// Both layouts are made clickable before the loop, so the loop changes only backgrounds:
		// layout2 gets e1_main if the list holds id 924, layout1 gets main if it holds 967, and an
		// empty list leaves both as the layout set them.
		layout1.setClickable(true);
		layout2.setClickable(true);
		for(ExpoBean bean: expos){
			if(bean.getExpoid() == 924){
				layout2.setBackgroundResource(R.drawable.e1_main);
				layout2.setClickable(true);
			}
			if(bean.getExpoid() == 967){
				layout1.setBackgroundResource(R.drawable.main);
				layout1.setClickable(true);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}
	
	private void normalinit() {
		// firstLogin, read right after resetFirstLogin(), picks the path: true goes straight to
		// init() with no update check; false calls checkUpdate() first and runs init() only when
		// it returns false, so a pending update skips login.
		resetFirstLogin();
		if (firstLogin) {
			//when is first login
			init(); //do download and show the update info
		} else {
			//not first login
			if(!checkUpdate()){
				//if there is no new update, just show info. 
				Log.i(TAG, "check done for init");
				init();				
			}else{
				// normalinit runs off the UI thread; the buttons are views of that thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showEnableButton();
					}
				});
				Log.i(TAG, "check done for nothing");
			}
		}
	}
	
	/**
	 * on start, check if need have update before do other operations
	 * */
	@Override
	protected void onStart(){
		super.onStart();
		Log.i(TAG, "onStart");
		// Without a delay, startup runs at once on a thread of its own (checkUpdate() makes a
		// blocking request). Otherwise a Timer thread waits 6000 ms, runs normalinit() only if the
		// database flag is already set, and then sets that flag, releasing any thread waiting in
		// checkDatabaseCopy().
		if(!Variable.updateShouldDelay){
			new Thread() {
				@Override
				public void run() {
					normalinit();
				}
			}.start();
			Variable.updateShouldDelay = false;
		}else{
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				public void run(){
					if(Variable.canDoDatabase){
						normalinit();	
					}
					Variable.canDoDatabase = true;
				}
			}, 6000);
		}
	}
	
	/**
	 * check the app if has new update.
	 * */
	private boolean checkUpdate(){
		Log.i(TAG, "check update");
		boolean updated = false;
		// The update request is made only when saveNewsetToken succeeds; otherwise this returns
		// false and normalinit goes on to init().
		if (saveNewsetToken(MConfig.Server, MConfig.Authcode, MConfig.versiontype)) {
			SharedPreferences sp = getApplicationContext().getSharedPreferences(
					"token", Context.MODE_PRIVATE);
			Long timeStamp = getTimeStampdelete();
			// The request URL combines server, auth code, the timestamp from getTimeStampdelete()
			// and the token stored in the "token" preferences.
			String urlforversion = URLSet.getDelete(MConfig.Server,
					MConfig.Authcode, timeStamp, sp.getString("token", ""));
			Log.i(TAG, "get delete for version");
			HttpGet httpGet = new HttpGet(urlforversion);
			HttpClient httpclient = MyHttpClient.getNewHttpClient();
			// Only the connection timeout is set, at 2000 ms; execute() blocks, which is why this
			// runs on a background thread.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
			try {
				HttpResponse response = httpclient.execute(httpGet);
				int code = response.getStatusLine().getStatusCode();
				Log.i(TAG, "response:" + code);
				// Only a 200 response is parsed: UpdateAppTool.checkAndDoUpdate decides from the
				// body and its result becomes both needUpdate and the return value; any other
				// status or any exception leaves the result false.
				if (code == 200) {
					String result = EntityUtils.toString(response.getEntity());
					UpdateAppTool update = new UpdateAppTool(this);
					needUpdate = update.checkAndDoUpdate(result);
					updated = needUpdate;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return updated;
	}
	
	/**
	 * do according login or register operations
	 * */
	private void init() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				SharedPreferences sp = getSharedPreferences(spName,
						Context.MODE_PRIVATE);
				// The "hasRegister" flag in the "userInfo" preferences, false when absent, chooses
				// between logging in and registering first.
				boolean hasRegister = sp.getBoolean("hasRegister", false);
				if (hasRegister == true) {
					/**user has register, just do login operation*/
					firstLogin = false;
					// A registered user logs in on a second thread; the update-log notification is
					// shown whether login succeeds or fails, and map slices are deleted only on
					// success.
					Thread thread2 = new Thread() {
						@Override
						public void run() {
							boolean login = doLogin(MConfig.Server,
									MConfig.Authcode, MConfig.versiontype);
							if (!login) {
								showUpdateLogNoticifation();
							} else {
								showUpdateLogNoticifation();
								deleteMapSlices(MConfig.imageDoloadPath);
							}
						};
					};
					thread2.start();
				} else {
					/**user needs to register before do login*/ 
					if (register(MConfig.Server, MConfig.Authcode,
							MConfig.versiontype)) {
						// After a successful register this thread waits in checkDatabaseCopy()
						// until Variable.canDoDatabase is set, so login and the image download run
						// only after that; if register fails, nothing further happens.
						checkDatabaseCopy();
						firstLogin = true;
						boolean login = doLogin(MConfig.Server,
								MConfig.Authcode, MConfig.versiontype);
						// On first run a failed login skips the image download, the notification
						// and the map-slice cleanup.
						if (login) {
							downloadNeededImages(MConfig.Server,
									MConfig.imageDoloadPath);
							showUpdateLogNoticifation();
							deleteMapSlices(MConfig.imageDoloadPath);
						}
					}
				}
			}
		};
		thread.start();
	}
	
	private void showUpdateLogNoticifation(){
		Log.i(TAG, UpdateLog.getInstance().toChineseString());
		// The notification appears only when the UpdateLog singleton counts at least one entry;
		// the log line above is written either way.
		if(UpdateLog.getInstance().getTotalCout() > 0){
			NotificationTool.showUpdateLogNotification(UpdateLog.getInstance(), this, R.drawable.icon, UpdateLogActivity.class);
		}
	}
	
	Runnable showButtonRunnable = new Runnable() {

		@Override
		public void run() {
		}
	};
	
	boolean processStart = true;

}
