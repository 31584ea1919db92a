/*
 * Carries the text of one note through getNote and setNote, serializable so it can be passed
 * whole.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A visitor's note on an exhibitor (row of table note). */
public class NoteBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String note;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
