package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Geo service response: the located user, absent when the service could not place the viewer.
 */
@Root(name = "geo", strict = false)
public class GeoLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private User user;

	public User getUser() {
		return user;
	}

	@Root(name = "user", strict = false)
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;

		@Element(required = false)
		private String zipcode;

		public String getZipcode() {
			return zipcode;
		}
	}
}
