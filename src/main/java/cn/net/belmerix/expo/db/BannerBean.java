/*
 * Serializable holder for one banner row; only exhibitorid and imageid have getters, and the other
 * fields can be set but not read through this class.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A banner shown on the home and list screens (row of table expobanner). */
public class BannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The int fields are 0 until they are set.
	 */
	private int exhibitorid;
	private int expobannerid;
	private int imageid;
	private String title;
	private String type;

	public int getExhibitorid() {
		return exhibitorid;
	}

	public void setExhibitorid(int exhibitorid) {
		this.exhibitorid = exhibitorid;
	}

	public void setExpobannerid(int expobannerid) {
		this.expobannerid = expobannerid;
	}

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
