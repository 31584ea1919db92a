/*
 * Shows one speaker's details and the sessions they take part in. The PersonBean arrives as the
 * Serializable extra "bean". init translates the name, occupation, organization and note through
 * TranslateTool, loads the photo, and fills the session list from SearchTool by person id. onStart
 * adds the click handler that opens ConferenceDetialsActivity for a session; it uses eventBeans,
 * which init sets during onCreate, and onCreate runs before onStart.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyConferenceAdapter;
import cn.net.belmerix.expo.db.PersonBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.DrawableManager;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.List;

public class SpeakerDetialActivity extends AbsTitleActivity {
	private final String TAG = "SpeakerDetialActivity";
	PersonBean bean;
	List<EventBean> eventBeans;

	private TextView occupation;
	private TextView orgnization;
	private TextView note;
	private TextView speaker;
	ListView listView;
	TranslateTool translateTool;
	private void init() {
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Speaker));
		translateTool = new TranslateTool(this);
		bean = (PersonBean) getIntent()
				.getSerializableExtra("bean");
		showSpeakerIcon();
		speaker = (TextView) findViewById(R.id.speaker);
		occupation = (TextView) findViewById(R.id.occupation);
		orgnization = (TextView) findViewById(R.id.organization);
		note = (TextView) findViewById(R.id.note);
		String strSpeaker="";
		
		String familyName = bean.getFamilyname();
		// Spaces are removed from each name part before translation, then the parts are joined
		// family name first with one space.
		familyName=familyName.replaceAll(" ", "");
		familyName=translateTool.translate(familyName);
		String firstName = bean.getFirstname();
		firstName=firstName.replaceAll(" ", "");
		firstName=translateTool.translate(firstName);
		
		strSpeaker+=familyName+" "+firstName;
		speaker.setText(strSpeaker);
		
		String strocc=translateTool.translate(bean.getOccupation());
		occupation.setText(strocc);
		
		String strorg=translateTool.translate(bean.getOrganization());
		orgnization.setText(strorg);
		
		String strnote=translateTool.translate(bean.getNote());
	
		// The translated note is rendered as HTML, so markup in it is shown as formatting.
		note.setText(Html.fromHtml(strnote));
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		setEvents(bean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewSpeakerDetial();
		// the shared layout's "Add to contacts" belongs to the contact screen
		findViewById(R.id.btnAddPerson).setVisibility(View.GONE);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}
	private void showSpeakerIcon() {
		String imageid=bean.getImageid();
		ImageView imageView = (ImageView) findViewById(R.id.speaker_icon);
		// Looks for a cached photo at imageDoloadPath + id + ".jpg"; createFromPath returns null
		// when the file is missing or can't be decoded.
		Drawable drawable = Drawable.createFromPath(MConfig.imageDoloadPath+imageid+".jpg");
		if (drawable!=null) {
			Log.i(TAG, "drawable is not null");
			imageView.setBackgroundDrawable(drawable);
		}else{
			// The placeholder is set first so the view has a background while a download is
			// pending. A literal "null" id skips the download.
			imageView.setBackgroundResource(R.drawable.contact_detial_icon);
			if(!imageid.equals("null")){
				ImageUtils imageUtils = new ImageUtils(
					SpeakerDetialActivity.this, MConfig.Server,
					MConfig.imageDoloadPath);
				imageView.setTag(imageid+"nn");
				String imageuri = imageUtils.getDownladImageURL(bean
					.getImageid());
				Log.i(TAG, imageuri);
				// The fetched image is set as the view's background on another thread, and
				// downloadImageById is called separately for the same id.
				new DrawableManager().fetchDrawableOnThreadSetBackground(
					imageuri, imageView);
				imageUtils
						.downloadImageById(bean.getImageid());
			}
		}
		// Sizing uses whatever background is set at this moment: the cached photo or the
		// placeholder.
		resetImageViewSize(imageView);

	}
	@Override
	protected void onStart() {
		super.onStart();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent (SpeakerDetialActivity.this,ConferenceDetialsActivity.class);
				Bundle bundle = new Bundle();
				// The click position indexes eventBeans, the same list given to the adapter in
				// setEvents.
				bundle.putSerializable("event",eventBeans.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent); 
			}
		});
	}
	private void setEvents(PersonBean bean) {
		eventBeans=new SearchTool(this,MConfig.SELECTED_EXPO_ID)
				.getEventsWithPersonid(bean.getId());
		listView.setAdapter(new MyConferenceAdapter(this,eventBeans,1));
		if(eventBeans.size()==0){
			// INVISIBLE hides the session section but keeps its space in the layout.
			findViewById(R.id.layout_session).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Width is two thirds of the screen less 30/480 of it, with integer division. On a 480 px
	 * screen: 480/3*2 = 320, minus 30 gives 290. A 300x400 background then gets a height of
	 * 290*400/300 = 386. The background must report a positive intrinsic width, since it is the
	 * divisor.
	 */
	public void resetImageViewSize(ImageView view) {
		int realWidth = DeviceInfo.screenWidth / 3 * 2;
		realWidth = realWidth - DeviceInfo.screenWidth * 30 / 480;
		if (view.getBackground() != null) {
			int width = view.getBackground().getIntrinsicWidth();
			int height = view.getBackground().getIntrinsicHeight();
			int realHeight = realWidth * height / width;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHeight);
			params.gravity = Gravity.CENTER;
			view.setLayoutParams(params);
		}
	}
}
