package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One entry of Features. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "feature", strict = false)
public class Feature implements Serializable {
	private static final long serialVersionUID = 1L;
}
