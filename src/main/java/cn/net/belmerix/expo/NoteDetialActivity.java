/*
 * Shows the saved note for one exhibitor, identified by the int "exhibitorid" extra, and a button
 * labelled with that exhibitor's translated name that opens its detail screen. onCreate resolves
 * the exhibitor through SearchTool and sets up the views. onStart reads the notes for that id from
 * the note table through DBOpenHelper, shows the first one and wires the button.
 */
package cn.net.belmerix.expo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.DBOpenHelper;
import cn.net.belmerix.expo.db.ExhibitorBean;
import cn.net.belmerix.expo.db.NoteBean;
import cn.net.belmerix.expo.db.SearchTool;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.libs.R;

import java.util.ArrayList;
import java.util.List;

public class NoteDetialActivity extends AbsTitleActivity {
	ListView listView;
	List<NoteBean> noteBeans = new ArrayList<NoteBean>();
	ExhibitorBean exhibitorBean;
	TextView textViewNote;
	NoteBean bean;
	/**
	 * Defaults to 0 when the Intent has no "exhibitorid" extra.
	 */
	int exhibitorid ;
	Button btnOpenExhibitor;
	private String TAG = "NoteListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoteDetial();
		listView = (ListView) findViewById(R.id.listView);
		exhibitorid = getIntent().getIntExtra("exhibitorid", 0);
		title = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.secondLeftTextView);
		title.setText(getString(R.string.Note));
		textViewNote = (TextView) findViewById(cn.net.belmerix.expo.golf.R.id.note);
		// The int id is converted to a String for the lookup, and the result must be non-null
		// because its name is read right after.
		exhibitorBean = new SearchTool(this, MConfig.SELECTED_EXPO_ID).getExhibitorBeanByExhibitorID(""+exhibitorid);
		btnOpenExhibitor = (Button) findViewById(cn.net.belmerix.expo.golf.R.id.openExhibitor);
		TranslateTool translateTool = new TranslateTool(this);
		String exhibitorName = translateTool.translate(exhibitorBean.getExhibitorName());
		Log.i(TAG, "exhibitor name:"+exhibitorName);
		btnOpenExhibitor.setText(""+exhibitorName);
	}
	/**
	 * Sends the bean under "mybean" with the flag "fromProductDetial". As elsewhere, a missing or
	 * undecodable cached image starts a download, and the detail screen opens without waiting for
	 * it.
	 */
	private void startM1010DataActivity(ExhibitorBean bean) {
		Intent intent = new Intent(NoteDetialActivity.this,ExhibitorDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mybean", bean);
		Drawable drawableLeftTop = Drawable.createFromPath(MConfig.setImagePath(""+bean.getImageid()));
		if(drawableLeftTop == null){
			new ImageUtils(NoteDetialActivity.this,MConfig.Server,MConfig.imageDoloadPath).downloadImageThById(""+bean.getImageid());
		}
		intent.putExtras(bundle);
		intent.putExtra("flag", "fromProductDetial");
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The notes are re-read on every start, so an edit made on another screen shows up when
		// this one returns.
		noteBeans = getNoteByExhibitorID(""+exhibitorid);
		// Only the first note is displayed, and at least one note row for this exhibitor is
		// expected.
		bean = noteBeans.get(0);
		textViewNote.setText(bean.getNote());
		btnOpenExhibitor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startM1010DataActivity(exhibitorBean);
			}
		});
	}

	/**
	 * Matches exhibitorid as quoted text and reads only the note column into each bean. With no
	 * matching rows, moveToFirst leaves the cursor after the last row, so the loop is skipped and
	 * an empty list is returned.
	 */
	private List<NoteBean> getNoteByExhibitorID(String exhibitorid) {
		List<NoteBean> beans = new ArrayList<NoteBean>();
		String sql = "select * from note where exhibitorid='" + exhibitorid+ "'";
		Cursor cursor = new DBOpenHelper(this).getReadableDatabase()
				.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NoteBean bean = new NoteBean();
			bean.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
			beans.add(bean);
			cursor.moveToNext();
		}
		// The cursor is closed before returning; the beans hold copied strings, not cursor
		// references.
		cursor.close();
		return beans;
	}
}
