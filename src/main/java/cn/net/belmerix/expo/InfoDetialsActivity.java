/*
 * Shows one info message: onCreate takes the MessageBean that InfoActivity put in the extras under
 * "mybean", passes its title and message through TranslateTool, and fills the header, the title
 * view and the body, which is rendered from HTML.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;

public class InfoDetialsActivity extends AbsTitleActivity {
	MessageBean bean;
	TranslateTool translateTool;
	TextView title;
	TextView editTitle;
	TextView editInfo;
	String TAG = "InfoDetialsActivity";

	@Override
	protected void onResume() {
		super.onResume();
		// The share and search buttons inherited from AbsTitleActivity are hidden on each resume.
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewInfoDetial();

		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The activity needs a MessageBean stored under "mybean" in its extras.
		bean = (MessageBean) b.get("mybean");
		Log.i(TAG, "bean:" + bean.toString());
		translateTool = new TranslateTool(this);

		String titlestr = translateTool.translate(bean.getTitle());
		String infostr = translateTool.translate(bean.getMessage());
		Log.i(TAG, infostr);
		editTitle = (TextView) findViewById(R.id.title);
		editInfo = (TextView) findViewById(R.id.info);
		editTitle.setText(titlestr);
		// Only the message body is parsed as HTML; the title is shown as plain text.
		editInfo.setText(Html.fromHtml(infostr));
		
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(titlestr);
	}
}
