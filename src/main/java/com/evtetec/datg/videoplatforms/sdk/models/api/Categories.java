package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Categories of a Show. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "categories", strict = false)
public class Categories implements Serializable {
	private static final long serialVersionUID = 1L;
}
