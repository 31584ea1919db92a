/*
 * Shows one product's details. It reloads the product from the selected expo's database using the
 * id of the product passed in the intent, translates its name and description, and fills an image
 * from the local download folder or starts a download for it. onCreate runs init, which also looks
 * up the product's exhibitor. onStart then labels or hides the exhibitor button based on that
 * lookup and the "flag" extra; the button opens the exhibitor detail screen. onResume wires the
 * share button. The fields set in init are read by the later lifecycle methods, so init must run
 * first.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.ProductBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DownloadImagesTask;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;

import java.io.File;

public class ProductDetialActivity extends AbsTitleActivity {
	private String TAG="SpecialDetialActivity";
	ProductBean bean;
	ExhibitorBean exhibitorsBean;
	Drawable drawable;
	ImageView image;
	Button openExhibitor;
	TranslateTool translateTool;
	TextView txttitle,txtinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewProductDetial();
		init();
	}
	private void init() {
		translateTool=new TranslateTool(this);
		// The passed-in product only supplies an id; it is replaced next by the row fetched from
		// the database for the selected expo, so later code sees the stored fields.
		bean=(ProductBean) getIntent().getSerializableExtra("product");
		SearchTool searchTool=new SearchTool(this, MConfig.SELECTED_EXPO_ID);
		bean=searchTool.getProductById(bean.getId());
		Log.i(TAG, bean.toString());
		
		String mtitle=translateTool.translate(bean.getProduct());
		openExhibitor=(Button) findViewById(R.id.openExhibitor);
		String minfo=translateTool.translate(bean.getDescription());
		image=(ImageView) findViewById(R.id.image);
		txttitle=(TextView) findViewById(R.id.title);
		txtinfo=(TextView) findViewById(R.id.info);
		
		txttitle.setText(mtitle);
		// Gives the image a 480:300 aspect ratio before any picture is known; on a 720-wide screen
		// that is 660 by 412.
		setImageSize(image, 480, 300);
		// The description is shown only when translation changed it and left it non-empty;
		// otherwise the info text keeps its layout content and the share button is hidden.
		if (!minfo.equals(bean.getDescription()) && (!minfo.equals(""))) {
			txtinfo.setText(Html.fromHtml(minfo));
		}else{
			shareBtn=(ImageButton) findViewById(R.id.shareBtn);
			shareBtn.setVisibility(View.INVISIBLE);
		}
		
		// Images are cached as the image id plus ".jpg" in the download folder; createFromPath
		// gives null when that file is missing or unreadable, which sends control to the download
		// branch.
		drawable=Drawable.createFromPath(MConfig.imageDoloadPath+bean.getImageid()+".jpg");
		if (drawable ==null) {
			// The view carries the image id in its tag when it is handed to the download task,
			// which is given nothing else.
			image.setTag(bean.getImageid()+"sn");
			new DownloadImagesTask(this).execute(image);
		}else{
			// Resizes to the picture's own aspect ratio: an 800 by 600 drawable on a 720-wide
			// screen gives 660 by 495.
			setImageSize(image, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			image.setBackgroundDrawable(drawable);
		}
		
		Log.i(TAG, "imageView width:"+image.getWidth());
		
		title=(TextView) findViewById(R.id.secondLeftTextView);
		title.setText(mtitle);
		shareBtn=(ImageButton) findViewById(R.id.shareBtn);
		// The exhibitor may be absent; onStart hides the open-exhibitor button when this lookup
		// gives null.
		exhibitorsBean = new SearchTool(this, MConfig.SELECTED_EXPO_ID).getExhibitorBeanByExhibitorID(bean.getExhibitorid());
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The button stays visible only when an exhibitor was found and the screen was opened with
		// flag "products", as the product type list does.
		if (exhibitorsBean!=null) {
			openExhibitor.setText(translateTool.translate(exhibitorsBean.getExhibitorName()));
		}else {
			openExhibitor.setVisibility(View.INVISIBLE);
		}
		String flag=getIntent().getStringExtra("flag");
		Log.i(TAG, "flag:"+flag);
		if (!flag.equals("products")) {
			openExhibitor.setVisibility(View.INVISIBLE);
		}
		
		
		
		openExhibitor.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			startM1010DataActivity(exhibitorsBean);
			}});
		
	}
	/**
	 * Passes the exhibitor as "mybean" with flag "fromProductDetial"; if its image is not yet on
	 * disk, a download is requested before the detail screen starts.
	 */
	private void startM1010DataActivity(ExhibitorBean bean) {
		Intent intent=new Intent(ProductDetialActivity.this, ExhibitorDetialActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("mybean", bean);
		// 图片不存在时先下载
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig.setImagePath("" + bean.getImageid()));
		if (drawableLeftTop == null) {
			new ImageUtils(ProductDetialActivity.this, MConfig.Server, MConfig.imageDoloadPath).downloadImageThById("" + bean.getImageid());
		}
		
		intent.putExtras(bundle);
		intent.putExtra("flag", "fromProductDetial");
		startActivity(intent);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The search button is hidden on every resume, and the share listener is attached to the
		// shareBtn looked up in init.
		searchBtn.setVisibility(View.GONE);
		shareBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, translateTool.translate(bean.getProduct()));
				Spanned message=Html.fromHtml(translateTool.translate(bean.getDescription()));
				String shareMessage=message.toString();
				

				shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				Uri uri;
				File file=new File(MConfig.imageDoloadPath+bean.getImageid()+".jpg");
				// A stream is attached only for an existing regular file whose image id is not the
				// literal string "null", so text-only shares still go out.
				if (file.exists() && (file.isFile()) && (!bean.getImageid().equals("null"))) {
					uri=Uri.fromFile(new File(MConfig.imageDoloadPath+bean.getImageid()+".jpg"));
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				}
				startActivity(shareIntent);
				
			}});
		}


    /**
     * Scales a view to the screen width minus 40/480 of it (a 480-wide screen leaves 440) and
     * keeps the given aspect ratio with integer division, centred horizontally in a LinearLayout
     * parent.
     */
    private void setImageSize(View view, int originalWidth, int originalHeight) {
        int dw = getWindowManager().getDefaultDisplay().getWidth();
        int width = dw - dw * 40 / 480;
        int height = width * originalHeight / originalWidth;
       
        LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(width, height);
        Log.i(TAG, "normalWidth:"+width+" normalHeight:"+height);
        pam.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(pam);

    }
	
}
