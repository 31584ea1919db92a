/*
 * Serializable holder pairing a category's name and id with count, which whoever builds the bean
 * sets; nothing here derives it.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A category of exhibitors, products or events, with the number of its members. */
public class CategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String categoryid;
	/**
	 * count is 0 until setCount is called.
	 */
	private int count;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
