package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Slides of a Slideshow. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "slides", strict = false)
public class Slides implements Serializable {
	private static final long serialVersionUID = 1L;
}
