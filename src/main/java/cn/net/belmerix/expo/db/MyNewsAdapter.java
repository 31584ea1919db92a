/*
 * Shows a list of MessageBean items as rows with a title, a sender, a trimmed announce date and a
 * read/unread toggle. Each getView call inflates a fresh row, chosen by MConfig.SELECTED_EXPO_ID.
 * It fills the row from the bean at that position and binds a toggle listener. When the toggle
 * changes, the listener writes hasRead to the list's bean and to the message table of MyDatabase
 * for that messageid.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;

import java.util.ArrayList;
import java.util.List;

public class MyNewsAdapter extends BaseAdapter {
	public SQLiteDatabase db;
	List<MessageBean> listItems = new ArrayList<MessageBean>();
	Context context;
	private LayoutInflater layoutInflater;
	
	TranslateTool translateTool;
	
	public MyNewsAdapter(){}
	public MyNewsAdapter(Context context, List<MessageBean> listItems){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.listItems = listItems;
		this.translateTool	= new TranslateTool(context);
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MessageBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and view are made on every call and convertView is ignored, so no listener
		// or state carries over between rows.
		final ViewHolder viewHolder = new ViewHolder();
		View view;
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			view = layoutInflater.inflate(R.layout.e1_listitem_news, null);
			break;
		default:
			view = layoutInflater.inflate(R.layout.listitem_news, null);
			break;
		}
		
		viewHolder.imageBtn = (ToggleButton)view.findViewById(R.id.image);
		viewHolder.title = (TextView)view.findViewById(R.id.title);
		viewHolder.info = (TextView)view.findViewById(R.id.info);
		viewHolder.date = (TextView)view.findViewById(R.id.date);
		viewHolder.backLayout = view.findViewById(R.id.backLayout);
		
		final String messageid = listItems.get(position).getMessageid();
		final String title = translateTool.translate(listItems.get(position).getTitle());
		final String sender = listItems.get(position).getSender();
		final int hasRead	= listItems.get(position).getHasRead();
		String date	= listItems.get(position).getAnnounce();
		// 去掉末尾的时间部分
		if(date!=null && date.contains("00:00")){
			date = date.substring(0, date.length()-8);
		}
		translateTool.translate(listItems.get(position).getMessage());
		viewHolder.title.setText(title);
		// The sender is compared with the text "null", not with a null reference; a null sender
		// would throw here.
		if(sender.equals("null")){
			viewHolder.info.setVisibility(View.GONE);
		}else{
			viewHolder.info.setText(sender);
		}
		// A null announce value hides the date view and leaves it empty.
		if(date==null)
			viewHolder.date.setVisibility(View.GONE);
		else
			viewHolder.date.setText(date);
		
		// Expo id 924 uses the e1_ box drawables and every other id the plain ones; hasRead 0
		// means unread and any other value read.
		switch(MConfig.SELECTED_EXPO_ID){
		case 924:
			if(hasRead==0){
				viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e1_box_not_read));
			}else{
				viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e1_box_has_read));
			}
			break;
		default:
			if(hasRead==0){
				viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.box_not_read));
			}else{
				viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.box_has_read));
			}
			break;
		}
		
		// The toggle starts in the row's read state. A checked change writes hasRead 1 or 0 for this
		// row's messageid, and into the list's bean for a rebuilt row. The id is bound as an
		// argument, not concatenated into the SQL.
		viewHolder.imageBtn.setChecked(hasRead != 0);
		// The listener is attached after setChecked, so setting the initial state neither writes
		// to the database nor changes the bean.
		viewHolder.imageBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				listItems.get(position).setHasRead(isChecked ? 1 : 0);
				if(isChecked){
					db = MyDatabase.getInstance(context);
					// The drawable is picked by the same 924 test as above so the toggled row
					// matches the others.
					viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(MConfig.SELECTED_EXPO_ID==924?R.drawable.e1_box_has_read:R.drawable.box_has_read));
					String sql = "update message set hasRead = 1 where messageid=?";
					db.execSQL(sql, new Object[]{messageid});
				}else{
					db = MyDatabase.getInstance(context);
					viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(MConfig.SELECTED_EXPO_ID==924?R.drawable.e1_box_not_read:R.drawable.box_not_read));
					String sql = "update message set hasRead = 0 where messageid=?";
					db.execSQL(sql, new Object[]{messageid});
				}
			}
		});

		return view;
	}
	

	/**
	 * Holds one row's child views; it is created anew per row and never stored as a tag.
	 */
	class ViewHolder {
		ToggleButton imageBtn;
		TextView title;
		TextView info;
		TextView date;
		View backLayout;
	}
}
