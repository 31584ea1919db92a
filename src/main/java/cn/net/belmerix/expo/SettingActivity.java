/*
 * Shows a five-row settings list whose first row switches between login and logout depending on a
 * stored user name. Each onStart looks up the views, reads the "user" preferences to set hasLogin,
 * builds the rows with getData and dispatches taps by row position. getData reads hasLogin, so the
 * login check has to run before the adapter is built. Logging out clears the "user" preferences
 * and finishes the activity, and the other rows open feedback, about, language and restart
 * actions.
 */
package cn.net.belmerix.expo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.net.belmerix.dialog.ChangeLanguageDialog;
import cn.net.belmerix.expo.dialog.FeedBackDialog;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.ExitTool;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends AbsTitleActivity {
	private static String TAG = "SettingActivity";
	ListAdapter adapter;
	ListView listView;
	TextView title;
	/**
	 * Set in onStart and read twice: by getData for the first row's label, and by the click
	 * handler to choose between the logout dialog and the login screen.
	 */
	boolean hasLogin = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewSettings();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// shareBtn and searchBtn come from AbsTitleActivity and are hidden on every resume, so
		// they stay hidden after returning from another screen.
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}
	private void MyOnclickListener() {
	}
	/**
	 * Called from onStart rather than onCreate, so the views are looked up and the version text is
	 * refreshed each time the screen starts.
	 */
	private void init(){
		title=(TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Settings));
		listView=(ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		showVersion();
	}
	private void showVersion(){
		try {
			TextView textVersion=(TextView)findViewById(R.id.version);
			TextView textServer=(TextView)findViewById(R.id.server);
			textVersion.setText(" "+MConfig.versionName+" "+MConfig.VM);
			int index=MConfig.Server.indexOf("//");
			Log.i(TAG, "index //:"+index);
			textServer.setText(" "+MConfig.Server.substring(index+2, MConfig.Server.indexOf("/", index+2)));
		} catch (Exception e) {
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		init();
		SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		String user = sp.getString("userName",getString(cn.net.belmerix.libs.R.string.guest));
		// A missing key returns the guest string as the default. That default and an empty name
		// both count as not logged in.
		if(user.equals(getString(cn.net.belmerix.libs.R.string.guest)) || user.equals("")){
			hasLogin = false;
		}else{
			hasLogin = true;
		}
		// The "image" and "text" keys of each row map are bound to the R.id.image and R.id.text
		// views of the item layout.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.listitem_settings,
				new String[]{"image","text"}, new int[]{R.id.image,R.id.text});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position and must follow the order in getData: 0 login/logout, 1
				// feedback, 2 about, 3 language, 4 update.
				switch (arg2) {
					case 0:
						if(hasLogin){
							logOut();
						}else{
						Intent intent = new Intent(getApplicationContext(),
								UserLoginActivity.class);
						// The login screen is told through the "flag" extra that it was opened
						// from settings.
						intent.putExtra("flag", "fromSettings");
						startActivity(intent);
						}
						break;
					case 1:
						
						// The token is read from the separate "token" preferences, and an empty
						// string is passed when none is stored.
						SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
						String token = sp.getString("token", "");
						FeedBackDialog noticedialog = new FeedBackDialog(SettingActivity.this,"", token);
						noticedialog.show();
						break;
					case 2:
						Intent aboutintent = new Intent(SettingActivity.this, AboutActivity.class);
						startActivity(aboutintent);
						break;
					case 3:
						ChangeLanguageDialog dialog  = new ChangeLanguageDialog(SettingActivity.this);
						dialog.show();
						break;
					case 4:
						// The row labelled update restarts the app through ExitTool, and this
						// screen finishes right away.
						new ExitTool(SettingActivity.this).restartAPPClearAll();
						SettingActivity.this.finish();
						break;
					default:
						break;
				}
			}
		});
		MyOnclickListener();
	}
	/**
	 * Builds the rows in the exact order the click switch expects; reordering here without
	 * changing that switch would send taps to the wrong action. Each row takes its e1_ drawable
	 * when SELECTED_EXPO_ID is 924 and the plain drawable otherwise.
	 */
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		if(hasLogin){
			map.put("text", getString(cn.net.belmerix.libs.R.string.Log_out));
		}else{
			map.put("text", getString(cn.net.belmerix.libs.R.string.Login));
		}
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			map.put("image",R.drawable.e1_settings1);
			break;
		default:
			map.put("image",R.drawable.settings1);
		}
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("text",getString(cn.net.belmerix.libs.R.string.Feedback));
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			map.put("image",R.drawable.e1_settings2);
			break;
		default:
			map.put("image",R.drawable.settings2);
			
		}
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("text",getString(cn.net.belmerix.libs.R.string.about_this_app));
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			map.put("image",R.drawable.e1_settings3);
			break;
		default:
			map.put("image",R.drawable.settings3);
			
		}
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("text",getString(cn.net.belmerix.libs.R.string.Change_Language));
		
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			map.put("image",R.drawable.e1_settings4);
			break;
		default:
			map.put("image",R.drawable.settings4);
			
		}
		
		list.add(map);
		
		//update
		map = new HashMap<String, Object>();
		map.put("text",getString(cn.net.belmerix.libs.R.string.update));
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			map.put("image",R.drawable.e1_setting_update);
			break;
		default:
			map.put("image",R.drawable.setting_update);
			
		}
		list.add(map);		
		
		return list;
	}
	/**
	 * Asks for confirmation first. OK clears the stored user and closes settings, and Cancel only
	 * dismisses the dialog.
	 */
	private void logOut(){
		Dialog alertDialog = new AlertDialog.Builder(this).
            setTitle(getString(cn.net.belmerix.libs.R.string.alert_Log_out)).  
            setPositiveButton(getString(cn.net.belmerix.libs.R.string.Ok),new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteUserInfo();
                    SettingActivity.this.finish();                    
                }                  
            }).  
            setNegativeButton(getString(cn.net.belmerix.libs.R.string.Cancel),new DialogInterface.OnClickListener(){   
             
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }   
            }).  
            create();
        alertDialog.show();
	}
	private void deleteUserInfo(){
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // clear() removes every key in "user", so the next onStart falls back to the guest default
        // and sets hasLogin to false; commit writes synchronously.
        sp.edit().clear().commit();		
	}
}
