/*
 * Binds a tabbedcarousel element whose only content is an optional tabs child.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "tabbedcarousel", strict = false)
public class TabbedCarousel implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the XML has no tabs element.
	 */
	@Element(required = false)
	private Tabs tabs;

	public Tabs getTabs() {
		return tabs;
	}

	public void setTabs(Tabs tabs) {
		this.tabs = tabs;
	}
}
