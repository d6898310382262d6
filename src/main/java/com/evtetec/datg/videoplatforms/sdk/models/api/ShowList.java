package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Show list response. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "shows", strict = false)
public class ShowList implements Serializable {
	private static final long serialVersionUID = 1L;
}
