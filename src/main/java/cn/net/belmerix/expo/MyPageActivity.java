/*
 * Shows the user's saved items for the selected expo in one shared ListView, with four tabs that
 * change what it holds: exhibitors from searchFromExhibitor, products from searchFromProducts,
 * exhibitors from getExhibitorsHasNote, and an agenda tab that launches a calendar instead of
 * loading a list. The field SELECT records the active tab. Tab clicks write it, restoreSelectColor
 * reads it to re-highlight a label, and the item-click listener reads it to choose both the detail
 * screen and the list (exhibitorsBeans or specialBeans) that the tapped position indexes. onCreate
 * builds the view and loads the exhibitor tab once. onStart rebinds the tab and item listeners
 * each time the activity becomes visible. An empty result swaps the list for a "no items"
 * background showing the no_collect text.
 */
package cn.net.belmerix.expo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.MyExhibitorAdapter;
import cn.net.belmerix.expo.db.MyProductAdapter;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.libs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个list合用
 */
public class MyPageActivity extends AbsTitleActivity {
	private static final String TAG = "MyPageActivity";
	ListView listView;
	TextView select1,select2,select3,select4;
	View first,second,third,forth;
	/**
	 * Active tab, starting at 1 to match the exhibitor list that init loads. Click handlers set it
	 * to 1, 2 or 3; the agenda tab leaves it as it was, so the previous list and its item-click
	 * behaviour stay in place.
	 */
	private int SELECT = 1;
	SQLiteDatabase db;
	/**
	 * Backing list for the product tab; item clicks index it by position, so it must be the same
	 * list handed to the current adapter.
	 */
	List<ProductBean> specialBeans = new ArrayList<ProductBean>();
	SearchTool searchTool;
	/**
	 * Backing list shared by the exhibitor tab and the notes tab; whichever loaded last is what
	 * item clicks index.
	 */
	List<ExhibitorBean> exhibitorsBeans = new ArrayList<ExhibitorBean>();
	TextView textFirst,textSecond,textThird,textForth;
	TextView title;
	/**
	 * Runs after setContentViewMyPage, since every findViewById here needs the inflated layout;
	 * sets the tab captions and title, then fills the list with the exhibitor tab's data.
	 */
	private void init(){
		searchTool = new SearchTool(this,MConfig.SELECTED_EXPO_ID);
		listView = (ListView) findViewById(R.id.listView);
		textFirst = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textFirst);
		textFirst.setText(getString(R.string.Exhibitors));
		textSecond = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textsecond);
		textSecond.setText(getString(R.string.Products));
		textThird = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textthird);
		textThird.setText(getString(R.string.Note));
		textForth = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.textforth);
		textForth.setText(getString(R.string.My_agenda));
		title = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		title.setText(getString(R.string.My_Show));
		//设置初始数据
		exhibitorsBeans = new SearchTool(this, MConfig.SELECTED_EXPO_ID).searchFromExhibitor("",4);
		listView.setAdapter(new MyExhibitorAdapter(this,exhibitorsBeans,2));
		// An empty result hides the list behind the no-items background and overwrites its text
		// with the no_collect string.
		if(exhibitorsBeans.size() ==0){
			showNoItemsBackground();
			TextView textView = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.no_list_text);
			textView.setText(getResources().getString(R.string.no_collect));
			
		}else{
			hideNoItemsBackground();
		}
		// searchBtn is inherited from the base activity and is only hidden here, not removed, so
		// the title bar keeps its layout.
		searchBtn = (ImageButton) findViewById(cn.net.belmerix.expo.golf.R.id.searchBtn);
		searchBtn.setVisibility(View.INVISIBLE);
	}
	/**
	 * Re-applies the theme highlight to the label matching SELECT and leaves the other labels
	 * untouched; a value outside 1–4 does nothing. select1–select4 must already be looked up,
	 * which selectAction does just before calling this.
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
		case 4:
			setBackGroundColorTheme(select4);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		restore();
		selectAction();
		listItemAction();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewMyPage();
		init();
	}
	private void restore(){
		if(SELECT == 3){	//notes
		}
		if(SELECT == 2){//product
		}
		
	}
	@SuppressLint("ResourceAsColor")
	private void selectAction(){
		editsearch = (EditText) findViewById(cn.net.belmerix.expo.golf.R.id.edit_search);
		first = findViewById(cn.net.belmerix.expo.golf.R.id.first);
		second = findViewById(cn.net.belmerix.expo.golf.R.id.second);
		third = findViewById(cn.net.belmerix.expo.golf.R.id.third);
		forth = findViewById(cn.net.belmerix.expo.golf.R.id.forth);
		select1 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select1);
		select2 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select2);
		select3 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select3);
		select4 = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.select4);
		restoreSelectColor();
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select1);
				// Each tab clears the other three highlights to transparent before it reloads its
				// own list from the database.
				select2.setBackgroundColor(Color.TRANSPARENT);
				select3.setBackgroundColor(Color.TRANSPARENT);
				select4.setBackgroundColor(Color.TRANSPARENT);
				// SELECT is set before the list is reloaded, so a later item click for tab 1 reads
				// exhibitorsBeans.
				SELECT = 1;
				editsearch.setText("");
				exhibitorsBeans = searchTool.searchFromExhibitor("",4);
				listView.setAdapter(new MyExhibitorAdapter(MyPageActivity.this,exhibitorsBeans,1));
				if(exhibitorsBeans.size() ==0){
					showNoItemsBackground();
					TextView textView = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.no_list_text);
					textView.setText(getResources().getString(R.string.no_collect));
				}else{
					hideNoItemsBackground();
				}
			}
		});
		second.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select2);
				select1.setBackgroundColor(Color.TRANSPARENT);
				select3.setBackgroundColor(Color.TRANSPARENT);
				select4.setBackgroundColor(Color.TRANSPARENT);
				SELECT = 2;
				specialBeans = searchTool.searchFromProducts("",4);
				listView.setAdapter(new MyProductAdapter(MyPageActivity.this, specialBeans,2));
				if(specialBeans.size() ==0){
					showNoItemsBackground();
					TextView textView = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.no_list_text);
					textView.setText(getResources().getString(R.string.no_collect));
				}else{
					hideNoItemsBackground();
				}
			}
		});
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackGroundColorTheme(select3);
				select1.setBackgroundColor(Color.TRANSPARENT);
				select2.setBackgroundColor(Color.TRANSPARENT);
				select4.setBackgroundColor(Color.TRANSPARENT);
				SELECT = 3;
				editsearch.setText("");
				// The notes tab fills exhibitorsBeans too, which lets the SELECT 3 item handler
				// read an exhibitor id from the tapped row.
				exhibitorsBeans = searchTool.getExhibitorsHasNote();
				listView.setAdapter(new MyExhibitorAdapter(MyPageActivity.this,exhibitorsBeans,1));
				if(exhibitorsBeans.size() ==0){
					showNoItemsBackground();
					TextView textView = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.no_list_text);
					textView.setText(getResources().getString(R.string.no_collect));
				}else{
					hideNoItemsBackground();
				}
			}
		});
		forth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Agenda only opens the calendar through CalendarTool; it changes neither SELECT,
				// the highlights nor the list.
				CalendarTool calendarTool = new CalendarTool(MyPageActivity.this);
				calendarTool.launchCalendar();
				editsearch.setText("");
			}
		});
	}
	/**
	 * Re-runs the active tab's query with the whole box text on every change and replaces the
	 * adapter each time. Tab 1 searches exhibitors with argument 4 and tab 2 searches products
	 * with argument 2; for any other SELECT the list is left alone.
	 */
	private void doSearch(){
		editsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {//实时搜索
				String keyword = editsearch.getText().toString();
				switch (SELECT){
				case 1://expo
					exhibitorsBeans = searchTool.searchFromExhibitor(keyword,4);
					listView.setAdapter(new MyExhibitorAdapter(MyPageActivity.this,exhibitorsBeans,2));
					break;				
				case 2://product
					specialBeans = searchTool.searchFromProducts(keyword,2);
					listView.setAdapter(new MyProductAdapter(MyPageActivity.this,specialBeans,2));
					break;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
	}
	/**
	 * position maps straight into the list behind the current adapter, chosen by SELECT: exhibitor
	 * detail for 1, product detail for 2, note detail for 3.
	 */
	private void listItemAction(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				switch (SELECT) {
				case 1:	//expo
					if(exhibitorsBeans.size() >= position)
					startM1010DataActivity(exhibitorsBeans.get(position));
					break;
				case 2://product
					Intent intent = new Intent(MyPageActivity.this,ProductDetialActivity.class);
					Bundle bundle = new Bundle();
					// The whole product bean travels as a Serializable under "product", with the
					// "products" flag telling the detail screen where it came from.
					bundle.putSerializable("product", specialBeans.get(position));
					intent.putExtras(bundle);
					intent.putExtra("flag", "products");
					startActivity(intent);
					break;				
				case 3://notes
					Intent note = new Intent(MyPageActivity.this,NoteDetialActivity.class);
					// Only the exhibitor id is passed; NoteDetialActivity reads it with
					// getIntExtra and loads the note and exhibitor itself.
					note.putExtra("exhibitorid", exhibitorsBeans.get(position).getId());
					startActivity(note);
					break;
				}
			}
		});
	}
	/**
	 * Sends the exhibitor bean under "mybean" with the flag "fromMyPage".
	 */
	private void startM1010DataActivity(ExhibitorBean bean){
		Intent intent = new Intent(MyPageActivity.this,ExhibitorDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mybean", bean);
		// Drawable.createFromPath returns null when the cached image file is missing or can't be
		// decoded; in that case a download by image id is started. The detail screen opens
		// straight away without waiting for it.
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig.setImagePath(""+bean.getImageid()));
		intent.putExtra("flag", "fromMyPage");
		if(drawableLeftTop == null){
			new ImageUtils(MyPageActivity.this, MConfig.Server,MConfig.imageDoloadPath).downloadImageThById(""+bean.getImageid());
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
