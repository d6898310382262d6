package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One entry of Airdates. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "airdate", strict = false)
public class AirDate implements Serializable {
	private static final long serialVersionUID = 1L;
}
