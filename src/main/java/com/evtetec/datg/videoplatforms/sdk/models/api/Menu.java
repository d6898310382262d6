/*
 * Models a "menu" XML element with an optional accesslevel attribute and the Item entries that sit
 * directly under it.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="menu",strict=false)
public class Menu implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Attribute(name="accesslevel",required=false)
	private String accesslevel;
	
	/**
	 * The list is null, not empty, when the menu has no item children, so callers of getItem must
	 * check for null.
	 */
	@ElementList(inline=true, required=false)
	private ArrayList<Item> item;

	public String getAccesslevel() {
		return accesslevel;
	}

	public void setAccesslevel(String accesslevel) {
		this.accesslevel = accesslevel;
	}

	public ArrayList<Item> getItem() {
		return item;
	}

	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}

}
