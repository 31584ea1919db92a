/*
 * Carries one message with its title, text, sender, type, image id and read state. MyInfoAdapter
 * reads title, sender and announce to draw a row; messagetype can only be set.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A news or info message (row of table message). */
public class MessageBean implements Serializable {

	/**
	 * Fixed stream version for serialized messages.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text shown as the row date; MyInfoAdapter treats the text "null" as no date.
	 */
	private String announce;
	/**
	 * Read state as an int rather than a boolean; this class puts no limit on its values.
	 */
	private int hasRead;
	private String imageid;
	private String message;
	private String messageid;
	private String messagetype;
	/**
	 * May hold the text "null", which MyInfoAdapter treats like no sender and hides.
	 */
	private String sender;
	private String title;

	public String getAnnounce() {
		return announce;
	}

	public void setAnnounce(String announce) {
		this.announce = announce;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
