package com.evtetec.datg.videoplatforms.sdk.media;

import java.io.Serializable;

import org.simpleframework.xml.Root;

/**
 * A media entry of the platform, read from a &lt;video&gt; element of the partner responses and
 * handed to the app as the channel's metadata. No member of it is read, so its content passes
 * unmapped.
 */
@Root(name = "video", strict = false)
public class VPMedia implements Serializable {
    private static final long serialVersionUID = 1L;
}
