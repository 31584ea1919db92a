/*
 * Collects build identifiers and the Wi-Fi MAC address into public string fields, which stay ""
 * until getPhoneInfo is called.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * The device facts sent to the server when registering and logging in.
 */
public class GetPhoneInfo {

	Context context;

	public String macAddress = "";
	public String brand = "";
	public String model = "";
	public String host = "";
	public String user = "";
	public String device = "";

	/**
	 * only keeps the context: an activity may make this before it is set up; getPhoneInfo()
	 * reads the facts
	 */
	public GetPhoneInfo(Context context) {
		this.context = context;
	}

	/**
	 * fills the fields from Build and the Wi-Fi adapter (whose address newer Android versions
	 * hide behind a fixed value)
	 */
	public void getPhoneInfo() {
		brand = Build.BRAND;
		model = Build.MODEL;
		host = Build.HOST;
		user = Build.USER;
		device = Build.DEVICE;
		// The application context is used here, so the WifiManager is not tied to the activity
		// that created this object.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// Without a Wi-Fi service or connection info, macAddress keeps its earlier value, which is
		// "" unless set before.
		if (wifi != null && wifi.getConnectionInfo() != null) {
			macAddress = wifi.getConnectionInfo().getMacAddress();
		}
	}
}
