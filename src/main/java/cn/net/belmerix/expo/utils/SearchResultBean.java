package cn.net.belmerix.expo.utils;

import java.io.Serializable;

/** One hit of the search over all kinds of data: its type, id, title and text. */
public class SearchResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String typeid;
	private String title;
	private String info;

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
