/*
 * Bookmark entry with id, name, expiry, rating and an adult-content flag, all kept as strings that
 * start empty rather than null.
 */
package com.pelvatix.fiosmobile.data;

public class VodBookmark {

	String id = "" ;
	String name = "" ;
	String expirationDate = "" ;
	String adultContent = "" ;
	String rating = "" ;

	public String getBookmarkID(){
		return this.id;
	}

	public void setBookmarkID(String id){
		this.id = id;
	}

	public String getBookmarkName(){
		return this.name;
	}

	public void setBookmarkName(String name){
		this.name = name;
	}

	public String getBookmarkExpiry(){
		return this.expirationDate;
	}

	public void setBookmarkExpiry(String expirationDate){
		this.expirationDate = expirationDate;
	}

	/**
	 * Matches "true" ignoring case, so "TRUE" counts as adult while "", "1" or "yes" do not; a
	 * null passed to setIsAdultContent makes this throw NullPointerException.
	 */
	public boolean isAdultContent(){

		if(0 == adultContent.compareToIgnoreCase("true")) {
			return true ;
		}

		return false;
	}

	public void setIsAdultContent(String adultContent){
		this.adultContent = adultContent;
	}

	public String getRating(){
		return this.rating;
	}

	public void setRating(String rating){
		this.rating = rating;
	}
}
