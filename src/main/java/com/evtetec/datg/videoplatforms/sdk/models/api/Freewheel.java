/*
 * Holds the optional cid, cshow and ctags text children of a "freewheel" XML element. A missing
 * child leaves its field null, and unknown children are ignored because the root is not strict.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="freewheel", strict=false)
public class Freewheel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String cid;
	
	@Element(required=false)
	private String cshow;

	@Element(required=false)
	private String ctags;
	
	public String getCid() {
		return cid;
	}
	
	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCshow() {
		return cshow;
	}

	public void setCshow(String cshow) {
		this.cshow = cshow;
	}

	public String getCtags() {
		return ctags;
	}

	public void setCtags(String ctags) {
		this.ctags = ctags;
	}

}
