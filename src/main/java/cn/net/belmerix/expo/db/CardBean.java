/*
 * Serializable holder for one card row with setters only; every column is kept as a String, sizes,
 * position and sequence included.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A card of the fair (row of table card). */
public class CardBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardid;
	private String cardtext;
	private String cardtype;
	private String expoid;
	/**
	 * height, width, position and sequence are text, so any numeric use needs parsing first.
	 */
	private String height;
	private String imageid;
	private String language;
	private String position;
	private String sequence;
	private String versionid;
	private String width;

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public void setCardtext(String cardtext) {
		this.cardtext = cardtext;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setExpoid(String expoid) {
		this.expoid = expoid;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setVersionid(String versionid) {
		this.versionid = versionid;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}
