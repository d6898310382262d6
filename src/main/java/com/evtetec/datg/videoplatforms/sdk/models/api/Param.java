package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One param of a Secure or NonSecure block. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "param", strict = false)
public class Param implements Serializable {
	private static final long serialVersionUID = 1L;
}
