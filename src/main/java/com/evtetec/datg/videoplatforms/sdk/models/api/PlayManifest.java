package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Play manifest response; its &lt;adlist&gt; holds the ad breaks of the stream.
 */
@Root(name = "playmanifest", strict = false)
public class PlayManifest implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(name = "adlist", required = false)
	private AdCollection adCollection;

	public AdCollection getAdCollection() {
		return adCollection;
	}
}
