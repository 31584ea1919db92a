/*
 * Lists speakers as rows with a name, an occupation line and a thumbnail, and serves as a section
 * indexer over "#" and A–Z for a fast-scroll index. getView builds each row through setSpeakers,
 * which reuses a recycled row's ViewHolder from its tag. getItem returns each person's family-name
 * initial, and getPositionForSection matches that initial against the section letters, with digits
 * standing for "#". A thumbnail comes from the local download path when the file is there.
 * Otherwise a placeholder is shown while the image is fetched and downloaded by id.
 */
package cn.net.belmerix.expo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.net.belmerix.expo.golf.R;
import cn.net.belmerix.expo.utils.DrawableManager;
import cn.net.belmerix.expo.utils.ImageUtils;
import cn.net.belmerix.expo.utils.LanguageTool;
import cn.net.belmerix.expo.utils.MConfig;
import cn.net.belmerix.indexListView.StringMatcher;

import java.util.List;

public class MyContactAdapter extends BaseAdapter implements SectionIndexer {

	private final String TAG = "MyContactAdapter";
	private LayoutInflater layoutInflater;
	List<PersonBean> listItems;
	Context context;
	public SQLiteDatabase db;
	/**
	 * Section index i maps to mSections.charAt(i): 0 is "#", and 1 to 26 are A to Z.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	TranslateTool translateTool;

	public MyContactAdapter() {
	}

	public MyContactAdapter(Context context, List<PersonBean> aListItems) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.listItems = aListItems;
		translateTool = new TranslateTool(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns the family-name initial as a String, which getPositionForSection casts and reads
	 * with charAt(0). It logs on each call.
	 */
	@Override
	public Object getItem(int position) {
		Log.i(TAG, "char:"
				+ listItems.get(position).getCharFamilyName());
		return listItems.get(position)
				.getCharFamilyName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return setSpeakers(position, convertView, parent);

	}

	private View setSpeakers(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		// Inflates a row and stores its holder in the tag only when no recycled row is given; a
		// recycled row reuses the stored views.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listitem_speakers,
					null);

			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.info = (TextView) convertView.findViewById(R.id.info);
			viewHolder.backLayout = convertView
					.findViewById(R.id.backLayout);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Spaces are removed before translation, so "Van Dyke" becomes "VanDyke".
		String familyName = listItems.get(position).getFamilyname()
				.replaceAll(" ", "");
		familyName = translateTool.translateHasOriginal(familyName);
		String firstName = listItems.get(position).getFirstname()
				.replaceAll(" ", "");
		firstName = translateTool.translateHasOriginal(firstName);
		String title;
		if(LanguageTool.isChinese(familyName)){
			title= familyName + " " + firstName;
		}else{
			title= familyName + " " + firstName;
		}
		viewHolder.title.setText(title);

		String info = "";
		// The literal string "null" means no occupation, and the info line stays empty.
		if (!listItems.get(position).getOccupation().equals("null")) {
			info = translateTool.translate(listItems.get(position)
					.getOccupation());
		}

		// Html.fromHtml renders any markup in the translated occupation.
		viewHolder.info.setText(Html.fromHtml(info));

		String imageid = listItems.get(position).getImageid();

		// Drawable.createFromPath returns null when the file is missing or cannot be decoded,
		// which sends control to the placeholder branch.
		Drawable drawable = Drawable.createFromPath(MConfig.imageDoloadPath
				+ imageid + "th.jpg");

		if (drawable != null) {
			DrawableManager drawableManager = new DrawableManager();
			drawableManager.setDrawableOnThread(drawable, viewHolder.image);
		} else {

			viewHolder.image.setImageResource(R.drawable.conference_list_speaker_icon);

			// An imageid of "null" keeps the placeholder and starts no fetch.
			if (!(imageid.equals("null"))) {
				ImageUtils imageUtils = new ImageUtils(context,
						MConfig.Server, MConfig.imageDoloadPath);
				viewHolder.image.setTag(imageid + "st");
				String imageuri = imageUtils.getDownladImagethURL(listItems
						.get(position).getImageid());

				viewHolder.backLayout
						.setBackgroundResource(R.drawable.s_listitem_selector);
				DrawableManager drawableManager = new DrawableManager();
				drawableManager.fetchDrawableOnThread(imageuri, viewHolder.image);

				imageUtils.downloadImageThById(listItems.get(position)
						.getImageid());
			} else {
				viewHolder.image.setImageResource(R.drawable.conference_list_speaker_icon);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView info;
		View backLayout;
		ImageView image;

	}

	/**
	 * Walks from the requested section downward. For each section it scans items in list order and
	 * returns the first item whose initial matches, so a letter with no names falls back to the
	 * nearest earlier letter. Example: initials [A, A, D] and section 3 ('C') find no C and no B,
	 * then match A at index 0. Section 0 matches initials 0 to 9. When nothing matches, it returns
	 * 0. Every initial must be non-empty, or charAt(0) throws.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(
								String.valueOf(((String) getItem(j)).charAt(0)),
								String.valueOf(k)))
							return j;
					}
				} else {
					if (StringMatcher.match(
							String.valueOf(((String) getItem(j)).charAt(0)),
							String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Returns 27 one-character strings in the same order as mSections, so getPositionForSection
	 * can index them.
	 */
	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
