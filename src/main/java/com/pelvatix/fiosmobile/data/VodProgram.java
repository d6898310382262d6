/*
 * Extends Program with on-demand fields: genre, rating, hierarchy id, price, year, expiry, running
 * time, bookmark, poster, folder and child flags, and an in-memory poster bitmap. The string
 * setters for the flags turn text into booleans, counting only "true" in any case as true;
 * SearchProgram replaces the poster rule with its own.
 */
package com.pelvatix.fiosmobile.data;

import android.graphics.Bitmap;

public class VodProgram extends Program {
	private static final long serialVersionUID = 1L;

	String genre = "";
	String rating = "";
	String hierarchyUid = "";
	String price = "";
	String year = "";
	String expirationDate = "";
	int runningTime = 0;
	String bookmarked = "";
	boolean hasPoster = false;
	boolean hasChild = false ;
	/**
	 * Public, so it can be read or written without the accessors.
	 */
	public boolean isFolder = false;
	
	/**
	 * transient keeps the bitmap out of Java serialization, so a deserialized program has no
	 * bitmap until setBitmap is called again.
	 */
	private transient Bitmap bmap = null ;

	public String getPrice() {
		return price;
	}

	public void setPrice(String strPrice) {
		this.price = strPrice;
	}

	
	@Override
	public String getRating() {
		return rating;
	}

	@Override
	public void setRating(String strRating) {
		this.rating = strRating;
	}

	@Override
	public String getGenre() {
		return genre;
	}

	/**
	 * Null or empty input keeps the previous genre; otherwise semicolons become comma-space, so
	 * "Drama;Comedy" is stored as "Drama, Comedy".
	 */
	@Override
	public void setGenre(String strGenre) {
		if (strGenre != null && strGenre.length() > 0)
			genre = strGenre.replace(";", ", ");
	}

	public String getHierarchyUid() {
		return hierarchyUid;
	}

	public void setHierarchyUid(String strHierarchyUid) {
		this.hierarchyUid = strHierarchyUid;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String strYear) {
		this.year = strYear;
	}

	public int getRunningTime() {
		return runningTime;
	}

	public void setRunningTime(int runningTime) {
		this.runningTime = runningTime;
	}

	/**
	 * Null gives 0; otherwise Integer.parseInt, so "95" gives 95 and non-numeric text throws
	 * NumberFormatException.
	 */
	public void setRunningTime(String runningTime) {
		if (runningTime != null)
			this.runningTime = Integer.parseInt(runningTime);
		else
			this.runningTime = 0;
	}

	/**
	 * Matches "true" ignoring case; a null passed to setBookmarked makes this throw
	 * NullPointerException.
	 */
	public boolean IsBookmarked() {
		if (0 == bookmarked.compareToIgnoreCase("true")) {
			return true;
		}

		return false;
	}

	public void setBookmarked(String flgBookmarked) {
		this.bookmarked = flgBookmarked;
	}

	public boolean getHasPoster() {
		return hasPoster;
	}

	public void setHasPoster(boolean hasPoster) {
		this.hasPoster = hasPoster;
	}

	/**
	 * Only "true" in any case sets the flag; null, "1" or "yes" clear it.
	 */
	public void setHasPoster(String hasPoster) {
		if (hasPoster == null) {
			this.hasPoster = false;
		} else if ("true".equalsIgnoreCase(hasPoster)) {
			this.hasPoster = true;
		} else {
			this.hasPoster = false;
		}
	}
	
	public void setBitmap (Bitmap bm){
		bmap = bm ;
	}
	
	public boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	public void setIsFolder(String isFolder) {
		if (isFolder == null) {
			this.isFolder = false;
		} else if ("true".equalsIgnoreCase(isFolder)) {
			this.isFolder = true;
		} else {
			this.isFolder = false;
		}
	}
	
	public boolean getHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}
	
	public void setHasChild(String hasChild) {
		if (hasChild == null) {
			this.hasChild = false;
		} else if ("true".equalsIgnoreCase(hasChild)) {
			this.hasChild = true;
		} else {
			this.hasChild = false;
		}
	}
	
	public Bitmap getBitmap(){
		return bmap ;
	}

	@Override
	public String toString() {
		return super.toString();
	}
	

}
