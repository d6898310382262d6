/*
 * Holds site section ids grouped by device class. The JSON keys "SmartPhone" and "Tablet" are read
 * into two separate lists.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NBCUSiteSectionId {
	
	/**
	 * Starts as an empty list, so a fresh object returns non-null lists; setSmartPhone(null) can
	 * still leave this field null.
	 */
	@SerializedName("SmartPhone")
	private List<SiteSectionId> smartPhone = new ArrayList<SiteSectionId>();
	
	@SerializedName("Tablet")
	private List<SiteSectionId> tablet = new ArrayList<SiteSectionId>();
	
	public List<SiteSectionId> getSmartPhone() {
		return smartPhone;
	}

	public void setSmartPhone(List<SiteSectionId> smartPhone) {
		this.smartPhone = smartPhone;
	}

	public List<SiteSectionId> getTablet() {
		return tablet;
	}

	public void setTablet(List<SiteSectionId> tablet) {
		this.tablet = tablet;
	}

}
