/*
 * Conference screen with tabs for the event timeline, speakers, tracks (event categories) and the
 * system calendar. onCreate binds the views and the tab listeners. onStart fills the list, either
 * from events a search screen passed in or from SearchTool for the current tab, then installs the
 * search watcher and the item-click listener. Tab switches, search keystrokes and restore each
 * reassign one of eventBeans, personBeans or categorys and set a new adapter built from it. Item
 * clicks index into whichever list matches SELECT, so that field, the list and the adapter must
 * stay in step.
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

public class ConferenceActivity extends AbsTitleActivity {
	SQLiteDatabase db;
	ListView listView;
	TextView textFirst;
	TextView textSecond;
	TextView textThird;
	TextView textForth;
	/**
	 * Current tab: 1 timeline, 2 speakers, 3 tracks. Only the first three tab listeners assign it,
	 * so it holds 1, 2 or 3, and the agenda tab leaves it unchanged. It keeps its value across
	 * onStart, so restore, the watcher and clicks follow the tab the user last picked.
	 */
	private int SELECT = 1;
	List<EventBean> eventBeans;
	List<PersonBean> personBeans;
	List<CategoryBean> categorys;
	private static final String TAG = "ConferenceActivity";
	/**
	 * Kept so that doSearch can remove the previous watcher before adding a new one on each
	 * onStart; otherwise every restart would add another.
	 */
	private TextWatcher searchWatcher;

	RelativeLayout first;
	TextView select1;
	RelativeLayout second;
	TextView select2;
	RelativeLayout third;
	TextView select3;
	RelativeLayout forth;
	TextView select4;
	TextView title;

	private void init() {
		listView = (ListView) findViewById(R.id.listView);
		textFirst = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textFirst);
		textFirst.setText(getString(R.string.Timeline));
		textSecond = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textsecond);
		textSecond.setText(getString(R.string.Speaker));
		textThird = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textthird);
		textThird.setText(getString(R.string.Tracks));
		textForth = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textforth);
		textForth.setText(getString(R.string.My_agenda));
		title = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		title.setText(getString(R.string.Conference));
		// Needs textForth to be bound first, since it may blank that label.
		initShowMyAgendaButton();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewConference();
		init();
		selectAction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
	}

	/**
	 * Only select 1 runs a query, with an empty keyword for the current expo. Any other value
	 * returns an empty list.
	 */
	private List<EventBean> getData(int select) {
		List<EventBean> list = new ArrayList<EventBean>();
	
		switch (select) {
		case 1:// timeline
			list = new SearchTool(ConferenceActivity.this,
					MConfig.SELECTED_EXPO_ID).searchFromEvent("", select);
			break;
		}

		return list;
	}

	/**
	 * Copies the liked column from the local event table onto each bean, looked up by eventid with
	 * one query per bean. A bean whose id matches zero rows or more than one keeps its own value.
	 * The same list is changed in place and returned.
	 */
	private List<EventBean> updateLiked(List<EventBean> beans) {
		SQLiteDatabase db = MyDatabase.getInstance(getApplicationContext());
		for (EventBean bean : beans) {
			String sql = "select * from event where eventid=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(bean.getEventid()) });
			if (cursor.getCount() == 1) {
		        cursor.moveToFirst();		
				bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));	
			}
			cursor.close();
		}
		return beans;
	}
	
	private void setInitData() {
		// 检查是不是从搜索界面过来的
		if (getIntent().getStringExtra("flag").equals("fromSearch")) {
			eventBeans = (List<EventBean>) getIntent().getSerializableExtra(
					"fromSearch");
			eventBeans = updateLiked(eventBeans);
			listView.setAdapter(new MyConferenceAdapter(this, eventBeans, 1));
			if (eventBeans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
			// 设置第一项选中状态
			select1.setBackgroundColor(Color.BLACK);
		} else {
			// On the first start SELECT is 1. For tabs 2 and 3 getData returns an empty list here,
			// and restore then replaces it.
			eventBeans = getData(SELECT);
			listView.setAdapter(new MyConferenceAdapter(this, eventBeans,
					SELECT));
			if (eventBeans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}
	}

	/**
	 * Runs after setInitData, so on the speaker and track tabs their list replaces the event list
	 * just set.
	 */
	private void restore() {
		// With SELECT 1 neither branch runs, so the event list from setInitData stays.
		if (SELECT == 3) {// track
			categorys = new SearchTool(ConferenceActivity.this,
					MConfig.SELECTED_EXPO_ID).searchFromEventCategory("");
			listView.setAdapter(new MyCategoryAdapter(this, categorys, 3));
			if (categorys.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}
		if (SELECT == 2) {// speaker
			personBeans = new SearchTool(ConferenceActivity.this,
					MConfig.SELECTED_EXPO_ID).searchFromPerson("");
			listView.setAdapter(new MyContactAdapter(this, personBeans));
			if (personBeans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Order matters: setInitData sets the event list, restore may replace it for the current
		// tab, and only then are the watcher and click listener attached.
		setInitData();
		restore();
		// 搜索
		doSearch();
		// 点击
		listItemAction();

	}

	/**
	 * Highlights only the tab marker for SELECT; the others are not cleared here. It is called
	 * once from selectAction during onCreate.
	 */
	private void restoreSelectColor() {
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
		case 4:
			setBackGroundColorTheme(select4);
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void selectAction() {
		// editsearch is inherited and must be bound here, in onCreate, before doSearch in onStart
		// uses it.
		editsearch = (EditText) findViewById(cn.net.belmerix.expo.golf.R.id.edit_search);
		first = (RelativeLayout) findViewById(cn.net.belmerix.expo.golf.R.id.first);
		second = (RelativeLayout) findViewById(cn.net.belmerix.expo.golf.R.id.second);
		third = (RelativeLayout) findViewById(cn.net.belmerix.expo.golf.R.id.third);
		forth = (RelativeLayout) findViewById(cn.net.belmerix.expo.golf.R.id.forth);

		select1 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select1);
		select2 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select2);
		select3 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select3);
		select4 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select4);
		restoreSelectColor();
		// Each list tab highlights its own marker, clears the other three, sets SELECT, loads that
		// tab's full list and empties the search box. Emptying the box fires the watcher, but its
		// length check skips empty text, so the list just loaded stays.
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBackGroundColorTheme(select1);
				// Transparent removes the highlight from the other tabs.
				select2.setBackgroundColor(Color.TRANSPARENT);// 透明
				select3.setBackgroundColor(Color.TRANSPARENT);// 透明
				select4.setBackgroundColor(Color.TRANSPARENT);// 透明
				// Set before getData and the adapter, so later searches and clicks treat the list
				// as events.
				SELECT = 1;
				eventBeans = getData(SELECT);
				listView.setAdapter(new MyConferenceAdapter(
						ConferenceActivity.this, eventBeans, SELECT));
				// 清空搜索框
				editsearch.setText("");
				if (eventBeans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}
		});
		second.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View arg0) {
				setBackGroundColorTheme(select2);
				select1.setBackgroundColor(Color.TRANSPARENT);// 透明
				select3.setBackgroundColor(Color.TRANSPARENT);// 透明
				select4.setBackgroundColor(Color.TRANSPARENT);// 透明
				SELECT = 2;
				personBeans = new SearchTool(ConferenceActivity.this,
						MConfig.SELECTED_EXPO_ID).searchFromPerson("");
				listView.setAdapter(new MyContactAdapter(
						ConferenceActivity.this, personBeans));
				// 清空搜索框
				editsearch.setText("");
				if (personBeans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}
		});
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setBackGroundColorTheme(select3);
				select1.setBackgroundColor(Color.TRANSPARENT);// 透明
				select2.setBackgroundColor(Color.TRANSPARENT);// 透明
				select4.setBackgroundColor(Color.TRANSPARENT);// 透明
				SELECT = 3;
				categorys = new SearchTool(ConferenceActivity.this,
						MConfig.SELECTED_EXPO_ID).searchFromEventCategory("");
				listView.setAdapter(new MyCategoryAdapter(
						ConferenceActivity.this, categorys, 3));

				// 清空搜索框
				editsearch.setText("");

				if (categorys.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}
		});

		forth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The agenda tab opens the system calendar instead of loading a list and leaves
				// SELECT as it was. Searches and item clicks therefore keep acting on the previous
				// tab's list.
				setBackGroundColorTheme(select4);
				select1.setBackgroundColor(Color.TRANSPARENT);// 透明
				select3.setBackgroundColor(Color.TRANSPARENT);// 透明
				select2.setBackgroundColor(Color.TRANSPARENT);// 透明
				// 调用Tool类查看日历
				try {
					new CalendarTool(ConferenceActivity.this).launchCalendar();
				} catch (Exception e) {
					// Any failure to launch is logged and the no-items background is shown; the
					// list itself is not changed.
					Log.e("ActivityNotFoundException", e.toString());
					showNoItemsBackground();
				}
				editsearch.setText("");
			}
		});
	}

	
	/**
	 * Replaces the watcher that an earlier call added.
	 */
	private void doSearch() {
		// 对它添加事件 TextWatcher
		editsearch.removeTextChangedListener(searchWatcher);
		editsearch.addTextChangedListener(searchWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole text from the box rather than the changed span, so each
				// keystroke runs a fresh search on the full keyword.
				String keyword = editsearch.getText().toString();
				// Clearing the box to empty keeps the last results rather than bringing back the
				// full list.
				if (keyword.length() >= 1) {// 长度大于等于1开始检索
					switch (SELECT) {
					case 1:// conference
						eventBeans = new SearchTool(ConferenceActivity.this,
								MConfig.SELECTED_EXPO_ID).searchFromEvent(
								keyword, SELECT);
						listView.setAdapter(new MyConferenceAdapter(
								ConferenceActivity.this, eventBeans, SELECT));
						if (eventBeans.size() == 0) {
							showNoItemsBackground();
						} else {
							hideNoItemsBackground();
						}
						break;
					case 2:// contact
						personBeans = new SearchTool(ConferenceActivity.this,
								MConfig.SELECTED_EXPO_ID)
								.searchFromPerson(keyword);
						listView.setAdapter(new MyContactAdapter(
								ConferenceActivity.this, personBeans));
						if (personBeans.size() == 0) {
							showNoItemsBackground();
						} else {
							hideNoItemsBackground();
						}
						break;
					case 3:// category
						categorys = new SearchTool(ConferenceActivity.this,
								MConfig.SELECTED_EXPO_ID)
								.searchFromEventCategory(keyword);
						listView.setAdapter(new MyCategoryAdapter(
								ConferenceActivity.this, categorys, 3));
						if (categorys.size() == 0) {
							showNoItemsBackground();
						} else {
							hideNoItemsBackground();
						}
						break;
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initShowMyAgendaButton() {
		// When no system calendar is found, only the agenda label is blanked; the tab itself can
		// still be clicked.
		Boolean hasCalendar = new CalendarTool(this).findSystemCalendar();
		if (hasCalendar == false) {
			textForth.setText("");
		}
	}

	private void listItemAction() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is valid only for the list of the tab in SELECT, the same one the
				// current adapter was built from.
				switch (SELECT) {
				case 1:// timeline
					Intent intent = new Intent(ConferenceActivity.this,
							ConferenceDetialsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("event",
							eventBeans.get(position));
					intent.putExtras(bundle);
					// If a ConferenceDetialsActivity already exists in the task, it is brought to
					// the front instead of a new one being started.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					break;
				case 2:// contact
					Intent intentContact = new Intent(ConferenceActivity.this,
							SpeakerDetialActivity.class);
					Bundle bundleContact = new Bundle();
					bundleContact.putSerializable("bean",
							personBeans.get(position));
					intentContact.putExtras(bundleContact);
					// 不带返回数据的
					startActivity(intentContact);
					break;
				case 3:// category
					// A track click loads that category's events straight from the database and
					// sends them under "beans". SELECT stays 3, so eventBeans is overwritten here
					// but not read by this tab's clicks.
					eventBeans = getEvents(categorys.get(position)
							.getCategoryid());
				    Intent intentCategory = new Intent(ConferenceActivity.this,
					   EventCategoryDetialActivity.class);
					Bundle bundleCategory = new Bundle();
					bundleCategory.putSerializable("beans", (Serializable) eventBeans);
					intentCategory.putExtras(bundleCategory);
					startActivity(intentCategory);//不用带回返回值
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Opens its own readable database, reads every event row with the given eventcategoryid into a
	 * bean, then closes the cursor and the database. With no matching rows, moveToFirst leaves the
	 * cursor after the last row, the loop never runs and an empty list is returned.
	 */
	private List<EventBean> getEvents(String id) {
		List<EventBean> beans = new ArrayList<EventBean>();
		db = new MyDBOpenHelper(this).getReadableDatabase();
		EventBean bean;
		String sql = "SELECT * from event where eventcategoryid=?";
		Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });
		c.moveToFirst();
		while (c.isAfterLast() == false) {
			bean = new EventBean();
			String eventid = c.getString(c.getColumnIndexOrThrow("eventid"));
			bean.setEventid(eventid);
			String event = c.getString(c.getColumnIndexOrThrow("event"));
			bean.setEvent(event);
			String description = c.getString(c
					.getColumnIndexOrThrow("description"));
			bean.setDescription(description);
			String eventtype = c.getString(c.getColumnIndexOrThrow("eventtype"));
			bean.setEventtype(eventtype);
			int liked = c.getInt(c.getColumnIndexOrThrow("liked"));
			bean.setLiked(liked);
			bean.setStartTime(c.getString(c.getColumnIndexOrThrow("start")));
			bean.setEndTime(c.getString(c.getColumnIndexOrThrow("end")));
			beans.add(bean);
			c.moveToNext();
		}
		c.close();
		db.close();
		return beans;
	}
}
