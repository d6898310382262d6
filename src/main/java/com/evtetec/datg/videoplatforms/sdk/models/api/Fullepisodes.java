/*
 * Models a "fullepisodes" XML element with an optional url text child and an optional "count"
 * child that is parsed into a VideoCount object.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="fullepisodes",strict=false)
public class Fullepisodes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="url",required=false)
	private String url;
	
	/**
	 * The XML name is set to "count", so renaming this field does not change which element is
	 * read.
	 */
	@Element(name="count",required=false)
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
