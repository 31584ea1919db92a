/*
 * Carries one person's record: name parts, contact data, organization, occupation, note and image
 * id, filled and read through getters and setters. Only title can be set but not read back. Every
 * field is a String, including id, so ids compare as text.
 */
package cn.net.belmerix.expo.db;

import java.io.Serializable;

/** A person of the conference, e.g. a speaker (row of table person). */
public class PersonBean implements Serializable {

	/**
	 * Fixed stream version for serialized person records.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from familyname; the class never derives one from the other.
	 */
	private String charFamilyName;
	private String email;
	private String familyname;
	private String firstname;
	/**
	 * Held as text, so callers compare ids with equals, not ==.
	 */
	private String id;
	private String imageid;
	private String note;
	private String occupation;
	private String organization;
	private String phone;
	/**
	 * Can only be set; no getter reads it back.
	 */
	private String title;

	public String getCharFamilyName() {
		return charFamilyName;
	}

	public void setCharFamilyName(String charFamilyName) {
		this.charFamilyName = charFamilyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
