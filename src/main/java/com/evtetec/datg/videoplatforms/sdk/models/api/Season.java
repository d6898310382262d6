/*
 * Binds a season element: id and num attributes plus optional fullepisodes, clips and trackcode
 * children, each left null when absent from the XML.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "season", strict = false)
public class Season implements Serializable{
	private static final long serialVersionUID = 1L;

	@Attribute(required = false)
	private String id;
	
	/**
	 * Kept as text; nothing here parses or range-checks the season number.
	 */
	@Attribute(required = false)
	private String num;
	
	/**
	 * Child elements with no name given are matched by field name, so the tags read are
	 * fullepisodes, clips and trackcode.
	 */
	@Element(required = false)
	private Fullepisodes fullepisodes;
	
	@Element(required = false)
	private Clips clips;
	
	@Element(required = false)
	private TrackCode trackcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Fullepisodes getFullepisodes() {
		return fullepisodes;
	}

	public void setFullepisodes(Fullepisodes fullepisodes) {
		this.fullepisodes = fullepisodes;
	}

	public Clips getClips() {
		return clips;
	}

	public void setClips(Clips clips) {
		this.clips = clips;
	}

	public TrackCode getTrackcode() {
		return trackcode;
	}

	public void setTrackcode(TrackCode trackcode) {
		this.trackcode = trackcode;
	}
}
