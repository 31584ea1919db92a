/*
 * Lists news messages for the selected expo, taken either from a list handed over by a search or
 * from SearchTool.searchFromNews. Typing in the search box filters the list live. Tapping a
 * message sets hasRead = 1 on its row in the message table and opens NewDetialsActivity with that
 * message. The field beans is shared state: each load replaces it, and the item-click listener
 * indexes it by position, so it must always be the list behind the current adapter. The layout
 * depends on the selected expo id.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyDBOpenHelper;
import cn.net.belmerix.expo.db.MyNewsAdapter;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.List;

public class NewsActivity extends AbsTitleActivity {
	private static final String TAG = "NewsActivity";

	ListView listView;

	MyNewsAdapter adapter;

	TextView title;

	SQLiteDatabase db;

	MessageBean bean;

	List<MessageBean> beans;

	SearchTool searchTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expo id 924 gets its own layout; every other id uses activity_news.
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:
			setContentView(R.layout.e1_activity_news);
			break;
		default:
			setContentView(R.layout.activity_news);
			break;
		}
		init();
	}

	private void setInitData() {
		// The Intent must carry a "flag" string; if it is absent, getStringExtra returns null and
		// calling equals on it throws.
		if (getIntent().getStringExtra("flag").equals("fromSearch")) {
			beans 	   = (List<MessageBean>) getIntent().getSerializableExtra("fromSearch");
			// Only a list delivered by search is passed through updateMessageBeansLike; the direct
			// load uses SearchTool's results as they come.
			updateMessageBeansLike(beans);
			listView.setAdapter(new MyNewsAdapter(NewsActivity.this, beans));
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		} else {
			// An empty keyword is passed, the same call the search box makes when it is cleared.
			beans 		= new SearchTool(this,MConfig.SELECTED_EXPO_ID).searchFromNews("");
			listView.setAdapter(new MyNewsAdapter(NewsActivity.this, beans));
			if (beans.size() == 0) {
				showNoItemsBackground();
			} else {
				hideNoItemsBackground();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so the list is rebuilt from its source each time the screen
		// returns from a detail view.
		setInitData();
		doSearch();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paret, View view,int position, long id) {
				Intent intent = new Intent(NewsActivity.this,NewDetialsActivity.class);
				// A writable database is opened on each tap because the tap also updates the row.
				db = new MyDBOpenHelper(NewsActivity.this).getWritableDatabase();
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", beans.get(position));

				intent.putExtras(bundle);
				// The row is marked read before the detail screen starts, keyed by the tapped
				// bean's messageid.
				String sql = "update message set hasRead = 1 where messageid="+ beans.get(position).getMessageid();
				db.execSQL(sql);
				startActivity(intent);
			}
		});
	}

	private void init() {
		editsearch = (EditText) findViewById(R.id.edit_search);
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.News));
		two = findViewById(R.id.secondbar);
		// The second bottom-bar entry is disabled on this screen.
		two.setEnabled(false);
		imgNews = (ImageView) findViewById(R.id.newsBar);
		setBottombarNewsSelect(imgNews);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doSearch() {
		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String keyWord = editsearch.getText().toString();
				Log.i(TAG, "keyWord:" + keyWord);
				beans = new SearchTool(NewsActivity.this,MConfig.SELECTED_EXPO_ID).searchFromNews(keyWord);
				listView.setAdapter(new MyNewsAdapter(NewsActivity.this,beans));
				if (beans.size() == 0) {
					showNoItemsBackground();
				} else {
					hideNoItemsBackground();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
	}
}
