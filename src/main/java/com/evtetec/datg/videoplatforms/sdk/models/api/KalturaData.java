/*
 * Carries the text of the "ks" child of a "kaltura" XML element in the field ksession, which is
 * null when that child is absent.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="kaltura", strict=false)
public class KalturaData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="ks",required=false)
	private String ksession;

	public void setKsession(String ksession) {
		this.ksession = ksession;
	}

	public String getKsession() {
		return ksession;
	}

}
