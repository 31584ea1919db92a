/*
 * Shows a searchable list of info messages for the expo in MConfig.SELECTED_EXPO_ID. onCreate
 * binds the views. onStart fills the list, either from a MessageBean list handed over in the
 * launching Intent or from SearchTool, then attaches a text watcher that re-queries on each edit
 * and an item listener that opens InfoDetialsActivity. Every load replaces beans and the adapter
 * together, and a click indexes into beans, so a position matches the row shown. An empty result
 * switches to the no-items background.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.MyInfoAdapter;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends AbsTitleActivity {
	ListView listView;
	TextView title;
	List<MessageBean> beans = new ArrayList<MessageBean>();
	private static final String TAG = "InfoActivity";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewInfo();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// shareBtn is inherited from AbsTitleActivity and is hidden again on every resume.
		shareBtn.setVisibility(View.GONE);
	}


	/**
	 * Init the views.
	 * */
	private void init() {
		// These lookups need the layout that setContentViewInfo() set in onCreate; editsearch is
		// an inherited field.
		editsearch = (EditText) findViewById(R.id.edit_search);
		listView = (ListView) findViewById(cn.net.belmerix.libs.R.id.listView);
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Info));
	}
	
	/**
	 * Set the data to ListView.
	 * */
	private void setInitData(){
		// The launching Intent must carry a "flag" string extra; the value "fromSearch" means the
		// result list travels as a Serializable extra under that same key.
		if(getIntent().getStringExtra("flag").equals("fromSearch")){
			beans = (List<MessageBean>) getIntent().getSerializableExtra("fromSearch");
			listView.setAdapter(new MyInfoAdapter(InfoActivity.this, beans));
			
			if(beans.size() == 0){
				showNoItemsBackground();
			}else{
				hideNoItemsBackground();
			}
		}else{
			// Otherwise the list comes from SearchTool with an empty keyword, the same call the
			// text watcher makes with typed text.
			beans = new SearchTool(this, MConfig.SELECTED_EXPO_ID).searchFromInfo("");
			listView.setAdapter(new MyInfoAdapter(InfoActivity.this, beans));
			if(beans.size() == 0){
				showNoItemsBackground();
			}else{
				hideNoItemsBackground();
			}
		}
	}
	
	/**
	 * Do the ListView actions.
	 * */
	private void listViewAction(){
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Log.i(TAG, "onItemClick");
				Intent intent = new Intent(InfoActivity.this,InfoDetialsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				// InfoDetialsActivity reads this bean back from its extras under "mybean" in its
				// onCreate.
				bundle.putSerializable("mybean", beans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
				}
			});
	}
	
	/**
	 * Call the methods to do the initial actions
	 * */
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen reloads the list from the Intent or
		// SearchTool.
		setInitData();
		doSearch();
		listViewAction();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 *EditText text change listener to do the search.
	 * */
	
	private void doSearch() {
		editsearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change runs a fresh query with the full field text: typing "ab" searches
				// for "a" and then for "ab", each time building a new SearchTool and adapter.
				String keyWord = editsearch.getText().toString();
				Log.i(TAG, "keyWord:"+keyWord);
				beans = new SearchTool(InfoActivity.this, MConfig.SELECTED_EXPO_ID).searchFromInfo(keyWord);
				listView.setAdapter(new MyInfoAdapter(InfoActivity.this, beans));
				
				if(beans.size() == 0){
					showNoItemsBackground();
				}else{
					hideNoItemsBackground();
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
}
