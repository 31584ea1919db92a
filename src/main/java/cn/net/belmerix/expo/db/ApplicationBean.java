/*
 * Serializable holder for one application row with setters only, so values can be filled in and
 * the bean passed along but not read back through this class. Every field is a String, ids and
 * version values included.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** An application offered by the fair's server (row of table application). */
public class ApplicationBean implements Serializable {

	/**
	 * A fixed version id keeps serialized beans compatible as long as the fields keep their shape.
	 */
	private static final long serialVersionUID = 1L;

	private String appstorelink;
	private String description;
	private String friendlyname;
	private String icon_imageid;
	private String os;
	private String playlink;
	private String title;
	private String versionid;
	private String versiontype;

	public void setAppstorelink(String appstorelink) {
		this.appstorelink = appstorelink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFriendlyname(String friendlyname) {
		this.friendlyname = friendlyname;
	}

	public void setIcon_imageid(String icon_imageid) {
		this.icon_imageid = icon_imageid;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setPlaylink(String playlink) {
		this.playlink = playlink;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionid(String versionid) {
		this.versionid = versionid;
	}

	public void setVersiontype(String versiontype) {
		this.versiontype = versiontype;
	}
}
