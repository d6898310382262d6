/*
 * Serializable holder for one cast or crew entry. It keeps two id fields, first and last name,
 * character name, role, the IsPrim value and two small image URLs, all as strings.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

public class CastNCrew implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization of stored instances readable for as long
	 * as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L; 

	
	/**
	 * Fields keep capitalised names. The setters take parameters cased differently (iD, fName), so
	 * the unqualified assignments reach the fields. Every field is null until its setter runs.
	 */
	private String ID;
	private String NameID;
	private String FName;
	private String LName;
	private String CharName;
	private String Role;
	private String IsPrim;
	private String Sml1ImgUrl;
	private String Sml2ImgUrl;
	public CastNCrew() {
		super();
	}

	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getNameID() {
		return NameID;
	}
	public void setNameID(String nameID) {
		NameID = nameID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getLName() {
		return LName;
	}
	public void setLName(String lName) {
		LName = lName;
	}
	public String getCharName() {
		return CharName;
	}
	public void setCharName(String charName) {
		CharName = charName;
	}
	public String getRole() {
		return Role;
	}
	public void setRole(String role) {
		Role = role;
	}
	/**
	 * IsPrim is held as raw text and never parsed, so callers compare its string themselves.
	 */
	public String getIsPrim() {
		return IsPrim;
	}
	public void setIsPrim(String isPrim) {
		IsPrim = isPrim;
	}
	public String getSml1ImgUrl() {
		return Sml1ImgUrl;
	}
	public void setSml1ImgUrl(String sml1ImgUrl) {
		Sml1ImgUrl = sml1ImgUrl;
	}
	public String getSml2ImgUrl() {
		return Sml2ImgUrl;
	}
	public void setSml2ImgUrl(String sml2ImgUrl) {
		Sml2ImgUrl = sml2ImgUrl;
	}
	
	
	
	
	
}
