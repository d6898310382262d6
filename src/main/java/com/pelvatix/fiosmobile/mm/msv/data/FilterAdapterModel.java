/*
 * Holds one row of a filter list: its text, and whether it is a header row or a star row, starting
 * as null and false.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

public class FilterAdapterModel {
	String value = null;
	boolean header = false;
	boolean stars = false;

	public FilterAdapterModel(){
		value = null;
		header = false;
		stars = false;
	}

	public void setValue(String value){
		this.value = value;
	}

	public String getValue(){
		return value;
	}
	public void setIsHeader(boolean header){
		this.header = header;
	}
	public boolean isHeader(){
		return header;
	}
	public void setIsStar(boolean stars){
		this.stars = stars;
	}
	public boolean isStar(){
		return stars;
	}
}
