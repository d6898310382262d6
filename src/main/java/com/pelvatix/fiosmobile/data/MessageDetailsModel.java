/*
 * Carries one message record: device and app details, retired flag, app type, link, template,
 * effective and expiry dates, message id, view and conversion flags, tag and regions. Each field
 * is mapped by SerializedName to a lowercase JSON key. Every value, including dates and flags, is
 * a String, so callers do any parsing or comparison. Unlike several sibling models, this class is
 * not Serializable.
 */
package com.pelvatix.fiosmobile.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageDetailsModel {

	@SerializedName("devicetype")
	private String devicetype;
	
	@SerializedName("model")
	private String model;
	
	@SerializedName("osversion")
	private String osversion;
	
	@SerializedName("appname")
	private String appname;
	
	@SerializedName("appversion")
    private String appversion;
	
	/**
	 * The retired flag is text, not a boolean, so callers compare strings.
	 */
	@SerializedName("isretired")
    private String isretired;

	@Expose
    @SerializedName("apptype")
    private String apptype;
	
	@SerializedName("link")
    private String link;
	
	@SerializedName("messagetemplate")
    private String messagetemplate;
	
	/**
	 * The effective and expiry dates are stored unparsed, and nothing here checks their format or
	 * order.
	 */
	@SerializedName("effectivedate")
    private String effectivedate;
	
	@SerializedName("expirydate")
    private String expirydate;
	
	
	@SerializedName("messageid")
    private String messageid;
	
	/**
	 * recordview and recordconversion are likewise kept as raw text rather than booleans.
	 */
	@SerializedName("recordview")
    private String recordview;
	
	@SerializedName("recordconversion")
    private String recordconversion;
	
	@SerializedName("messagetag")
    private String messagetag;
	
	/**
	 * Regions arrive as one string, not a list; splitting it is left to callers.
	 */
	@SerializedName("regions")
    private String regions;

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public String getIsretired() {
		return isretired;
	}

	public void setIsretired(String isretired) {
		this.isretired = isretired;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMessagetemplate() {
		return messagetemplate;
	}

	public void setMessagetemplate(String messagetemplate) {
		this.messagetemplate = messagetemplate;
	}

	public String getEffectivedate() {
		return effectivedate;
	}

	public void setEffectivedate(String effectivedate) {
		this.effectivedate = effectivedate;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getRecordview() {
		return recordview;
	}

	public void setRecordview(String recordview) {
		this.recordview = recordview;
	}

	public String getRecordconversion() {
		return recordconversion;
	}

	public void setRecordconversion(String recordconversion) {
		this.recordconversion = recordconversion;
	}

	public String getMessagetag() {
		return messagetag;
	}

	public void setMessagetag(String messagetag) {
		this.messagetag = messagetag;
	}

	public String getRegions() {
		return regions;
	}

	public void setRegions(String regions) {
		this.regions = regions;
	}
    
    
	
}
