/*
 * Shows conference content in one ListView with three tabs: tracks (event categories), speakers,
 * and a "my agenda" tab that opens the calendar. The field SELECT holds the current mode. It
 * decides which adapter fills the list, which search the text watcher runs, and which detail
 * screen an item tap opens. onCreate binds the views and tab listeners. Each onStart applies any
 * events handed over from a search (mode 4), reloads the list for mode 1 or 2, and attaches the
 * search watcher and item click handler. Tapping a track loads its events from the local event
 * table and passes them to EventCategoryDetialActivity.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.CategoryBean;
import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyCategoryAdapter;
import cn.net.belmerix.expo.db.MyConferenceAdapter;
import cn.net.belmerix.expo.db.MyContactAdapter;
import cn.net.belmerix.expo.db.MyDBOpenHelper;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.PersonBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.libs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceWithThreeSelectActivity extends AbsTitleActivity{
	private static final String TAG = "ConferenceActivity";
	
	 RelativeLayout first;
     RelativeLayout second;
     TextView      select1;
     TextView      select2;
     TextView      select3;

     RelativeLayout third;
     TextView textFirst;
     TextView textSecond;
     TextView textThird;
	ListView listView;
	
	List<CategoryBean> categorys;
	List<EventBean> eventBeans;
	List<PersonBean> personBeans;
	SQLiteDatabase db;
	
	TextView title;
	
	// 1: tracks, 2: speakers, 3: agenda, 4: events passed in from a search
	private int SELECT = 1;
	
	/**
	 * Binds the list, the three tab labels and the title. It needs the content view set first,
	 * which onCreate does before calling it.
	 */
	private void init(){
		listView = (ListView) findViewById(R.id.listView);

		textFirst = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.textFirst);
		textFirst.setText(getString(R.string.Tracks));
		
		textSecond = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.textsecond);
		textSecond.setText(getString(R.string.Speaker));
		
		textThird = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.textthird);
		textThird.setText(getString(R.string.My_agenda));
		
		title = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		title.setText(getString(R.string.Conference));
		
		// Runs after textThird is bound, because it may blank that label.
		initShowMyAgendaButton();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewConferenceWithThreeSelect();
		init();
		// selectAction binds editsearch, which doSearch uses in onStart, so it has to run here in
		// onCreate.
		selectAction();

	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// shareBtn is inherited; it is hidden again on every resume.
		shareBtn.setVisibility(View.GONE);
	}
	/**
	 * Only select 1 runs a query, an event search with an empty keyword. Any other value returns
	 * an empty list.
	 */
	private List<EventBean> getData(int select){
		List<EventBean> list = new ArrayList<EventBean>();
		switch (select) {
		case 1:
			list = new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromEvent("",select);
			break;

		default:
			break;
		}
		return list;
	}
	/**
	 * For each bean, looks up its row by eventid. When exactly one row matches, the row's liked
	 * value replaces the bean's. With zero or several matches, the bean keeps its own. The list is
	 * changed in place and returned. Example: a search result carrying liked 0 whose row now holds
	 * 1 is shown as 1.
	 */
	private List<EventBean> updateLiked(List<EventBean> beans){
		SQLiteDatabase db = MyDatabase.getInstance(getApplicationContext());
		for(EventBean bean : beans){
			// Bind arguments are passed as strings, so the cast makes the comparison against
			// eventid numeric.
			String sql = "select * from event where eventid=CAST(? AS INTEGER)";
			Cursor cursor = db.rawQuery(sql, new String[]{ String.valueOf(bean.getEventid()) });
			if(cursor.getCount() == 1){
				cursor.moveToFirst();
				bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
			}
			cursor.close();
		}
		return beans;
	}
	/**
	 * Acts only when the "flag" extra equals "fromSearch". It takes the serialized event list from
	 * the "fromSearch" extra, refreshes each liked value, shows the list with the conference
	 * adapter and switches to mode 4.
	 */
	private void setInitData(){
		if(getIntent().getStringExtra("flag").equals("fromSearch")){
			eventBeans = (List<EventBean>) getIntent().getSerializableExtra("fromSearch");
			eventBeans = updateLiked(eventBeans);
			listView.setAdapter(new MyConferenceAdapter(ConferenceWithThreeSelectActivity.this, eventBeans, 1));
			
			if(eventBeans.size() == 0){
				showNoItemsBackground();
			}else{
				hideNoItemsBackground();
			}
			
			// In mode 4, restore changes nothing, the search watcher ignores typing, and item taps
			// open event details.
			SELECT = 4;
		}
		
	}
	/**
	 * Reloads the full, unfiltered list for mode 1 (categories) or mode 2 (people). In any other
	 * mode the current list is left as it is.
	 */
	private void restore(){
		if(SELECT == 1){
			categorys = new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromEventCategory("");
	        listView.setAdapter(new MyCategoryAdapter(ConferenceWithThreeSelectActivity.this, categorys,3));
	        
			if(categorys.size() == 0){
				showNoItemsBackground();
			}else{
				hideNoItemsBackground();
			}
			
		}
		if(SELECT == 2){
			personBeans =new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromPerson("");
			listView.setAdapter(new MyContactAdapter(ConferenceWithThreeSelectActivity.this,personBeans));
			
			if(personBeans.size() == 0){
				showNoItemsBackground();
			}else{
				hideNoItemsBackground();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// setInitData must come before restore so that SELECT is already 4 when restore checks it.
		setInitData();
		restore();
		doSearch();
		listItemAction();
	}
	
	/**
	 * Highlights the tab that matches SELECT. Mode 4 highlights none.
	 */
	private void restoreSelectColor(){
		switch (SELECT) {
		case 1:
			setBackGroundColorTheme(select1);
			break;
		case 2:
			setBackGroundColorTheme(select2);
			break;
		case 3:
			setBackGroundColorTheme(select3);
			break;
		default:
			break;
		}
	}
	@SuppressLint("ResourceAsColor")
	private void selectAction(){
		editsearch = (EditText)findViewById(cn.net.belmerix.expo.golf.R.id.edit_search);
		 first = (RelativeLayout)findViewById(cn.net.belmerix.expo.golf.R.id.first);
        second = (RelativeLayout)findViewById(cn.net.belmerix.expo.golf.R.id.second);
        third = (RelativeLayout)findViewById(cn.net.belmerix.expo.golf.R.id.third);

        select1 = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.select1);
        select2 = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.select2);
        select3 = (TextView)findViewById(cn.net.belmerix.expo.golf.R.id.select3);
        
        // On creation SELECT is still its initial 1 unless already changed, so the tracks tab
        // starts highlighted.
        restoreSelectColor();
        second.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select2);
				select1.setBackgroundColor(Color.TRANSPARENT);
				select3.setBackgroundColor(Color.TRANSPARENT);
				
				
				// Switching to mode 2 also changes what the search watcher and item taps act on.
				SELECT = 2;
				
				personBeans=new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromPerson("");
				listView.setAdapter(new MyContactAdapter(ConferenceWithThreeSelectActivity.this,personBeans));
				
				// Clearing the box fires the watcher, but the empty keyword is skipped, so the
				// full list loaded just above stays.
				editsearch.setText("");
				
				if(personBeans.size() == 0){
					showNoItemsBackground();
				}else{
					hideNoItemsBackground();
				}
			}
		});
        
        first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select1);
				select3.setBackgroundColor(Color.TRANSPARENT);
				select2.setBackgroundColor(Color.TRANSPARENT);
				
				SELECT = 1;
				
				categorys = new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromEventCategory("");
		        listView.setAdapter(new MyCategoryAdapter(ConferenceWithThreeSelectActivity.this, categorys,3));
		        
				editsearch.setText("");
				
				if(categorys.size() == 0){
					showNoItemsBackground();
				}else{
					hideNoItemsBackground();
				}
				
				
			}
		});
        
        third.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			   try {

				   // The agenda tab only opens the calendar; it leaves SELECT and the list
				   // unchanged. If launching fails, the error is logged and the empty-list
				   // background is shown.
				   new CalendarTool(ConferenceWithThreeSelectActivity.this).launchCalendar();


			   } catch (Exception ex) {

			      Log.e("ActivityNotFoundException", ex.toString());
			      showNoItemsBackground();

			  }
				editsearch.setText("");
			   }
        	
        });
    

	}
	
	
	
	/**
	 * Runs on every edit. With at least one character, it reruns the current mode's search with
	 * the typed keyword and replaces the adapter. Modes 3 and 4 are ignored.
	 */
	private void doSearch(){
		editsearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String keyword = editsearch.getText().toString();
					// An empty keyword triggers no reload; tab clicks and restore provide the
					// unfiltered list instead.
					if(keyword.length() >= 1){	
						switch (SELECT) {
						case 1:
							categorys = new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromEventCategory(keyword);
							listView.setAdapter(new MyCategoryAdapter(ConferenceWithThreeSelectActivity.this, categorys,3));
							
							if(categorys.size() == 0){
								showNoItemsBackground();
							}else{
								hideNoItemsBackground();
							}
							
							break;
						case 2:
							personBeans =new SearchTool(ConferenceWithThreeSelectActivity.this,MConfig.SELECTED_EXPO_ID).searchFromPerson(keyword);
							listView.setAdapter(new MyContactAdapter(ConferenceWithThreeSelectActivity.this,personBeans));
							
							if(personBeans.size() == 0){
								showNoItemsBackground();
							}else{
								hideNoItemsBackground();
							}
							break;
		
						default:
							break;
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
		}
	
	 /**
	  * Asks CalendarTool for a system calendar and blanks the agenda label when none is found.
	  */
	 private void initShowMyAgendaButton(){

 		CalendarTool calendarTool = new CalendarTool(this);
 		boolean hasCalendar = calendarTool.findSystemCalendar();
 		if(!hasCalendar){
 			this.textThird.setText("");
 		}
	 }
	 
	 /**
	  * The tapped position indexes the list behind the current adapter: categorys in mode 1,
	  * personBeans in mode 2, eventBeans in mode 4. Mode 3 has no case, so taps then do nothing.
	  */
	 private void listItemAction(){
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					switch (SELECT) {
					case 1:
						// Overwrites eventBeans with the events of the tapped category, read fresh
						// from the database.
						eventBeans = getEvents(categorys.get(position).getCategoryid());
						
						Intent categoryIntent = new Intent(ConferenceWithThreeSelectActivity.this,EventCategoryDetialActivity.class);
						Bundle categoryBundle = new Bundle();
						categoryBundle.putSerializable("beans", (Serializable) eventBeans);
						categoryIntent.putExtras(categoryBundle);
						startActivity(categoryIntent);
						
						break;
					case 2:
						
						Intent speakerIntent = new Intent(ConferenceWithThreeSelectActivity.this,SpeakerDetialActivity.class);
						Bundle speakerBundle = new Bundle();
						speakerBundle.putSerializable("bean", personBeans.get(position));
						speakerIntent.putExtras(speakerBundle);
						startActivity(speakerIntent);
						
						break;
					case 4:
						
						Intent intent = new Intent(ConferenceWithThreeSelectActivity.this,ConferenceDetialsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("event", eventBeans.get(position));
						intent.putExtras(bundle);
						// REORDER_TO_FRONT brings an existing details activity forward instead of
						// stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						break;
					}
					
				}
			});

		 
	 }
	 
		/**
		 * Selects events of the current expo in the given category, copies the id, name,
		 * description, type, liked, start and end columns into new beans, then closes the cursor
		 * and the database. With no matching rows, moveToFirst leaves the cursor after the last
		 * row, so the loop is skipped and an empty list is returned.
		 */
		private List<EventBean> getEvents(String id){
			List<EventBean> beans = new ArrayList<EventBean>();
			
			// Opens a readable database through the helper and keeps it in the db field until it
			// is closed at the end.
			db = new MyDBOpenHelper(this).getReadableDatabase();
			String sql = "SELECT * from event where expoid=CAST(? AS INTEGER) and eventcategoryid=CAST(? AS INTEGER)";
			Cursor cursor = db.rawQuery(sql, new String[]{ String.valueOf(MConfig.SELECTED_EXPO_ID), String.valueOf(id) });
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast()){
				EventBean bean = new EventBean();
				
				String eventid = cursor.getString(cursor.getColumnIndexOrThrow("eventid"));
				bean.setEventid(eventid);
				String event = cursor.getString(cursor.getColumnIndexOrThrow("event"));
				bean.setEvent(event);
				String description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				bean.setDescription(description);
				String eventtype = cursor.getString(cursor.getColumnIndexOrThrow("eventtype"));
				bean.setEventtype(eventtype);
				int liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked"));
				bean.setLiked(liked);
				bean.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("start")));
				bean.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("end")));
				beans.add(bean);
				cursor.moveToNext();
			}
			
			cursor.close();
			db.close();
			return beans;
		}
}
