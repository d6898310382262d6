package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One tab of Tabs. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "tab", strict = false)
public class Tab implements Serializable {
	private static final long serialVersionUID = 1L;
}
