/*
 * Searches the selected expo's database for a keyword and shows hit counts for exhibitors,
 * products, events, news and info. search runs the five queries, replaces the five list fields,
 * updates the count labels and reveals the category buttons. Each button opens its category screen
 * with its list under "fromSearch" and flag "fromSearch". A search starts from the Enter key in
 * the text field, from the search button, or at creation when the intent flag is "fromMain", which
 * supplies the keyword. editTextString keeps the last keyword so onResume can restore it.
 */
package cn.net.belmerix.expo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.libs.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AbsTitleActivity {
	private final String TAG = "SearchActivity";
	ListView listView;
	TextView txtNumberExhibitor;
	TextView txtNumberProducts;
	TextView txtNumberConference;
	TextView txtNumberNews;
	TextView txtNumberInfo;
	View btnExhibitor;
	View btnProducts;
	View btnConference;
	View btnNews;
	View btnInfo;
	/**
	 * Last keyword seen, updated on every key event and on a "fromMain" start; onResume writes it
	 * back into the search field.
	 */
	String editTextString;
	/**
	 * The result lists start empty and each search swaps them for new list objects; the click
	 * listeners read the fields at click time, so they send the latest results.
	 */
	List<ExhibitorBean> exhibitorsBeans = new ArrayList<ExhibitorBean>();
	List<ProductBean> productsBeans = new ArrayList<ProductBean>();
	List<MessageBean> newsBeans = new ArrayList<MessageBean>();
	List<MessageBean> infoBeans = new ArrayList<MessageBean>();
	List<EventBean> eventBeans = new ArrayList<EventBean>();

	/**
	 * Called at the end of each search, so the category buttons appear once counts have been
	 * filled in.
	 */
	private void setResultVisibile() {
		btnExhibitor.setVisibility(View.VISIBLE);
		btnProducts.setVisibility(View.VISIBLE);
		btnConference.setVisibility(View.VISIBLE);
		btnNews.setVisibility(View.VISIBLE);
		btnInfo.setVisibility(View.VISIBLE);

	}

	private void init() {
		listView = (ListView) findViewById(R.id.listView);
		editsearch = (EditText) findViewById(cn.net.belmerix.expo.golf.R.id.edit_search);
		title = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Search));
		// The title is hidden and the editable search field takes its place in the title bar.
		title.setVisibility(View.GONE);
		editsearch.setVisibility(View.VISIBLE);
		imgSearch = (ImageView) findViewById(cn.net.belmerix.expo.golf.R.id.searchBar);
		six = findViewById(cn.net.belmerix.expo.golf.R.id.sixthbar);
		// The sixth bottom-bar item is disabled and the search item is marked selected.
		six.setEnabled(false);
		setBottombarSearchSelect(imgSearch);
		txtNumberExhibitor = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.result_number_exhibitors);
		txtNumberProducts = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.result_number_products);
		txtNumberConference = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.result_number_conference);
		txtNumberNews = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.result_number_news);
		txtNumberInfo = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.result_number_info);
		btnExhibitor = findViewById(cn.net.belmerix.expo.golf.R.id.one);
		btnProducts = findViewById(cn.net.belmerix.expo.golf.R.id.two);
		btnConference = findViewById(cn.net.belmerix.expo.golf.R.id.three);
		btnNews = findViewById(cn.net.belmerix.expo.golf.R.id.four);
		btnInfo = findViewById(cn.net.belmerix.expo.golf.R.id.five);
		searchBtn=(ImageButton) findViewById(cn.net.belmerix.expo.golf.R.id.searchBtn);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open on entry, and setFocusable lets the field take input.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		editsearch.setFocusable(true);
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewSearch();
		init();
		Log.i(TAG, "onCreate");
		// Listeners are attached after init, which looks up editsearch and the category buttons
		// they use.
		doSearch();
		MyonClickAction();
		// Only a start from the main screen carries a keyword. It is searched at once and saved in
		// editTextString, so onResume, which runs after onCreate, writes the same text back.
		if (getIntent().getStringExtra("flag").equals("fromMain")) {
			String keyWord=getIntent().getStringExtra("keyWord");
			search(keyWord);
			editsearch.setText(keyWord);
			editTextString=keyWord;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void MyonClickAction() {
		btnExhibitor.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, ExhibitorsActivity.class);
				intent.putExtra("flag", "fromSearch");
				Bundle bundle = new Bundle();
				// Each target screen gets the results of the most recent search, or an empty list
				// if no search has run.
				bundle.putSerializable("fromSearch", (Serializable) exhibitorsBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnProducts.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, ProductActivity.class);
				intent.putExtra("flag", "fromSearch");
				Bundle bundle = new Bundle();
				bundle.putSerializable("fromSearch", (Serializable) productsBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnConference.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, ConferenceWithThreeSelectActivity.class);
				intent.putExtra("flag", "fromSearch");
				Bundle bundle = new Bundle();
				bundle.putSerializable("fromSearch", (Serializable) eventBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnNews.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, NewsActivity.class);
				intent.putExtra("flag", "fromSearch");
				Bundle bundle = new Bundle();
				bundle.putSerializable("fromSearch", (Serializable) newsBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnInfo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, InfoActivity.class);
				intent.putExtra("flag", "fromSearch");
				Bundle bundle = new Bundle();
				bundle.putSerializable("fromSearch", (Serializable) infoBeans);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the last keyword, including text typed before leaving for a result screen.
		editsearch.setText(editTextString);
		// The search button repeats the Enter-key path: it searches the field text, then hides the
		// keyboard if the input method is active.
		searchBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyWord=editsearch.getText().toString();
				search(keyWord);
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
		});

	}
	/**
	 * Empties the old result lists before search replaces every field with new lists from
	 * SearchTool.
	 */
	private void clearAllList(){
		exhibitorsBeans.clear();
		productsBeans.clear();
		newsBeans.clear();
		eventBeans.clear();
		infoBeans.clear();
	}
	
	private void search(String keyWord) {
		clearAllList();
		SearchTool searchTool = new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		// Each query runs against the expo in MConfig.SELECTED_EXPO_ID; the counts shown below are
		// these list sizes, so a keyword matching 3 exhibitors shows "3".
		exhibitorsBeans = searchTool.searchFromExhibitor(keyWord, 2);
		productsBeans = searchTool.searchFromProducts(keyWord, 1);
		newsBeans = searchTool.searchFromNews(keyWord);
		infoBeans = searchTool.searchFromInfo(keyWord);
		eventBeans = searchTool.searchFromEvent(keyWord, 1);
		
		Log.i(TAG, "exhibitorsBeans size:" + exhibitorsBeans.size());
		// Sizes are turned into text by string concatenation, because an int passed directly to
		// setText would be read as a resource id.
		txtNumberExhibitor.setText(exhibitorsBeans.size() + "");
		txtNumberProducts.setText(productsBeans.size() + "");
		txtNumberConference.setText(eventBeans.size() + "");
		txtNumberNews.setText(newsBeans.size() + "");
		txtNumberInfo.setText(infoBeans.size() + "");
		setResultVisibile();

	}

	private void doSearch() {
		editsearch.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every key event, down or up, records the current text. Enter triggers a search,
				// and returning true only for Enter lets other keys reach the field.
				boolean viewEvent = false;
				editTextString=editsearch.getText().toString();
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					viewEvent = true;
					String keyWord=editsearch.getText().toString();
					search(keyWord);
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

				}
				return viewEvent;
			}
		});
	}
}
