package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The video count of Clips and Fullepisodes. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "count", strict = false)
public class VideoCount implements Serializable {
	private static final long serialVersionUID = 1L;
}
