/*
 * Validates a Chinese mobile number against one precompiled regular expression.
 */
package cn.net.belmerix.expo.utils;

import java.util.regex.Pattern;

/**
 * Checks the form of what a user types as contact details.
 */
public class CheckMobileAndEmail {

	/**
	 * a Chinese mobile number: 11 digits, "1" then 3 to 9, e.g. 13812345678
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit, so spaces, a +86 prefix or a twelfth digit all
		// fail; a null argument throws.
		return MOBILE.matcher(mobile).matches();
	}
}
