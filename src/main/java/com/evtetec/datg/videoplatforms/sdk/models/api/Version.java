/*
 * Binds a version element with optional required and latest text values. Nothing here compares
 * them, so callers decide what the two strings mean.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "version", strict = false)
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Read from the required child element; the annotation's required = false only makes that
	 * child optional.
	 */
	@Element(required = false)
	private String required;
	
	@Element(required = false)
	private String latest;

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getLatest() {
		return latest;
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}
}
