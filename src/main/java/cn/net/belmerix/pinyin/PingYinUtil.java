/*
 * Converts each character in turn through pinyin4j's toHanyuPinyinStringArray. A character with a
 * reading contributes the first letter of its first reading; any other character is copied
 * unchanged.
 */
package cn.net.belmerix.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/** Pinyin helpers for Chinese text, built on pinyin4j. */
public class PingYinUtil {

	/**
	 * Returns the head letter of each character's pinyin, upper-cased, e.g. "中国" gives "ZG".
	 * Characters without pinyin (Latin letters, digits, spaces) are kept as they are, so "Golf 中国"
	 * gives "Golf ZG". A null string gives "".
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder convert = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char word = str.charAt(i);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
			// Only the first reading of a character with several is used. The null and empty
			// checks cover characters that pinyin4j has no reading for.
			if (pinyinArray != null && pinyinArray.length > 0 && pinyinArray[0].length() > 0) {
				convert.append(Character.toUpperCase(pinyinArray[0].charAt(0)));
			} else {
				convert.append(word);
			}
		}
		return convert.toString();
	}
}
