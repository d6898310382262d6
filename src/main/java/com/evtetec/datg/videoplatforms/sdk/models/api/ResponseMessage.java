/*
 * Maps an entitlement response: each optional child element (adobe, tormezo, system, errors,
 * kaltura, date) is bound to its own field. Callers read whichever sections the response carried
 * and get null for the absent ones.
 */
package com.evtetec.datg.videoplatforms.sdk.models.api;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets unknown children of entitlement be skipped instead of failing the read.
 */
@Root(name = "entitlement", strict = false)
public class ResponseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "adobe", required = false)
	private AdobePassData adobePassData;

	@Element(name = "tormezo", required = false)
	private TormezoData tormezoData;

	/**
	 * The system element is bound here and exposed through get/setEntitlementData.
	 */
	@Element(name = "system", required = false)
	private ApplicationData entitlementData;

	/**
	 * Null unless the response has an errors element, so callers can test it before reading the
	 * other sections.
	 */
	@Element(name="errors", required=false)
	private ErrorData errors;

	@Element(name = "kaltura", required = false)
	private KalturaData kalturaData;

	/**
	 * Kept as the raw text of the date element; nothing here parses it.
	 */
	@Element(required = false)
	private String date;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public AdobePassData getAdobePassData() {
		return adobePassData;
	}
	public void setAdobePassData(AdobePassData entitlementAdobePassData) {
		this.adobePassData = entitlementAdobePassData;
	}
	public TormezoData getTormezoData() {
		return tormezoData;
	}
	public void setTormezoData(TormezoData tormezoData) {
		this.tormezoData = tormezoData;
	}
	public ApplicationData getEntitlementData() {
		return entitlementData;
	}
	public void setEntitlementData(ApplicationData entitlementData) {
		this.entitlementData = entitlementData;
	}
	public void setErrors(ErrorData errors) {
		this.errors = errors;
	}
	public ErrorData getErrors() {
		return errors;
	}

	public void setKalturaData(KalturaData kalturaData) {
		this.kalturaData = kalturaData;
	}

	public KalturaData getKalturaData() {
		return kalturaData;
	}
}
