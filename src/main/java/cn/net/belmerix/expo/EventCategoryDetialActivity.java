/*
 * Lists the events passed in the "beans" extra with the conference adapter and opens
 * ConferenceDetialsActivity for the tapped event.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.EventBean;
import cn.net.belmerix.expo.db.MyConferenceAdapter;
import cn.net.belmerix.expo.golf.R;

import java.util.ArrayList;
import java.util.List;

public class EventCategoryDetialActivity extends AbsTitleActivity {
	
	ListView listView;
	List<EventBean> beans = new ArrayList<EventBean>();
	private void init(){
		beans.clear();
		title = (TextView)findViewById(R.id.secondLeftTextView);
		title.setText(getString(cn.net.belmerix.libs.R.string.Conference));
		listView = (ListView)findViewById(cn.net.belmerix.libs.R.id.listView);
		
		Intent intent = getIntent();
		// The list from the extra replaces the field, and the adapter and click handler both use
		// it.
		beans = (List<EventBean>) intent.getExtras().get("beans");
		
		listView.setAdapter(new MyConferenceAdapter(this, beans,1));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EventCategoryDetialActivity.this,ConferenceDetialsActivity.class);
				Bundle bundle = new Bundle();
				// position indexes the same list the adapter shows, so the tapped row and the
				// event sent always match.
				bundle.putSerializable("event", beans.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init, because init looks up views in it.
		setContentViewEventCategoryDetial();
		init();
	}
}
