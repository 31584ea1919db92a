/*
 * Upper-cases both strings under the fixed US locale and then checks containment, so the result
 * does not change with the device's language settings.
 */
package cn.net.belmerix.indexListView;

import java.util.Locale;

/** Matches the text of a list row against an index letter or keyword. */
public class StringMatcher {

	/**
	 * True when value holds keyword, letters compared regardless of case: match("B", "b") and
	 * match("ABC", "b") are true. Null on either side never matches.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		return value.toUpperCase(Locale.US).contains(keyword.toUpperCase(Locale.US));
	}
}
