/*
 * Carries one product with its exhibitor, names in original and translated form, description,
 * type, image id, liked state and map position. The exhibitor's plain name and the map id can only
 * be set, while the translated exhibitor name and the exhibitor id can be read back. Position
 * comes as a point (x, y) that can only be set and as the values x1, y1, x2 and y2 that can be
 * read back.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A product shown by an exhibitor (row of table product). */
public class ProductBean implements Serializable {

	/**
	 * Fixed stream version for serialized products.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String exhibitorName;
	/**
	 * Kept beside exhibitorName; only this translated form has a getter.
	 */
	private String exhibitorTranslatedName;
	/**
	 * The exhibitor link is a String here, while TreasureBean holds its exhibitorid as an int.
	 */
	private String exhibitorid;
	private String id;
	private String imageid;
	/**
	 * Liked state as an int; the class puts no limit on its values.
	 */
	private int liked;
	private int mapid;
	private String product;
	private String producttype;
	private String translatedProductName;
	/**
	 * x and y can only be set, unlike x1, y1, x2 and y2 below, which are read back.
	 */
	private int x;
	private int y;
	private int x1;
	private int x2;
	private int y1;
	private int y2;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExhibitorName(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}

	public String getExhibitorTranslatedName() {
		return exhibitorTranslatedName;
	}

	public void setExhibitorTranslatedName(String exhibitorTranslatedName) {
		this.exhibitorTranslatedName = exhibitorTranslatedName;
	}

	public String getExhibitorid() {
		return exhibitorid;
	}

	public void setExhibitorid(String exhibitorid) {
		this.exhibitorid = exhibitorid;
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

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public String getTranslatedProductName() {
		return translatedProductName;
	}

	public void setTranslatedProductName(String translatedProductName) {
		this.translatedProductName = translatedProductName;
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
