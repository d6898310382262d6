/*
 * Holds one genre filter entry as a Serializable bean: its genre text starting empty, a category
 * id starting null and an enabled flag starting false, each replaced only through its setter.
 */
package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

public class Genre implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String genreString = "";
	private String categoryId = null;
	private boolean isGenreEnable = false;
	
	public String getGenreString(){
		return genreString;
	}
	public void setGenreString(String genreString){
		this.genreString=genreString;
	}
	
	public String getGenreCategoryId(){
		return categoryId;
	}
	public void setGenreCategoryId(String categoryId){
		this.categoryId = categoryId;
	}
	
	public boolean isGenreEnable(){
		return isGenreEnable;
	}
	public void setGenreEnable(boolean isGenreEnable){
		this.isGenreEnable = isGenreEnable;
	}
}
