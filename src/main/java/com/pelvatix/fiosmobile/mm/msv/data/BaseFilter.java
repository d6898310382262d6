package com.pelvatix.fiosmobile.mm.msv.data;

import java.io.Serializable;

/**
 * Data class to handle common parameters in Filter classes.
 * 
 */
public class BaseFilter implements Serializable {

	/**
	 * Sort value shared by every filter subclass; null until set.
	 */
	private String sortFilter;

	public String getSortFilter() {
		return sortFilter;
	}

	public void setSortFilter(String sortFilter) {
		this.sortFilter = sortFilter;
	}
}
