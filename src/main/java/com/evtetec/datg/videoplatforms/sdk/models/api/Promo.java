package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * A promo of a media entry. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "promo", strict = false)
public class Promo implements Serializable {
	private static final long serialVersionUID = 1L;
}
