package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Thumbnails of a show or media entry. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "thumbnails", strict = false)
public class Thumbnails implements Serializable {
	private static final long serialVersionUID = 1L;
}
