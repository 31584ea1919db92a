/*
 * Builds an about screen with two WebViews of show description text and two scaled images. The
 * show banner image opens the show's website and the logo image opens the developer's site, with
 * both images sized to the screen width. onCreate finds the views, sizes the images and resolves
 * the show URL. onStart loads the text for the device language and selected expo ID and attaches
 * the click listeners, which read the URL resolved in onCreate.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.AppValue;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.ExpoTool;
import cn.net.belmerix.expo.utils.MConfig;

public class AboutActivity extends AbsTitleActivity {
	WebView firstText, secondText;
	ImageView image1;
	ImageView image2;
	String expoURL;
	
	private void initExpoURL(){
		expoURL=new ExpoTool(getApplicationContext(), MConfig.SELECTED_EXPO_ID).getExpoWebURL();
		if(!expoURL.startsWith("http")){
			expoURL="http://"+expoURL;
		}
		if(expoURL.contains("null")){
			switch (MConfig.SELECTED_EXPO_ID) {
			case 924:
				 expoURL="http://show-asia.example";
				break;
			default:
				expoURL="http://show-main.example/";
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewAbout();
		firstText = (WebView) findViewById(R.id.firstText);
		secondText = (WebView) findViewById(R.id.secondText);
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.about_this_app));
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		// Each case passes the source image's pixel size so setImageHeight can keep its aspect
		// ratio; ID 924 uses a different banner size.
		switch (MConfig.SELECTED_EXPO_ID) {
		case 924:
			setImageHeight(image1, 394, 95);
			break;

		default:
			setImageHeight(image1, 438, 103);
			break;
		}
		
		setImageBelmerixLogoHeight(image2, 400, 97);
		initExpoURL();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setAboutText();
		// Listeners are set on every start, each time replacing the previous ones. The banner
		// click swallows any exception from parsing or launching, so a bad address or a missing
		// browser does nothing.
		image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.developer.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Uri uri = Uri.parse(expoURL);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
				}
			}
		});
	}

	
	/**
	 * Makes the logo 280/480 of the screen width using integer math and keeps the source aspect
	 * ratio. A 480-pixel screen gives 280 by 280*97/400 = 67 pixels, rounded down.
	 */
	private void setImageBelmerixLogoHeight(View view, int srcWidth, int srcHeight) {
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int width = windowWidth - windowWidth * 200 / 480;
		int height = width * srcHeight / srcWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				 width, height);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Leaves 80 pixels of width, 40 on each side when centered, and scales the height to match. On
	 * a 480-pixel screen with a 394 by 95 source this gives 400 by 38000/394 = 96 pixels, plus a
	 * 30 dp top margin.
	 */
	private void setImageHeight(View view, int srcWidth, int srcHeight) {
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		int width = windowWidth - 80;
		int height = width * srcHeight / srcWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		layoutParams.topMargin = DensityUtil.DipToPixels(this, 30);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(layoutParams);
	}

	private void setAboutText() {
		String strEnglish1 = "";
		String strEnglish2 = AppValue.aboutStr2English;
		String strChinese1 = "";
		String strChinese2 = AppValue.aboutStr2Chinese;
		// Any language other than "english" gets the Chinese text. The second paragraph comes from
		// AppValue, and only the first paragraph varies by expo ID.
		if (DeviceInfo.language.equals("english")) {
			if(MConfig.SELECTED_EXPO_ID==924){
				strEnglish1="<p>The Asia Golf Show/PGA Merchandise Show-Asia, organized by Reed Guanghe Exhibitions, is the sister show to the China Golf Show. Located in Shenzhen, it covers the fast-developing South China and Asian markets that are home to millions of golf enthusiasts. As the leading trade, education and networking platform in South China's golf industry, the event is dedicated to connecting suppliers of golf products with distributors, golf course decision makers and amateur enthusiasts. Diverse complementary activities are held on-site, including new product press conferences, educational forums and PGA main stage clinics. Participants in the Asia Golf Show come to discover fresh opportunities in South China and Asia by engaging directly with the most active players in the burgeoning continental golf market. </p>";
			}else{
				strEnglish1 = "China Golf Show / PGA Merchandise Show-China is the only dedicated trading and sourcing event covering the entire supply chain in China which is endorsed  by the China Golf Association, the  PGA of America , the Golf Course Superintendents Association of America (GCSAA), the Golf Course Builders Association of America (GCBAA) , the American Society of Golf Course Architects (ASGCA) and other leading associations. The event keeps you ahead of your competition by offering you the cost-effective platform to showcase your latest products and services, get market updates, find new partners, and meet buyers and trade professionals including general managers, assistant general managers, directors of golf, superintendents, PGA Professionals, retail buyers and facility owners.";
			}
			firstText.loadData(strEnglish1, "text/html", "utf-8");
			secondText.loadData(strEnglish2, "text/html", "utf-8");
		} else {
			if(MConfig.SELECTED_EXPO_ID==924){
				strChinese1="<p>亚洲国际高尔夫球博览会（简称亚洲高博会）由北京励展光合展览有限公司主办，是中国国际高尔夫球博览会的姐妹展。落户深圳，它主要覆盖高速发展且爱好者密集的中国南方地区及亚洲市场。作为高尔夫业内领先的贸易、教育和社交平台，亚洲高博会一直致力于为众多高尔夫球供应商、经销商、球场决策者以及高尔夫爱好者搭建沟通的桥梁。展会期间，众多展商将同期举办多场新品发布及代理商会议，与业界人士分享前沿市场信息；来自美国的行业专家将带来专业的教育论坛；PGA的专业教练将为广大爱好者提供现场免费教学指导。此外，您还可以与当前亚洲高尔夫市场最具活力的行业人士面对面交流，发掘在中国南方及亚洲地区的新商机。</p>";
			}else{
				strChinese1 = "中国国际高尔夫球博览会（简称“高博会”）是由中国高尔夫球协会和北京励展光合展览有限公司联合主办，是唯一一个涵盖了整个行业链的专业交易与采 购的盛会，并得到了美国PGA，美国高尔夫球场管理人协会(GCSAA)，美国高尔夫球场建造者协会（GCBAA）,美国高尔夫球场设计师协会 （ASGCA）以及其他世界顶级协会的大力支持。高博会为参展商提供了最经济的展览平台展示最新产品及服务，汲取最新的行业知识，寻找新的合作伙 伴，与专业观众买家包括总经理，助理副总经理，高尔夫总监，草坪总监，PGA专业人员，零售买家以及场地负责人在内进行面对面的交流互动。"; 
			}
			// The Chinese text goes through loadDataWithBaseURL with no base URL, which renders
			// the string as given rather than building a data URL the way loadData does.
			firstText.loadDataWithBaseURL(null, strChinese1, "text/html", "utf-8",
					null);
			secondText.loadDataWithBaseURL(null, strChinese2, "text/html",
					"utf-8", null);
		}
		// Both WebViews get the whitesmoke background after their content is set.
		firstText.setBackgroundColor(getResources().getColor(
				cn.net.belmerix.libs.R.color.whitesmoke));
		secondText.setBackgroundColor(getResources().getColor(
				cn.net.belmerix.libs.R.color.whitesmoke));

	}
}
