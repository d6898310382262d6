package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One entry of Assets. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "asset", strict = false)
public class Asset implements Serializable {
	private static final long serialVersionUID = 1L;
}
