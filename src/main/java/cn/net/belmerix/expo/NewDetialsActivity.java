/*
 * Shows one news message taken from the "news" extra: its translated title, its body translated
 * and rendered as HTML, an optional announce date and an optional banner image. onCreate fills in
 * the text and marks News in the bottom bar. onResume hides the share and search buttons and calls
 * showImage, which sizes the image view and either loads the cached file or hands the view to
 * DownloadImagesTask.
 */
package cn.net.belmerix.expo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DownloadImagesTask;
import cn.net.belmerix.expo.utils.MConfig;

public class NewDetialsActivity extends AbsTitleActivity {
	MessageBean bean;
	TextView editTitle, editInfo,title,txtDate,txtSender;
	TranslateTool translateTool;
	private final String TAG = "NewDetialsActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translateTool =  new TranslateTool(this);
		setContentViewNewsDetial();
		// The Intent must carry a MessageBean under "news"; every later step dereferences bean.
		bean = (MessageBean) getIntent().getSerializableExtra("news");
		editTitle =  (TextView) findViewById(R.id.title);
		editInfo = (TextView) findViewById(R.id.info);
		Log.i(TAG, bean.toString());
		editTitle.setText(translateTool.translate(bean.getTitle()));
		editInfo.setText(Html.fromHtml(translateTool.translate(bean.getMessage())));
		title = (TextView) findViewById(R.id.secondLeftTextView);		
		title.setText(getString(cn.net.belmerix.libs.R.string.News));
		txtDate=(TextView) findViewById(R.id.date);
		txtSender=(TextView) findViewById(R.id.sender);
		// The literal string "null" is treated the same as a missing value, so the date row
		// becomes visible only for a real announce text.
		if ((bean.getAnnounce()!=null)&&(!bean.getAnnounce().equals("null"))){
			txtDate.setText(bean.getAnnounce());
			findViewById(R.id.viewDate).setVisibility(View.VISIBLE);
		}
		imgNews = (ImageView) findViewById(R.id.newsBar);
		setBottombarNewsSelect(imgNews);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
		showImage();
	}
	/**
	 * 根据屏幕宽度设置图片宽高
	 * 
	 * @param view
	 */
	private void setImageSize(View view, int imageWidth, int imageHeight) {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		 width = width-width*40/480;
		int oneSide = width;
		int height = width * imageHeight / imageWidth;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(oneSide,height);
		params.topMargin = 20;
		Log.i(TAG, "normalWidth:" + oneSide + " normalHeight:" + height);		
		params.gravity = Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(params);
	}
	public void showImage() {
		ImageView image = (ImageView) findViewById(R.id.image);
		// Placeholder proportions of 541×199 apply until the real image size is known.
		setImageSize(image, 541, 199);
		// An empty id and the string "null" both mean there is no image, so the view is removed
		// from the layout.
		if (bean.getImageid().equals("")||bean.getImageid().equals("null")){ //if we don't have an image, remove the ImageView from layout
			image.setVisibility(View.GONE);
		} else
		{
			// Cached images live at imageDoloadPath + id + ".jpg"; a null drawable means the file
			// isn't there or can't be decoded.
			Drawable drawable = Drawable.createFromPath(MConfig.imageDoloadPath+bean.getImageid()+".jpg");
			if (drawable == null) {
				// The view carries the image id plus an "sn" suffix as its tag before the view
				// itself is passed to DownloadImagesTask.
				image.setTag(bean.getImageid()+"sn");
				new DownloadImagesTask(this).execute(image);
			} else {
				// Resizes to the decoded image's own dimensions before drawing it, replacing the
				// placeholder ratio.
				setImageSize(image,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				image.setBackgroundDrawable(drawable);
			}
		}	
	}

}
