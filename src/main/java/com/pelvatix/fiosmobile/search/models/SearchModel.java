/*
 * Holds a search reply: the result groups plus a status code, a status description and two
 * final-search strings, each reached through a plain getter and setter. It adds these to
 * ResponseData and implements Serializable, so groups must be null or serializable for Java
 * serialization to succeed.
 */
package com.pelvatix.fiosmobile.search.models;

import com.pelvatix.fiosmobile.data.ResponseData;

import java.io.Serializable;

/**
 * Data model for Search Api response
 *
 */
public class SearchModel extends ResponseData implements Serializable {

	private Groups groups;
	/**
	 * Boxed Integer, so an unset code reads as null; unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer statuscode;
	private String statusdescription;
	private String finalsearchmessage;
	private String finalsearchphrase;

	/**
	 * @return The groups
	 */
	public Groups getGroups() {
		return groups;
	}

	/**
	 * @param groups
	 *            The groups
	 */
	public void setGroups(Groups groups) {
		this.groups = groups;
	}

	/**
	 * @return The statuscode
	 */
	public Integer getStatuscode() {
		return statuscode;
	}

	/**
	 * @param statuscode
	 *            The statuscode
	 */
	public void setStatuscode(Integer statuscode) {
		this.statuscode = statuscode;
	}

	/**
	 * @return The statusdescription
	 */
	public String getStatusdescription() {
		return statusdescription;
	}

	/**
	 * @param statusdescription
	 *            The statusdescription
	 */
	public void setStatusdescription(String statusdescription) {
		this.statusdescription = statusdescription;
	}

	public void setFinalsearchmessage(String finalsearchmessage) {
		this.finalsearchmessage = finalsearchmessage;
	}

	public String getFinalsearchmessage() {
		return finalsearchmessage;
	}

	public String getFinalsearchphrase() {
		return finalsearchphrase;
	}

	public void setFinalsearchphrase(String finalsearchphrase) {
		this.finalsearchphrase = finalsearchphrase;
	}
}
