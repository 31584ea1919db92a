/*
 * Runs the treasure-hunt screen: it shows the selected expo's treasures in two rows, lets a
 * logged-in user open a QR scanner, and records a scanned treasure as found. init wires the views.
 * When the intent carries a "result" extra, init also parses the scanned text, sets fined=1 on the
 * matching treasure row, reports how many remain, and submits the found count from a background
 * thread. onActivityResult reuses init by swapping in the scanner's reply as the intent, and
 * onResume then rebuilds the grid from the database. The db field is shared: init sets it from
 * MyDatabase, and sendToServer's thread reassigns it.
 */
package cn.net.belmerix.expo.treasure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.UserLoginActivity;
import cn.net.belmerix.expo.db.MyDBOpenHelper;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TreasureBean;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.ImageAsyncDownload;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.MyHttpClient;
import cn.net.belmerix.expo.utils.URLSet;
import cn.net.belmerix.expo.utils.ViewSizeTool;

import com.google.zxing.client.android.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class TreasureMainActivity extends AbsTitleActivity {

	Gallery gallery;
	ViewSizeTool viewSizeTool;
	SearchTool searchTool;
	TextView resultTextView;
	/**
	 * Reset to an empty bean on each scan and replaced by the matched treasure; a null code
	 * afterwards means no treasure matched.
	 */
	TreasureBean treasureBean;
	private String resultstr;
	/**
	 * The request code given to the scanner; onActivityResult handles only replies carrying it.
	 */
	final int REQUESTCODE=100;
	SQLiteDatabase db;
	LinearLayout btnOpenZxing;
	LinearLayout treasuresRootView;
	LinearLayout btnGoHelp;
	String qrcode;
	/**
	 * First records whether the scanned text had the "treasure=" marker, then whether it matched
	 * any treasure.
	 */
	boolean scanRightTreasure=true;
	
	private final String TAG="TreasureMainActivity";
	List<TreasureBean> treasureBeans=new ArrayList<TreasureBean>();
	public TreasureMainActivity(){			
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e1_activity_treasure_main);
		init();
	}
	/**
	 * Called from onCreate and again after each successful scan. Each call looks up the views
	 * again, sets the click listeners again and creates a new SearchTool.
	 */
	@SuppressLint("NewApi") private void init() {
		searchTool=new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		gallery=(Gallery)findViewById(R.id.gallery);
		treasuresRootView=(LinearLayout)findViewById(R.id.treasureItemsLayout);
		btnOpenZxing=(LinearLayout)findViewById(R.id.takeTreasure);
		btnGoHelp=(LinearLayout)findViewById(R.id.goHelp);
		TextView titleText=(TextView)findViewById(R.id.secondLeftTextView);
		titleText.setText(getString(cn.net.belmerix.libs.R.string.treasure));
		treasureBeans=searchTool.getTreasures();
		viewSizeTool=new ViewSizeTool(this);
		ClickAction();
		db=MyDatabase.getInstance(this);
		// Null on a normal launch, so all of the scan handling below is skipped.
		resultstr=getIntent().getStringExtra("result");
		searchTool=new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		if(resultstr!=null){
			// This keeps the text after the last "treasure=". For "x?treasure=A1" it gives "A1"; a text
			// without the marker is kept whole.
			qrcode=resultstr.contains("treasure=")?resultstr.substring(resultstr.lastIndexOf("treasure=")+"treasure=".length()):resultstr;
			Log.i(TAG, resultstr);
			// Text without the marker still passes through the loop below, but it can never match,
			// because the match requires this flag.
			if(resultstr.contains("treasure="))
				scanRightTreasure=true;
			else
				scanRightTreasure=false;
			Log.i(TAG, "qrCode:"+qrcode);
			treasureBeans=searchTool.getTreasures();
			treasureBean=new TreasureBean();
			// Only a code with the marker marks a treasure: the one whose code it is. Scanning the
			// same code again leaves fined at 1, so the count does not grow.
			for(TreasureBean bean:treasureBeans){
				// If several treasures carry the same code, each one is updated, and treasureBean
				// ends up as the last of them.
				if(scanRightTreasure&&qrcode.equals(bean.getCode())){
					treasureBean=bean;
					//将查找到的宝物的fined字段置为1，表明已找到
					String sql="update treasure set fined=1 where treasureid="+treasureBean.getTreasureid();
					db.execSQL(sql);
						
				}
			}
			// A code that is none of this hunt's treasures counts as wrong too.
			scanRightTreasure=treasureBean.getCode()!=null;
				
			
			// This counts the expo's unfound treasures after the update, so it already reflects
			// the current scan.
			int leftTreasureNumber=searchTool.getTreasuresLeft().size();
			//如果没有未被发现的宝物了，提示已找完所有宝物
			if(leftTreasureNumber==0){
				// If this scan found the last treasure, sendToServer runs both here and below,
				// which starts two submissions of the same count.
				sendToServer();
				AlertDialog.Builder builder=new AlertDialog.Builder(TreasureMainActivity.this);
				builder.setMessage(R.string.treasure_find_all_alert);
				// Both buttons only close the dialog.
				builder.setPositiveButton(getString(cn.net.belmerix.libs.R.string.Ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.setNegativeButton(getString(cn.net.belmerix.libs.R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create();
				builder.show();
			}
			
			if(scanRightTreasure){
				// The placeholder "XXX" is replaced by the remaining count; with 4 left, the toast
				// reads the success text with "4" in that place.
				String congratulations=getString(cn.net.belmerix.libs.R.string.treasure_find_success).replace("XXX", ""+leftTreasureNumber);
				Toast.makeText(this, congratulations, Toast.LENGTH_LONG).show();
				//找到一个宝物就向服务器发送一次请求
				sendToServer();
			}
			else
				Toast.makeText(this, getString(cn.net.belmerix.libs.R.string.treasure_find_wrong), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Starts a thread that counts found treasures for the selected expo, reads the login token
	 * (empty if none is stored), and sends both in a GET to the submit URL. Only status 200 is
	 * logged as success; other statuses and the two caught exceptions are only logged or printed.
	 * The cursor is closed on the 200 return and after the try.
	 */
	private void sendToServer() {
		new Thread(){
			@Override
			public void run() {
				
				String sql="select * from treasure where fined=1 and expoid=?";
				// Reassigns the shared db field from this thread; the next init sets it back to
				// the MyDatabase instance.
				db=new MyDBOpenHelper(getApplicationContext()).getReadableDatabase();
				Cursor cursor=db.rawQuery(sql, new String[]{""+MConfig.SELECTED_EXPO_ID});
				// This is the total found so far, not just this scan, so repeated submissions send
				// the same number.
				int foundCount=cursor.getCount();
				SharedPreferences sharedPreferences=getSharedPreferences("token", Activity.MODE_PRIVATE);
				String token=sharedPreferences.getString("token", "");
				String url=URLSet.getSubmitTreasure(MConfig.Server, MConfig.SELECTED_EXPO_ID, foundCount, token);
				Log.i(TAG, "submitTreasure foundCount:"+foundCount);
				HttpGet httpRequest =new HttpGet(url);
				HttpClient httpclient = MyHttpClient.getNewHttpClient();
				try {
					HttpResponse httpResponse=httpclient.execute(httpRequest);
					if(httpResponse.getStatusLine().getStatusCode()==200){
						Log.i(TAG, "sendSuccsee!");
						cursor.close();
						return;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		}.start();
	}
	/**
	 * The scan button first checks for a stored userName. If it is empty, the login screen opens
	 * with flag "fromTreasure" and no scan starts; otherwise the scanner opens for a result.
	 */
	private void ClickAction() {
		btnOpenZxing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
				String userName=sharedPreferences.getString("userName", "");
				if(userName.equals("")){
					Intent intent=new Intent(getApplicationContext(),UserLoginActivity.class);
					intent.putExtra("flag", "fromTreasure");
					startActivity(intent);
					
				}
				else{
					Intent intent=new Intent(getApplicationContext(),CaptureActivity.class);
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});
		btnGoHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), TreasureHelpActivity.class);
				startActivity(intent);
			}
		});
		
	}
	/**
	 * Rebuilds the grid from the database. The first three treasures go into the top row and the
	 * rest into the bottom row. Each cell is a square a quarter of the screen width with 10-pixel
	 * margins, and each row is a third of the width tall. For a 1080-pixel-wide screen that gives
	 * 270-pixel cells in 360-pixel rows.
	 */
	private void setTreasures(){
		treasureBeans=searchTool.getTreasures();
		LayoutInflater layoutInflater=LayoutInflater.from(this);
		int i=0;
		// Clearing first keeps repeated onResume calls from stacking duplicate rows.
		treasuresRootView.removeAllViews();
		int offset=0;
		LinearLayout parent1=new LinearLayout(this);
		parent1.setGravity(Gravity.CENTER);
		parent1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout parent2=new LinearLayout(this);
		parent2.setGravity(Gravity.CENTER);
		parent2.setOrientation(LinearLayout.HORIZONTAL);
		for(TreasureBean bean: treasureBeans){
			ViewHolder viewHolder=new ViewHolder();
			FrameLayout layout=new FrameLayout(this);
			// The inflated layout replaces the FrameLayout created just above.
			layout=(FrameLayout)layoutInflater.inflate(R.layout.treasure_item,null);
			viewHolder.image=(ImageView)layout.findViewById(R.id.image);
			viewHolder.findView=layout.findViewById(R.id.finded);
			viewSizeTool.setViewSizeParentisFrameLayout(viewHolder.findView, DeviceInfo.screenWidth/4, DeviceInfo.screenWidth/4, offset);
			viewSizeTool.setViewSizeParentisFrameLayout(viewHolder.image, DeviceInfo.screenWidth/4, DeviceInfo.screenWidth/4, offset);
			//如果已被找到，则在图片上加一个打勾的view
			if(bean.getFined()==1){
				viewHolder.findView.setVisibility(View.VISIBLE);
			}
			layout.setBackgroundResource(R.drawable.e1_exhibitor_list_image);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 10, 10, 10);
			params.height=DeviceInfo.screenWidth/4;
			params.width=DeviceInfo.screenWidth/4;
			if(i<3)
				parent1.addView(layout,params);
			else
				parent2.addView(layout,params);
			// Images are looked for on local storage as the image id plus ".jpg" in the download
			// directory.
			String imagePath=MConfig.imageDoloadPath+bean.getImageid()+".jpg";
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// Decoding with a sample size of 3 loads a smaller bitmap to reduce memory.
			opts.inSampleSize=3;
			Bitmap bitmap=BitmapFactory.decodeFile(imagePath,opts);
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			if(bitmap!=null){
				viewHolder.image.setImageBitmap(bitmap);
			}	
			else
			{
				// When decoding fails or the file is absent, an async download is started for this
				// image id and given this cell's image view.
				new ImageAsyncDownload(this, "n", ""+bean.getImageid(), MConfig.Server, MConfig.imageDoloadPath).execute(viewHolder.image);
			}	
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each cell's listener captures its own bean, so the dialog shows the treasure
					// that was tapped.
					new ShowImageDialog(TreasureMainActivity.this, bean).show();
				}
			});
			i++;
		}
		treasuresRootView.addView(parent1, LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.screenWidth/3);
		treasuresRootView.addView(parent2, LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.screenWidth/3);
	}
	/**
	 * The scanner's answer carries the code as the "result" extra: it is handled as a launch with
	 * that extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or any other request code leaves the intent unchanged.
		if(requestCode==REQUESTCODE && resultCode==RESULT_OK){
			setIntent(data);
			init();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and after returning from the scanner, login or help screen, so the
		// check marks reflect any fined update made in init.
		setTreasures();
	}
	 /**
	  * Groups a cell's image and check-mark views only while setTreasures builds that cell; it is
	  * not stored on the view.
	  */
	 class ViewHolder{
		ImageView image;
		View findView;
	}
}
