/*
 * Holds an on-demand content response: category lists plus two top-level filter menu lists,
 * extending ResponseData. The accessor names differ from the field names they use.
 */
package com.pelvatix.fiosmobile.data;

import java.io.Serializable;
import java.util.List;

public class ODBaseContentList extends ResponseData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Read through getCategoryList and setCategoryList. Reflection by field name still sees this
	 * field as "ODAssets".
	 */
	private List<CuratedCategoryList> ODAssets;
	private List<FilterMenuItemData> TopLevelMenu;
	private List<FilterMenuItemData> NtwTopLevelMenu;
	

	public List<CuratedCategoryList> getCategoryList() {
		return ODAssets;
	}
	public void setCategoryList(List<CuratedCategoryList> categoryList) {
		this.ODAssets = categoryList;
	}
	public List<FilterMenuItemData> getTopLevelMenuList() {
		return TopLevelMenu;
	}
	/**
	 * The setter name has an extra "List" prefix, but it assigns TopLevelMenu, the same field
	 * getTopLevelMenuList returns.
	 */
	public void setListTopLevelMenuList(List<FilterMenuItemData> topLevelMenuList) {
		this.TopLevelMenu = topLevelMenuList;
	}
	public List<FilterMenuItemData> getNtwTopLevelMenu() {
		return NtwTopLevelMenu;
	}
	public void setNtwTopLevelMenu(List<FilterMenuItemData> ntwTopLevelMenu) {
		NtwTopLevelMenu = ntwTopLevelMenu;
	}
	
}
