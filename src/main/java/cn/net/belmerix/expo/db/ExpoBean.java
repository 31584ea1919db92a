/*
 * Carries one fair's settings as plain fields filled through setters, and only the id can be read
 * back, through getExpoid. As a Serializable object it can be written to a stream or passed
 * between components whole.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A fair (row of table expo). */
public class ExpoBean implements Serializable {

	/**
	 * Fixed stream version: keep it when fields change compatibly, or instances written earlier
	 * will no longer deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String about_int;
	private String endDate;
	private String expoName;
	/**
	 * The one field with a getter; every other field can only be set from outside this class.
	 */
	private int expoid;
	private String logo_imageid;
	private String mobile_sharing;
	private String mobile_sharing_code;
	private String startDate;
	private String websiteurl;

	public void setAbout_int(String about_int) {
		this.about_int = about_int;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setExpoName(String expoName) {
		this.expoName = expoName;
	}

	public int getExpoid() {
		return expoid;
	}

	public void setExpoid(int expoid) {
		this.expoid = expoid;
	}

	public void setLogo_imageid(String logo_imageid) {
		this.logo_imageid = logo_imageid;
	}

	public void setMobile_sharing(String mobile_sharing) {
		this.mobile_sharing = mobile_sharing;
	}

	public void setMobile_sharing_code(String mobile_sharing_code) {
		this.mobile_sharing_code = mobile_sharing_code;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setWebsiteurl(String websiteurl) {
		this.websiteurl = websiteurl;
	}
}
