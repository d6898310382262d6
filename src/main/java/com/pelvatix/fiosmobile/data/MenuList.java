/*
 * Holds the menus of one response: an expandable menu tree in MenuItem, plus six flat lists that
 * all use FilterMenuItemData. It extends ResponseData and has only accessors. The getters return
 * the stored references, which stay null until set.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;
import java.util.List;

/**
 * Menu items lists of a response.
 */
public class MenuList extends ResponseData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the only list of MenuItemsExpandableData; it can hold nested submenus, while the six
	 * lists below are flat.
	 */
	private List<MenuItemsExpandableData> MenuItem;
	private List<FilterMenuItemData> MenuItemFM;
	private List<FilterMenuItemData> MenuItemFTV;
	/**
	 * The NTWM and NTWTV lists are declared before the OD lists, but their accessors come last.
	 * Each getter and setter pairs with its field by the suffix of its name.
	 */
	private List<FilterMenuItemData> MenuItemNTWM;
	private List<FilterMenuItemData> MenuItemNTWTV;
	private List<FilterMenuItemData> MenuItemODM;
	private List<FilterMenuItemData> MenuItemODTV;

	public List<MenuItemsExpandableData> getMenuItem() {
		return MenuItem;
	}
	public void setMenuItem(List<MenuItemsExpandableData> menuItem) {
		MenuItem = menuItem;
	}
	public List<FilterMenuItemData> getMenuItemFM() {
		return MenuItemFM;
	}
	public void setMenuItemFM(List<FilterMenuItemData> menuItemFM) {
		MenuItemFM = menuItemFM;
	}
	public List<FilterMenuItemData> getMenuItemFTV() {
		return MenuItemFTV;
	}
	public void setMenuItemFTV(List<FilterMenuItemData> menuItemFTV) {
		MenuItemFTV = menuItemFTV;
	}
	public List<FilterMenuItemData> getMenuItemODM() {
		return MenuItemODM;
	}
	public void setMenuItemODM(List<FilterMenuItemData> menuItemODM) {
		MenuItemODM = menuItemODM;
	}
	public List<FilterMenuItemData> getMenuItemODTV() {
		return MenuItemODTV;
	}
	public void setMenuItemODTV(List<FilterMenuItemData> menuItemODTV) {
		MenuItemODTV = menuItemODTV;
	}
	public List<FilterMenuItemData> getMenuItemNTWM() {
		return MenuItemNTWM;
	}
	public void setMenuItemNTWM(List<FilterMenuItemData> menuItemNTWM) {
		MenuItemNTWM = menuItemNTWM;
	}
	public List<FilterMenuItemData> getMenuItemNTWTV() {
		return MenuItemNTWTV;
	}
	public void setMenuItemNTWTV(List<FilterMenuItemData> menuItemNTWTV) {
		MenuItemNTWTV = menuItemNTWTV;
	}
	/**
	 * Returns the constant 1L. It is static, so it gives the same value no matter which instance
	 * calls it.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
