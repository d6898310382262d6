package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The select field of a Form. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "select", strict = false)
public class Select implements Serializable {
	private static final long serialVersionUID = 1L;
}
