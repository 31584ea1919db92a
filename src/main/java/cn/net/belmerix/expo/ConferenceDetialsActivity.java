/*
 * Shows one event's title, description and time, and lets the user add it to the device calendar.
 * onCreate reads the EventBean from the "event" extra and, if its expo id is non-zero, makes that
 * expo the selected one. onStart sets the layout, fills the views through TranslateTool and wires
 * the add button. The bean must be read in onCreate, before init uses it in onStart.
 */
package cn.net.belmerix.expo;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.CalendarTool;
import cn.net.belmerix.expo.utils.DateTool;
import cn.net.belmerix.expo.utils.HtmlTool;
import cn.net.belmerix.expo.utils.MConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ConferenceDetialsActivity extends AbsTitleActivity {

	final String TAG = "ConferenceDetialsActivity";
	
	TextView txtTitle;
	TextView txtInfo;
	List<Map<String, Object>> listItems;

	EventBean bean;
	View addToAgenda;
	
	TranslateTool translateTool;

	private void init() {
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Conference));
		translateTool = new TranslateTool(this);
		txtTitle = (TextView) findViewById(R.id.title);
		txtInfo = (TextView) findViewById(R.id.info);
		txtTitle.setText(translateTool.translate(bean.getEvent()));
		// The description is rendered as HTML here, but its tags are stripped before it is sent to
		// the calendar.
		txtInfo.setText(Html.fromHtml(translateTool.translate(bean.getDescription())));
		addToAgenda = findViewById(R.id.add_to_agenda);
		TextView timeTextView = (TextView) findViewById(R.id.time);
		// An empty time string hides both the time row and the add button, so the calendar click
		// can only happen when a time was shown.
		String time = new DateTool().getTimeString(bean);
		if(time.equals("")){
			View timeLayout = findViewById(R.id.layout_time);
			timeLayout.setVisibility(View.GONE);
			addToAgenda.setVisibility(View.GONE);
		}else{
			timeTextView.setText(time);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		shareBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "on create");
		bean = (EventBean) getIntent().getSerializableExtra("event");
		if (bean.getExpoid() != 0) {
			MConfig.SELECTED_EXPO_ID = bean.getExpoid();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The layout is set in onStart, so each start rebuilds the views and binds a new listener
		// to the add button.
		setContentViewConferenceDeital();
		init();		
		addToAgenda.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// get startime endtime descript title
				try {
					// Start and end are parsed with this pattern in the device's default time zone
					// into epoch milliseconds. A parse failure or any other exception is printed
					// and no calendar entry is added.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
					Long startTime =sdf.parse(bean.getStartTime()).getTime();
					String title = new TranslateTool(ConferenceDetialsActivity.this).translate(bean.getEvent());
					String description = new TranslateTool(ConferenceDetialsActivity.this).translate(bean.getDescription());
					description = HtmlTool.removeTagFromText(description);
					Long endTime = sdf.parse(bean.getEndTime()).getTime();
					CalendarTool tool = new CalendarTool(ConferenceDetialsActivity.this);
					tool.putToCalendar(startTime,endTime, title,description);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

}
