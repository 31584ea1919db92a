/*
 * Holds the about text as two HTML paragraph constants, one English and one Chinese with the same
 * content; each is wrapped in a single p element, so it needs HTML rendering to display as
 * intended.
 */
package cn.net.belmerix.expo.constant;

/** Fixed texts of the app: the about-the-app paragraph (HTML) in English and Chinese. */
public class AppValue {
	public static final String aboutStr2English = "<p>This app is the mobile guide to the show. "
			+ "It lists the exhibitors and their products, the conference programme and speakers, "
			+ "news and show information, and shows the floor maps with every booth. Star the "
			+ "exhibitors and products you like, keep notes and your own agenda, and join the "
			+ "treasure hunt. The show's data is kept on your phone and brought up to date "
			+ "whenever you are online.</p>";
	public static final String aboutStr2Chinese = "<p>本应用是展会的移动导览。"
			+ "您可以查看展商及其产品、会议日程和演讲嘉宾、新闻和展会信息，并在展馆地图上找到每个展位。"
			+ "您可以收藏感兴趣的展商和产品，记录笔记，安排个人日程，并参加寻宝活动。"
			+ "展会数据保存在您的手机上，联网时自动更新。</p>";
}
