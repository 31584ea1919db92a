/*
 * Maps fast-scroll sections to list rows and back by reading the first character of each item's
 * string form. Subclasses supply getCount and getItem, and fill mAlphaIndexMap, mAlphaIndexMapShow
 * and tempAlpha while they group rows. Section 0 is "#", collecting every row whose initial is not
 * a Latin letter; sections 1 to 26 are A to Z.
 */
package cn.net.belmerix.expo.db;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import cn.net.belmerix.indexListView.StringMatcher;

import java.util.HashMap;

/**
 * Base of the list adapters with an A-Z index: holds the section maps that subclasses fill and
 * answers the list's fast-scroll sections "#", "A" to "Z" from the initials that getItem returns.
 */
public abstract class IndexListviewAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * A character's index here is its section number, so "#" must stay first and the letters in
	 * order for both lookups to agree.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/** Initial (or "#") to the position of the first row of its group. */
	protected HashMap<String, Integer> mAlphaIndexMap = new HashMap<String, Integer>();
	/** Position of the first row of a group to the text of that group's header. */
	protected HashMap<Integer, String> mAlphaIndexMapShow = new HashMap<Integer, String>();
	/** Initial of the previous row while the maps are built; "-1" before the first row. */
	protected String tempAlpha = "-1";

	/**
	 * True when str is made of Latin letters only, e.g. "A" or "b"; digits, symbols, Chinese
	 * characters and "" are not letters.
	 */
	protected boolean isLetter(String str) {
		// matches needs the whole string to be letters, so "A1" is not a letter and falls under
		// "#".
		return str != null && str.matches("[A-Za-z]+");
	}

	/** First character of getItem(position) as a string, "" for an empty item. */
	private String initialOf(int position) {
		// String.valueOf turns a null item into "null", so such a row has initial "n" and is filed
		// under N.
		String item = String.valueOf(getItem(position));
		return item.length() > 0 ? item.substring(0, 1) : "";
	}

	/**
	 * First row of the section, or of the nearest section before it that has rows: "C" with no C
	 * rows falls back to "B", then "A", then "#" (rows whose initial is not a letter). Returns 0
	 * when nothing matches.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A section past the end is clamped to 26 (Z) instead of making charAt throw.
		if (section >= mSections.length()) {
			section = mSections.length() - 1;
		}
		// Walks back one section at a time and scans all rows for each; the first matching row in
		// list order is returned.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				String initial = initialOf(j);
				if (i == 0) {
					if (!isLetter(initial)) {
						return j;
					}
				} else if (isLetter(initial)
						&& StringMatcher.match(initial, String.valueOf(mSections.charAt(i)))) {
					return j;
				}
			}
		}
		return 0;
	}

	/** Section of the row's initial; 0 ("#") for an initial that is not a letter. */
	@Override
	public int getSectionForPosition(int position) {
		String initial = initialOf(position);
		if (!isLetter(initial)) {
			return 0;
		}
		// toUpperCase maps "b" to "B", which sits at index 2, so a row starting with "b" is in
		// section 2.
		int section = mSections.indexOf(initial.toUpperCase());
		return section < 0 ? 0 : section;
	}

	/** One label per character of "#ABCDEFGHIJKLMNOPQRSTUVWXYZ". */
	@Override
	public Object[] getSections() {
		// A new array on every call, one single-character label per section.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}
}
