/*
 * Carries one social media entry: a kind name, a link, an image id and a building id. All but
 * buildingid can be read back.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A social media link of the fair (row of table socialmedia). */
public class SocialMediaBean implements Serializable {

	/**
	 * Fixed stream version for serialized entries.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Can only be set; no getter reads it back.
	 */
	private String buildingid;
	private String id;
	private String imageid;
	private String link;
	private String social;

	public void setBuildingid(String buildingid) {
		this.buildingid = buildingid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSocial() {
		return social;
	}

	public void setSocial(String social) {
		this.social = social;
	}
}
