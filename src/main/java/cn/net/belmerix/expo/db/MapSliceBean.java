/*
 * Describes one tile of a map: which map and zoom level, its grid row and column, its pixel width
 * and height, and its image id. Drawing code can read row, col, width, height and imageid back,
 * while level and mapid can only be set.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** One tile of a floor map at one zoom level (row of table mapslice). */
public class MapSliceBean implements Serializable {

	/**
	 * Fixed stream version for serialized tiles.
	 */
	private static final long serialVersionUID = 1L;

	private int col;
	private int height;
	private int imageid;
	private int level;
	private int mapid;
	private int row;
	private int width;

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
