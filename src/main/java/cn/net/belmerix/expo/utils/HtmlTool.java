package cn.net.belmerix.expo.utils;

/**
 * Turns the fair's HTML texts into plain text.
 */
public class HtmlTool {

	/**
	 * drops every tag, e.g. "<p>Hall <b>A</b></p>" gives "Hall A"; &nbsp; becomes a space and a
	 * missing text gives ""
	 */
	public static String removeTagFromText(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
	}
}
