package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * One ad break of an AdCollection (&lt;adlist&gt;). No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "adbreak", strict = false)
public class AdBreak implements Serializable {
	private static final long serialVersionUID = 1L;
}
