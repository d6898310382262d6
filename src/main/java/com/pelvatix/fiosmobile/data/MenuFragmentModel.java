/*
 * Bundles one menu entry: the fragment to show, an icon resource id, a name, a message text and an
 * id string. The constructor sets them, and setters can replace them. toString joins Object's
 * default text and every field into one comma-separated line.
 */
package com.pelvatix.fiosmobile.data;

import com.pelvatix.fiosmobile.ui.fragment.BaseFragment;

/**
 * Model to hold a menu item.
 * 
 * Menu name is the name of the menu and drawableId is the resource id of the menu icon.
 */
public class MenuFragmentModel {
	
	private BaseFragment mFragment;
	private int mDrawableId;
	private String mMenuName;
	private String mMenuMessage;
	private String mMenuId;
	
	/**
	 * The int argument is the drawable resource id, not the menu id. The menu id is the last
	 * argument, so the order is fragment, drawable, name, message, id.
	 */
	public MenuFragmentModel(BaseFragment fragment,int id , String menuName, String menuMessage, String menuID) {
		mFragment = fragment;
		mDrawableId = id;
		mMenuName = menuName;
		mMenuMessage = menuMessage;
		mMenuId = menuID;
	}

	public BaseFragment getFragment() {
		return mFragment;
	}

	public void setFragment(BaseFragment menufragment) {
		this.mFragment = menufragment;
	}


	public int getDrawableId() {
		return mDrawableId;
	}

	public void setDrawableId(int drawableId) {
		this.mDrawableId = drawableId;
	}
	
	public String getMenuID() {
		return mMenuId;
	}

	public void setMenuID(String menuID) {
		this.mMenuId = menuID;
	}
	
	public String getMenuName() {
		return mMenuName;
	}

	public void setMenuName(String menuName) {
		this.mMenuName = menuName;
	}

	public String getMenuMessage() {
		return mMenuMessage;
	}

	public void setMenuMessage(String menuMessage) {
		this.mMenuMessage = menuMessage;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The fields print in a different order from the constructor: fragment, drawable, id,
		// name, message. For example, drawable 42 and id "m1" give "…,42,m1,Name,Msg". A null
		// field prints as "null".
		builder.append(super.toString()).append(",")
				.append(mFragment).append(",")
				.append(mDrawableId).append(",")
				.append(mMenuId).append(",")
				.append(mMenuName).append(",")
				.append(mMenuMessage);
		return builder.toString();
	}
	
	

}
