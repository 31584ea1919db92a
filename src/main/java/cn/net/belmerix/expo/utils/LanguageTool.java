package cn.net.belmerix.expo.utils;

import java.util.regex.Pattern;

/**
 * Tells which script a text is written in.
 */
public class LanguageTool {

	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * whether the text holds a Chinese character, e.g. "王" is Chinese, "Wang" is not
	 */
	public static boolean isChinese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}
}
