/*
 * Carries one special's title, subtitle, description, icon and image ids through setters only;
 * none of its fields is read back by this class.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A special offer of the fair (row of table special). */
public class SpecialBean implements Serializable {

	/**
	 * Fixed stream version for serialized specials.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String icon_imageid;
	private String id;
	private String imageid1;
	private String subtitle;
	private String title;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon_imageid(String icon_imageid) {
		this.icon_imageid = icon_imageid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageid1(String imageid1) {
		this.imageid1 = imageid1;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
