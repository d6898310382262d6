package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The url of a Secure or NonSecure block. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "url", strict = false)
public class Url implements Serializable {
	private static final long serialVersionUID = 1L;
}
