/*
 * Parses a "clips" element into an optional url string and a count element read as a VideoCount.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "clips", strict = false)
public class Clips implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String url;

    /**
     * Unlike url, this element is required, so parsing fails when a clips element has no count
     * child.
     */
    @Element(name = "count")
    private VideoCount videoCount;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoCount(VideoCount videoCount) {
        this.videoCount = videoCount;
    }

    public VideoCount getVideoCount() {
        return videoCount;
    }

}
