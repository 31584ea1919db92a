/*
 * Stores one hotspot as numbers set field by field; callers read back the target map through
 * getMapid_to and the values r, realx and realy. The coordinates come as a plain set (x, y, r) and
 * a real set (realx, realy, realr), each with a second point whose names end in 2, and the class
 * never relates the two sets itself.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A hotspot on a floor map that links to another map (row of table hotspot). */
public class HotspotBean implements Serializable {

	/**
	 * Fixed stream version; changing it breaks reading hotspots serialized before.
	 */
	private static final long serialVersionUID = 1L;

	private int hotspotid;
	private int mapid_from;
	private int mapid_to;
	/**
	 * Of r, x and y, only r can be read back; the position callers can read is realx and realy,
	 * not x and y.
	 */
	private int r;
	private int r2;
	private int realr;
	private int realr2;
	private int realx;
	private int realx2;
	private int realy;
	private int realy2;
	private int x;
	private int x2;
	private int y;
	private int y2;

	public void setHotspotid(int hotspotid) {
		this.hotspotid = hotspotid;
	}

	public void setMapid_from(int mapid_from) {
		this.mapid_from = mapid_from;
	}

	/**
	 * The map this hotspot leads to, as opposed to mapid_from, the map it sits on, which can only
	 * be set.
	 */
	public int getMapid_to() {
		return mapid_to;
	}

	public void setMapid_to(int mapid_to) {
		this.mapid_to = mapid_to;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public void setR2(int r2) {
		this.r2 = r2;
	}

	public void setRealr(int realr) {
		this.realr = realr;
	}

	public void setRealr2(int realr2) {
		this.realr2 = realr2;
	}

	public int getRealx() {
		return realx;
	}

	public void setRealx(int realx) {
		this.realx = realx;
	}

	public void setRealx2(int realx2) {
		this.realx2 = realx2;
	}

	public int getRealy() {
		return realy;
	}

	public void setRealy(int realy) {
		this.realy = realy;
	}

	public void setRealy2(int realy2) {
		this.realy2 = realy2;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}
}
