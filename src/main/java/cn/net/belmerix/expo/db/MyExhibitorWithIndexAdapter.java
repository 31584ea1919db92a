/*
 * Builds the rows of an indexed exhibitor list and records in the inherited mAlphaIndexMap the row
 * where each initial letter's group starts, with "#" for the first row whose initial is not a
 * letter. getView goes through setMyView to setExhibitors. That method reloads the bean by id,
 * fills a new or recycled row, shows a header only on a group's first row and sets the star from
 * the exhibitor table's liked column. Tapping the star writes liked 1 or 0 back for that exhibitor
 * id.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.net.belmerix.customview.ResourceTool;
import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.expo.utils.ToastTool;
import cn.net.belmerix.pinyin.PingYinUtil;

import java.util.List;

public class MyExhibitorWithIndexAdapter extends IndexListviewAdapter {
	private ExhibitorBean bean;
	public SQLiteDatabase db;
	List<ExhibitorBean> beans;
	private LayoutInflater layoutInflater;
	Context context;
	/**
	 * Chooses the row builder in setMyView; only 1, 2 and 4 produce a view.
	 */
	int select;
	private static String TAG = "MyExhibitorAdapter";
	
	TranslateTool translateTool;
	
	public MyExhibitorWithIndexAdapter(){}
	public MyExhibitorWithIndexAdapter(Context context, List<ExhibitorBean> beans, int select){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.beans = beans;
		this.select = select;
		this.translateTool = new TranslateTool(context);
		// beanIndex counts alongside the for-each so the map can store row positions; each key
		// comes from getItem(beanIndex), not from the loop variable.
		int beanIndex = 0;
		for (ExhibitorBean bean : beans) {

			// The same key as getView's: the first of getItem's head chars (name without spaces,
			// upper-cased). An empty head-char string would make substring(0, 1) throw.
			String alpha = getItem(beanIndex).toString().substring(0, 1);

			// 如果是英文字母
			if (isLetter(alpha)) {
				// tempAlpha holds the last letter seen, so an entry is written only where the
				// letter changes: head chars A, A, B, 1, C give A→0, B→2, #→3, C→4. With A, B, A
				// the A entry moves to the later run (A→2).
				if (!alpha.equals(tempAlpha)) {
					mAlphaIndexMap.put(alpha, beanIndex);
					tempAlpha = alpha;
				}
			} else {
				// 如果是特殊字符
				if (!mAlphaIndexMap.containsKey("#")) {
					mAlphaIndexMap.put("#", beanIndex);
				}
			}
			beanIndex++;
		}
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// The row key is the head chars of the translated name with spaces removed and
		// upper-cased; the constructor and getView both use its first char as the group initial.
		return PingYinUtil.getPinYinHeadChar(beans.get(position).getTranslatedExhibitorName().replace(" ", "").toUpperCase());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setMyView(select, position, convertView, parent);
	}
	/**
	 * Sets the liked value for bean's id from the exhibitor table on that same bean; if zero or
	 * several rows match, the bean keeps its old value. The cursor is closed on both paths.
	 */
	private ExhibitorBean updateliked(ExhibitorBean bean){
		
		db = MyDatabase.getInstance(context);
		String sql = "select * from exhibitor where exhibitorid="+bean.getId();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.getCount()==1)
		{
			cursor.moveToFirst();
			bean.setLiked(cursor.getInt(cursor.getColumnIndexOrThrow("liked")));
		}
		cursor.close();
		return bean;
	}
	private View setExhibitors(int position, View convertView, ViewGroup parent) {
		bean = beans.get(position);
		SearchTool searchtool	= new SearchTool(context, MConfig.SELECTED_EXPO_ID);
		// The list bean is used only for its id here; title, booth and featured come from the bean
		// SearchTool loads for MConfig.SELECTED_EXPO_ID.
		bean	= searchtool.getExhibitorBeanByExhibitorID(""+bean.getId());
		ViewHolder viewHolder;			
		// A new row stores its ViewHolder as the tag and a recycled row returns it, though the
		// child views are looked up again below on every call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (MConfig.SELECTED_EXPO_ID) {
			case 924:
				convertView = layoutInflater.inflate(R.layout.e1_listitem_exhibitors, null);
				break;
			default:
				convertView = layoutInflater.inflate(R.layout.listitem_exhibitors, null);
				break;
			}
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.imageBtn = (ToggleButton) convertView.findViewById(R.id.image); 
		// Reset to the unliked star so a recycled row shows nothing of the previous row until the
		// liked check below.
		viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star2));
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.info = (TextView) convertView.findViewById(R.id.info);
		viewHolder.backView = convertView.findViewById(R.id.backLayout);
		
		viewHolder.header = (TextView)convertView.findViewById(R.id.header);
		viewHolder.header.setText(getItem(position).toString().subSequence(0, 1));
		
		final int id = bean.getId();
		final String title = translateTool.translate(bean.getExhibitorName());
		final String initial = getItem(position).toString().substring(0, 1);
		Log.i(TAG, "alpha:"+initial);
		String alpha = "";
		// Letters and "*" serve as their own key, and anything else falls back to "#".
		if(isLetter(initial)||initial.equals("*")){
			alpha = initial;
		}else{
			alpha = "#";
		}

		// 只在该字母的第一项显示分组标题
		if(mAlphaIndexMap.get(alpha)!=null){
			if(mAlphaIndexMap.get(alpha).intValue() == position){
				viewHolder.header.setVisibility(View.VISIBLE);
				viewHolder.header.setText(alpha);
			}else{
				viewHolder.header.setVisibility(View.GONE);
			}
		}else{
			viewHolder.header.setVisibility(View.GONE);
		}

		String subtitle = bean.getBooth();
		viewHolder.title.setText(title);
		viewHolder.info.setText(subtitle);
		

		BeanUpdateTool beanUpdateTool = new BeanUpdateTool(context);
		bean = beanUpdateTool.updateExhibitorliked(bean);
		
		switch(bean.getFeatured()){
		case 1:
			ResourceTool.setBackGroundFeaturedResourse(viewHolder.backView);
			break;
		case 0:
		default:
			ResourceTool.setBackGroundResourse(viewHolder.backView);
		}
		final ViewHolder holder = viewHolder;	
		// The liked value is read again into the list's own bean at this position, and the click
		// handler updates that bean.
		bean = updateliked(beans.get(position));
		final ExhibitorBean rowBean = bean;
		
		if(bean.getLiked()==1)
		{	
			viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star3));
			viewHolder.imageBtn.setChecked(true);
		}
		else
		{
			viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star2));
			viewHolder.imageBtn.setChecked(false);	
			
		}
		// ToggleButton flips its checked state before onClick runs, so isChecked gives the state
		// after the tap.
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(holder.imageBtn.isChecked()){
					new ToastTool(context).showCollectSuccessToast();
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star3));
					String sql = "update exhibitor set liked = 1 where exhibitorid="+id;
					Log.i(TAG, sql);
					rowBean.setLiked(1);
					db.execSQL(sql);
				}else{
					new ToastTool(context).showCollectCancelToast();
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star2));
					String sql = "update exhibitor set liked = 0 where exhibitorid="+id;
					Log.i(TAG, sql);
					rowBean.setLiked(0);
					db.execSQL(sql);
				}
			}
			
		});

		


		return convertView;
	}

	
	private View setMyView(int select, int position, View convertView,
			ViewGroup parent) {
		View view = null;
		// Any select value other than 1, 2 or 4 leaves view null, and that null is returned.
		switch (select) {
		case 1:
			view = setExhibitors(position, convertView, parent);
			break;
		case 2:
			view = setExhibitors(position, convertView, parent);
			break;
		case 4:
			view = setExhibitors(position, convertView, parent);
			break;
			
		
		}
		return view;
	}
	
	static class ViewHolder {
		ToggleButton imageBtn;
		TextView title;
		TextView info;
		TextView header;
		View backView;
	
	}

	
}
