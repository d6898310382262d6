package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One item of a Menu. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "item", strict = false)
public class Item implements Serializable {
	private static final long serialVersionUID = 1L;
}
