package com.evtetec.datg.videoplatforms.sdk.models.api;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Partner schedule response: the &lt;video&gt; on the schedule of the partner network.
 */
@Root(name = "schedule", strict = false)
public class PartnerSchedule implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private VPMedia video;

	public VPMedia getVideo() {
		return video;
	}
}
