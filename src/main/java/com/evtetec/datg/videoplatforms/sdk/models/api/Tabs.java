/*
 * Binds a tabs element: an optional count attribute and the tab children, which repeat directly
 * under tabs with no wrapper element.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "tabs", strict = false)
public class Tabs implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the attribute text; nothing checks it against the size of the tab list.
	 */
	@Attribute(required = false)
	private String count;
	
	@ElementList(inline = true, required = false)
	private ArrayList<Tab> tab;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<Tab> getTab() {
		return tab;
	}

	public void setTab(ArrayList<Tab> tab) {
		this.tab = tab;
	}
}
