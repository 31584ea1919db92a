/*
 * Serializable holder for one conference event whose start and end times are kept as Strings;
 * eventtype and liked can be set but have no getter, and expoid is an int.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** An event of the conference programme (row of table event). */
public class EventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * startTime and endTime are stored as given; nothing here fixes their format or checks that
	 * the end follows the start.
	 */
	private String endTime;
	private String event;
	private String eventid;
	private String eventtype;
	/**
	 * The int fields are 0 when they are never set.
	 */
	private int expoid;
	private int liked;
	private String startTime;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	public int getExpoid() {
		return expoid;
	}

	public void setExpoid(int expoid) {
		this.expoid = expoid;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
