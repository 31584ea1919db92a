/*
 * Holds one floor map's settings, such as its building, floor, background colour, image id and
 * sizes, filled through setters. No field is read back by this class, so it serves only as a
 * carrier that can be serialized whole.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A floor map of the fair (row of table map). */
public class MapBean implements Serializable {

	/**
	 * Fixed stream version; keep it while the fields stay compatible with stored instances.
	 */
	private static final long serialVersionUID = 1L;

	private String bgcolor;
	private String buildingName;
	private String floor;
	private String floorName;
	private int map_imageid;
	private int mapid;
	private int mobile_height;
	private int mobile_width;
	/**
	 * The only fractional value, kept as a double while all sizes are whole ints.
	 */
	private double shrinkTimes;
	private int width;

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public void setMap_imageid(int map_imageid) {
		this.map_imageid = map_imageid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public void setMobile_height(int mobile_height) {
		this.mobile_height = mobile_height;
	}

	public void setMobile_width(int mobile_width) {
		this.mobile_width = mobile_width;
	}

	public void setShrinkTimes(double shrinkTimes) {
		this.shrinkTimes = shrinkTimes;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
