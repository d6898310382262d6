package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Config response. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "config", strict = false)
public class Config implements Serializable {
	private static final long serialVersionUID = 1L;
}
