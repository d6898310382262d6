package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Facebook data of a Share. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "facebook", strict = false)
public class Facebook implements Serializable {
	private static final long serialVersionUID = 1L;
}
