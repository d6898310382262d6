/*
 * Wraps a share element around a single nested object, reached through one getter and one setter.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root(name = "share", strict = false)
public class Share implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Has no Simple XML annotation, so reading XML leaves this null; only the setter fills it.
	 */
	private Facebook facebook;

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}
}
