/*
 * Shows one person passed as the "bean" extra: translated name, occupation, organization and note,
 * a photo, and the events linked to the person's id. init runs in onCreate and fills everything,
 * including the event list. onStart then attaches the handler that opens ConferenceDetialsActivity
 * for a tapped event. A button offers to save the person as a device contact through an insert
 * intent and a chooser; the button is hidden when phone and email are both the string "null".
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
import cn.net.belmerix.expo.utils.LanguageTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ViewSizeTool;

import java.util.List;

public class ContactDetialActivity extends AbsTitleActivity{
	PersonBean bean;
	private TextView speaker;
	private TextView occupation;
	private TextView orgnization;
	ImageView speakerIcon;
	ListView listView;
	private View btnAddPerson;
	private TextView txtNote;
	TranslateTool translateTool;
	List<EventBean> eventBeans;
	
	private final String TAG = "ContactDetialActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detial);
		
		init();
		clickAction();
	}
	private void init(){
		translateTool = new TranslateTool(this);
		bean = (PersonBean) getIntent().getSerializableExtra("bean");
		speaker = (TextView)findViewById(R.id.speaker);

		occupation = (TextView)findViewById(R.id.occupation);
		orgnization = (TextView)findViewById(R.id.organization);
		btnAddPerson = findViewById(R.id.btnAddPerson);
		
		
		
		// Spaces are removed before translation, and spaces and newlines again after it.
		String  firstName= translateTool.translateHasOriginal(bean.getFirstname().replaceAll(" ", ""));
		String  familyName= translateTool.translateHasOriginal(bean.getFamilyname().replaceAll(" ", ""));

		
		firstName = firstName.replaceAll(" ", "").replace("\n","");
		familyName = familyName.replaceAll(" ", "").replace("\n","");
		

		
		String strSpeaker = firstName + " " + familyName;
		// When LanguageTool treats the family name as Chinese, the order becomes family name
		// first. For example, first A and family B gives "B A" instead of "A B".
		if(LanguageTool.isChinese(bean.getFamilyname())){
			strSpeaker = familyName + " " + firstName;
		}
		Log.i(TAG, strSpeaker);

		speaker.setText(strSpeaker);
		
		String strocc = translateTool.translate(bean.getOccupation());
		occupation.setText(strocc);
		String strorg = translateTool.translate(bean.getOrganization());
		orgnization.setText(strorg);
		showSpeakerIcon();
		
		txtNote = (TextView)findViewById(R.id.note);
		txtNote.setText(Html.fromHtml(translateTool.translate(bean.getNote())));
		
		 listView = (ListView)findViewById(cn.net.belmerix.libs.R.id.listView);
		 setEvents(bean);
		 
		// The button is hidden only when both fields hold the literal text "null"; one real value
		// keeps it visible.
		if(bean.getPhone().equals("null") && bean.getEmail().equals("null")){
			btnAddPerson.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ContactDetialActivity.this,ConferenceDetialsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("event", eventBeans.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
					
				}
			});
	}
	private void clickAction(){
		btnAddPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addContact(speaker.getText().toString(), bean.getPhone(), bean.getEmail(),translateTool.translate(bean.getOrganization()),translateTool.translate(bean.getOccupation()));
			}
		});
	}
	public void resetImageViewSize(ImageView imageView){
		// Target width is two thirds of the screen minus 30/480 of it, in integer math. For a
		// 480-pixel screen that is 320 - 30 = 290. Height keeps the background's aspect ratio: a
		// 200x100 image gives 145.
		int realWidth = DeviceInfo.screenWidth/3*2 - DeviceInfo.screenWidth * 30 / 480;

		if(imageView.getBackground() != null){
			int width = imageView.getBackground().getIntrinsicWidth();
			int height = imageView.getBackground().getIntrinsicHeight();
			int realHeight = realWidth * height / width;
				
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHeight);
			params.gravity = Gravity.CENTER;	
			imageView.setLayoutParams(params);
			
		}
	}
	private void showSpeakerIcon(){
		String imageid = bean.getImageid();
		ImageView imageView = (ImageView)findViewById(R.id.speaker_icon);
		
		// First looks for a cached file named after the image id with ".jpg" in the download
		// folder.
		Drawable drawable = Drawable.createFromPath(MConfig.imageDoloadPath + imageid +".jpg"); 
		if(drawable != null){
			Log.i(TAG, "drawable is not null");
			imageView.setBackgroundDrawable(drawable);
	
		}else{
			// Without a cached file, a placeholder is shown. If an image id exists, the remote
			// image is loaded into the view on a thread and also downloaded, so later visits find
			// it cached.
			imageView.setBackgroundResource(R.drawable.contact_detial_icon);
			
			if(!imageid.equals("null")){
				ImageUtils imageUtils = new ImageUtils(this, MConfig.Server, MConfig.imageDoloadPath);
				imageView.setTag(imageid+"nn");
				String imageuri = imageUtils.getDownladImageURL(bean.getImageid());
				Log.i(TAG, imageuri);
				new DrawableManager().fetchDrawableOnThreadSetBackground(imageuri,imageView);
			
				imageUtils.downloadImageById(bean.getImageid());
			}
		}
		resetImageViewSize(imageView);
	}
	/**
	 * Builds an ACTION_INSERT intent for a raw contact, fills name, work phone, email, company and
	 * job title, and lets the user pick the handling app.
	 */
	private void addContact(String name,String phone,String email,String company,String occupation){
		Log.i(TAG, "name:"+name + " phone:"+phone+ " email:"+email);
		Intent intent = new Intent(Intent.ACTION_INSERT); 
		intent.setType("vnd.android.cursor.dir/raw_contact"); 
		intent.putExtra("name", name);
		intent.putExtra("phone_type", "WORK");
		intent.putExtra("email", email);
		intent.putExtra("phone", phone);
		
		intent.putExtra("company",company);
		intent.putExtra("job_title",occupation);
		startActivity(Intent.createChooser(intent, ""));
	}
	
	private void setEvents(PersonBean bean){
		eventBeans = new SearchTool(ContactDetialActivity.this, MConfig.SELECTED_EXPO_ID).getEventsWithPersonid(bean.getId());
		Log.i(TAG, eventBeans.toString());
		listView.setAdapter(new MyConferenceAdapter(this,eventBeans,1));
		
		new ViewSizeTool(this);
		// With no events, the session section is hidden. Otherwise the list's height is set from
		// its rows.
		if(eventBeans.size() == 0){
			this.findViewById(R.id.layout_session).setVisibility(View.INVISIBLE);
		}else{
			ViewSizeTool.setListViewHeightBasedOnChildren(listView);
			
		}
		
		
	}
}
