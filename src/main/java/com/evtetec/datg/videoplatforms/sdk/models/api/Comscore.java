/*
 * Holds the optional text children of a "comscore" XML element, which the Simple XML framework
 * maps onto five string fields with plain getters and setters. Each field is read from the child
 * element of the same name, and a missing child leaves its field null. Because the root is not
 * strict, unknown children are skipped instead of failing the parse.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="comscore", strict=false)
public class Comscore implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Element(required=false)
	private String cprogram;
	
	@Element(required=false)
	private String cgenre;
	
	@Element(required=false)
	private String cshow;
	
	@Element(required=false)
	private String cserie;
	
	@Element(required=false)
	private String cvideo;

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
	
}
