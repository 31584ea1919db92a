/*
 * Carries one treasure: its id, code, title, image id, owning exhibitor and fair, and whether it
 * was found. The code, found state, image id and treasure id can be read back, while the
 * exhibitor, fair and title can only be set.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A treasure of the treasure hunt and whether it was found (row of table treasure). */
public class TreasureBean implements Serializable {

	/**
	 * Fixed stream version for serialized treasures.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private int exhibitorid;
	private int expoid;
	/**
	 * Found state as an int; the class puts no limit on its values.
	 */
	private int fined;
	private int imageid;
	private String title;
	private int treasureid;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setExhibitorid(int exhibitorid) {
		this.exhibitorid = exhibitorid;
	}

	public void setExpoid(int expoid) {
		this.expoid = expoid;
	}

	public int getFined() {
		return fined;
	}

	public void setFined(int fined) {
		this.fined = fined;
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

	public int getTreasureid() {
		return treasureid;
	}

	public void setTreasureid(int treasureid) {
		this.treasureid = treasureid;
	}
}
