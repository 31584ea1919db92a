/*
 * Shows a login screen that collects a name, phone and email, checks name and phone locally, and
 * sends them with an advertising opt-in flag and a stored token as a GET request. A reply with
 * status 0 saves the user data and closes the screen. Typed text is kept as a draft in the "user"
 * preferences: onStop writes it and onStart reads it back. doLogin runs its checks on the UI
 * thread, sends the request on a worker thread, and returns to the UI thread to remove the spinner
 * and act on the reply.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.CheckMobileAndEmail;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.URLSet;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(9)
public class UserLoginActivity extends AbsTitleActivity
{
	TextView title;
	ImageView logoImageView;// logo
	EditText editName, editPhone, editEmail;// 注册所填写的信息
	Button sign;// 点击登录
	CheckBox checkBox;// 是否接收广告
	/**
	 * Holds both the confirmed login (userName, phone, email) and the draft (tempUserName,
	 * tempPhone, tempEmail) under separate keys, so saving a draft never overwrites a login.
	 */
	SharedPreferences spUser;// 用户信息
	/**
	 * Each login attempt that passes the checks adds its own spinner here and removes it when the
	 * reply is handled.
	 */
	LinearLayout conLayout;// progressbar容器
	private String TAG = "UserLoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewUserLogin();
		
		// Opened before onStart runs, because restoretempUserInfo reads from it.
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
		
		conLayout=(LinearLayout)findViewById(R.id.contentLayout);
		
		// Must run in onCreate, because onStart and onResume already use the fields it looks up.
		init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hides the share and search buttons inherited from the title-bar parent class.
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		// Setting the listener on every resume replaces the previous one, so a tap still triggers
		// exactly one doLogin.
		sign.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doLogin();
			}
		});
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// Restores the draft saved in onStop; a pause without a stop keeps what was typed since.
		restoretempUserInfo();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i(TAG, "on pause");

	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.i(TAG, "on new Intent");
	}
	@Override
	protected void onStop()
	{
		super.onStop();

		Log.i(TAG, "on stop");
		// Stores the current field text so the next onStart can restore it.
		saveTempUserInfo();
	}
	private void init()
	{
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.My_Show));

		logoImageView = (ImageView) findViewById(R.id.logoImage);
		// 姓名
		editName = (EditText) findViewById(R.id.name);
		// 电话
		editPhone = (EditText) findViewById(R.id.phone);
		// email
		editEmail = (EditText) findViewById(R.id.email);
		// 点击登录
		sign = (Button) findViewById(R.id.sign);
		// 是否接收广告信息
		checkBox = (CheckBox) findViewById(R.id.checkBox);
	}

	/**
	 * 设置logo的大小，宽为屏幕宽度减100，高按 422*154 的图片比例计算
	 * 
	 * @param view
	 */
	private void setLogoHeight(View view)
	{
		// The logo keeps its 422:154 ratio with integer math, e.g. a 1080-pixel screen gives width
		// 980 and height 980*154/422 = 357.
		int width = this.getWindowManager().getDefaultDisplay().getWidth() - 100;
		int height = width * 154 / 422;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.topMargin = 15;
		view.setLayoutParams(layoutParams);
	}
	
	/**
	 * 登陆，把相关内容发送到服务器
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	private void doLogin()
	{
		// doLogin is called from a click handler, which already runs on the UI thread, so this
		// Runnable runs at once.
		runOnUiThread(new Runnable()
		{

			@SuppressLint("NewApi")
			@Override
			public void run()
			{
				final String name = editName.getText().toString();
				final String phone = editPhone.getText().toString();
				final String email = editEmail.getText().toString();
				String isCheck , token;
				
				// Checks run in order and stop at the first failure: empty name, empty phone, then
				// phone format. Email is never checked, so it may be sent empty. Only the exact
				// empty string counts as empty, so "  " passes.
				if(name.equals("")){
					Toast.makeText(UserLoginActivity.this, 
							getString(cn.net.belmerix.libs.R.string.empty_alert_user_name),
							Toast.LENGTH_LONG).show();
				}else if(phone.equals("")){
					Toast.makeText(UserLoginActivity.this, 
							getString(cn.net.belmerix.libs.R.string.empty_alert_user_login_phone),
							Toast.LENGTH_LONG).show();
				}else if(!CheckMobileAndEmail.isMobileNO(phone)){
					Toast.makeText(UserLoginActivity.this, 
							getString(cn.net.belmerix.libs.R.string.not_standard_phone_number),
							Toast.LENGTH_LONG).show();
				}else{
					final ProgressBar progressBar = new ProgressBar(
							UserLoginActivity.this);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							150, 150);
					layoutParams.gravity = Gravity.CENTER;
					conLayout.addView(progressBar, layoutParams);
					// The opt-in is sent as "1" when the box is ticked and "0" when it is not.
					if (checkBox.isChecked()) {
						isCheck = "1";
					} else if (!checkBox.isChecked()) {
						isCheck = "0";
					} else {
						isCheck = "null";
					}
					
					// The token comes from a separate "token" preferences file and falls back to
					// "" if none is stored.
					SharedPreferences sp = getSharedPreferences("token",
							Context.MODE_PRIVATE);
					token = sp.getString("token", "");
					
					// Concatenating with "" turns the selected expo id into the text that URLSet
					// puts into the request URL along with the form values.
					final String url = URLSet.addContactURl(MConfig.Server, ""
							+ MConfig.SELECTED_EXPO_ID, name, phone,
							isCheck, email, token);
					// The request runs on a thread of its own; its answer is handled back on the
					// UI thread, which then takes the spinner away.
					new Thread()
					{
						@Override
						public void run()
						{
							int code = 0;// stays 0 when the request fails
							String answer = null;
							HttpGet addContactRequest = new HttpGet(url);
							HttpClient client = MyHttpClient.getNewHttpClient();
							try {
								HttpResponse response = client
										.execute(addContactRequest);
								code = response.getStatusLine().getStatusCode();
								if (code == 200) {
									answer = EntityUtils.toString(response.getEntity());
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							// Copied into final locals so the UI-thread Runnable below can capture
							// them; code and answer change inside the try and cannot be captured
							// directly.
							final int responseCode = code;
							final String callBack = answer;
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// Runs before any branch, so the spinner goes away on success,
									// failure and parse errors alike.
									conLayout.removeView(progressBar);
									Log.i(TAG, "responseCode:"+responseCode);
									try {
										// Only a 200 reply is parsed. No reply, or any other status,
										// shows the network error.
										if(responseCode == 200 ){
											Log.i(TAG, "callBack:"+callBack);
											JSONObject mjson = new JSONObject(callBack);
											// getInt throws JSONException when "status" is missing or
											// not a number, which the catch reports as a network error.
											int loginStatus = mjson.getInt("status");// 状态为0表示登陆成功
											if (loginStatus == 0) {
												SharedPreferences.Editor editor = spUser
														.edit();
												editor.putString("userName", name);
												editor.putString("phone", phone);
												editor.putString("email", email);
												// commit writes synchronously, so the login is
												// stored before the screen closes.
												editor.commit();
												Toast.makeText(
														UserLoginActivity.this,
														getString(cn.net.belmerix.libs.R.string.login_in_successs),
														Toast.LENGTH_LONG)
														.show();
												finish();
												// finish only schedules closing, so the launch
												// intent is still readable here. With flag
												// "fromTreasure" the user just returns to the
												// previous screen. Any other value, including a
												// missing extra, also opens MyPageActivity.
												String flag = getIntent().getStringExtra("flag");
												if (!"fromTreasure".equals(flag)) {
													Intent intent = new Intent(
															UserLoginActivity.this,
															MyPageActivity.class);
													startActivity(intent);
												}

											} else {
												// A parsed reply with a non-zero status counts as a
												// rejected login and is reported differently from a
												// network error.
												Toast.makeText(UserLoginActivity.this,
														getString(cn.net.belmerix.libs.R.string.login_in_failed),
														Toast.LENGTH_LONG).show();
											}
										} else {
											Toast.makeText(
													UserLoginActivity.this,
													getString(R.string.exception_network),
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										Toast.makeText(UserLoginActivity.this,
												getString(R.string.exception_network),
												Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
								}
							});
						}
					}.start();
				
				}
				
			}
		});
	}

	/**
	 * 恢复已填写的用户信息
	 */
	private void restoretempUserInfo()
	{
		// The "" defaults mean the fields start empty when no draft has been saved yet.
		String user = spUser.getString("tempUserName", "");
		String phone = spUser.getString("tempPhone", "");
		String email = spUser.getString("tempEmail", "");
		editName.setText(user);
		editPhone.setText(phone);
		editEmail.setText(email);
	}
	/**
	 * 临时记录用户信息
	 */
	private void saveTempUserInfo(){
		getSharedPreferences("token", Context.MODE_PRIVATE);
		String userName = editName.getText().toString();
		String phone = editPhone.getText().toString();
		String email = editEmail.getText().toString();
		// The draft goes into spUser under temp keys and is written on every stop, whether or not
		// a login succeeded.
		SharedPreferences.Editor editor = spUser.edit();
		editor.putString("tempUserName", userName);
		editor.putString("tempPhone", phone);
		editor.putString("tempEmail", email);
		editor.commit();
	}
	
}
