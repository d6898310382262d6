/*
 * Top-level response for a guide request: a status code and reason, metadata, and the channel
 * list, each mapped from its JSON key through Gson's SerializedName annotations.
 */
package com.pelvatix.fiosmobile.tvlisting.migration;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EPGWrapper implements Serializable {
	

	@SerializedName("StatusCode")
	String statusCode;

	@SerializedName("StatusReason")
	String statusReason;

	@SerializedName("Metadata")
	EPGMetadata metaData;

	@SerializedName("Channels")
	List<EPGChannel> channelList;

	/**
	 * Because the list starts out empty, a response without a Channels key still yields an empty
	 * list instead of null. A key whose value is explicitly null can still leave the field null.
	 */
	public EPGWrapper() {
		channelList = new ArrayList<EPGChannel>();
	}

	public EPGMetadata getMetaData() {
		return metaData;
	}

	public void setMetaData(EPGMetadata metaData) {
		this.metaData = metaData;
	}

	public List<EPGChannel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<EPGChannel> channelList) {
		this.channelList = channelList;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

}
