/*
 * Binds a trackcode element holding two optional nested objects, each bound from the child element
 * named like its field and null when that child is absent.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false skips any other children without failing the read.
 */
@Root(name = "trackcode", strict = false)
public class TrackCode implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	private Generic generic;
	
	@Element(required = false)
	private Comscore comscore;

	public Generic getGeneric() {
		return generic;
	}

	public void setGeneric(Generic generic) {
		this.generic = generic;
	}

	public Comscore getComscore() {
		return comscore;
	}

	public void setComscore(Comscore comscore) {
		this.comscore = comscore;
	}
}
