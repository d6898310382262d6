package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One entry of Affiliates. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "affiliate", strict = false)
public class Affiliate implements Serializable {
	private static final long serialVersionUID = 1L;
}
