package com.evtetec.datg.videoplatforms.sdk.models.api;

import com.evtetec.datg.videoplatforms.sdk.media.VPMedia;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Partner videos response: &lt;video&gt; elements directly under the root; null when there are
 * none.
 */
@Root(name = "videos", strict = false)
public class PartnerVideos implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, entry = "video", required = false)
	private ArrayList<VPMedia> video;

	public ArrayList<VPMedia> getVideo() {
		return video;
	}
}
