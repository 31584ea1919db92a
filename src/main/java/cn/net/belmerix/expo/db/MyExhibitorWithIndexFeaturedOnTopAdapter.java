/*
 * Builds the same indexed exhibitor rows but puts featured exhibitors into a "*" group whose
 * header shows the Featured string. The constructor maps "*" to row 0 and maps each letter, or
 * "#", to the row where its run starts. getView goes through setMyView to setExhibitors, which
 * reloads the bean by id, fills a new or recycled row and shows a header only on the row the map
 * records for the row's key. The star's state comes from BeanUpdateTool, and tapping it writes
 * liked 1 or 0 for that exhibitor id.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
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

public class MyExhibitorWithIndexFeaturedOnTopAdapter extends IndexListviewAdapter {
	private ExhibitorBean bean;
	public SQLiteDatabase db;
	List<ExhibitorBean> beans;
	private LayoutInflater layoutInflater;
	Context context;
	int select;
	private static String TAG = "MyExhibitorAdapter";
	
	TranslateTool translateTool;
	
	public MyExhibitorWithIndexFeaturedOnTopAdapter(){}
	public MyExhibitorWithIndexFeaturedOnTopAdapter(Context context, List<ExhibitorBean> beans, int select){
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.beans = beans;
		this.select = select;
		this.translateTool = new TranslateTool(context);
		
		int beanIndex = 0;
		// Example: featured, featured, then names starting A, A, B gives *→0, A→2, B→4.
		for (ExhibitorBean bean : beans) {
			// 推荐展商排在最前，统一归入 "*" 分组
			if(bean.getFeatured()==1){
				// "*" always maps to row 0 wherever featured beans appear, so only row 0 can carry
				// the Featured header.
				mAlphaIndexMap.put("*", Integer.valueOf(0));
				tempAlpha = "*";
				
			}else{
				// 只取拼音首位字母
				String alpha = PingYinUtil.getPinYinHeadChar(bean.getTranslatedExhibitorName()).toUpperCase().replace(" ", "").substring(0, 1);
				// 如果是英文字母
				if (isLetter(alpha)) {
					// An entry is written only when the letter differs from tempAlpha, so a run of
					// equal letters keeps its first index. A letter that returns later is moved to
					// the later run.
					if (!alpha.equals(tempAlpha)) {
						mAlphaIndexMap.put(alpha, Integer.valueOf(beanIndex));
						tempAlpha = alpha;
						Log.i(TAG, "index:" + beanIndex + " alpha: " + alpha);
					}
				} else {
					alpha = "#";
					// Non-letters set tempAlpha to "#" but only the first of them writes the "#"
					// entry, so later ones never move it.
					if (!alpha.equals(tempAlpha)) {
						if (!mAlphaIndexMap.containsKey("#")) {
							mAlphaIndexMap.put("#", Integer.valueOf(beanIndex));
						}
						tempAlpha = alpha;
					}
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

	private View setExhibitors(int position, View convertView, ViewGroup parent) {
		bean = beans.get(position);
		SearchTool searchtool	= new SearchTool(context, MConfig.SELECTED_EXPO_ID);
		// The list bean is used only for its id; the shown fields come from the bean SearchTool
		// loads for MConfig.SELECTED_EXPO_ID.
		bean	= searchtool.getExhibitorBeanByExhibitorID(""+bean.getId());
		ViewHolder viewHolder;			
		// For a new row, expo id 924 selects the e1_ layout and every other id uses
		// listitem_exhibitors. The holder is stored as the tag, yet the child views are looked up
		// again on every call.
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
		// Reset to the unliked star before the liked check so a recycled row shows none of the
		// previous row's star.
		viewHolder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star2));
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.info = (TextView) convertView.findViewById(R.id.info);
		viewHolder.backView = convertView.findViewById(R.id.backLayout);
		
		viewHolder.header = (TextView)convertView.findViewById(R.id.header);
		viewHolder.header.setText(getItem(position).toString().subSequence(0, 1));
		
		final int id = bean.getId();
		final String title = translateTool.translate(bean.getExhibitorName());
		final String initial = getItem(position).toString().toUpperCase().replace(" ", "").substring(0, 1);
		String alpha = "";
		// Letters and "*" serve as their own key and anything else becomes "#". A featured bean
		// always uses "*", matching the constructor's grouping.
		if(isLetter(initial)||initial.equals("*")){
			alpha = initial;
		}else{
			alpha = "#";
		}
		if(bean.getFeatured()==1)
			alpha = "*";
		
		
		Log.i(TAG, "alpha:"+alpha);
		Log.i(TAG, "mAlphaIndexMap:"+mAlphaIndexMap.toString());
		// The header shows only where the map's index equals this position; every other row sets
		// it GONE so a recycled view drops an old header.
		if(mAlphaIndexMap.get(alpha)!=null){
			if(mAlphaIndexMap.get(alpha).intValue() == position){
				viewHolder.header.setVisibility(View.VISIBLE);
				if(bean.getFeatured()==1)
					viewHolder.header.setText(context.getString(cn.net.belmerix.libs.R.string.Featured));
				else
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
		
		// Featured 1 gets the featured background; 0 and any other value get the normal one.
		switch(bean.getFeatured()){
		case 1:
			ResourceTool.setBackGroundFeaturedResourse(viewHolder.backView);
			break;
		case 0:
		default:
			ResourceTool.setBackGroundResourse(viewHolder.backView);
		}

		BeanUpdateTool beanUpdateTool = new BeanUpdateTool(context);
		bean = beanUpdateTool.updateExhibitorliked(bean);
		
		final ViewHolder holder = viewHolder;	
		
		// Only liked 1 shows star3 with the toggle checked; any other value shows star2 unchecked.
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
		// ToggleButton flips its checked state before onClick, so isChecked is the state after the
		// tap. The SQL uses the id captured for this row, concatenated as a number.
		viewHolder.imageBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(holder.imageBtn.isChecked()){
					new ToastTool(context).showCollectSuccessToast();
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star3));
					String sql = "update exhibitor set liked = 1 where exhibitorid="+id;
					Log.i(TAG, sql);
					bean.setLiked(1);
					db.execSQL(sql);
				}else{
					new ToastTool(context).showCollectCancelToast();
					db = MyDatabase.getInstance(context);
					holder.imageBtn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.star2));
					String sql = "update exhibitor set liked = 0 where exhibitorid="+id;
					Log.i(TAG, sql);
					bean.setLiked(0);
					db.execSQL(sql);
				}
			}
			
		});



		return convertView;
	}
	
	
	private View setMyView(int select, int position, View convertView,
			ViewGroup parent) {
		View view = null;
		// Cases 1, 2 and 4 build the same row; any other select value returns null.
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
