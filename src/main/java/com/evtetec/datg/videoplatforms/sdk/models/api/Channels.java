package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Channels response. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "channels", strict = false)
public class Channels implements Serializable {
	private static final long serialVersionUID = 1L;
}
