/*
 * Shows the floor maps of the selected expo as a plain text list, one row per map. onCreate sets
 * the layout and then calls init. init sets the title and the bottom bar, fills two index-aligned
 * lists through loadMaps, and binds the names to an ArrayAdapter. A tap passes the map's id
 * through the shared static Variable.currentMapID instead of an intent extra. onResume hides the
 * title bar's share and search buttons each time the screen returns.
 */
package cn.net.belmerix.map;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.AbsTitleActivity;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the floor maps of the selected expo (table map); picking one sets Variable.currentMapID
 * and opens it in MyMapActivity. Started from the home screen's map tile and the map tab, without
 * extras.
 */
public class MapChooseActivity extends AbsTitleActivity {
	private final String TAG = "MapChooseActivity";
	ListView listView;
	View five;
	/**
	 * Map ids, index-aligned with mapNames: list position n belongs to mapids.get(n). Both lists
	 * must be cleared and filled together.
	 */
	List<Integer> mapids = new ArrayList<Integer>();
	List<String> mapNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewMapChoose();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, after the base class's onResume, not once in init.
		shareBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.GONE);
	}

	private void init() {
		title = (TextView) findViewById(R.id.secondLeftTextView);
		title.setText(getString(R.string.map_choose_title));
		listView = (ListView) findViewById(R.id.listView);

		// This screen is the map tab, so the tab is marked and does nothing here.
		five = findViewById(R.id.fifthbar);
		imgMap = (ImageView) findViewById(R.id.mapBar);
		setBottombarMapSelect(imgMap);
		five.setEnabled(false);

		loadMaps();
		// The empty state is decided once, at creation. loadMaps is not called again, so maps
		// added while the screen is open do not appear.
		if (mapids.size() == 0) {
			showNoItemsBackground();
		} else {
			hideNoItemsBackground();
		}
		// The adapter is given mapNames itself, so a clicked position indexes straight into
		// mapids.
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mapNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// MyMapActivity and its tools read the map to show from Variable.currentMapID.
				Variable.currentMapID = mapids.get(position);
				Log.i(TAG, "currentMapid:" + Variable.currentMapID);
				Intent intent = new Intent(MapChooseActivity.this, MyMapActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills mapids and mapNames in the expo's map order. A name is the building name followed by
	 * the floor name, each translated into the display language (or kept when it has no
	 * translation).
	 */
	private void loadMaps() {
		mapids.clear();
		mapNames.clear();
		TranslateTool translateTool = new TranslateTool(this);
		// Rows are ordered by sequence with mapid as tie-breaker, so two maps sharing a sequence
		// still keep a fixed order.
		String sql = "select mapid,floorname,buildingname from map where expoid=? order by sequence,mapid";
		// The selected expo id is bound as a string argument.
		Cursor cursor = MyDatabase.getInstance(this).rawQuery(sql,
				new String[] { "" + MConfig.SELECTED_EXPO_ID });
		while (cursor.moveToNext()) {
			String floorName = cursor.getString(cursor.getColumnIndexOrThrow("floorname"));
			String buildingName = cursor.getString(cursor.getColumnIndexOrThrow("buildingname"));
			String name = "";
			// A building name that is empty or the literal text "null" is skipped. Building "Hall
			// A" with floor "2F" gives "Hall A 2F"; a null building with floor "2F" gives "2F".
			if (buildingName != null && !buildingName.equals("") && !buildingName.equals("null")) {
				name = translateTool.translateHasOriginal(buildingName) + " ";
			}
			// An empty floor name is still appended. When both parts are skipped, the label is an
			// empty string but the map id is still added.
			if (floorName != null && !floorName.equals("null")) {
				name = name + translateTool.translateHasOriginal(floorName);
			}
			mapids.add(cursor.getInt(cursor.getColumnIndexOrThrow("mapid")));
			// trim drops the trailing space left when a building name is present but the floor is
			// skipped or empty.
			mapNames.add(name.trim());
		}
		cursor.close();
		Log.i(TAG, "maps:" + mapNames);
	}
}
