/*
 * A lazily created singleton holding four filter-menu item lists, each starting empty and replaced
 * wholesale by its setter. Getters return the held list itself, so changes one caller makes are
 * seen by every other user of the singleton.
 */
package com.pelvatix.fiosmobile;

import com.pelvatix.fiosmobile.data.FilterMenuItemData;

import java.util.ArrayList;
import java.util.List;

public class FilterMenu {

	private static FilterMenu instance;

	public static FilterMenu getInstance() {
		if (instance == null) {
			instance = new FilterMenu();
		}
		return instance;
	}

	private List<FilterMenuItemData> listFilterFM = new ArrayList<FilterMenuItemData>();

	private List<FilterMenuItemData> listFilterFTV = new ArrayList<FilterMenuItemData>();

	private List<FilterMenuItemData> listFilterODM = new ArrayList<FilterMenuItemData>();

	private List<FilterMenuItemData> listFilterODTV = new ArrayList<FilterMenuItemData>();

	public List<FilterMenuItemData> getListFilterFM() {
		return listFilterFM;
	}

	/**
	 * Stores the caller's list as given; passing null makes the matching getter return null.
	 */
	public void setListFilterFM(List<FilterMenuItemData> listFilterFM) {
		this.listFilterFM = listFilterFM;
	}

	public List<FilterMenuItemData> getListFilterFTV() {
		return listFilterFTV;
	}

	public void setListFilterFTV(List<FilterMenuItemData> listFilterFTV) {
		this.listFilterFTV = listFilterFTV;
	}

	public List<FilterMenuItemData> getListFilterODM() {
		return listFilterODM;
	}

	public void setListFilterODM(List<FilterMenuItemData> listFilterODM) {
		this.listFilterODM = listFilterODM;
	}

	public List<FilterMenuItemData> getListFilterODTV() {
		return listFilterODTV;
	}

	public void setListFilterODTV(List<FilterMenuItemData> listFilterODTV) {
		this.listFilterODTV = listFilterODTV;
	}

}
