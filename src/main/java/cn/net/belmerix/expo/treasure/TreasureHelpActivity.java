/*
 * Shows the treasure-hunt help page as HTML in a WebView. onCreate first picks one of two built-in
 * help texts by device language. It then searches the selected expo's treasure messages and, if
 * there are any, runs the first message through TranslateTool, using the result instead when it is
 * not empty. Whichever text survives is loaded last.
 */
package cn.net.belmerix.expo.treasure;

import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DeviceInfo;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class TreasureHelpActivity extends AbsTitleActivity{

	/**
	 * Holds the first treasure message once onCreate finds one; it stays null when the search
	 * returns nothing.
	 */
	MessageBean bean;
	WebView webView;
	/**
	 * The search in onCreate replaces this list, so the empty initial list only matters before
	 * then.
	 */
	List<MessageBean> treasureMessages=new ArrayList<MessageBean>();
	SearchTool searchTool;
	/**
	 * Built-in English help HTML, used when the device language is anything other than "chinese"
	 * and no translated message replaces it.
	 */
	String helpEnglish="<p><p><span><span><span><span>Tryto find all </span><span><span><span>fiveof</span></span></span><span> the picturesabove around the exhibition site during your visit. </span></span></span></span></p><p><span><span><span><span>Button1: I found it! </span></span></span></span></p><p><span><span><span><span>Pleasescan the QR code</span></span></span></span></p><p><span><span><span><span>Congratulations! You've found the first piece of treasure! But there are stillfour more pieces to find. </span></span></span></span></p><p><span><span><span><span>Congratulations! You've found all the treasure pieces. Keep this page on yourscreen and go to the Treasure Hunt Center located at the3#Registration Hall to claim your reward. </span></span></span></span></p><p><span><span><span><span>Thelucky draw to win a brand new iPad will take place at the TreasureHunt Center located at the 3#Registration Hall at 11:00 on April 10.Come and join in…and good luck! &nbsp;</span></span></span></span></p></p><p><br /></p>";
	/**
	 * Built-in Chinese help HTML, chosen only when DeviceInfo.language equals "chinese" exactly.
	 */
	String helpChinese="<p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>请在浏览过程中找齐以上图片</span></font></font></font></p><p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>按钮一：我找到了</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>!</font></font></font></font></p><p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>请对准二维码扫描</span></font></font></font></p><p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>恭喜您找到一件宝物</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>!</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>还剩</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>4</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>件，请继续寻找剩余宝贝。</span></font></font></font></p><p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>恭喜您已找到所有宝藏。请凭此页至三号入口大厅“手机寻宝活动中心”领取礼品。</span></font></font></font></p><p style='margin-bottom: 0.14in; line-height: 115%; widows: 2; orphans: 2'><font color='#00000a'><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>iPad</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>抽奖活动将于</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>4</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>月</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>10</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>日中午</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>11</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>点在</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>3</font></font></font><font face='DejaVu Sans'><font size='2' style='font-size: 11pt'><span lang='zh-CN'>号入口大厅“手机寻宝活动中心”进行，届时欢迎参加，祝您好运</span></font></font><font face='Calibri, serif'><font size='2' style='font-size: 11pt'><font face='Verdana, serif'>!</font></font></font></font></p>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treasure_help);
		// The search tool is bound to whatever expo MConfig holds as selected when the activity is
		// created.
		searchTool=new SearchTool(this,MConfig.SELECTED_EXPO_ID);
		// The query is an empty string; the result is only checked for size, and only its first
		// element is read.
		treasureMessages=searchTool.searchFromTreasure("");
		TextView textTitle=(TextView)findViewById(R.id.secondLeftTextView);
		textTitle.setText(getString(cn.net.belmerix.libs.R.string.treasure));
		webView=(WebView)findViewById(R.id.webView);
		String helpStr;
		// equals is called on DeviceInfo.language, so that value must already be set when this
		// screen opens.
		if(DeviceInfo.language.equals("chinese"))
			helpStr=helpChinese;
		else
			helpStr=helpEnglish;
		// Only the first message is used; with no messages the language-matched built-in text is
		// shown unchanged.
		if(treasureMessages.size()!=0){
			bean=treasureMessages.get(0);
			//使用翻译功能将中英文进行转换
			TranslateTool translateTool=new TranslateTool(this);
			String translated=translateTool.translate(bean.getMessage());
			// The built-in help is replaced only when there is a translation (translate gives ""
			// when there is none); otherwise the language-matched built-in text stays.
			if(!translated.equals(""))
				helpStr=translated;
		}
		// The chosen string is loaded as text/html in UTF-8, with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, helpStr, "text/html", "utf-8", null);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.treasure_help, menu);
		// Returning true lets the inflated treasure_help menu be displayed.
		return true;
	}

}
