package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * Schedule response. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "schedule", strict = false)
public class Schedule implements Serializable {
	private static final long serialVersionUID = 1L;
}
