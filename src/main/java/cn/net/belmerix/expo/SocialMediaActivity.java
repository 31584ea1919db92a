/*
 * Lists the social media entries of the selected expo and opens the tapped one. init runs once
 * from onCreate: it fetches the entries through SearchTool, shows a placeholder when there are
 * none and binds the list. A tap either opens a fixed message in InfoDetialsActivity, when the
 * link is "about", or hands the link to a browser through ACTION_VIEW.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MySocialMediaAdapter;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.SocialMediaBean;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.List;

public class SocialMediaActivity extends AbsTitleActivity {
	ListView listView;
	private final String TAG="SocialMediaActivity";
	private void init(){
		title=(TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Social_Media));
		listView=(ListView)findViewById(cn.net.belmerix.libs.R.id.listView);
		
		SearchTool tool=new SearchTool(this,MConfig.SELECTED_EXPO_ID);
		
		// The same final list feeds the adapter and the click handler, so a click position indexes
		// straight into the beans.
		final List<SocialMediaBean> beans=tool.searchFromSocial("");
		// The placeholder is made visible on top of the list, and the list still gets its empty
		// adapter.
		if(beans.size()==0){
			findViewById(R.id.noListItemlayout).setVisibility(View.VISIBLE);
		}
		listView.setAdapter(new MySocialMediaAdapter(SocialMediaActivity.this,beans));
		Log.i(TAG,"social media:"+beans.toString());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				try {
					String info = beans.get(arg2).getLink();
					if(info.equals("about")){
						goToWeixinPage();
					}else{					
						info=info.replaceAll("\n", "");
						
						if(!info.contains("http")){
							info="http://"+info;
						}
						Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(info));
						startActivity(it);
					}
				} catch (Exception e) {
					Log.i(TAG, "open web error!");
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewSocialMedia();
		init();
		
	}
	/**
	 * Looks up message "218" for the selected expo and passes the bean to InfoDetialsActivity as
	 * the Serializable extra "mybean".
	 */
	private void goToWeixinPage() {
		String messageid = "218";
		SearchTool tool = new SearchTool(
				getApplicationContext(),
				MConfig.SELECTED_EXPO_ID);
		MessageBean bean = tool
				.getMessageBeanById(messageid);
		Intent intent = new Intent(getApplicationContext(),
				InfoDetialsActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("mybean", bean);
		intent.putExtras(b);
		startActivity(intent);
	}
}
