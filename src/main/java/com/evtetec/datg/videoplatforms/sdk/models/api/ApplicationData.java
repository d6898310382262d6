package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * The &lt;system&gt; block of an entitlement response. No member of it is read, so all of its content passes unmapped.
 */
@Root(name = "system", strict = false)
public class ApplicationData implements Serializable {
	private static final long serialVersionUID = 1L;
}
