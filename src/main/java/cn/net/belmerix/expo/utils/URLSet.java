package cn.net.belmerix.expo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The one place that spells the requests to the fair's server.
 * <p>
 * server is MConfig.Server, which ends with "/tess/". Every request is a GET on
 * server + "ips.php?action=NAME&amp;key=value...", values URL-encoded; images are
 * server + "images/" + id + ".jpg" and thumbnails server + "images/" + id + "th.jpg". The app
 * download link is MConfig.apkUrl (ips.php?getversion=...).
 */
public class URLSet {

	/**
	 * register this device; the answer gives status "0", user and pass
	 */
	public String RegisterURL(String server, String authCode, String versiontype,
			String macAddress, String brand, String model, String host, String user,
			String device) {
		return action(server, "register", "authcode", authCode, "versiontype", versiontype,
				"mac", macAddress, "brand", brand, "model", model, "host", host, "user", user,
				"device", device);
	}

	/**
	 * log in with the registered user and pass; the answer gives status "0" and token
	 */
	public static String LoginURL(String server, String authCode, String versiontype,
			String user, String pass, String macAddress, String brand, String model,
			String host, String phoneUser, String device) {
		return action(server, "login", "authcode", authCode, "versiontype", versiontype, "user",
				user, "pass", pass, "mac", macAddress, "brand", brand, "model", model, "host",
				host, "phoneuser", phoneUser, "device", device);
	}

	/**
	 * what was deleted since timeStamp, and the latest app version; the answer gives timestamp
	 */
	public static String getDelete(String server, String authCode, Long timeStamp, String token) {
		return action(server, "getdelete", "authcode", authCode, "timestamp", "" + timeStamp,
				"token", token);
	}

	/**
	 * rows new or changed since timeStamp; the answer gives timestamp
	 */
	public static String getUpdate(String server, String versiontype, Long timeStamp,
			String token) {
		return action(server, "getupdate", "versiontype", versiontype, "timestamp",
				"" + timeStamp, "token", token);
	}

	/**
	 * sign up a visitor for an expo; accept is "1" when news may be sent; the answer gives
	 * status 0
	 */
	public static String addContactURl(String server, String expoid, String name, String phone,
			String accept, String email, String token) {
		return action(server, "addcontact", "expoid", expoid, "name", name, "phone", phone,
				"accept", accept, "email", email, "token", token);
	}

	/**
	 * how many treasures of an expo this visitor has found
	 */
	public static String getSubmitTreasure(String server, int expoid, int foundCount,
			String token) {
		return action(server, "submittreasure", "expoid", "" + expoid, "found", "" + foundCount,
				"token", token);
	}

	/**
	 * feedback on the app
	 */
	public static String feedbackURL(String server, String token, String content) {
		return action(server, "feedback", "token", token, "content", content);
	}

	/**
	 * a visitor's message to an exhibitor
	 */
	public static String leaveMessageURL(String server, String token, String exhibitorid,
			String name, String phone, String email, String message) {
		return action(server, "leavemessage", "token", token, "exhibitorid", exhibitorid,
				"name", name, "phone", phone, "email", email, "message", message);
	}

	/**
	 * the image with this id
	 */
	public static String imageURL(String server, String imageid) {
		return server + "images/" + encode(imageid) + ".jpg";
	}

	/**
	 * the thumbnail of the image with this id
	 */
	public static String imageThURL(String server, String imageid) {
		return server + "images/" + encode(imageid) + "th.jpg";
	}

	/**
	 * server + "ips.php?action=" + name, then each key and value pair
	 */
	private static String action(String server, String name, String... keysAndValues) {
		StringBuilder url = new StringBuilder(server).append("ips.php?action=").append(name);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			url.append('&').append(keysAndValues[i]).append('=')
					.append(encode(keysAndValues[i + 1]));
		}
		return url.toString();
	}

	/**
	 * null is sent as ""
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
