/*
 * Serializable holder for one exhibitor: its names, contact and address text, the liked and
 * featured flags, and where its booth lies on a map. Among the three address fields only address1
 * has a getter, and x has one but y does not, so the others can be set but not read back through
 * this class.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** An exhibitor of the fair (row of table exhibitor) with its booth on the map. */
public class ExhibitorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address1;
	private String address2;
	private String address3;
	private String booth;
	private String boothOnMap;
	private String description;
	private String email;
	private String exhibitorName;
	private int featured;
	/**
	 * Matches exhibitorid in table exhibitor, which is how BeanUpdateTool.updateExhibitorliked
	 * finds the row.
	 */
	private int id;
	private int imageid;
	/**
	 * Holds the column's int as read, since BeanUpdateTool copies it unchanged.
	 */
	private int liked;
	private int mapid;
	private String phone;
	private int position;
	private String translatedExhibitorName;
	private String websiteURl;
	private int x;
	private int y;
	/**
	 * x1, x2, y1 and y2 are independent ints; nothing here keeps x1 <= x2 or y1 <= y2.
	 */
	private int x1;
	private int x2;
	private int y1;
	private int y2;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getBooth() {
		return booth;
	}

	public void setBooth(String booth) {
		this.booth = booth;
	}

	public String getBoothOnMap() {
		return boothOnMap;
	}

	public void setBoothOnMap(String boothOnMap) {
		this.boothOnMap = boothOnMap;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExhibitorName() {
		return exhibitorName;
	}

	public void setExhibitorName(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}

	public int getFeatured() {
		return featured;
	}

	public void setFeatured(int featured) {
		this.featured = featured;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTranslatedExhibitorName() {
		return translatedExhibitorName;
	}

	public void setTranslatedExhibitorName(String translatedExhibitorName) {
		this.translatedExhibitorName = translatedExhibitorName;
	}

	public String getWebsiteURl() {
		return websiteURl;
	}

	public void setWebsiteURl(String websiteURl) {
		this.websiteURl = websiteURl;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}
}
