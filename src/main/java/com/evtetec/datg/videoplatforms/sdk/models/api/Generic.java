/*
 * Holds eight optional text children of a "generic" XML element as strings with getters and
 * setters. Each field is null when its child is missing, and unknown children are ignored because
 * the root is not strict.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="generic", strict=false)
public class Generic implements Serializable  {
	
	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String cplaylist;
	
	@Element(required=false)
	private String ctags;
	
	@Element(required=false)
	private String cprogram;

	@Element(required=false)
	private String cgenre;
	
	@Element(required=false)
	private String cshow;
	
	/**
	 * This field is bound to the "cseason" element rather than "cserie", so getCserie and
	 * setCserie carry the value of the cseason child. Changing this name changes which element is
	 * parsed and written.
	 */
	@Element(name="cseason",required=false)
	private String cserie;
	
	@Element(required=false)
	private String cvideo;
	
	@Element(required=false)
	private String ccategory;
	
	public String getCplaylist() {
		return cplaylist;
	}

	public void setCplaylist(String cplaylist) {
		this.cplaylist = cplaylist;
	}

	public String getCtags() {
		return ctags;
	}

	public void setCtags(String ctags) {
		this.ctags = ctags;
	}

	public String getCprogram() {
		return cprogram;
	}

	public void setCprogram(String cprogram) {
		this.cprogram = cprogram;
	}

	public String getCgenre() {
		return cgenre;
	}

	public void setCgenre(String cgenre) {
		this.cgenre = cgenre;
	}

	public String getCshow() {
		return cshow;
	}

	public void setCshow(String cshow) {
		this.cshow = cshow;
	}

	public String getCserie() {
		return cserie;
	}

	public void setCserie(String cserie) {
		this.cserie = cserie;
	}

	public String getCvideo() {
		return cvideo;
	}

	public void setCvideo(String cvideo) {
		this.cvideo = cvideo;
	}
	
	public String getCcategory() {
		return this.ccategory;
	}
	
	public void setCcategory( String ccategory ) {
		this.ccategory = ccategory;
	}
}
